/*
 * On each timer tick, shows the whole seconds since start, truncated by integer division (1999 ms
 * gives 1), via formatTime.
 */
package app.chart;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ElapsedTimerAction extends AbstractAction{
  final ClusteringTask owner;
  final long start;
  ElapsedTimerAction(ClusteringTask o,long start){
    owner=o;
    this.start=start;
  }
  public void actionPerformed(ActionEvent e){
    owner.owner.timeLabel.setText(owner.owner.formatTime((System.currentTimeMillis()-start)/1000));
  }
}
