/*
 * Checks k-means on two far-apart groups of points. It runs once on plain rows and once through
 * runKMeans.clusterDataset on a ClusterModel whose tree has been cut into single nodes. In both
 * cases the groups must come out whole, and each member must keep its row, node index and record
 * id. Cluster order is not fixed, so the groups are compared as a set.
 */
package clustering.kmeans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import app.model.ClusterBuilder;
import app.model.ClusterModel;
import app.model.FeatureVector;
import launch.ExperimentData;

public class KMeansTest {

	private static final double[] X = { 0, 0.3, 0.7, 1.1, 50, 50.2, 50.9, 51.3 };

	private static Set ids(Object... ids) {
		return new HashSet(Arrays.asList(ids));
	}

	@Test
	public void kMeansKeepsSeparatedGroupsWhole() {
		double[][] rows = new double[8][];
		for (int i = 0; i < 8; i++)
			rows[i] = new double[] { i, X[i], 0.1 * (i % 3) };
		ArrayList[] c = KMeans.cluster(rows, 2, true);

		assertEquals(2, c.length);
		Set[] found = { new HashSet(), new HashSet() };
		for (int k = 0; k < 2; k++)
			for (Object row : c[k]) {
				double[] r = (double[]) row;
				int id = (int) r[0];
				found[k].add(id);
				assertArrayEquals(new double[] { id, X[id], 0.1 * (id % 3) }, r, 0);
			}
		Set low = ids(0, 1, 2, 3), high = ids(4, 5, 6, 7);
		// Either cluster may hold either group, so the two found sets are compared as a set.
		assertEquals(new HashSet(Arrays.asList(low, high)), new HashSet(Arrays.asList(found)));
	}

	@Test
	public void clusterDatasetGroupsRecordsOfTheModel() {
		// node i holds record 7 - i; each node is its own cluster before k-means
		int n = 8;
		FeatureVector[] v = new FeatureVector[n];
		ArrayList[] rowIds = new ArrayList[n], colIds = new ArrayList[n];
		double[][] chain = new double[n - 1][];
		// Node i holds record 7 - i and the edge from node i - 1 is as long as their gap in X, as
		// in the agglomerative test.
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

		app.model.Cluster[] c = new runKMeans().clusterDataset(model, 2, true);

		assertEquals(2, c.length);
		Set[] found = { new HashSet(c[0].members), new HashSet(c[1].members) };
		// Records 7-4 sit on nodes 0-3, the low X values.
		Set low = ids(7, 6, 5, 4), high = ids(3, 2, 1, 0);
		assertEquals(new HashSet(Arrays.asList(low, high)), new HashSet(Arrays.asList(found)));
		for (app.model.Cluster k : c)
			for (int j = 0; j < k.members.size(); j++) {
				// Each row is 0 followed by the node's three values; columns hold the node's row
				// id and links the node's index.
				int node = n - 1 - ((Integer) k.members.get(j)).intValue();
				assertEquals(rowIds[node].get(0), k.columns.get(j));
				assertEquals(node, ((Integer) k.links.get(j)).intValue());
				assertArrayEquals(new double[] { 0, X[node], 0.1 * (node % 3), 0 }, (double[]) k.rows.get(j), 1e-9);
			}
	}
}
