/*
 * Sends each mouse press to ExplorerPanel.hoverPressed, the same target used by the cell and
 * region press listeners.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BackgroundPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    BackgroundPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) {
        panel.hoverPressed(event);
    }
}
