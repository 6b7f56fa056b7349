package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards only mouse presses to viewPressed; other mouse events are ignored.
 */
class ViewPressHandler extends MouseAdapter {
    /**
     * The panel whose viewPressed receives every press; it is fixed once constructed.
     */
    final ExplorerPanel panel;
    ViewPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.viewPressed(event); }
}
