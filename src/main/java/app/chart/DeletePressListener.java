package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses on delete to ExplorerPanel.deletePressed without handling them.
 */
class DeletePressListener extends MouseAdapter{
  final ExplorerPanel owner;
  DeletePressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.deletePressed(e);
  }
}
