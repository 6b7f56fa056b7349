/*
 * Passes every action event unchanged to the owning panel's exportActionPerformed method, which
 * does the actual handling.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportActionListener implements ActionListener{
  final ExplorerPanel owner;
  ExportActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.exportActionPerformed(e);
  }
}
