/*
 * Forwards mouse presses to the owning panel's scrollPressed method; the adapter ignores other
 * mouse events.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScrollPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  ScrollPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.scrollPressed(e);
  }
}
