/*
 * Checks agglomerative clustering for each linkage code on points in two far-apart groups. It runs
 * once directly on records and once through clusterDataset on a ClusterModel whose tree has been
 * cut into single nodes. Partitions are compared as sets of sets, so neither the order of the
 * clusters nor the order of their members matters. A separate case checks that a merged cluster is
 * measured afresh from both of its neighbours.
 */
package clustering.agglomerative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import app.model.Cluster;
import app.model.ClusterBuilder;
import app.model.ClusterModel;
import app.model.DataRecord;
import app.model.FeatureVector;
import launch.ExperimentData;

public class AgglomerativeTest {

	/**
	 * Gaps inside each group are at most 0.7, and the gap between the groups is 48.9.
	 */
	private static final float[] X = { 0, 0.3f, 0.7f, 1.1f, 50, 50.2f, 50.9f, 51.3f };

	private static Set set(Object... items) {
		return new HashSet(Arrays.asList(items));
	}

	private static Set partition(Cluster[] c) {
		Set parts = new HashSet();
		for (Cluster k : c)
			parts.add(new HashSet(k.members));
		return parts;
	}

	@Test
	public void agglomerateKeepsSeparatedGroupsWholeForEachLinkage() {
		for (int linkage = 1; linkage <= 4; linkage++) {
			DataRecord[] r = new DataRecord[8];
			for (int i = 0; i < 8; i++)
				r[i] = new DataRecord(new float[] { X[i], 0.1f * (i % 3) }, "p" + i);
			Cluster[] c = new agglomerative(r, 2, linkage).agglomerate();
			assertEquals("linkage " + linkage,
					set(set("p0", "p1", "p2", "p3"), set("p4", "p5", "p6", "p7")), partition(c));
		}
	}

	@Test
	public void mergedClusterGetsFreshDistancesOnBothSides() {
		// After 6 and 7 merge, 0 (the cluster before them) must be measured to the pair, not to 6.
		float[] x = { 0, 6, 7, 12.6f };
		for (int linkage = 1; linkage <= 3; linkage++) {
			DataRecord[] r = new DataRecord[4];
			for (int i = 0; i < 4; i++)
				r[i] = new DataRecord(new float[] { x[i] }, "p" + i);
			Cluster[] c = new agglomerative(r, 2, linkage).agglomerate();
			assertEquals("linkage " + linkage, set(set("p0"), set("p1", "p2", "p3")), partition(c));
		}
	}

	@Test
	public void clusterDatasetGroupsRecordsOfTheModelForEachLinkage() {
		// node i holds record 7 - i; each node is its own cluster before the merging
		int n = 8;
		for (int linkage = 1; linkage <= 4; linkage++) {
			FeatureVector[] v = new FeatureVector[n];
			ArrayList[] rowIds = new ArrayList[n], colIds = new ArrayList[n];
			double[][] chain = new double[n - 1][];
			for (int i = 0; i < n; i++) {
				v[i] = new FeatureVector(new double[] { X[i], 0.1 * (i % 3), 0 });
				rowIds[i] = new ArrayList(Arrays.asList("r" + (n - 1 - i)));
				colIds[i] = new ArrayList(Arrays.asList(String.valueOf(n - 1 - i)));
				if (i > 0)
					chain[i - 1] = new double[] { i - 1, i, X[i] - X[i - 1] };
			}
			ExperimentData data = new ExperimentData();
			ClusterModel model = new ClusterModel(v, chain, rowIds, colIds, null, 0, n, data);
			ClusterBuilder builder = new ClusterBuilder(model, data);
			builder.buildClusters(true);
			model.clusters = builder.getClusters();

			Cluster[] c = new agglomerative().clusterDataset(model, 2, linkage, true);

			assertEquals("linkage " + linkage, set(set(7, 6, 5, 4), set(3, 2, 1, 0)), partition(c));
			for (Cluster k : c)
				for (int j = 0; j < k.members.size(); j++) {
					// Members are the Integer record ids. Columns hold the row id of the member's
					// node, links hold the node's index, and each row is 0 followed by the node's
					// three values.
					int node = n - 1 - ((Integer) k.members.get(j)).intValue();
					assertEquals(rowIds[node].get(0), k.columns.get(j));
					assertEquals(node, ((Integer) k.links.get(j)).intValue());
					assertArrayEquals(new double[] { 0, X[node], 0.1 * (node % 3), 0 }, (double[]) k.rows.get(j), 1e-6);
				}
		}
	}
}
