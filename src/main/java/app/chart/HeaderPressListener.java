/*
 * Sends mouse presses to the owning panel's headerPressed method; the adapter ignores every other
 * mouse event.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  HeaderPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.headerPressed(e);
  }
}
