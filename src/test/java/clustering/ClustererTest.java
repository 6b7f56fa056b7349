/*
 * Checks the consensus Clusterer over four cluster models of the same six records. A record joins
 * a group when it is apart from it in no more than the threshold share of the models, unless a
 * cluster count is given. The consensus writes ranks into the records, turns on showRanks and
 * leaves the frame not displayable. model() and describe() are public and static so other tests
 * can build and print models the same way.
 */
package clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import app.chart.ChartFrame;
import app.model.Cluster;
import app.model.ClusterModel;
import app.model.DataRecord;
import launch.ExperimentData;

public class ClustererTest {

	// Records 0-2 are class 1 and 3-5 class 2. Record 2 is apart from 0 and 1 in one model of
	// four, record 5 apart from 3 and 4 in two.
	private static final int[][] LABELS = { { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 0, 0, 1, 2, 2, 3 }, { 0, 0, 0, 1, 1, 2 } };

	/**
	 * Record i has the value i and a name whose first field is its class: 1 for records 0-2, 2 for
	 * records 3-5.
	 */
	private ExperimentData data(double threshold) {
		ExperimentData s = new ExperimentData();
		s.threshold = threshold;
		s.records = new DataRecord[LABELS[0].length];
		for (int i = 0; i < s.records.length; i++) {
			s.records[i] = new DataRecord(new float[] { i }, (i < 3 ? "1," : "2,") + i);
		}
		return s;
	}

	/**
	 * The cluster count is the largest label plus one; cluster c holds, as strings, the indexes of
	 * the records labelled c.
	 */
	public static ClusterModel model(ExperimentData s, int[] labels) {
		int count = 0;
		for (int i = 0; i < labels.length; i++) count = Math.max(count, labels[i] + 1);
		ClusterModel m = new ClusterModel(s);
		m.clusters = new Cluster[count];
		for (int c = 0; c < count; c++) {
			ArrayList members = new ArrayList();
			for (int i = 0; i < labels.length; i++) {
				if (labels[i] == c) members.add(String.valueOf(i));
			}
			m.clusters[c] = new Cluster(new ArrayList(), new ArrayList(), members);
		}
		return m;
	}

	private ArrayList models(ExperimentData s) {
		ArrayList models = new ArrayList();
		for (int i = 0; i < LABELS.length; i++) models.add(model(s, LABELS[i]));
		return models;
	}

	// Sorted member lists of each cluster, clusters in their own order.
	public static String describe(ClusterModel m) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < m.clusters.length; i++) {
			ArrayList ids = new ArrayList();
			// Ids are parsed to Integer so the sort is numeric, with 10 after 9, not after 1.
			for (int j = 0; j < m.clusters[i].members.size(); j++) ids.add(Integer.valueOf(m.clusters[i].members.get(j).toString()));
			java.util.Collections.sort(ids);
			sb.append(ids);
		}
		return sb.toString();
	}

	@Test
	public void thresholdJoinsRecordsApartInFewerModelsAndRanksThem() {
		ExperimentData s = data(0.3);
		ArrayList models = models(s);
		ChartFrame frame = new ChartFrame();

		ClusterModel result = new Clusterer(models, true, 0, false, s, frame).cluster();

		// 2 is apart in 0.25 of the models, not more than 0.3; 5 is apart in 0.5.
		assertEquals("[0, 1, 2][3, 4][5]", describe(result));
		// Record 2, apart from its group in one model of four, gets 75; records that every model
		// places alike get 100.
		assertEquals(75, s.records[2].getRank());
		assertEquals(100, s.records[3].getRank());
		assertEquals(100, s.records[5].getRank());
		assertTrue(s.showRanks);
		assertFalse(frame.isDisplayable());
		// The models keep their one-hot matrices, so the consensus can run again.
		assertEquals(1.0, ((ClusterModel) models.get(0)).assignments[0][0], 0);
	}

	@Test
	public void countGivesThatManyClustersWhateverTheThreshold() {
		ExperimentData s = data(0.01);

		// A count of 2 gives the two classes even though the threshold of 0.01 would otherwise
		// keep records apart.
		ClusterModel result = new Clusterer(models(s), true, 2, false, s, new ChartFrame()).cluster();

		assertEquals("[0, 1, 2][3, 4, 5]", describe(result));
	}
}
