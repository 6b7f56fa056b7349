/*
 * Forwards mouse presses to the owning panel's legendPressed method; the adapter ignores other
 * mouse events.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LegendPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  LegendPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.legendPressed(e);
  }
}
