/*
 * Calls the owning panel's nameFieldFocusLost method whenever the watched component loses focus;
 * focus gains are ignored.
 */
package app.chart;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class NameFieldFocusListener extends FocusAdapter{
  final ExplorerPanel owner;
  NameFieldFocusListener(ExplorerPanel o){
    owner=o;
  }
  public void focusLost(FocusEvent e){
    owner.nameFieldFocusLost(e);
  }
}
