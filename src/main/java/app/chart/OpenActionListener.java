/*
 * Forwards each action event to the owning panel's openActionPerformed method, which does all of
 * the work.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenActionListener implements ActionListener{
  final ExplorerPanel owner;
  OpenActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.openActionPerformed(e);
  }
}
