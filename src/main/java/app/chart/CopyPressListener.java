package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses on copy to ExplorerPanel.copyPressed.
 */
class CopyPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  CopyPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.copyPressed(e);
  }
}
