/*
 * Forwards mouse presses to the owning panel's scalePressed method; other events do nothing.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScalePressListener extends MouseAdapter{
  final ExplorerPanel owner;
  ScalePressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.scalePressed(e);
  }
}
