/*
 * Reacts only to mouse releases and passes each one to ExplorerPanel.releasePressed, so presses go
 * unhandled here.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowReleaseHandler extends MouseAdapter {
    final ExplorerPanel panel;
    RowReleaseHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mouseReleased(MouseEvent event) { panel.releasePressed(event); }
}
