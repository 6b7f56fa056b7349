/*
 * Forwards each action event to the owning panel's stopActionPerformed method without inspecting
 * or changing it.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopActionListener implements ActionListener{
  final ExplorerPanel owner;
  StopActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.stopActionPerformed(e);
  }
}
