/*
 * Hands every mouse press to ExplorerPanel.settingsPressed; the listener stores only the panel it
 * is given.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SettingsPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    SettingsPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.settingsPressed(event); }
}
