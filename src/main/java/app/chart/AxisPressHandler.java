/*
 * Passes every mouse press straight to ExplorerPanel.scalePressed; releases, clicks and movement
 * use MouseAdapter's empty defaults.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AxisPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    AxisPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.scalePressed(event); }
}
