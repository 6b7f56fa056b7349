/*
 * Forwards each action event to the owning panel's refreshActionPerformed method without examining
 * or changing it.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener{
  final ExplorerPanel owner;
  RefreshActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.refreshActionPerformed(e);
  }
}
