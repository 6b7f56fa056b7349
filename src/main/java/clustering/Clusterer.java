package clustering;

import app.chart.ChartFrame;
import app.model.ClusterBuilder;
import app.model.ClusterModel;
import app.model.FeatureVector;
import clustering.mst.MSTCluster;
import launch.ExperimentData;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines an ensemble of clustered models into one consensus: records that most models put
 * together end up in the same cluster, and each record is ranked by how much its cluster's
 * members agree with it.
 */
public class Clusterer {

	private List models;
	private boolean scaled;
	private int count;
	private boolean buildClusters;
	private ExperimentData data;
	private ChartFrame frame;

	/**
	 * models holds ClusterModels and, in accumulate mode, placeholders that only count. With count
	 * above 0 the consensus has count clusters, else it is cut at data.threshold.
	 */
	public Clusterer(List models, boolean scaled, int count, boolean buildClusters, ExperimentData data, ChartFrame frame) {

		this.models = models;
		this.scaled = scaled;
		this.count = count;
		this.buildClusters = buildClusters;
		this.data = data;
		this.frame = frame;
	}

	/**
	 * Returns the consensus model with its clusters built; each record's rank is set and the
	 * progress window is disposed.
	 */
	public ClusterModel cluster() {

		int records = data.records.length;

		// Each model's one-hot assignment matrix, one column per cluster. It is kept as built, so
		// the consensus can be run again over the same models.
		int width = 0;
		for (int i = 0; i < models.size(); i++) {

			if (!(models.get(i) instanceof ClusterModel)) continue;

			ClusterModel model = (ClusterModel) models.get(i);

			// Assignments are built once per model and then kept; without buildClusters the model
			// must already carry its clusters.
			if (model.assignments == null) {
				if (buildClusters) {
					ClusterBuilder builder = new ClusterBuilder(model, data);
					builder.buildClusters(true);
					model.clusters = builder.getClusters();
				}
				model.buildAssignmentMatrix();
			}

			// Row 0 gives the width, so there must be at least one record, and every row of a
			// model has the same length.
			width += model.assignments[0].length;

			// Placeholders count too, so the bar reaches 100 at the last entry; entry 3 of 4 shows
			// 75.
			frame.bar.setValue(100 * (i + 1) / models.size());
		}

		// Each record's row is its rows of all models side by side.
		ClusterModel consensus = new ClusterModel(data);
		consensus.assignments = new double[records][width];

		int offset = 0;
		for (int i = 0; i < models.size(); i++) {

			if (!(models.get(i) instanceof ClusterModel)) continue;

			double[][] assignments = ((ClusterModel) models.get(i)).assignments;
			for (int r = 0; r < records; r++) {
				System.arraycopy(assignments[r], 0, consensus.assignments[r], offset, assignments[r].length);
			}
			// Advances by the same widths summed above, so the columns fill exactly width.
			offset += assignments[0].length;
		}

		// Two records apart in one model differ in two cells, so after this scale their squared
		// distance is the share of the models that put them apart.
		if (scaled) {
			// Every entry counts, placeholders included, since in accumulate mode one model
			// carries all their columns. With 5 models the factor is 1/sqrt(10): records apart in
			// all 5 differ in 10 cells of 1/10 each, a squared distance of 1.
			consensus.scale(1 / Math.sqrt(2 * models.size()));
		}

		FeatureVector[] vectors = new FeatureVector[records];
		ArrayList[] rowIds = new ArrayList[records];
		ArrayList[] colIds = new ArrayList[records];

		for (int i = 0; i < records; i++) {
			vectors[i] = new FeatureVector(consensus.assignments[i]);

			rowIds[i] = new ArrayList();
			rowIds[i].add(data.records[i].toString());

			colIds[i] = new ArrayList();
			colIds[i].add(Integer.valueOf(i));
		}

		MSTCluster mst = new MSTCluster(false);
		double[][] edges = mst.buildMstEdges(vectors);

		double[] weights = mst.extractWeights(edges);
		// The last weight is read as the longest, so weights run in ascending order.
		double longest = weights[weights.length - 1];

		// Edges up to cut times the longest edge are joined. An edge of sqrt(threshold) is
		// joined, so records apart in more than threshold of the models are not. When every
		// edge is 0 the records are never apart, and a cut of 1 joins them all.
		double cut = 1;
		if (longest > 0) {
			// A count of 1 keeps the cut at 1 and gives one cluster; count may not exceed the
			// number of edges. E.g. weights {1,2,5,9} with count 3 give (2+5)/2/9, about 0.39, so
			// the edges 5 and 9 are cut.
			if (count > 1) {
				// Halfway between the count-th and the (count-1)-th longest edge, so the count-1
				// longest edges are cut and count clusters come out.
				cut = (weights[weights.length - count] + weights[weights.length - count + 1]) / 2 / longest;
			} else if (count <= 0) {
				// E.g. a threshold of 0.5 and a longest edge of 1 give a cut of about 0.707.
				cut = Math.sqrt(data.threshold) / longest;
			}
		}

		ClusterModel result = new ClusterModel(vectors, edges, rowIds, colIds, null, cut, records, data);

		ClusterBuilder builder = new ClusterBuilder(result, data);
		builder.buildClusters(true);
		result.clusters = builder.getClusters();

		// Each record's rank is 100 times its mean agreement with the other members of its
		// cluster, where the agreement of two records is 1 minus their squared distance.
		for (int i = 0; i < result.clusters.length; i++) {

			ArrayList members = result.clusters[i].members;

			for (int j = 0; j < members.size(); j++) {

				// Members are record indexes, read back from their text form.
				int a = Integer.valueOf(members.get(j).toString()).intValue();

				double agreement = 0;
				for (int k = 0; k < members.size(); k++) {
					if (k == j) continue;

					int b = Integer.valueOf(members.get(k).toString()).intValue();
					// This stays in 0..1 only when scaled; unscaled, each model that puts the pair
					// apart takes away 2.
					agreement += 1 - squaredDistance(consensus.assignments[a], consensus.assignments[b]);
				}

				// A lone member gets 100. With three members whose agreements with a are 0.8 and
				// 0.6, the rank is 70.
				int rank = members.size() > 1 ? (int) Math.round(100 * agreement / (members.size() - 1)) : 100;
				data.records[a].setRank(rank);
			}
		}

		data.showRanks = true;

		// Let go of the progress window, so a batch run can exit.
		frame.dispose();

		return result;
	}

	/**
	 * b must be at least as long as a.
	 */
	private double squaredDistance(double[] a, double[] b) {

		double sum = 0;

		for (int i = 0; i < a.length; i++) {
			sum += (a[i] - b[i]) * (a[i] - b[i]);
		}

		return sum;
	}
}
