/*
 * Forwards mouse enter, exit and press events to the panel's hoverEntered, hoverExited and
 * hoverPressed methods respectively; every other mouse event is ignored.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverPanelListener extends MouseAdapter{
  final ExplorerPanel owner;
  HoverPanelListener(ExplorerPanel o){
    owner=o;
  }
  public void mouseEntered(MouseEvent e){
    owner.hoverEntered(e);
  }
  public void mouseExited(MouseEvent e){
    owner.hoverExited(e);
  }
  public void mousePressed(MouseEvent e){
    owner.hoverPressed(e);
  }
}
