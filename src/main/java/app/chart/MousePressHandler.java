/*
 * Passes every mouse press to the owning ChartFrame's handleMousePress; other mouse events keep
 * MouseAdapter's empty defaults.
 */
package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MousePressHandler extends MouseAdapter
{
	final ChartFrame owner;

	MousePressHandler(ChartFrame frame) {
		super();
		this.owner = frame;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		this.owner.handleMousePress(event);
	}
}
