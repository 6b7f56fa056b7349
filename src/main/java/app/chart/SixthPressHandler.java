package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards only mouse presses to viewPressed; other mouse events are ignored.
 */
class SixthPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    SixthPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.viewPressed(event); }
}
