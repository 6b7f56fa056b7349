/*
 * Forwards mouse presses to the owning panel's zoomInPressed method; releases, clicks and moves do
 * nothing.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ZoomInPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  ZoomInPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.zoomInPressed(e);
  }
}
