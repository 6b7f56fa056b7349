package app.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards command action events to the panel's handler.
 */
class CommandBridge implements ActionListener {
    final ExplorerPanel panel;
    CommandBridge(ExplorerPanel panel) { this.panel = panel; }

    @Override public void actionPerformed(ActionEvent event) {
        panel.refreshActionPerformed(event);
    }
}
