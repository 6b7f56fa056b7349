/*
 * Draws experiment data into an offscreen image held in the public image and graphics fields,
 * which a panel can then show. drawLines plots each row as a polyline. drawHeatmap fills one
 * colored cell per value, with optional rank bars, row and column labels and a nearest-neighbour
 * reordering of the columns. drawText writes strings one character at a time. Each draw method
 * replaces image and graphics, so callers read image after a draw call. All three read the
 * ExperimentData passed to the constructor, and the static fields act as display settings shared
 * by all instances.
 */
package app.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import align.ResidueColors;
import app.model.Cluster;
import app.model.DataRecord;
import launch.ExperimentData;

public class ChartRenderer {

    /**
     * Image built by the latest draw call; drawLines, drawHeatmap and drawText each replace it
     * rather than reuse it.
     */
    public BufferedImage image;
    /**
     * Graphics of the current image; the private drawing helpers paint through this field, so it
     * has to be reassigned together with image.
     */
    public Graphics2D graphics;
    private ExperimentData experiment;

    public static boolean enabled = true;
    public ArrayList rows;
    // Data column of each grid column after reorder, null when the columns keep their order.
    int[] columnOrder;
    /**
     * Set by setSize; when true, drawText treats width and height as a minimum image size.
     */
    public boolean sizeFixed = false;
    int width = 0;
    int height = 0;

    /**
     * Only drawText reads this size; drawLines and drawHeatmap work out their own dimensions and
     * ignore it.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        sizeFixed = true;
    }

    /**
     * Multiplier on the cell width in drawHeatmap and its label helpers.
     */
    public static double columnScale = 1;
    /**
     * Multiplier on the cell height in drawHeatmap; drawLines also uses it to size the plot
     * height.
     */
    public static double rowScale = 0.5;
    /**
     * When false, the draw methods fill the whole image with the current graphics color before
     * drawing; when true, labels are rendered white instead of black.
     */
    public static boolean transparent = true;
    /**
     * Heatmap color-range widening factor; at 1 the range is left as found.
     */
    public static double spread = 1;

    /**
     * When set, fixedScale replaces the scale argument of drawLines and drawHeatmap.
     */
    public static boolean useFixedScale = false;
    public static int fixedScale = 1;

    public static boolean showLabels = true;
    public static boolean showRowLabels = true;
    /**
     * When set, the heatmap uses a blue, cyan, green, yellow, red ramp instead of the colorRamp
     * choice.
     */
    public static boolean rainbow = false;

    public static double threshold;

    public ChartRenderer() {

    }

    public ChartRenderer(ExperimentData experiment) {
        this.experiment = experiment;
    }

    /**
     * Plots each row as connected segments, Sx pixels apart, with y scaled between minValue and
     * maxValue and an optional axis in a left gutter. Without labels, rows are wrapped in
     * SortEntry keyed on their first value and sorted, and each line is colored from the height of
     * its first point. With labels, every line is red. meanOnly replaces all rows with one red
     * line of column means. rows must not be empty.
     */
    public void drawLines(DataRecord[] rows, int scale,
        boolean addLabels, boolean drawScale, int levels, int precision,
            boolean meanOnly, boolean isRelative) {
        // Pixels per value step: the scale argument unless a fixed scale is active.
        double Sx = useFixedScale ? fixedScale : scale;
        float minValue = experiment.rangeMin;
        float maxValue = experiment.rangeMax;
        // The experiment range is kept only for relative data outside sequence mode; otherwise the
        // range is the min and max over every row value.
        if ((experiment.sequenceMode || !isRelative)) {
            minValue = Float.MAX_VALUE;
            maxValue = -Float.MAX_VALUE;
            for (int i = 0; i < rows.length; i++) {
                for (int j = 0; j < rows[i].getValues().length; j++) {
                    if (minValue > rows[i].getValues()[j]) {
                        minValue = rows[i].getValues()[j];
                    }
                    if (maxValue < rows[i].getValues()[j]) {
                        maxValue = rows[i].getValues()[j];
                    }
                }
            }
        }

        // Gutter width in value steps: 10% of the column count, but at least 2. For example, 50
        // values give 5.
        int gutter = (int) (Math.max(2, 0.1 * rows[0].getValues().length));
        // Width covers the n - 1 segments plus the gutter, each Sx pixels wide. For example, 50
        // values with gutter 5 and Sx 4 give (49 + 5) * 4 = 216.
        int max = (int) ((-1 + rows[0].getValues().length + (drawScale ? gutter
            : 0)) * Sx);
        // Plot height grows with scale and rowScale but is at least 120 pixels. For example, scale
        // 4 with rowScale 0.5 gives 20, so 120 is used.
        double myScale = Math.max(120, scale * 10 * rowScale);
        int plotHeight = (int) myScale;

        // Caps plot height at half the width, so a narrow chart is not taller than wide; with max
        // 216 and plotHeight 120 the height becomes 108.
        if (plotHeight / ((double) (max)) > .5) {
            myScale = plotHeight = (int) (max / 2.0);
        }

        // Ten percent extra height, split above and below the plot; plotHeight 108 gives padding
        // 10.
        int padding = (int) (0.1 * plotHeight);
        image = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration()
            .createCompatibleImage(max, plotHeight + padding, Transparency.OPAQUE);
        graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        if (!transparent) {
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        }
        // The axis occupies the left half of the gutter, and the lines start after the full
        // gutter.
        if (drawScale) {
            drawAxis(transparent, maxValue, minValue, gutter * Sx / 2,
                padding, levels, precision);
        }
        SortEntry[] temp = new SortEntry[rows.length];

        for (int i = 0; i < temp.length; i++) {
            temp[i] = new SortEntry(this, rows[i].getValues()[0], rows[i]);
        }
        // With labels, the input order is kept and all lines share red. Without labels, rows are
        // sorted and each line is recolored below.
        if (!addLabels) {
            Arrays.sort(temp);
        } else {
            graphics.setColor(Color.RED);

        }
        // Running RGB color for the per-line gradient. It starts as pure red, and each line
        // overwrites one channel, so the channels not overwritten keep values from earlier lines.
        int[] colors = new int[3];
        colors[0] = 255;
        colors[2] = colors[1] = 0;

        // Averages each column over all rows into a single consensus row and draws only that line,
        // in red with a stroke scale / 4 wide. addLabels is forced on so the line keeps its red
        // color.
        if (meanOnly) {
            float[] conservations = new float[temp[0].node.getValues().length];
            for (int j = 0; j < temp.length; j++) {
                for (int i = 0; i < conservations.length; i++) {
                    conservations[i] += temp[j].node.getValues()[i];
                }
            }
            for (int i = 0; i < conservations.length; i++) {
                conservations[i] /= temp.length;
            }
            temp = new SortEntry[1];
            DataRecord consensusRow = new DataRecord(conservations,
                new String());
            temp[0] = new SortEntry(this, 0, consensusRow);
            addLabels = true;
            graphics.setColor(Color.RED);
            graphics.setStroke(new BasicStroke(scale / 4,
                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        }

        for (int i = 0; i < temp.length; i++) {

            DataRecord temp2 = temp[i].node;

            for (int j = 0; j < temp2.getValues().length - 1; j++) {

                // Values map linearly so minValue lands at the bottom (plotHeight) and maxValue at
                // the top, both shifted down by half the padding.
                int y1 = plotHeight
                    - (int) (myScale * ((temp2.getValues()[j] - minValue) / (maxValue - minValue)))
                    + padding / 2;
                // Same mapping for the next value. For example, with plotHeight 108 and padding
                // 10, a value at the middle of the range lands at 108 - 54 + 5 = 59.
                int y2 = plotHeight
                    - (int) (myScale * ((temp2.getValues()[j + 1] - minValue) / (maxValue - minValue)))
                    + padding / 2;

                // The first segment's starting height picks the line's color. a is the band, 1 to
                // 6, of six bands down the plot; b is the 0 to 255 position within that band,
                // reversed in even bands, so the color changes smoothly with height.
                if (j == 0 && !addLabels) {

                    float[] hsv = new float[3];
                    // For example, y1 59 with plotHeight 108: 5.99 * 59 / 108 is about 3.27, so a
                    // is 4 and b is 69. Because a is even, b becomes 186, and a drops to 1,
                    // setting the green channel to 186.
                    int a = (int) Math
                        .floor(5.99 * ((double) (y1) / plotHeight)) + 1;
                    int b = (int) (255 * (5.99 * y1 / plotHeight - Math
                        .floor(5.99 * ((double) (y1) / plotHeight))));
                    if (a % 2 == 0) {
                        b = 255 - b;
                    }
                    if (a >= 3) {
                        a -= 3;
                    }

                    // A band past the sixth, reached when y1 lies in the bottom padding, falls
                    // back to index 2, the blue channel.
                    if (a > 2) {
                        a = 0;
                    }
                    colors[2 - a] = b;
                    hsv = Color.RGBtoHSB(colors[0], colors[1], colors[2], hsv);
                    Color c = Color
                        .getHSBColor(hsv[0], hsv[1], hsv[2]);
                    graphics.setColor(c);

                }

                // Segment j runs from x = (j + gutter) * Sx to (j + gutter + 1) * Sx, shifted by
                // the gutter only when the axis is drawn.
                graphics.drawLine((int) ((j + (drawScale ? gutter : 0)) * Sx),
                    y1, (int) ((j + (drawScale ? gutter + 1 : 1)) * Sx), y2);
            }
        }

    }

    /**
     * Draws a vertical scale with levels ticks and numeric labels inside the gutter of width 2 *
     * halfGutter.
     */
    private void drawAxis(boolean useColors, float maxValue,
        float minValue, double halfGutter,
            int padding, int levels, int precision) {
        // e splits the half gutter into fifths for tick and label positions; a half gutter under 5
        // pixels leaves no room, so nothing is drawn.
        int e = 5;
        if ((int) halfGutter / e == 0)
         {
            return;
        }
        // precision is the label-length limit and is capped at e + 1, which is 6.
        if (precision > e + 1) {
            precision = e + 1;
        }

        if (useColors) {
            graphics.setColor(Color.WHITE);
        } else {
            graphics.setColor(Color.BLACK);
        }
        // The axis line sits at 1.5 half gutters and spans the padded plot area, from padding / 2
        // to the image height minus padding / 2.
        graphics.drawLine((int) (halfGutter / 2 + halfGutter), padding / 2,
            (int) (halfGutter / 2 + halfGutter), image.getHeight() - padding / 2);

        // Ticks are evenly spaced over the plot height. The top and bottom ticks span a third of
        // the half gutter, while inner ticks span only a fifth, so the ends stand out.
        for (int f = 0; f < levels; f++) {

            if (f != 0 && f != levels - 1) {
                graphics.drawLine((int) (2 * halfGutter / 5 + halfGutter),
                    (int) (f
                        * ((double) (image.getHeight() - padding) / (levels - 1)) + padding / 2.0),
                    (int) (3 * (halfGutter / 5) + halfGutter),
                    (int) (f
                        * ((double) (image.getHeight() - padding) / (levels - 1)) + padding / 2.0));
            } else {
                graphics.drawLine((int) (halfGutter / 3 + halfGutter),
                    (int) (f
                        * ((double) (image.getHeight() - padding) / (levels - 1)) + padding / 2.0),
                    (int) (2 * (halfGutter / 3) + halfGutter),
                    (int) (f
                        * ((double) (image.getHeight() - padding) / (levels - 1)) + padding / 2.0));
            }

        }
        for (int f = 0; f < levels; f++) {

            // Labels run linearly from minValue at f = 0, drawn at the bottom, to maxValue at the
            // top. For example, 5 levels over 0..2 give 0, 0.5, 1, 1.5 and 2.
            float labelValue = (maxValue - minValue)
                * ((float) f / (levels - 1)) + minValue;
            String label = String.valueOf(labelValue);
            // Values beyond plus or minus 10^precision switch to scientific notation. Any label
            // still at least precision characters long is shortened to three, two, one and then no
            // decimals. For example, with precision 4, 0.3333334 becomes 0.333, then 0.33, and
            // finally 0.3.
            if (labelValue / Math.pow(10, precision) > 1
                || labelValue / Math.pow(10, precision) < -1) {
                label = new DecimalFormat("0.#E0").format(labelValue);
            } else if (label.length() >= precision) {
                label = new DecimalFormat("0.###").format(labelValue);
            }
            if (label.length() >= precision) {
                label = new DecimalFormat("0.##").format(labelValue);
            }
            if (label.length() >= precision) {
                label = new DecimalFormat("0.#").format(labelValue);
            }
            if (label.length() >= precision) {
                label = String.valueOf(Math.round(labelValue));
            }

            // Font size is the larger of two fifths of the half gutter and a quarter of the tick
            // spacing.
            int fontSize = Math.max(
                (int) (2 * halfGutter / e),
                (int) (.25 * ((double) (image.getHeight() - padding) / (levels - 1))));

            // A zero size leaves no label drawable, and the return also skips all remaining
            // labels.
            if (fontSize <= 0) {
                return;
            }

            // Each label is rendered into its own image, halfGutter / 5 pixels per character, and
            // centered vertically on its tick.
            graphics
                .drawImage(
                    renderText(label, (int) (halfGutter / e), fontSize, false, 0,
                        useColors),
                    null,
                    (int) (halfGutter / e),
                    (int) ((levels - (f + 1))
                        * ((double) (image.getHeight() - padding) / (levels - 1)) + padding / 2.0 - fontSize / 2.0));

        }

    }

    /**
     * Fills one cell per value, xScale * columnScale wide and xScale * rowScale high, below a
     * header band of headerRows * xScale pixels. When ranks are shown, a rank-bar column comes
     * first, and row labels go to the right of the grid. Each cell's color comes from the value's
     * percentage position in the min-max range, passed through the chosen ramp. The image size is
     * fixed before drawing, from the row, column and label sizes.
     */
    public void drawHeatmap(DataRecord[] rows, int colorRamp,
        int Sx, boolean addRanks, boolean addLabels, boolean isRelative,
            boolean usePredefinedClustering, String highLight,
            boolean customRangeMode, float customMinValue,
            float customMaxValue) {

        double xScale = useFixedScale ? fixedScale : Sx;

        float minValue = experiment.rangeMin;
        float maxValue = experiment.rangeMax;
        // The range is the data's own min and max, unless a custom range is given or the data is
        // relative outside sequence mode, in which case the experiment range is used.
        if ((!customRangeMode && (experiment.sequenceMode || (!isRelative)))) {
            minValue = Float.MAX_VALUE;
            maxValue = -Float.MAX_VALUE;
            for (int i = 0; i < rows.length; i++) {
                for (int j = 0; j < rows[i].getValues().length; j++) {
                    if (minValue > rows[i].getValues()[j]) {
                        minValue = rows[i].getValues()[j];
                    }
                    if (maxValue < rows[i].getValues()[j]) {
                        maxValue = rows[i].getValues()[j];
                    }
                }
            }

        }
        if (customRangeMode) {
            minValue = customMinValue;
            maxValue = customMaxValue;
        }

        // For example, 20 values with xScale 10 and columnScale 1 give a width of 200; 30 rows
        // with rowScale 0.5 give a height of 150.
        int width = (int) ((rows[0].getValues().length)
            * xScale * columnScale);
        int height = (int) (rows.length * xScale * rowScale);

        // One extra cell-wide column for the rank bars.
        if (experiment.showRanks && rows[0].getRank() != -1 && addRanks) {
            width += xScale * columnScale;
        }

        int headerRows = 0;
        int max = 0;

        // Labels are sized only outside sequence mode; a row label is the name up to its first
        // comma.
        if (!experiment.sequenceMode && addLabels) {
            if (showRowLabels) {
                for (int i = 0; i < rows.length; i++) {
                    StringTokenizer st = new StringTokenizer(
                        rows[i].getName(), ",");

                    String name = st.hasMoreTokens() ? st
                        .nextToken() : "";
                    if (name.length() > max) {
                        max = name.length();
                    }
                }

                // Row-label space is one cell per 2.5 characters of the longest label; a
                // 12-character label adds ceil(4.8) = 5 cells.
                width += xScale * Math.ceil(max / 2.5);
            }

            if (showLabels) {
                int labelMax = 0;
                if (experiment.columnNames != null) {
                    // Only names from firstColumn onward are measured, the same range that
                    // drawColumnLabels draws.
                    for (int i = experiment.firstColumn; i < experiment.columnNames.length; i++) {
                        String name = experiment.columnNames[i];
                        if (name.length() > labelMax) {
                            labelMax = name.length();
                        }
                    }
                    // headerRows is the header height in cells, one per three characters of the
                    // longest column name, and becomes the vertical offset of the grid.
                    headerRows += Math.ceil(labelMax / 3.0);

                    height += xScale * headerRows;
                }

            }
        }

        image = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration()
            .createCompatibleImage(width, height, Transparency.OPAQUE);
        graphics = image.createGraphics();

        if (!transparent) {
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        }

        // Cleared on each call, so drawColumnLabels shows the names in order unless reorder sets a
        // new permutation for this call.
        columnOrder = null;
        if (usePredefinedClustering) {
            rows = reorder(rows);
        }

        // Recomputed after reordering; reorder copies each row's rank, so the result matches the
        // check used for the width.
        boolean ranked = experiment.showRanks && rows[0].getRank() != -1 && addRanks;
        if (ranked) {
            drawValueBars(rows, xScale, headerRows);
        }

        if (!experiment.sequenceMode && addLabels) {
            // With a highlight name, a yellow band marks that row's label area, up to 10 cells
            // wide depending on label length. That row's label is drawn in black, and row labels
            // appear even when showRowLabels is off.
            if (highLight != null) {

                graphics.setColor(Color.YELLOW);
                int highlighted = 0;
                // highlighted ends at rows.length when no name matches, which puts the highlight
                // below the last row.
                for (highlighted = 0; highlighted < rows.length && !rows[highlighted].getName()
                    .equals(highLight); highlighted++) {

                }

                graphics
                    .fillRect(
                        (int) Math
                            .ceil((rows[0].getValues().length + (ranked ? 1 : 0))
                                * xScale * columnScale),
                        (int) Math.ceil(headerRows * xScale + highlighted * xScale * rowScale),
                        (int) (xScale
                            * columnScale * Math.min(
                                Math.ceil(max / 3.0), 10)),
                        (int) Math.ceil(xScale * rowScale));
                drawRowLabels(rows, xScale, headerRows, ranked, highlighted);
            } else {
                if (showRowLabels) {
                    drawRowLabels(rows, xScale, headerRows, ranked, -1);
                }
            }

            // headerRows stays 0 when column labels are off or there are no column names.
            if (headerRows > 0) {
                drawColumnLabels(xScale, headerRows, ranked);
            }
        }

        // widen the color range to leave a tad bit of margin.
        double margin = (spread - 1) * .5 * (1 + maxValue - minValue);
        // A custom range is used exactly as given.
        if (!customRangeMode) {
            maxValue += margin;
            minValue -= margin;
        }

        for (int i = 0; i < rows.length; i++) {

            for (int j = 0; j < rows[i].getValues().length; j++) {

                float[] hsv = new float[3];
                int[] color = new int[3];
                color[2] = 0;

                // p is the value's position in the range as a percentage, clamped to 0..100; value
                // 3 in 0..10 gives 30.
                double p = Math
                    .min(
                        100,
                        100 * ((rows[i]
                            .getValues()[j] - minValue) / (maxValue - minValue)));
                if (p < 0) {
                    p = 0;
                }
                // Default ramp: green fading to black toward the middle, then black to red. p 30
                // gives green 102, and p 75 gives red 127.
                if (p < 50) {
                    color[1] = (int) (255 * (50.0 - p) / 50.0);
                } else {
                    color[0] = (int) (255 * (1 - (100.0 - p) / 50.0));
                }

                // Ramp 3: grayscale from black at p 0 to white at p 100.
                if (colorRamp == 3) {
                    color[0] = color[1] = color[2] = (int) (255 * (p / 100.0));
                }

                // Ramp 4: white at p 0, down to (95, 95, 255) at p 100.
                if (colorRamp == 4) {
                    color[0] = color[1] = 255 - (int) (160 * (p / 100.0));
                    color[2] = 255;
                }

                if (rainbow) {
                    if (p < 25) {
                        color[0] = 0;
                        color[1] = (int) (255 * (p / 25));
                        color[2] = 255;
                    } else if (p <= 50) {
                        color[0] = 0;
                        color[1] = 255;
                        color[2] = 255 - (int) (255 * ((p - 25) / 25));
                    } else if (p <= 75) {
                        color[0] = (int) (255 * ((p - 50) / 25));
                        color[1] = 255;
                        color[2] = 0;
                    } else if (p <= 100) {
                        color[0] = 255;
                        color[1] = 255 - (int) (255 * ((p - 75) / 25));
                        color[2] = 0;
                    }
                }

                hsv = Color.RGBtoHSB(color[0], color[1], color[2], hsv);

                Color c = Color.getHSBColor(hsv[0], hsv[1],
                    hsv[2]);
                graphics.setColor(c);

                // The cell x position skips the rank column when present. Taking the ceiling of
                // both position and size makes neighbouring cells touch or overlap, with no gaps
                // at fractional scales.
                graphics.fillRect(
                    (int) Math
                        .ceil((j + (ranked ? 1 : 0))
                            * xScale * columnScale),
                    (int) Math.ceil(headerRows * xScale + i * xScale * rowScale),
                    (int) Math.ceil(xScale * columnScale),
                    (int) Math.ceil(xScale * rowScale));

            }

        }

    }

    /**
     * Transposes the grid so each column becomes a record named by its index, orders those records
     * with clusterRows, then rebuilds the rows with the columns in that order. columnOrder records
     * the original index of each new column. Each cluster entry is the text "index,v1,v2,..." and
     * is parsed back here.
     */
    private DataRecord[] reorder(DataRecord[] rows) {
        DataRecord[] transposed = new DataRecord[rows[0].getValues().length];
        for (int i = 0; i < transposed.length; i++) {
            float[] row = new float[rows.length];
            for (int j = 0; j < row.length; j++) {
                row[j] = rows[j].getValues()[i];
            }
            transposed[i] = new DataRecord(row, String.valueOf(i));
        }

        // cluster each column
        Cluster[] clusters = clusterRows(transposed);

        // reorder each row
        DataRecord[] temp = new DataRecord[rows.length];

        // The copies keep each row's name and rank but get new zeroed value arrays, which are
        // filled below.
        for (int i = 0; i < rows.length; i++) {
            temp[i] = new DataRecord(new float[rows[i].getValues().length],
                rows[i].getName());
            temp[i].setRank(rows[i].getRank());
        }
        int k = 0;
        columnOrder = new int[transposed.length];
        // k counts output columns across all clusters, so cluster i, holding one column, fills
        // output column i.
        for (int i = 0; i < clusters.length; i++) {
            for (int j = 0; j < clusters[i].columns.size(); j++) {

                StringTokenizer st = new StringTokenizer(clusters[i].columns
                    .get(j).toString(), ",");

                // keep the column index for the column labels
                columnOrder[k] = Integer.valueOf(st.nextToken()).intValue();
                // The remaining tokens are that column's values, one per row in row order.
                int a = 0;
                while (st.hasMoreTokens()) {
                    temp[a++].getValues()[k] = Float.valueOf(st
                        .nextToken());
                }

                k++;
            }
        }
        return temp;
    }

    /**
     * Orders columns as a greedy nearest-neighbour chain. Starting from the first column, it
     * repeatedly picks the unvisited column with the smallest squared Euclidean distance to the
     * last one picked. Each picked column becomes its own single-entry Cluster holding its name
     * followed by its comma-joined values. For example, A(0,0), B(5,5) and C(1,1) give the chain
     * A, C, B.
     */
    private Cluster[] clusterRows(DataRecord[] rows) {
        Cluster[] output = new Cluster[rows.length];
        ArrayList ite = new ArrayList();
        boolean[] visited = new boolean[rows.length];
        for (int i = 0; i < visited.length; i++) {
            visited[i] = false;
        }
        // sort nearest neighbor

        // start with first column
        {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < rows[0].getValues().length; j++) {
                sb.append("," + rows[0].getValues()[j]);
            }
            ite.add(rows[0].getName() + sb.toString());
            visited[0] = true;
        }

        DataRecord latest = rows[0];
        for (int a = 0; a < rows.length - 1; a++) {
            float distance = Float.MAX_VALUE;
            int n = 0;
            for (int i = 0; i < rows.length; i++) {
                if (visited[i]) {
                    continue;
                }

                // euclidean distance
                float d = 0;
                // Squared distance is used; leaving out the square root does not change which
                // column is nearest.
                for (int j = 0; j < latest.getValues().length; j++) {
                    d += Math.pow(latest.getValues()[j]
                        - rows[i].getValues()[j], 2);
                }

                // Strict less-than keeps the lowest index when distances tie.
                if (d < distance) {
                    distance = d;
                    n = i;
                }
            }

            visited[n] = true;

            // set the column of the closest one
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < rows[n].getValues().length; j++) {
                sb.append("," + rows[n].getValues()[j]);

            }
            ite.add(rows[n].getName() + sb.toString());

            latest = rows[n];

        }

        for (int i = 0; i < output.length; i++) {
            output[i] = new Cluster();
            ArrayList ll = new ArrayList();
            ll.add(ite.get(i));
            output[i].columns = ll;

        }
        return output;
    }

    /**
     * Fills the first grid column with one bar per row, colored by the row's rank read as a
     * percentage: rank 0 is red, rank 100 is blue, and rank 50 gives (128, 0, 127).
     */
    private void drawValueBars(DataRecord[] rows, double Sx, int headerRows) {
        for (int i = 0; i < rows.length; i++) {

            float[] hsv = new float[3];
            int[] color = new int[3];

            int p = (int) (255 * (rows[i].getRank() / 100.0));

            color[0] = 255 - p;
            color[1] = 0;
            color[2] = p;

            hsv = Color.RGBtoHSB(color[0], color[1], color[2], hsv);

            Color c = Color.getHSBColor(hsv[0], hsv[1], hsv[2]);
            graphics.setColor(c);

            graphics.fillRect(0,
                (int) Math.ceil(headerRows * Sx + i * Sx * rowScale),
                (int) Math.ceil(Sx * columnScale),
                (int) Math.ceil(Sx * rowScale));

        }
    }

    /**
     * Draws each row's name, up to its first comma, a fifth of a cell right of the grid and rank
     * column. Each character is Sx * columnScale / 3 pixels wide and the text is one row tall. The
     * highlighted row is black; the others are white when transparent is set, otherwise black.
     * Nothing is drawn when Sx is under 3, and empty names are skipped.
     */
    private void drawRowLabels(DataRecord[] rows, double Sx, int headerRows,
        boolean ranked, int highlighted) {
        if ((int) Sx / 3 == 0) {
            return;
        }
        graphics.setColor(Color.WHITE);
        for (int i = 0; i < rows.length; i++) {
            StringTokenizer st = new StringTokenizer(rows[i].getName(),
                ",");

            String name = st.hasMoreTokens() ? st.nextToken() : "";

            if (name.length() == 0) {
                continue;
            }

            if (i == highlighted) {
                graphics
                    .drawImage(
                        renderText(name,
                            (int) (columnScale * Sx / 3),
                            (int) (rowScale * Sx), false, 0,
                            false),
                        null,
                        (int) ((rows[0].getValues().length) * Sx * columnScale
                            + ((experiment.showRanks && ranked) ? Sx : 0) + Sx
                            / 5), (int) (headerRows * Sx + i * Sx * rowScale));
            } else {
                graphics
                    .drawImage(
                        renderText(name,
                            (int) (columnScale * Sx / 3),
                            (int) (rowScale * Sx), false, 0,
                            transparent),
                        null,
                        (int) ((rows[0].getValues().length) * Sx * columnScale
                            + ((experiment.showRanks && ranked) ? Sx : 0) + Sx
                            / 5), (int) (headerRows * Sx + i * Sx * rowScale));
            }
        }
    }

    /**
     * Draws each column name turned a quarter turn, starting at x 0 when ranked so the rank column
     * gets its own header, and skipping everything when Sx is under 3.
     */
    private void drawColumnLabels(double Sx, int headerRows,
        boolean ranked) {
        if ((int) Sx / 3 == 0) {
            return;
        }

        graphics.setColor(Color.WHITE);
        // When ranked, an extra leading header labelled "Confidence" is drawn over the rank
        // column.
        for (int i = (ranked ? -1 : 0) + experiment.firstColumn, column = (ranked ? -1
            : 0); i < experiment.columnNames.length; i++, column++) {
            // After reordering, display column k takes the name at firstColumn + columnOrder[k].
            // For example, columnOrder {2, 0, 1} with firstColumn 1 shows names 3, 1 and 2 in that
            // order.
            String name = i != experiment.firstColumn - 1 ? experiment.columnNames[columnOrder == null
                ? i : experiment.firstColumn + columnOrder[column]] : "Confidence";

            // Characters are Sx / 3 wide and one column-width tall; the turned text box is
            // headerRows label heights tall.
            BufferedImage img = renderText(name, (int) (Sx / 3),
                (int) (columnScale * Sx), true, headerRows, transparent);
            graphics.drawImage(img, null,
                (int) (column * Sx * columnScale + ((experiment.showRanks && ranked) ? Sx
                    * columnScale : 0)), 0);
        }
    }

    /**
     * Draws each phrase as one line on black, one character per 14-pixel step and 18 pixels per
     * line. Characters before the first comma are light gray, or take ResidueColors in sequence
     * mode; the comma and everything after it are dark gray.
     */
    public void drawText(String[] phrases, boolean include_header) {

        // in sequence mode keep only the part before the first comma
        {
            // Rewrites the caller's phrases array in place.
            if (experiment.sequenceMode) {

                for (int i = 0; i < phrases.length; i++) {
                    StringTokenizer st = new StringTokenizer(phrases[i], ",");
                    phrases[i] = st.hasMoreTokens() ? st.nextToken() : "";
                }
            }

        }
        int maxLength = 0;
        for (int i = 0; i < phrases.length; i++) {
            if (maxLength < phrases[i].length()) {
                maxLength = phrases[i].length();
            }
        }

        int xScale = 14;
        int yScale = 18;
        int width = 0;
        int height = 0;
        // Without a header the image is at least 200 by 200; with one, the height is two lines
        // more, minus 15 pixels. For example, 3 phrases of 10 characters give 200 by 200 without a
        // header, or 140 by 75 with one.
        if (!include_header) {
            width = Math.max(200, xScale * maxLength);
            height = Math.max(200, yScale * phrases.length);
        } else {
            width = xScale * maxLength;
            height = yScale * (phrases.length + 2) - 15;
        }

        // A fixed size only raises the computed dimensions, never lowers them.
        if (sizeFixed) {
            width = Math.max(width, this.width);
            height = Math.max(height, this.height);
        }

        // A single empty phrase gives a 1x1 image, even when a fixed size is set.
        if (phrases.length == 1 && phrases[0].equals("")) {
            width = height = 1;
        }

        // draw the phrases character by character

        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        graphics = image.createGraphics();
        graphics.setFont(new Font("Arial", Font.BOLD, yScale));
        graphics.setColor(Color.BLACK);
        graphics.fillRect(0, 0, width, height);

        int drawX = 0;
        // drawY starts one line down because drawString positions text by its baseline.
        int drawY = 18;
        for (int i = 0; i < phrases.length; i++) {

            int colorindex = 1;
            for (int ii = 0; ii < phrases[i].length(); ii++) {
                if (phrases[i].charAt(ii) == ',') {
                    colorindex = 0;
                }
                float[] hsv = new float[3];
                int[] colors = { 100, 100, 100 };

                if (colorindex == 1) {
                    colors[2] = colors[1] = colors[0] = 200;
                    if (experiment.sequenceMode) {
                        colors = ResidueColors.getColor(phrases[i]
                            .charAt(ii));
                    }
                }

                // A dash or 'I' shifts right by a third of a step, and 'W' shifts left by 2
                // pixels, inside its fixed 14-pixel cell.
                int xs = 0;
                if (phrases[i].charAt(ii) == '-') {
                    xs = xScale / 3;
                }

                if (phrases[i].charAt(ii) == 'I') {
                    xs = xScale / 3;
                }
                if (phrases[i].charAt(ii) == 'W') {
                    xs = -2;
                }

                hsv = Color.RGBtoHSB(colors[0], colors[1], colors[2], hsv);

                graphics.setColor(Color.getHSBColor(hsv[0], hsv[1], hsv[2]));

                graphics.drawString(String.valueOf(phrases[i].charAt(ii)),
                    drawX + xs, drawY);

                drawX += xScale;

            }
            drawY += yScale;
            drawX = 0;

        }

    }

    /**
     * Renders text into a new ARGB image, stretched so each character is width pixels wide and the
     * text is height pixels tall. With rotate, the text is turned a quarter turn counterclockwise
     * inside a box height * 2 wide and height * multi tall. Non-positive sizes give a blank 1x1
     * image. The text is white when use_transparency is set, otherwise black.
     */
    private BufferedImage renderText(String text, int width, int height,
        boolean rotate, int multi, boolean use_transparency) {

        if (width <= 0 || height <= 0) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }

        BufferedImage output = null;
        if (!rotate) {
            // The unrotated image is twice the stretched text's size in each direction.
            output = new BufferedImage(2 * width * text.length(), 2 * height,
                BufferedImage.TYPE_INT_ARGB);
        } else {
            output = new BufferedImage(height * 2, height * multi,
                BufferedImage.TYPE_INT_ARGB);
        }
        Graphics2D g = output.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        Font font = new Font("Arial", Font.BOLD, height);
        g.setFont(font);

        float[] hsv = new float[3];
        hsv = Color.RGBtoHSB(255, 255, 255, hsv);
        if (use_transparency) {
            g.setColor(Color.getHSBColor(hsv[0], hsv[1], hsv[2]));
        } else {
            g.setColor(Color.BLACK);
        }

        FontMetrics metrics = g.getFontMetrics(font);
        double w = metrics.stringWidth(text);
        double h = metrics.getHeight();

        // Scale factors stretch the font's natural size to the requested box; for example, width 4
        // for "abc" measuring 30 pixels gives scaleX 0.4.
        double scaleX = width * text.length() / w;
        double scaleY = height / h;
        AffineTransform transform = g.getTransform();
        if (!rotate) {
            transform.scale(scaleX, scaleY);
        }

        // The rotate is added before the scale, so text is scaled along its own axes and then
        // turned.
        if (rotate) {
            transform.rotate(3 * Math.PI / 2);
            transform.scale(scaleX, scaleY);
        }

        g.setTransform(transform);

        if (!rotate) {
            g.drawString(text, 0, height);
        } else {
            // After scaling and turning, this start x maps to the image's bottom edge, height *
            // multi, so the text runs upward with its baseline height * scaleY pixels from the
            // left.
            g.drawString(text, -(int) (1.0 / scaleX * height * multi), height);
        }
        return output;
    }
}
