/*
 * Sends mouse presses to the owning panel's mergePressed method; other mouse events do nothing.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MergePressListener extends MouseAdapter{
  final ExplorerPanel owner;
  MergePressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.mergePressed(e);
  }
}
