/*
 * Reacts only to mouse releases, passing each to ExplorerPanel.releasePressed; presses and clicks
 * fall through unhandled.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CellReleaseHandler extends MouseAdapter {
    final ExplorerPanel panel;
    CellReleaseHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mouseReleased(MouseEvent event) { panel.releasePressed(event); }
}
