package app.chart;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * The progress window of a clustering run; a press on it hides it while the run goes on.
 */
public class ChartFrame extends JFrame {

	/**
	 * Range is 0 to 100, so callers set progress as a percentage.
	 */
	public JProgressBar bar = new JProgressBar(0, 100);

	public ChartFrame() {
		super("Clustering");

		bar.setStringPainted(true);
		getContentPane().add(new JLabel(" Building the ensemble, click to hide "), BorderLayout.NORTH);
		getContentPane().add(bar, BorderLayout.CENTER);
		addMouseListener(new MousePressHandler(this));
		pack();
	}

	/**
	 * Only hides the window; nothing here stops the run or resets the bar.
	 */
	public void handleMousePress(MouseEvent event) {
		setVisible(false);
	}
}
