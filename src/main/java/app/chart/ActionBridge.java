/*
 * Relays each ActionEvent unchanged to ExplorerPanel.optionActionPerformed, using the panel given
 * at construction and adding no logic or state.
 */
package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the panel's handler.
 */
class ActionBridge implements ActionListener {
    final ExplorerPanel panel;
    ActionBridge(ExplorerPanel panel) { this.panel = panel; }

    @Override public void actionPerformed(ActionEvent event) {
        panel.optionActionPerformed(event);
    }

}
