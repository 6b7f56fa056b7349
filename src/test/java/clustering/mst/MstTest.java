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
			float x = i < 4 ? i : 20 + i, y = i % 2;
			for (int c = 0; c < 4; c++) {
				quads[i * 4 + c][0] = x + (c == 1 || c == 2 ? 1 : 0);
				quads[i * 4 + c][1] = y + (c >= 2 ? -1 : 0);
			}
			sensors.append((i < 4 ? 1 : 2) + ",r" + i + ",0.5 " + i + " 200 200 200 " + i + " 0\n");
		}
		MSTCluster mst = new MSTCluster(false);
		mst.cluster(new JProgressBar(), quads, sensors.toString(), 0.5, 10, false, new ExperimentData());
		ClusterModel m = mst.getResult();

		assertEquals(n, m.vectors.length);
		assertArrayEquals(new double[] { 25.5, 0.5, 0 }, m.vectors[5].getValues(), 1e-6);
		assertEquals(n - 1, m.matrix.length);
		assertEquals("2,r5,0.5", m.rowIds[5].get(0));
		assertEquals(5, ((Integer) m.colIds[5].get(0)).intValue());
		assertTrue(m.threshold >= 0 && m.threshold <= 1);
	}
}
