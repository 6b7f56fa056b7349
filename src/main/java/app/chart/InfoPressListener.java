/*
 * Passes mouse presses on to the owning panel's infoPressed method; other events are ignored.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InfoPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  InfoPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.infoPressed(e);
  }
}
