/*
 * Displays a ChartRenderer's current image in a Swing panel. The constructor and setRenderer both
 * set the preferred size to that image's size and request a repaint, so the renderer must already
 * hold an image. paintComponent draws the image at the top-left corner.
 */
package app.chart;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Shows the current image of a ChartRenderer at its natural size.
 */
public class ChartPanel extends JPanel {

    ChartRenderer chart;

    public ChartPanel(ChartRenderer chart) {

        this.chart = chart;
        this.setPreferredSize(new Dimension(chart.image.getWidth(),
            chart.image.getHeight()));
        this.repaint();
    }

    public void paintComponent(Graphics g) {
        
        g.drawImage(chart.image, 0, 0, this);
    }

    public void setRenderer(ChartRenderer chart) {
        this.chart = chart;
        this.setPreferredSize(new Dimension(chart.image.getWidth(),
            chart.image.getHeight()));
        this.repaint();
    }

}
