/*
 * Forwards each action event to the owning panel's clearActionPerformed method without inspecting
 * or changing it.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener implements ActionListener{
  final ExplorerPanel owner;
  ClearActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.clearActionPerformed(e);
  }
}
