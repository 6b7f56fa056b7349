package launch;

import app.chart.ChartFrame;
import app.chart.ExplorerPanel;
import app.model.ClusterBuilder;
import app.model.ClusterModel;
import app.model.DataRecord;
import clustering.Clusterer;
import clustering.agglomerative.agglomerative;
import clustering.kmeans.runKMeans;
import clustering.mst.MSTCluster;
import som.SomTrainer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JProgressBar;

/**
 * The clustering pipeline: loads the records, trains an ensemble of maps, clusters each map's
 * tree and combines the models into one consensus.
 */
public class Run {

	// Workers add to it from several threads, so it is a Vector.
	public Vector results = new Vector();

	public int processed = 0;
	public int progressSteps = 0;

	public ChartFrame progress;

	// What cluster last returned.
	public ClusterModel model;

	/**
	 * Volatile, since cancel sets it on one thread and the workers read it in readData.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Reads the tab-separated data file; returns null when it can't be read. Row 0 is the header,
	 * each later row is a name made of its first firstColumn cells and the rest as values.
	 */
	public DataRecord[] loadRecords(ExperimentData s) {

		ArrayList lines = new ArrayList();

		try {
			BufferedReader reader = new BufferedReader(new FileReader(s.dataFile));
			String line = new String();

			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped, so they neither become records nor stand in for the
				// header.
				if (line.length() == 0) continue;
				lines.add(line.split("\t"));
			}
			reader.close();
		} catch (IOException e) {
			return null;
		}

		// A file with no rows holds no data either.
		if (lines.size() == 0) return null;

		String[][] table = new String[lines.size()][];
		for (int i = 0; i < table.length; i++) {
			table[i] = (String[]) lines.get(i);
		}

		// Rows become columns, so a file with one record per column reads like any other.
		if (s.transposed) {
			String[][] turned = new String[table[0].length][table.length];
			for (int i = 0; i < table.length; i++) {
				for (int j = 0; j < table[i].length; j++) {
					turned[j][i] = table[i][j];
				}
			}
			table = turned;
		}

		s.columnNames = table[0];

		DataRecord[] records = new DataRecord[table.length - 1];
		// With no values at all they stay at these extremes.
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		boolean labels = true;

		for (int i = 1; i < table.length; i++) {

			// The name cells are joined by commas, e.g. "1" and "a" give "1,a".
			StringBuffer name = new StringBuffer();
			for (int j = 0; j < s.firstColumn; j++) {
				if (j > 0) name.append(",");
				name.append(table[i][j]);
			}

			float[] values = new float[table[i].length - s.firstColumn];
			for (int j = 0; j < values.length; j++) {
				String cell = table[i][j + s.firstColumn];
				// A "?" is read as 0 and takes part in min and max.
				values[j] = cell.equals("?") ? 0 : Float.valueOf(cell).floatValue();

				if (values[j] < min) min = values[j];
				if (values[j] > max) max = values[j];
			}

			records[i - 1] = new DataRecord(values, name.toString());

			// The first field of every name must be a class number 1..k for the data to count as
			// labelled.
			String field = name.toString().split(",")[0];
			// E.g. "3,x" keeps the data labelled; "0,x" or "a,x" does not.
			if (!field.matches("[0-9]+") || Integer.valueOf(field).intValue() < 1) labels = false;
		}

		s.minValue = min;
		s.maxValue = max;
		s.rangeMin = min;
		s.rangeMax = max;
		s.hasClassLabels = labels;

		return records;
	}

	/**
	 * Loads the records of inputPath unless they are the ones loaded last time (loadedPath holds
	 * that path); returns inputPath.
	 */
	public String prepare(ExperimentData s) {

		// loadedPath starts as null, so the first call always loads.
		if (!s.inputPath.equals(s.loadedPath)) {
			s.dataFile = s.inputPath;
			s.records = loadRecords(s);
			// Samples are the same array as records.
			s.samples = s.records;
		}

		return s.inputPath;
	}

	/**
	 * Trains one map over the samples and returns { weights, sensors }: the four vertices of each
	 * quad of the map's output in order, and the text that places each sample on a vertex.
	 */
	public Object[] readData(ExperimentData s) throws Exception {

		// Once cancelled, each call fails, so the workers skip the rest of their ranges.
		if (cancelled) throw new Exception("cancelled");

		SomTrainer trainer = new SomTrainer(s);
		trainer.run();

		Object[] output = trainer.toOutput(1);
		ArrayList[] quads = (ArrayList[]) output[0];

		// Three coordinates per vertex; 5 quads give 20 rows. Each row is the vertex array itself,
		// not a copy.
		float[][] weights = new float[quads.length * 4][3];
		for (int i = 0; i < quads.length; i++) {
			float[][] vertices = (float[][]) quads[i].get(0);
			for (int j = 0; j < 4; j++) {
				weights[i * 4 + j] = vertices[j];
			}
		}

		// output[1] is not passed on.
		Object[] data = { weights, output[2] };

		return data;
	}

	/**
	 * Cuts the minimum spanning tree of one map into a model. In a pass mode its clusters are then
	 * clustered again into numClusters with k-means or with the linkage of s.mode; otherwise it
	 * comes back without clusters.
	 */
	public ClusterModel buildModel(ExperimentData s, float[][] weights, String sensors) {

		MSTCluster mst = new MSTCluster(false);
		// The bar is never shown; it only fills the argument.
		mst.cluster(new JProgressBar(), weights, sensors, s.threshold, s.sampleCount, s.gaussian, s);

		ClusterModel result = mst.getResult();

		if (s.firstPassMode || s.laterPassMode) {
			// Built first, since the second pass clusters these clusters.
			buildClusters(result, s);

			if (s.firstPassMode) {
				result.clusters = new runKMeans().clusterDataset(result, s.numClusters, true);
			} else {
				result.clusters = new agglomerative().clusterDataset(result, s.numClusters, s.mode, true);
			}
		}

		return result;
	}

	/**
	 * Accumulate mode: the first model in results gathers the assignment columns of every later
	 * model, which is then dropped. count is the size of results after the model's entry was
	 * added; with several workers it may already count a later entry, so the first model is
	 * found as results' first element.
	 */
	public synchronized void recordModel(ClusterModel m, int count, ExperimentData s) {

		// Synchronized so that two workers never append to the first model's rows at once.
		ClusterModel first = (ClusterModel) results.get(0);

		// Built here when a later model comes in before the first one is recorded; it is not
		// built again, or the appended columns would be lost.
		if (first.assignments == null) buildAssignments(first, s);

		// The first model already holds its own columns.
		if (m == first) return;

		buildAssignments(m, s);

		// E.g. 3 columns from first and 4 from m give rows of 7.
		for (int i = 0; i < first.assignments.length; i++) {
			double[] row = new double[first.assignments[i].length + m.assignments[i].length];
			System.arraycopy(first.assignments[i], 0, row, 0, first.assignments[i].length);
			System.arraycopy(m.assignments[i], 0, row, first.assignments[i].length, m.assignments[i].length);
			first.assignments[i] = row;
		}
	}

	/**
	 * Loads the records, builds clusterSize models on threadCount threads and returns their
	 * consensus, scored when the data has class labels; null when the data can't be read, the run
	 * was cancelled or no model was built.
	 */
	public ClusterModel cluster(ExperimentData s, boolean scaled, ExplorerPanel frame) {

		s.records = loadRecords(s);
		if (s.records == null) return null;
		s.samples = s.records;

		progress = new ChartFrame();
		progress.setLocationRelativeTo(frame);
		if (!s.quiet) progress.setVisible(true);

		// Split like runBM.processFiles, e.g. 10 models on 3 threads gives [0,3), [3,6), [6,10).
		Thread[] threads = new Thread[s.threadCount];
		for (int i = 0; i < threads.length; i++) {
			// The ranges cover 0..clusterSize without overlap; with more threads than models some
			// are empty, e.g. 2 models on 3 threads give [0,0), [0,1), [1,2).
			threads[i] = new Thread(new RangeWorker(this, s, i * s.clusterSize / threads.length, ((i + 1) * s.clusterSize) / threads.length));
			threads[i].start();
		}

		try {
			for (int i = 0; i < threads.length; i++) {
				threads[i].join();
			}
		} catch (InterruptedException e) {
		}

		if (cancelled || results.size() == 0) {
			progress.dispose();
			return null;
		}

		boolean passMode = s.firstPassMode || s.laterPassMode;
		ClusterModel result;

		// A single model needs no consensus.
		if (results.size() == 1) {
			result = (ClusterModel) results.get(0);
			// A pass mode or accumulate mode model has its clusters already.
			if (result.clusters == null) buildClusters(result, s);
			progress.dispose();
		} else {
			// In pass mode the models already carry clusters, so they are not rebuilt and the
			// consensus gets numClusters clusters; otherwise a count of 0 cuts at threshold.
			result = new Clusterer(results, scaled, passMode ? s.numClusters : 0, !passMode, s, progress).cluster();
		}

		// Scoring needs the class numbers in the record names.
		if (s.hasClassLabels) {
			ClusterBuilder builder = new ClusterBuilder(result, s);
			builder.evaluateClusters(false);
		}

		model = result;

		return model;
	}

	/**
	 * Makes each later readData call fail, so the run ends without a result.
	 */
	public void cancel() {
		cancelled = true;
	}

	private void buildClusters(ClusterModel m, ExperimentData s) {

		ClusterBuilder builder = new ClusterBuilder(m, s);
		builder.buildClusters(true);
		m.clusters = builder.getClusters();
	}

	private void buildAssignments(ClusterModel m, ExperimentData s) {

		// Clusters already present are kept.
		if (m.clusters == null) buildClusters(m, s);
		m.buildAssignmentMatrix();
	}
}
