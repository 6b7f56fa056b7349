/*
 * Passes each action event straight to the owning panel's reloadActionPerformed method, which
 * holds the handling logic.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener{
  final ExplorerPanel owner;
  ReloadActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.reloadActionPerformed(e);
  }
}
