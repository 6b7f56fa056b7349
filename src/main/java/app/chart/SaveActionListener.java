/*
 * Sends each action event unchanged to the owning panel's saveActionPerformed method, keeping no
 * state here.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener{
  final ExplorerPanel owner;
  SaveActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.saveActionPerformed(e);
  }
}
