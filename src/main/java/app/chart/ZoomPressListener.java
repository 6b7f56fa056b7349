/*
 * Passes mouse presses to the owning panel's zoomPressed method; other mouse events do nothing.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ZoomPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  ZoomPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.zoomPressed(e);
  }
}
