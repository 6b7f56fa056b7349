/*
 * Hands each mouse press on its component to ExplorerPanel.toolbarPressed; every other mouse event
 * is left unhandled.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BarPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    BarPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.toolbarPressed(event); }
}
