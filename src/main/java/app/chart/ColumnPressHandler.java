/*
 * Forwards each mouse press to ExplorerPanel.columnPressed, keeping only the panel reference given
 * at construction and no other state.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnPressHandler extends MouseAdapter {
    final ExplorerPanel panel;
    ColumnPressHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) { panel.columnPressed(event); }
}
