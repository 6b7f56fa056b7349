/*
 * Checks the image sizes ChartRenderer produces for heatmaps, line charts and text, and that
 * ChartPanel's preferred size follows the image of whichever renderer it holds. The renderer's
 * scale and label switches are static, so they are reset before every test. One ExperimentData is
 * shared by each test's renderers, so a setting such as showRanks made in a test reaches every
 * drawing after it. The heatmap helper returns all pixels, so two drawings can be compared pixel
 * for pixel.
 */
package app.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import app.model.DataRecord;
import launch.ExperimentData;

public class RendererTest {

	private ExperimentData data = new ExperimentData();

	/**
	 * The scale and label switches are static fields shared by every renderer, so a change in one
	 * test would carry into the next; resetting them keeps the expected sizes fixed.
	 */
	@Before
	public void defaults() {
		ChartRenderer.columnScale = 1;
		ChartRenderer.rowScale = 0.5;
		ChartRenderer.useFixedScale = false;
		ChartRenderer.showLabels = true;
		ChartRenderer.showRowLabels = true;
	}

	/**
	 * Values (i * 7 + j * 3) % 11 stay within 0..10, inside the rangeMax of 10 used below; row 1,
	 * column 2 gives (7 + 6) % 11 = 2. Setting a rank on each row is what lets the rank column
	 * appear when ranks are shown.
	 */
	private DataRecord[] rows(int count, int columns) {
		DataRecord[] rows = new DataRecord[count];
		for (int i = 0; i < count; i++) {
			float[] v = new float[columns];
			for (int j = 0; j < columns; j++)
				v[j] = (i * 7 + j * 3) % 11;
			rows[i] = new DataRecord(v, "abcde" + i + ",x");
			rows[i].setRank(50);
		}
		return rows;
	}

	@Test
	public void heatmapCellsRankColumnAndLabels() {
		data.showRanks = true;
		data.rangeMax = 10;
		data.columnNames = new String[] { "id", "abcdef", "b", "c", "d" };
		ChartRenderer r = new ChartRenderer(data);
		r.drawHeatmap(rows(3, 4), 2, 10, true, true, true, false, null, false, 0, 0);
		// 4 cells + rank column + ceil(6 / 2.5) label cells; 3 half-height rows + ceil(6 / 3) header cells
		assertEquals(40 + 10 + 30, r.image.getWidth());
		assertEquals(15 + 20, r.image.getHeight());
	}

	/**
	 * Draws one unranked row and reads back every pixel, so two drawings can be compared exactly.
	 */
	private int[] heatmap(float[] values, String[] names, boolean ordered) {
		data.columnNames = names;
		ChartRenderer r = new ChartRenderer(data);
		r.drawHeatmap(new DataRecord[] { new DataRecord(values, "abcde,x") }, 2, 10, true, true, false, ordered, null, false, 0, 0);
		return r.image.getRGB(0, 0, r.image.getWidth(), r.image.getHeight(), null, 0, r.image.getWidth());
	}

	@Test
	public void orderedColumnsAndUnrankedRowsKeepLabelsOnTheirCells() {
		// the chain from column 0 takes 1, 3, 4, then 2; column names move with their columns
		String[] sorted = { "id", "a", "bb", "ccc", "dddd", "eeeee" };
		assertArrayEquals(heatmap(new float[] { 0, 1, 2, 3, 10 }, sorted, false),
				heatmap(new float[] { 0, 1, 10, 2, 3 }, new String[] { "id", "a", "bb", "eeeee", "ccc", "dddd" }, true));
		// the chain takes 2, then 1, the last column left
		assertArrayEquals(heatmap(new float[] { 0, 1, 10 }, new String[] { "id", "a", "bb", "ccc" }, false),
				heatmap(new float[] { 0, 10, 1 }, new String[] { "id", "a", "ccc", "bb" }, true));
		// ranks asked for, but the row has none: no rank column, labels as without ranks
		data.showRanks = true;
		int[] unranked = heatmap(new float[] { 0, 1, 2, 3, 10 }, sorted, false);
		data.showRanks = false;
		assertArrayEquals(heatmap(new float[] { 0, 1, 2, 3, 10 }, sorted, false), unranked);
	}

	@Test
	public void linesWithScale() {
		ChartRenderer r = new ChartRenderer(data);
		r.drawLines(rows(3, 50), 4, false, true, 5, 5, false, false);
		// (49 + 5) * 4 wide; plot height capped at half of that, plus a tenth for padding
		assertEquals(216, r.image.getWidth());
		assertEquals(108 + 10, r.image.getHeight());
	}

	@Test
	public void textIsFourteenByEighteenPerCharacter() {
		String[] lines = new String[12];
		Arrays.fill(lines, "ACGT,1");
		lines[3] = "ACGTACGTACGTACGT";
		ChartRenderer r = new ChartRenderer(data);
		r.drawText(lines, false);
		// The widest line, "ACGTACGTACGTACGT", has 16 characters, so the width is 16 * 14 = 224;
		// 12 lines give 12 * 18 = 216.
		assertEquals(16 * 14, r.image.getWidth());
		assertEquals(12 * 18, r.image.getHeight());
		// An empty line still yields a 1 by 1 image rather than a size of zero.
		r.drawText(new String[] { "" }, false);
		assertEquals(1, r.image.getWidth());
		assertEquals(1, r.image.getHeight());
		// In sequence mode a line holding only a comma also gives an image 1 wide.
		data.sequenceMode = true;
		r.drawText(new String[] { "," }, false);
		assertEquals(1, r.image.getWidth());
	}

	@Test
	public void panelTakesTheImageSize() {
		ChartRenderer small = new ChartRenderer(data);
		small.drawText(new String[] { "" }, false);
		ChartPanel panel = new ChartPanel(small);
		assertEquals(new Dimension(1, 1), panel.getPreferredSize());

		ChartRenderer big = new ChartRenderer(data);
		big.drawLines(rows(3, 50), 4, false, true, 5, 5, false, false);
		// Swapping in a renderer updates the preferred size to its image, the 216 by 118 chart of
		// linesWithScale.
		panel.setRenderer(big);
		assertEquals(new Dimension(216, 118), panel.getPreferredSize());
	}
}
