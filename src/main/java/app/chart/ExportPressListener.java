/*
 * Forwards mouse presses to the owning panel's exportPressed method; releases, clicks and moves do
 * nothing.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ExportPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  ExportPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.exportPressed(e);
  }
}
