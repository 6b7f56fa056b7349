/*
 * Sends each mouse press to ExplorerPanel.settingsPressed; other mouse events use MouseAdapter's
 * empty defaults and do nothing.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OptionPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    OptionPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.settingsPressed(event); }
}
