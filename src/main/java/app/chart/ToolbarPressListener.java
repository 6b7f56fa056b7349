/*
 * Sends mouse presses to the owning panel's toolbarPressed method; the adapter ignores every other
 * mouse event.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToolbarPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  ToolbarPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.toolbarPressed(e);
  }
}
