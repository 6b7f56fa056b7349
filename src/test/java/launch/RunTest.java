/*
 * Checks Run from arguments to consensus. parseArgs fills ExperimentData, loadRecords reads
 * tab-separated tables plain or transposed, and cluster() builds an ensemble of models and returns
 * their consensus, or null when data can't be read, after cancel or when a model fails.
 * recordModel is checked against the plain consensus, and buildModel in both pass modes. Files go
 * in a temporary folder the rule clears after each test.
 */
package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.chart.ChartFrame;
import app.model.ClusterModel;
import app.model.DataRecord;
import clustering.Clusterer;
import clustering.ClustererTest;

public class RunTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String write(String text) throws IOException {
		File file = folder.newFile();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file.getPath();
	}

	// Three groups of ten records, far apart in four values; names are "class,index".
	private String groups() throws IOException {
		StringBuffer sb = new StringBuffer("name\tv1\tv2\tv3\tv4\n");
		Random random = new Random(1);
		for (int c = 1; c <= 3; c++) {
			for (int i = 0; i < 10; i++) {
				sb.append(c + "," + i);
				// Class c's values are near 10c, with 5 more in column c, plus Gaussian noise of
				// 0.1. Class 2 is near (20, 20, 25, 20). The fixed seed makes the data repeatable.
				for (int j = 0; j < 4; j++) sb.append("\t" + (c * 10 + (j == c ? 5 : 0) + random.nextGaussian() * 0.1));
				sb.append("\n");
			}
		}
		return write(sb.toString());
	}

	private ExperimentData settings(String... args) {
		ExperimentData s = new ExperimentData();
		s.parseArgs(args);
		return s;
	}

	@Test
	public void clusterFindsThreeLabelledGroups() throws IOException {
		// With -e 20 the run records 20 entries in results.
		ExperimentData s = settings(groups(), "-e", "20", "-i", "200", "-t", "0.8", "-q");
		Run run = new Run();

		ClusterModel result = run.cluster(s, true, null);

		// The returned consensus is also the model the run keeps.
		assertSame(result, run.model);
		assertEquals(20, run.results.size());
		assertEquals(3, result.clusters.length);
		assertEquals(1.0, result.fMeasure, 1e-9);
		for (int i = 0; i < s.records.length; i++) {
			assertTrue(s.records[i].getRank() >= 0 && s.records[i].getRank() <= 100);
		}
	}

	@Test
	public void unreadableDataGivesNull() {
		// A missing file gives null rather than an exception.
		assertNull(new Run().cluster(settings(folder.getRoot().getPath() + "/none.txt", "-q"), true, null));
	}

	@Test
	public void cancelBeforeClusterGivesNull() throws IOException {
		Run run = new Run();
		// Cancelled first, the run returns null without recording a single model.
		run.cancel();

		assertNull(run.cluster(settings(groups(), "-e", "2", "-i", "200", "-q"), true, null));
		assertEquals(0, run.results.size());
	}

	@Test
	public void failedModelGivesNull() throws IOException {
		// The first model fails: no consensus of the models that are left.
		Run run = new Run() {
			int calls = 0;
			public Object[] readData(ExperimentData s) throws Exception {
				if (calls++ == 0) throw new IOException("unreadable");
				return super.readData(s);
			}
		};

		assertNull(run.cluster(settings(groups(), "-e", "2", "-p", "1", "-i", "200", "-q"), true, null));
	}

	@Test
	public void loadRecordsReadsNamesValuesAndClasses() throws IOException {
		// -f 2 makes column 2 the first value, so the name joins the two fields before it, "2,x".
		// The "?" reads as 0, and the range starts at the least and greatest values, -3 and 4.
		ExperimentData s = settings(write("id\tsub\ta\tb\n2\tx\t1.5\t?\n1\ty\t-3\t4\n"), "-f", "2");

		DataRecord[] records = new Run().loadRecords(s);

		assertEquals("a", s.columnNames[2]);
		assertEquals(2, records.length);
		assertEquals("2,x", records[0].getName());
		assertEquals(1.5f, records[0].getValues()[0], 0);
		assertEquals(0f, records[0].getValues()[1], 0);
		assertEquals(-3f, s.minValue, 0);
		assertEquals(4f, s.maxValue, 0);
		assertEquals(-3f, s.rangeMin, 0);
		assertEquals(4f, s.rangeMax, 0);
		assertTrue(s.hasClassLabels);
	}

	@Test
	public void loadRecordsTransposedWithoutClasses() throws IOException {
		// One record per column; class 0 is not a class.
		ExperimentData s = settings(write("name\t0\t3\nv1\t1\t2\nv2\t5\t?\n"), "-x");

		DataRecord[] records = new Run().loadRecords(s);

		assertEquals(2, records.length);
		assertEquals("3", records[1].getName());
		assertEquals(2f, records[1].getValues()[0], 0);
		assertEquals(0f, records[1].getValues()[1], 0);
		assertFalse(s.hasClassLabels);
	}

	@Test
	public void parseArgsReadsInputAndOptions() {
		// The first bare argument is the input; a later one, other.txt, does not replace it. -o
		// sets both outputDir and outputFile.
		ExperimentData s = settings("-o", "out", "-t", "0.3", "-e", "4", "in.txt", "-k", "5", "-p", "3", "-s", "7", "-g", "12",
				"-i", "50", "-f", "2", "-x", "-a", "-q", "-gauss", "-corr", "-cos", "-square", "-seq", "-kmeans", "-link", "4", "other.txt");

		assertEquals("in.txt", s.inputPath);
		assertEquals("in.txt", s.dataFile);
		assertEquals("out", s.outputDir);
		assertEquals("out", s.outputFile);
		assertEquals(0.3, s.threshold, 0);
		assertEquals(4, s.clusterSize);
		assertEquals(5, s.numClusters);
		assertEquals(3, s.threadCount);
		assertEquals(7, s.sampleCount);
		assertEquals(12, s.gridSize);
		assertEquals(50, s.iterations);
		assertEquals(2, s.firstColumn);
		assertEquals(4, s.mode);
		assertTrue(s.transposed && s.accumulate && s.quiet && s.gaussian && s.useCorrelation && s.useCosine && s.sequenceMode);
		assertTrue(s.firstPassMode && s.laterPassMode);
		assertFalse(s.circular);
	}

	@Test
	public void accumulatedModelsGiveThePlainConsensus() {
		ExperimentData s = new ExperimentData();
		s.threshold = 0.4;
		s.records = new DataRecord[6];
		for (int i = 0; i < 6; i++) s.records[i] = new DataRecord(new float[] { i }, (i / 3 + 1) + "," + i);
		int[][] labels = { { 0, 0, 0, 1, 1, 1 }, { 0, 0, 1, 1, 2, 2 }, { 0, 1, 1, 2, 2, 2 } };
		Run run = new Run();
		ArrayList plain = new ArrayList();

		for (int i = 0; i < labels.length; i++) {
			plain.add(ClustererTest.model(s, labels[i]));
			ClusterModel m = ClustererTest.model(s, labels[i]);
			// results holds the model itself first and the string "1" after it, and recordModel is
			// called with its size after each add.
			run.results.add(i == 0 ? (Object) m : "1");
			run.recordModel(m, run.results.size(), s);
		}

		// Clusterer writes ranks into the shared records, so the plain run's ranks are read before
		// the second run overwrites them.
		String expected = ClustererTest.describe(new Clusterer(plain, true, 0, false, s, new ChartFrame()).cluster()) + ranks(s);
		assertEquals("[0, 1, 2][3, 4, 5] 50 67 50 67 83 83", expected);
		assertEquals(expected, ClustererTest.describe(new Clusterer(run.results, true, 0, false, s, new ChartFrame()).cluster()) + ranks(s));
	}

	private String ranks(ExperimentData s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.records.length; i++) sb.append(" " + s.records[i].getRank());
		return sb.toString();
	}

	@Test
	public void passModesGiveNumClusters() throws Exception {
		ExperimentData s = settings(groups(), "-i", "200", "-k", "3", "-kmeans");
		Run run = new Run();
		s.records = run.loadRecords(s);
		s.samples = s.records;
		Object[] data = run.readData(s);

		// The first model uses k-means passes from -kmeans; the second turns to later-pass mode
		// with linkage mode 2.
		ClusterModel kmeans = run.buildModel(s, (float[][]) data[0], data[1].toString());
		s.firstPassMode = false;
		s.laterPassMode = true;
		s.mode = 2;
		ClusterModel linkage = run.buildModel(s, (float[][]) data[0], data[1].toString());

		assertEquals(3, kmeans.clusters.length);
		assertEquals(3, linkage.clusters.length);
		int members = 0;
		for (int i = 0; i < 3; i++) members += kmeans.clusters[i].members.size() + linkage.clusters[i].members.size();
		// Each of the two models places all 30 records, 60 in all.
		assertEquals(60, members);
	}
}
