/*
 * Forwards mouse presses to the owning panel's settingsPressed method; other mouse events are left
 * empty.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SettingsPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  SettingsPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.settingsPressed(e);
  }
}
