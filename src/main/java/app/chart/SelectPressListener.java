/*
 * Sends mouse presses to the owning panel's selectPressed method; releases, clicks and moves do
 * nothing.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  SelectPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.selectPressed(e);
  }
}
