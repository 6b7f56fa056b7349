package app.chart;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards setting change events to the panel's handler.
 */
class SettingChangeBridge implements ChangeListener {
    final ExplorerPanel panel;
    SettingChangeBridge(ExplorerPanel panel) { this.panel = panel; }

    @Override public void stateChanged(ChangeEvent event) {
        panel.sliderChanged(event);
    }
}
