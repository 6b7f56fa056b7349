/*
 * Calls ExplorerPanel.settingsPressed for each mouse press, the same target as the option and
 * settings press handlers, so all three behave alike.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards menu presses to the panel's handler.
 */
class MenuPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    MenuPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) {
        panel.settingsPressed(event);
    }
}
