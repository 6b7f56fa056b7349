package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards column presses to the panel's static handler with the panel passed explicitly.
 */
class ColumnPressBridge extends MouseAdapter {
    final ExplorerPanel panel;
    ColumnPressBridge(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) {
        ExplorerPanel.onColumnPress(panel, event);
    }

}
