/*
 * Forwards each action event to the owning panel's runActionPerformed method, which does the real
 * handling.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunActionListener implements ActionListener{
  final ExplorerPanel owner;
  RunActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.runActionPerformed(e);
  }
}
