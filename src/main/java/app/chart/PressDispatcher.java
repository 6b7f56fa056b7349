package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sends mouse presses to hoverPressed on the panel.
 */
class PressDispatcher extends MouseAdapter {

    final ExplorerPanel panel;

    PressDispatcher(ExplorerPanel questionsPanel) {
        this.panel = questionsPanel;
    }

    public void mousePressed(MouseEvent mouseevent) {
        panel.hoverPressed(mouseevent);
    }
}
