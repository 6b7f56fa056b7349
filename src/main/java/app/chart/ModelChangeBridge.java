package app.chart;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards model change events to the panel's handler.
 */
class ModelChangeBridge implements ChangeListener {
    final ExplorerPanel panel;
    ModelChangeBridge(ExplorerPanel panel) { this.panel = panel; }

    @Override public void stateChanged(ChangeEvent event) {
        panel.sliderChanged(event);
    }
}
