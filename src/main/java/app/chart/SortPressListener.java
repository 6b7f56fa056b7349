/*
 * Forwards mouse presses to the owning panel's sortPressed method; other events do nothing.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SortPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  SortPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.sortPressed(e);
  }
}
