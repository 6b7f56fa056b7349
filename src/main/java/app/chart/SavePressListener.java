/*
 * Passes mouse presses to the owning panel's savePressed method; other mouse events are ignored.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SavePressListener extends MouseAdapter{
  final ExplorerPanel owner;
  SavePressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.savePressed(e);
  }
}
