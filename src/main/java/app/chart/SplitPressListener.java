/*
 * Passes mouse presses to the owning panel's splitPressed method; other mouse events are ignored.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SplitPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  SplitPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.splitPressed(e);
  }
}
