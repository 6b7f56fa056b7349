/*
 * Sends each action event straight to the owning panel's cancelActionPerformed method, keeping no
 * state of its own.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener{
  final ExplorerPanel owner;
  CancelActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.cancelActionPerformed(e);
  }
}
