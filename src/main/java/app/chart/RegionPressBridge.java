package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards region presses to the panel's static handler with the panel passed explicitly.
 */
class RegionPressBridge extends MouseAdapter {
    final ExplorerPanel panel;
    RegionPressBridge(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) {
        ExplorerPanel.onRegionPress(panel, event);
    }
}
