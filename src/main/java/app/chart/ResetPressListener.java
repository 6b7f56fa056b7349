/*
 * Forwards mouse presses to the owning panel's resetPressed method; other mouse events are
 * ignored.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ResetPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  ResetPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.resetPressed(e);
  }
}
