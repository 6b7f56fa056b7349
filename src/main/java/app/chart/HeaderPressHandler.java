/*
 * Sends every mouse press to ExplorerPanel.headerPressed; releases, clicks and motion fall back to
 * MouseAdapter's empty defaults.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    HeaderPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.headerPressed(event); }
}
