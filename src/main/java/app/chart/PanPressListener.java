/*
 * Forwards mouse presses to the owning panel's panPressed method; other mouse events do nothing.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  PanPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.panPressed(e);
  }
}
