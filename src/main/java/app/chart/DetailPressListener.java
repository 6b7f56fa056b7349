package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse presses on the detail view to ExplorerPanel.detailPressed.
 */
class DetailPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  DetailPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.detailPressed(e);
  }
}
