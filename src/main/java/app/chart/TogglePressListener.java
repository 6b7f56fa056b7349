/*
 * Forwards mouse presses to the owning panel's togglePressed method; other mouse events do nothing
 * here.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TogglePressListener extends MouseAdapter{
  final ExplorerPanel owner;
  TogglePressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.togglePressed(e);
  }
}
