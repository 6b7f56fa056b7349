package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards row presses to the panel's handler.
 */
class RowPressBridge extends MouseAdapter {
    final ExplorerPanel panel;
    RowPressBridge(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) {
        panel.rowPressed(event);
    }
}
