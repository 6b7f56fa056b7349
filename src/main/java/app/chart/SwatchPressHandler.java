/*
 * Forwards each mouse press to ExplorerPanel.legendPressed, so a swatch press is handled exactly
 * like a legend press.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SwatchPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    SwatchPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.legendPressed(event); }
}
