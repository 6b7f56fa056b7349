/*
 * Calls the owning panel's thresholdFocusLost method when the watched component loses focus;
 * gaining focus does nothing.
 */
package app.chart;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ThresholdFocusListener extends FocusAdapter{
  final ExplorerPanel owner;
  ThresholdFocusListener(ExplorerPanel o){
    owner=o;
  }
  public void focusLost(FocusEvent e){
    owner.thresholdFocusLost(e);
  }
}
