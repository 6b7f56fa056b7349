package app.chart;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus loss to the panel's handler; focus gain is ignored.
 */
class FocusLostHandler extends FocusAdapter {
    final ExplorerPanel panel;
    FocusLostHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void focusLost(FocusEvent event) {
        panel.thresholdFocusLost(event);
    }

}
