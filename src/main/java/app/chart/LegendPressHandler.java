/*
 * Forwards each mouse press to ExplorerPanel.legendPressed, the same target that the swatch and
 * legend mouse listeners use.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LegendPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    LegendPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.legendPressed(event); }
}
