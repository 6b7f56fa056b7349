/*
 * Passes each mouse press to ExplorerPanel.scalePressed, the same target as AxisPressHandler;
 * other mouse events do nothing.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScalePressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    ScalePressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.scalePressed(event); }
}
