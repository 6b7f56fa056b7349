package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import clustering.agglomerative.agglomerative;
import clustering.kmeans.runKMeans;
import clustering.mst.runMST;

/**
 * Each runner through its main, on clearly separated labelled groups written to a temp folder.
 */
public class RunnersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private interface Main {
		void run(String[] args) throws Exception;
	}

	private String write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	/** Runs a main and returns the lines it printed. */
	private String[] output(Main main, String... args) throws Exception {
		// System.out is swapped for a buffer and put back in the finally block, so a main that
		// throws does not leave later tests printing into a dead buffer.
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			main.run(args);
		} finally {
			System.setOut(old);
		}
		// Splitting on "\n" drops trailing empty strings, so a final newline adds no extra line.
		return bytes.toString("UTF-8").split("\n");
	}

	private static void assertScores(double[] expected, String[] fields, int from) {
		for (int i = 0; i < expected.length; i++) {
			// The whole line goes into the message, so a failure shows every field; scores must
			// match within 1e-9.
			assertEquals(String.join(" ", fields), expected[i], Double.parseDouble(fields[from + i]), 1e-9);
		}
	}

	@Test
	public void kMeansScoresEachTest() throws Exception {
		// Column 0 is the class, and the largest one is k.
		String data = write(tmp.newFile("km.txt"), "1\t0.0\t0.0\n1\t0.5\t0.2\n1\t0.2\t0.6\n1\t0.4\t0.4\n"
				+ "2\t10.0\t10.0\n2\t10.5\t10.2\n2\t10.3\t9.6\n");

		String[] lines = output(new Main() { public void run(String[] a) { runKMeans.main(a); } }, data);

		// The k-means output is the data path, the column header, one row per test starting with
		// its index, and an "ave" row at index 4.
		assertEquals(data, lines[0]);
		assertEquals("\tF\tP\tR\tNMI", lines[1]);
		String[] test = lines[2].split("\t");
		assertEquals("0", test[0]);
		assertScores(new double[] { 1, 1, 1, 1 }, test, 1);
		String[] ave = lines[4].split("\t");
		assertEquals("ave", ave[0]);
		assertScores(new double[] { 1, 1, 1, 1 }, ave, 1);
	}

	@Test
	public void agglomerativeScoresAgainstTheClasses() throws Exception {
		// Listed out of class order, so a record's index is not its class.
		String data = write(tmp.newFile("agg.txt"), "class\tx\ty\n3\t0\t40\n1\t0\t0\n2\t40\t0\n1\t1\t0\n"
				+ "3\t1\t41\n2\t41\t1\n1\t0\t1\n2\t40\t1\n3\t0\t41\n");

		String[] lines = output(new Main() { public void run(String[] a) { agglomerative.main(a); } }, data, "-k", "3");

		// The first line should read 9 3: nine data rows after the header, and the 3 given by -k.
		assertEquals("9 3", lines[0]);
		assertScores(new double[] { 1, 1, 1, 1 }, lines[1].split(" "), 0);
	}

	@Test
	public void mstPrintsTheIdsOfEachCluster() throws Exception {
		// Ids 11-14 lie within 1 of (0,0), 21-23 near (20,0) and 31-33 near (0,20), so the gaps
		// between groups are about 19 and those inside are 1.
		String data = write(tmp.newFile("mst.txt"), "11\t0\t0\n12\t1\t0\n21\t20\t0\n13\t0\t1\n14\t1\t1\n"
				+ "22\t21\t0\n31\t0\t20\n23\t20\t1\n32\t1\t20\n33\t0\t21\n");

		String[] lines = output(new Main() { public void run(String[] a) { runMST.main(a); } }, data);

		// The clusters are compared as sets of sets, so neither the line order nor the id order
		// within a line matters.
		Set clusters = new HashSet();
		for (int i = 0; i < lines.length; i++) {
			clusters.add(new HashSet(Arrays.asList(lines[i].split("\t"))));
		}
		Set expected = new HashSet();
		expected.add(new HashSet(Arrays.asList("11", "12", "13", "14")));
		expected.add(new HashSet(Arrays.asList("21", "22", "23")));
		expected.add(new HashSet(Arrays.asList("31", "32", "33")));
		assertEquals(expected, clusters);
	}

	@Test
	public void missingInputStopsKMeansAndMst() throws Exception {
		// Only the path is made; the file is never created.
		String none = new File(tmp.getRoot(), "none.txt").getPath();
		Main[] mains = { new Main() { public void run(String[] a) { runKMeans.main(a); } },
				new Main() { public void run(String[] a) { runMST.main(a); } } };
		for (int i = 0; i < mains.length; i++) {
			try {
				output(mains[i], none);
				// fail throws an AssertionError, which is not a RuntimeException, so the catch
				// below cannot swallow it.
				fail("no error");
			} catch (RuntimeException e) {
				assertTrue(e.toString(), e.getCause() instanceof IOException);
			}
		}
	}

	@Test
	public void batchStopsOnAFolderOfFewerFiles() throws Exception {
		File in = tmp.newFolder("short"), out = tmp.newFolder("shortOut"), folder = new File(in, "few");
		folder.mkdir();
		String data = write(tmp.newFile("few.txt"), "class\tx\ty\n1\t0\t0\n1\t1\t0\n2\t9\t0\n");
		write(new File(folder, "layout0.txt"), "Input File " + data + "\n#N\n0\t0\n9\t0\n#L\n1\t1\n2\n#I\n0\t1\n2\n");
		File log = tmp.newFile("short.log");
		// This runs in a separate JVM because the batch must exit with status 1, and an exit
		// in-process would end the test run. Stderr is merged into the log so the message can be
		// checked there.
		Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"launch.runBM", in.getPath(), "-o", out.getPath()).redirectErrorStream(true).redirectOutput(log).start();

		assertEquals(1, run.waitFor());
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains(folder + " holds 1 files, fewer than 2800"));
		// no reports, rather than empty ones
		assertEquals(0, out.list().length);
	}

	/**
	 * Two data sets share one layout of three groups of two nodes: in "sep" each group is one
	 * class, in "mix" each group holds one record of every class.
	 */
	@Test
	public void batchWritesTheScoresOfEachDataSet() throws Exception {
		File in = tmp.newFolder("in");
		File out = tmp.newFolder("out");
		String[] names = { "sep", "mix" };

		for (int d = 0; d < names.length; d++) {
			StringBuffer table = new StringBuffer("class\tx\ty\n");
			String[] classes = new String[9];
			for (int r = 0; r < 9; r++) {
				// "sep" gives classes 1,1,1,2,2,2,3,3,3 and "mix" gives 1,2,3,1,2,3,1,2,3.
				classes[r] = String.valueOf(d == 0 ? r / 3 + 1 : r % 3 + 1);
				table.append(classes[r] + "\t" + r + "\t0\n");
			}
			String data = write(tmp.newFile(names[d] + ".txt"), table.toString());

			// Nodes 1 apart inside a group and 64 between groups; node 2g holds records 3g and
			// 3g+1, node 2g+1 record 3g+2.
			int[][] at = { { 0, 0 }, { 65, 0 }, { 0, 64 } };
			StringBuffer nodes = new StringBuffer(), items = new StringBuffer(), ids = new StringBuffer();
			for (int g = 0; g < 3; g++) {
				nodes.append(at[g][0] + "\t" + at[g][1] + "\n" + (at[g][0] + 1) + "\t" + at[g][1] + "\n");
				items.append(classes[3 * g] + "\t" + classes[3 * g + 1] + "\n" + classes[3 * g + 2] + "\n");
				ids.append(3 * g + "\t" + (3 * g + 1) + "\n" + (3 * g + 2) + "\n");
			}
			String layout = "Input File " + data + "\n#N\n" + nodes + "#L\n" + items + "#I\n" + ids;

			File folder = new File(in, names[d]);
			folder.mkdir();
			// The batch wants 2800 layout files per folder.
			for (int i = 0; i < 2800; i++) {
				write(new File(folder, "layout" + i + ".txt"), layout);
			}
		}

		output(new Main() { public void run(String[] a) { runBM.main(a); } }, in.getPath(), "-e", "1000", "-o", out.getPath());

		double third = 1.0 / 3;
		// In "mix" each group holds one record of every class, so F, P and R are each 1/3 and NMI
		// is 0.
		double[][] expected = { { 1, 1, 1, 1 }, { third, third, third, 0 } };
		// Groups of 1000 out of 2800 files: two full ones and a last one of 800.
		checkReport(new File(out, "0Ensemble.txt"), names, expected, 3);
		// One line for each layout file.
		checkReport(new File(out, "0Singletons.txt"), names, expected, 2800);

		// Every progress window is let go, so the batch can exit.
		for (Frame frame : Frame.getFrames()) {
			assertFalse(frame.getTitle(), frame.isDisplayable());
		}
	}

	/**
	 * Each of the F-measure, Precision, Recall and NMI blocks: a line of data set names, then
	 * rows lines of one value per data set, in the names' order.
	 */
	private void checkReport(File report, String[] names, double[][] expected, int rows) throws IOException {
		List lines = Files.readAllLines(report.toPath(), StandardCharsets.UTF_8);
		String[] blocks = { "F-measure:", "Precision:", "Recall:", "NMI:" };

		for (int b = 0; b < blocks.length; b++) {
			int at = lines.indexOf(blocks[b]);
			assertTrue(report + " has " + blocks[b], at >= 0);
			// The values are looked up by their header column, so the order of the data sets in
			// the report does not matter.
			List header = Arrays.asList(lines.get(at + 1).toString().split("\t"));
			assertEquals(new HashSet(Arrays.asList(names)), new HashSet(header));

			int count = 0;
			// A block ends at the first empty line or at the end of the file.
			for (int i = at + 2; i < lines.size() && lines.get(i).toString().length() > 0; i++, count++) {
				String[] values = lines.get(i).toString().split("\t");
				assertEquals(names.length, values.length);
				for (int d = 0; d < names.length; d++) {
					double value = Double.parseDouble(values[header.indexOf(names[d])]);
					assertEquals(report + " " + blocks[b] + " " + names[d], expected[d][b], value, 1e-9);
				}
			}
			assertEquals(report + " " + blocks[b] + " rows", rows, count);
		}
	}
}
