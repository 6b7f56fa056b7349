/*
 * Passes every action event straight to the owning panel's themeActionPerformed method, which does
 * the handling.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThemeActionListener implements ActionListener{
  final ExplorerPanel owner;
  ThemeActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.themeActionPerformed(e);
  }
}
