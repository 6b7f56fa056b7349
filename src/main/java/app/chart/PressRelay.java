package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sends mouse presses to hoverPressed on the panel.
 */
class PressRelay extends MouseAdapter {

    final ExplorerPanel panel;

    PressRelay(ExplorerPanel questionsPanel) {
        this.panel = questionsPanel;
    }

    public void mousePressed(MouseEvent mouseevent) {
        panel.hoverPressed(mouseevent);
    }
}
