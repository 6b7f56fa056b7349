/*
 * Forwards each action event, unchanged, to the owning panel's applyActionPerformed method, where
 * the handling lives.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener{
  final ExplorerPanel owner;
  ApplyActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.applyActionPerformed(e);
  }
}
