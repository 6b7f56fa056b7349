/*
 * Forwards mouse releases to the owning panel's releasePressed method; presses and other events do
 * nothing.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ReleaseListener extends MouseAdapter{
  final ExplorerPanel owner;
  ReleaseListener(ExplorerPanel o){
    owner=o;
  }
  public void mouseReleased(MouseEvent e){
    owner.releasePressed(e);
  }
}
