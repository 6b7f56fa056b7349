/*
 * Passes each mouse press to ExplorerPanel.exportPressed; the listener keeps no state beyond the
 * panel reference it is given.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ExportPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    ExportPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.exportPressed(event); }
}
