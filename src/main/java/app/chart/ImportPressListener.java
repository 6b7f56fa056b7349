/*
 * Forwards mouse presses to the owning panel's importPressed method; other mouse events do nothing
 * here.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ImportPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  ImportPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.importPressed(e);
  }
}
