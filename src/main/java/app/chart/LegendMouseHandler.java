/*
 * Routes pointer entry and exit to the panel's hoverEntered and hoverExited, but sends presses to
 * legendPressed instead of the hover press handler.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LegendMouseHandler extends MouseAdapter {
    final ExplorerPanel panel;
    LegendMouseHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mouseEntered(MouseEvent event) { panel.hoverEntered(event); }
    @Override public void mouseExited(MouseEvent event)  { panel.hoverExited(event); }
    @Override public void mousePressed(MouseEvent event) { panel.legendPressed(event); }
}
