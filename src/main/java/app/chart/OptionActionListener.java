/*
 * Passes every action event unchanged to the owning panel's optionActionPerformed method, keeping
 * no state of its own.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionActionListener implements ActionListener{
  final ExplorerPanel owner;
  OptionActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.optionActionPerformed(e);
  }
}
