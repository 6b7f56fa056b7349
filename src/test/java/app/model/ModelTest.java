/*
 * Checks ClusterModel and ClusterBuilder. It covers cutting a tree of weighted edges into
 * components, and scoring clusters against the classes in record names (F-measure, precision,
 * recall, NMI and ARI). It also covers the record-to-cluster assignment matrix and its column
 * sums, scaling, keeping each row's largest cell, and sorting edges by length. The helpers build
 * records whose names begin with a class, and clusters that hold only member ids.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import launch.ExperimentData;

public class ModelTest {

	/**
	 * Arrays.asList gives a fixed-size list, so it is copied into a plain ArrayList.
	 */
	private static ArrayList list(Object... items) {
		return new ArrayList(Arrays.asList(items));
	}

	/**
	 * Record i has the single value i and the name "class,ri", so its class is the first comma
	 * field and its id, as clusters name it, is String.valueOf(i).
	 */
	private static ExperimentData records(String... classes) {
		ExperimentData data = new ExperimentData();
		data.records = new DataRecord[classes.length];
		for (int i = 0; i < classes.length; i++)
			data.records[i] = new DataRecord(new float[] { i }, classes[i] + ",r" + i);
		return data;
	}

	/**
	 * Empty rows and links lists; only the member ids matter to the scoring and assignment code.
	 */
	private static Cluster cluster(String... members) {
		return new Cluster(list(), list(), list((Object[]) members));
	}

	@Test
	public void builderCutsTreeIntoComponents() {
		FeatureVector[] v = new FeatureVector[5];
		ArrayList[] rowIds = new ArrayList[5], colIds = new ArrayList[5];
		for (int i = 0; i < 5; i++) {
			v[i] = new FeatureVector(new double[] { i, 0, 0 });
			rowIds[i] = list("name" + i);
			colIds[i] = list(String.valueOf(i));
		}
		rowIds[4] = list("name4", "name5");
		colIds[4] = list("4", "5");
		// Edges are {from, to, length}. The edge 2-3 of length 10 is the one cut, leaving nodes 0,
		// 1, 2 and nodes 3, 4. Node 4 carries the column ids 4 and 5, so the second cluster has
		// three members.
		double[][] tree = { { 0, 1, 1 }, { 2, 1, 1 }, { 2, 3, 10 }, { 3, 4, 2 } };
		ClusterModel model = new ClusterModel(v, tree, rowIds, colIds, null, 0.5, 6, new ExperimentData());

		ClusterBuilder builder = new ClusterBuilder(model, new ExperimentData());
		builder.buildClusters(true);
		Cluster[] c = builder.getClusters();

		assertEquals(2, c.length);
		assertEquals(new HashSet(list("0", "1", "2")), new HashSet(c[0].members));
		assertEquals(new HashSet(list("3", "4", "5")), new HashSet(c[1].members));
		for (Cluster k : c)
			for (int j = 0; j < k.members.size(); j++) {
				// Each member's row is the index of its node followed by that node's three values,
				// {i, 0, 0}; members 4 and 5 both map to node 4.
				double[] row = (double[]) k.rows.get(j);
				int node = Math.min(4, Integer.parseInt(k.members.get(j).toString()));
				assertArrayEquals(new double[] { node, node, 0, 0 }, row, 0);
			}
		// a cycle of short edges is one component
		double[][] triangle = { { 0, 1, 1 }, { 1, 2, 1 }, { 2, 0, 1 } };
		builder = new ClusterBuilder(new ClusterModel(v, triangle, rowIds, colIds, null, 1, 3, new ExperimentData()), new ExperimentData());
		builder.buildClusters(true);
		assertEquals(list("0", "1", "2"), builder.getClusters()[0].members);
	}

	/**
	 * The model has only its clusters; evaluateClusters(false) takes each record's class from the
	 * first comma field of its name. The scores come back in the order F, precision, recall, NMI,
	 * ARI.
	 */
	private static double[] score(Cluster[] clusters, ExperimentData data) {
		ClusterModel model = new ClusterModel();
		model.clusters = clusters;
		new ClusterBuilder(model, data).evaluateClusters(false);
		return new double[] { model.fMeasure, model.precision, model.recall, model.nmi,
				model.ari };
	}

	@Test
	public void evaluatorScores() {
		double[] perfect = score(new Cluster[] { cluster("0", "2"), cluster("1", "3") }, records("1", "2", "1", "2"));
		assertArrayEquals(new double[] { 1, 1, 1, 1, 1 }, perfect, 1e-9);

		// classes 1,1,1,2,2,2 predicted as {0,1,2,3} {4,5}: overlaps 3,1 and 0,2
		double[] s = score(new Cluster[] { cluster("0", "1", "2", "3"), cluster("4", "5") },
				records("1", "1", "1", "2", "2", "2"));
		// Entropies and mutual information are in bits, summed over all six records. The classes
		// give 6 * 1; the clusters give 4 * log2(6/4) + 2 * log2(6/2). The mutual information sums
		// n * log2(6 * n / (cluster size * class size)) over the overlaps 3, 1 and 2, giving
		// 3(log2 3 - 1) - 1 + 2.
		double log2of3 = Math.log(3) / Math.log(2);
		double mi = 3 * (log2of3 - 1) - 1 + 2;
		double hClass = 6, hCluster = 4 * (log2of3 - 1) + 2 * log2of3;
		// The first cluster matched to class 1 has precision 3/4 and recall 3/3, so F = 2 * 0.75 /
		// 1.75 = 6/7. The second, matched to class 2, has precision 1 and recall 2/3, so F = 0.8.
		// Each cluster weighs one half.
		assertEquals(0.5 * 6 / 7 + 0.5 * 0.8, s[0], 1e-9); // F
		assertEquals(0.5 * 0.75 + 0.5 * 1, s[1], 1e-9); // precision
		assertEquals(0.5 * 1 + 0.5 * 2 / 3.0, s[2], 1e-9); // recall
		assertEquals(mi / Math.sqrt(hClass * hCluster), s[3], 1e-9); // NMI
		assertEquals((4 - 2.8) / (6.5 - 2.8), s[4], 1e-9); // ARI: 4 pairs together in both, 7 and 6 in each, 15 in all
	}

	@Test
	public void evaluatorScoresOtherInputs() {
		double[] perfect = { 1, 1, 1, 1, 1 };
		// no record of class 2
		assertArrayEquals(perfect, score(new Cluster[] { cluster("0", "2"), cluster("1", "3") }, records("1", "3", "1", "3")), 1e-9);
		// classes of 300, all in one cluster: as many pairs together as chance gives
		String[] classes = new String[600], all = new String[600];
		for (int i = 0; i < 600; i++) {
			classes[i] = i < 300 ? "1" : "2";
			all[i] = String.valueOf(i);
		}
		// Every pair shares the one cluster, so the pairs together in both, 2 * C(300, 2), equal
		// what chance gives, and the ARI is 0.
		assertEquals(0, score(new Cluster[] { cluster(all) }, records(classes))[4], 1e-9);
		// the class in field 1, scored through the visited constructor
		ClusterModel model = new ClusterModel();
		model.clusters = new Cluster[] { cluster("0", "2"), cluster("1", "3") };
		// The names read "9,1,r0" and so on: field 0 is 9 for every record, and field 1 holds the
		// classes 1, 2, 1, 2.
		new ClusterBuilder(model, null, records("9,1", "9,2", "9,1", "9,2")).evaluateClusters(true);
		assertArrayEquals(perfect, new double[] { model.fMeasure, model.precision, model.recall, model.nmi,
				model.ari }, 1e-9);
	}

	@Test
	public void assignmentMatrixAndColumnSums() {
		ClusterModel model = new ClusterModel(records("1", "2", "1"));
		model.clusters = new Cluster[] { cluster("0", "2"), cluster("1") };
		model.buildAssignmentMatrix();
		assertArrayEquals(new double[] { 1, 0 }, model.assignments[0], 0);
		assertArrayEquals(new double[] { 0, 1 }, model.assignments[1], 0);
		assertArrayEquals(new double[] { 1, 0 }, model.assignments[2], 0);
		// A label is the record's name followed by its value, here 2.0.
		assertEquals("1,r2,2.0", model.labels[2]);

		model.computeColumnSums();
		// Each column sum is the number of records in that cluster: records 0 and 2, then record
		// 1.
		assertArrayEquals(new double[] { 2, 1 }, model.columnSums, 0);

		model.scale(0.5);
		assertArrayEquals(new double[] { 0.5, 0 }, model.assignments[2], 0);
	}

	@Test
	public void keepMaxPerRowLeavesOnlyTheLargestCell() {
		ClusterModel model = new ClusterModel();
		// Each row keeps only its largest value in place and zeroes the others.
		model.assignments = new double[][] { { 0.2, 0.5, 0.3 }, { 0.6, 0.1, 0.3 } };
		model.keepMaxPerRow();
		assertArrayEquals(new double[] { 0, 0.5, 0 }, model.assignments[0], 0);
		assertArrayEquals(new double[] { 0.6, 0, 0 }, model.assignments[1], 0);
	}

	@Test
	public void sortRowsOrdersEdgesByLength() {
		// sortRows orders the edges by their third field, the length, ascending: 1, 2, 3.
		double[][] edges = { { 0, 1, 3 }, { 1, 2, 1 }, { 2, 3, 2 } };
		ClusterModel model = new ClusterModel(null, edges, null, null, null, 0, 4, null);
		model.sortRows();
		assertArrayEquals(new double[] { 1, 2, 1 }, model.matrix[0], 0);
		assertArrayEquals(new double[] { 2, 3, 2 }, model.matrix[1], 0);
		assertArrayEquals(new double[] { 0, 1, 3 }, model.matrix[2], 0);
	}
}
