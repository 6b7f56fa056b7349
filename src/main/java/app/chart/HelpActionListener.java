/*
 * Forwards each action event to the owning panel's helpActionPerformed method, which holds all of
 * the handling.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpActionListener implements ActionListener{
  final ExplorerPanel owner;
  HelpActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.helpActionPerformed(e);
  }
}
