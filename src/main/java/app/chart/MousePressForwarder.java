package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Mouse forwarding
class MousePressForwarder extends MouseAdapter
{
	/**
	 * The frame receives every press through its handleMousePress.
	 */
	final ChartFrame owner;
	
	MousePressForwarder(ChartFrame frame) {
		super();
		this.owner = frame;
	}
	
	@Override
	public void mousePressed(MouseEvent event) {
		owner.handleMousePress(event);
	}
}
