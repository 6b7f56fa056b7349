/*
 * Covers both halves of a click: presses go to ExplorerPanel.hoverPressed and releases go to
 * releasePressed on the same panel.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressReleaseHandler extends MouseAdapter {
    final ExplorerPanel panel;
    PressReleaseHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event)  { panel.hoverPressed(event); }
    @Override public void mouseReleased(MouseEvent event) { panel.releasePressed(event); }
}
