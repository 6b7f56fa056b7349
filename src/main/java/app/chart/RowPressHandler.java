/*
 * Forwards each mouse press to ExplorerPanel.rowPressed; all other mouse events are left to
 * MouseAdapter's defaults.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    RowPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.rowPressed(event); }
}
