/*
 * Forwards mouse presses to the owning panel's browsePressed method; other mouse events do nothing
 * here.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BrowsePressListener extends MouseAdapter{
  final ExplorerPanel owner;
  BrowsePressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.browsePressed(e);
  }
}
