/*
 * Forwards mouse presses to the owning panel's filterPressed method; other mouse events are left
 * empty.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilterPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  FilterPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.filterPressed(e);
  }
}
