/*
 * Calls ExplorerPanel.columnPressed on each mouse press, just as ColumnPressHandler does; other
 * mouse events use MouseAdapter's empty defaults.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards column presses to the panel's handler.
 */
class ColumnPressBridge extends MouseAdapter {
    final ExplorerPanel panel;
    ColumnPressBridge(ExplorerPanel panel) { this.panel = panel; }

    @Override public void mousePressed(MouseEvent event) {
        panel.columnPressed(event);
    }

}
