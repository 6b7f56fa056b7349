/*
 * Calls the owning panel's sliderChanged method on every change event from the component it
 * listens to.
 */
package app.chart;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener{
  final ExplorerPanel owner;
  SliderChangeListener(ExplorerPanel o){
    owner=o;
  }
  public void stateChanged(ChangeEvent e){
    owner.sliderChanged(e);
  }
}
