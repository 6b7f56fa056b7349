/*
 * Passes each wheel rotation, together with the stored panel, to the static ExplorerPanel.onWheel,
 * which does all handling of the event.
 */
package app.chart;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class WheelBridge implements MouseWheelListener {
    final ExplorerPanel panel;
    WheelBridge(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mouseWheelMoved(MouseWheelEvent event) {
        ExplorerPanel.onWheel(panel, event);
    }
}
