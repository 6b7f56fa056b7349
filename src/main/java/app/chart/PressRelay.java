package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sends mouse presses to hoverPressed on the panel.
 */
class PressRelay extends MouseAdapter {

    final ExplorerPanel panel;

    PressRelay(ExplorerPanel panel) {
        this.panel = panel;
    }

    public void mousePressed(MouseEvent event) {
        panel.hoverPressed(event);
    }
}
