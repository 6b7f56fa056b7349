/*
 * Hands each key press, together with the stored panel, to the static ExplorerPanel.onKeyPressed;
 * key releases and typed keys are ignored.
 */
package app.chart;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyDownBridge extends KeyAdapter {
    final ExplorerPanel panel;
    KeyDownBridge(ExplorerPanel panel) { this.panel = panel; }

    @Override public void keyPressed(KeyEvent event) {
        ExplorerPanel.onKeyPressed(panel, event);
    }

}
