/*
 * Checks MSTCluster. buildMstEdges gives the tree edges of a point set. cluster() turns each block
 * of four points into the centre of its box, ties it to a line of the sensor text, and leaves a
 * ClusterModel with one vector per block, the tree edges and a threshold. Partial last blocks and
 * negative coordinates are checked too.
 */
package clustering.mst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JProgressBar;

import org.junit.Test;

import app.model.ClusterModel;
import app.model.FeatureVector;
import launch.ExperimentData;

public class MstTest {

	@Test
	public void mstOfFourPoints() {
		FeatureVector[] p = {
				new FeatureVector(new double[] { 0, 0, 0 }),
				new FeatureVector(new double[] { 3, 0, 0 }),
				new FeatureVector(new double[] { 3, 4, 0 }),
				new FeatureVector(new double[] { 10, 4, 0 }) };
		// Four points need three edges; the tree takes 3, 4 and 7 and skips the pairs of 5, 8.06
		// and 10.77.
		double[][] edges = new MSTCluster(false).buildMstEdges(p);
		// tree 3 + 4 + 7; the other pairs are 5, 8.06 and 10.77 long
		assertEquals(3, edges.length);
		double total = 0;
		for (double[] e : edges)
			total += e[2];
		assertEquals(14, total, 1e-5);
	}

	@Test
	public void clusterSensorTextGivesModel() {
		int n = 8;
		float[][] quads = new float[n * 4][3];
		StringBuffer sensors = new StringBuffer(n + "\n");
		for (int i = 0; i < n; i++) {
			// Sensor i spans x to x + 1 and y - 1 to y; sensor 5 has x = 25 and y = 1, so its
			// centre is (25.5, 0.5).
			float x = i < 4 ? i : 20 + i, y = i % 2;
			for (int c = 0; c < 4; c++) {
				quads[i * 4 + c][0] = x + (c == 1 || c == 2 ? 1 : 0);
				quads[i * 4 + c][1] = y + (c >= 2 ? -1 : 0);
			}
			// The text starts with the sensor count, then one line per sensor whose first token is
			// "class,ri,0.5".
			sensors.append((i < 4 ? 1 : 2) + ",r" + i + ",0.5 " + i + " 200 200 200 " + i + " 0\n");
		}
		MSTCluster mst = new MSTCluster(false);
		mst.cluster(new JProgressBar(), quads, sensors.toString(), 0.5, 10, false, new ExperimentData());
		ClusterModel m = mst.getResult();

		assertEquals(n, m.vectors.length);
		assertArrayEquals(new double[] { 25.5, 0.5, 0 }, m.vectors[5].getValues(), 1e-6);
		assertEquals(n - 1, m.matrix.length);
		// The row id is the first token of the sensor's line.
		assertEquals("2,r5,0.5", m.rowIds[5].get(0));
		assertEquals(5, ((Integer) m.colIds[5].get(0)).intValue());
		assertTrue(m.threshold >= 0 && m.threshold <= 1);
	}

	/**
	 * One sensor line per block, with no class prefix, for blocks of four consecutive points.
	 */
	private static ClusterModel cluster(float[][] p, int blocks) {
		StringBuffer sensors = new StringBuffer(blocks + "\n");
		for (int i = 0; i < blocks; i++)
			sensors.append("r" + i + " " + i + " 200 200 200 " + i + " 0\n");
		MSTCluster mst = new MSTCluster(false);
		mst.cluster(new JProgressBar(), p, sensors.toString(), 0.5, 10, false, new ExperimentData());
		return mst.getResult();
	}

	@Test
	public void partialLastBlockAndNegativeCoordinates() {
		// ten points: two full blocks, then a block of two whose box is 10..12 by 10
		float[][] ten = new float[10][];
		for (int i = 0; i < 8; i++)
			ten[i] = new float[] { i / 4 * 3 + (i % 4 == 1 || i % 4 == 2 ? 1 : 0), i % 4 >= 2 ? 1 : 0, 0 };
		ten[8] = new float[] { 10, 10, 0 };
		ten[9] = new float[] { 12, 10, 0 };
		assertArrayEquals(new double[] { 11, 10, 0 }, cluster(ten, 3).vectors[2].getValues(), 1e-6);

		// a 10 by 10 lattice at -110..-101: its tree edges, all 1, are longer than most edges
		// of random points in that box, so the cutoff is 0
		float[][] lattice = new float[400][];
		for (int i = 0; i < 400; i++)
			lattice[i] = new float[] { -110 + i / 4 % 10, -110 + i / 40, 0 };
		assertEquals(0, cluster(lattice, 100).threshold, 0);
	}
}
