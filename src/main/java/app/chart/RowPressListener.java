/*
 * Forwards mouse presses to the owning panel's rowPressed method; other events do nothing.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  RowPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.rowPressed(e);
  }
}
