/*
 * Forwards each action event to the owning panel's expandActionPerformed method, adding no
 * behaviour of its own.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandActionListener implements ActionListener{
  final ExplorerPanel owner;
  ExpandActionListener(ExplorerPanel o){
    owner=o;
  }
  public void actionPerformed(ActionEvent e){
    owner.expandActionPerformed(e);
  }
}
