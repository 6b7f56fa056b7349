/*
 * Forwards each mouse press to ExplorerPanel.hoverPressed; releases go through the separate
 * release handlers, not this one.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CellPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    CellPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.hoverPressed(event); }
}
