/*
 * Forwards mouse presses to the owning panel's viewPressed method; other events are ignored.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  ViewPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.viewPressed(e);
  }
}
