/*
 * Routes each press to ExplorerPanel.hoverPressed rather than to a region-specific method, so it
 * acts just like the background and cell press handlers.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards region presses to the panel's handler.
 */
class RegionPressBridge extends MouseAdapter {
    final ExplorerPanel panel;
    RegionPressBridge(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) {
        panel.hoverPressed(event);
    }
}
