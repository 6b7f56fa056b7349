package app.chart;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards option change events to the panel's handler.
 */
class OptionChangeBridge implements ChangeListener {
    final ExplorerPanel panel;
    OptionChangeBridge(ExplorerPanel panel) { this.panel = panel; }

    @Override public void stateChanged(ChangeEvent event) {
        panel.sliderChanged(event);
    }
}
