/*
 * The constructor turns each predicted member into its reference id, and each scoring method
 * rebuilds the same contingency table from those ids. fScores matches every reference group to its
 * best predicted cluster, while normalizedMutualInformation and adjustedRandIndex compare the
 * whole table. The reference lists are read only for their sizes, so each must hold one entry per
 * member with that id.
 */
package app.model;

import java.util.ArrayList;

import launch.ExperimentData;

/**
 * Scores a predicted clustering against reference groups. Each member's reference id is the
 * given comma-separated field of its record name, and ids are 1-based: id k is counted in
 * reference column k-1.
 */
public class ClusterEvaluator {
	
	ArrayList[] referenceClusters;
	ArrayList[] predictedClusters;
	ArrayList[] clusterMembers;
	ExperimentData items;
	
	public ClusterEvaluator(ArrayList[] referenceClusters, Cluster[] clusters, ExperimentData items, int field) {
		this.referenceClusters = referenceClusters;
		this.predictedClusters = new ArrayList[clusters.length];
		this.clusterMembers = new ArrayList[clusters.length];
		this.items = items;
		
		for (int i = 0; i < clusters.length; i++) {
			predictedClusters[i] = new ArrayList();
			clusterMembers[i] = clusters[i].members;
			for (int j = 0; j < clusters[i].members.size(); j++) {
				double [] values = new double[1];
				// The member entry is parsed as a record index; the name's given field must parse
				// as an integer or construction throws.
				values[0] = Integer.valueOf(items.records[Integer.valueOf(clusters[i].members.get(j).toString())].getName().split(",")[field]);
				// Kept as one-element arrays holding the reference id, read back as points[0].
				predictedClusters[i].add(values);
			}
		
			
		}
		
	}
	
	public double [] fScores() {
		
		double f = 0.0;
		double precision = 0.0;
		double recall = 0.0;
		
		int N = 0;
		
		// clusterIntersection[i][j] counts members of predicted cluster i whose reference id is
		// j+1; N ends as the total member count.
		int [][]clusterIntersection = new int[predictedClusters.length][referenceClusters.length];
		
		for (int i = 0; i < predictedClusters.length; i++) {
			for (int j = 0; j < predictedClusters[i].size(); j++) {
				
				N++;
				
				double []points = (double [])predictedClusters[i].get(j);
				// A reference id below 1 or above referenceClusters.length throws here.
				clusterIntersection[i][(int) points[0] - 1]++;
			}
		}
		
		// For each reference group, keeps the predicted cluster with the best F and that cluster's
		// precision and recall; a group of 4 and a cluster of 5 sharing 3 give p 0.6, r 0.75, F
		// 0.9 / 1.35 ≈ 0.667.
		for (int j = 0; j < referenceClusters.length; j++) {
			double max_f = 0.0;
			double max_p = 0.0;
			double max_r = 0.0;
			
			
			for (int  i = 0; i < predictedClusters.length; i++) {
				
				if (predictedClusters[i].size() != 0) {
					double p = (double) clusterIntersection[i][j]/predictedClusters[i].size();
					double r = (double) clusterIntersection[i][j]/referenceClusters[j].size();
				
					// With nothing shared p and r are 0, F is 0/0 = NaN, and NaN never passes the
					// > test, so such clusters are passed over.
					double f_measure = 2 * p * r / (p + r);
				
					if (f_measure > max_f) {
						max_f = f_measure;
						max_p = p;
						max_r = r;
					}
				}
			}
			// Each group's best scores are weighted by its share of the N members, giving
			// size-weighted averages.
			f += ((double) referenceClusters[j].size() / N) * max_f;
			precision += ((double) referenceClusters[j].size() / N) * max_p;
			recall += ((double) referenceClusters[j].size() / N) * max_r;
		}
		
		double []result = new double[3];
		result[0] = f;
		result[1] = precision;
		result[2] = recall;
		
		return result;
		
	}
	
	public double normalizedMutualInformation() {
		
		int N = 0;
		
		double NMI = 0.0;
		double N_clust = 0.0;
		double N_class = 0.0;
		
		int [][]clusterIntersection = new int[predictedClusters.length][referenceClusters.length];
		
		for (int i = 0; i < predictedClusters.length; i++) {
			for (int j = 0; j < predictedClusters[i].size(); j++) {
				
				N++;
				
				double []points = (double [])predictedClusters[i].get(j);
				clusterIntersection[i][(int) points[0] - 1]++;
			}
		}
		
		for (int i = 0; i < predictedClusters.length; i++) {
			
			if (predictedClusters[i].size() != 0) {
				
				for (int j = 0; j < referenceClusters.length; j++) { 
			
					double logValue = 0;
					double denominator = (double) referenceClusters[j].size() * predictedClusters[i].size();
					
					// Each cell adds n_ij * log2(n_ij * N / (n_i * n_j)); an empty cell gives 0 *
					// -infinity = NaN, counted as 0 below.
					logValue = Math.log((double) clusterIntersection[i][j] * N / denominator) / Math.log(2);
					
					double NMI_value = clusterIntersection[i][j] * logValue; 
					
					if (Double.isNaN(NMI_value)) {
						NMI_value = 0.0;
					}
					
					NMI += NMI_value;
				}
			}
		}
		
		// N_class and N_clust are sums of n * log2(n / N), each zero or negative.
		for (int j = 0; j < referenceClusters.length; j++) { 
		
			double tempValue = 0;
			double nj;
			nj = (double) referenceClusters[j].size();
			// An empty reference group gives 0 * log(0) = NaN, which counts as 0.
			tempValue = nj * (Math.log(nj / N) / Math.log(2));
			if (Double.isNaN(tempValue)) {
				tempValue = 0.0;
			}
			N_class += tempValue;
			
		}
		
		for (int i = 0; i < predictedClusters.length; i++) {
		
			if (predictedClusters[i].size() != 0) {
				double tempValue = 0;
				double ni;
				ni = (double) predictedClusters[i].size();
				tempValue= ni * (Math.log(ni / N) / Math.log(2));
				N_clust += tempValue;
			}
		}

		// Mutual information over the geometric mean of the two entropy sums; the log base cancels
		// in the ratio.
		return NMI / Math.sqrt(N_class * N_clust);
	}
	
	/**
	 * Returns n*(n-1), twice the number of unordered pairs; callers halve it.
	 */
	public long pairCount(int N) {
		
		long n = N;
		return n*(n-1);
	}
	
	public double adjustedRandIndex() {
		
			
			int N = 0;
		
			int [][]clusterIntersection = new int[predictedClusters.length][referenceClusters.length];
		
			for (int i = 0; i < predictedClusters.length; i++) {
			
				for (int j = 0; j < predictedClusters[i].size(); j++) {
				
					N++;
				
					double []points = (double [])predictedClusters[i].get(j);
					clusterIntersection[i][(int) points[0] - 1]++;
				}
			}
			
			int index = 0;
			double expected_index = 0;
			double max_index = 0;
			int N_clusters = 0;
			int N_classes = 0;
			// normFact is 1 over the number of member pairs: N = 4 gives 12 / 2 = 6 pairs and 1/6.
			double normFact = Math.pow((double) pairCount(N) / 2, -1);
			
			
			for (int i = 0; i < predictedClusters.length; i++) {
				
				// n(n-1) is always even, so halving is exact; N_clusters and N_classes count pairs
				// put together by the prediction and by the reference.
				N_clusters += (double) pairCount(predictedClusters[i].size()) / 2;
			}
			
			for (int j = 0; j < referenceClusters.length; j++) {
				
				N_classes += pairCount(referenceClusters[j].size()) / 2;
			}
			
			for (int i = 0; i < predictedClusters.length; i++) {
				
				for (int j = 0; j < referenceClusters.length; j++) {
					
					// index counts pairs put together by both.
					index += pairCount(clusterIntersection[i][j]) / 2;
				}
			}
			
			// Chance agreement is N_clusters * N_classes over all pairs; identical groupings give
			// index = N_clusters = N_classes = max_index and a result of 1.
			expected_index = (double) N_clusters * N_classes * normFact;
			max_index = 0.5 * (N_clusters + N_classes);
			
			return (index - expected_index) / (max_index - expected_index);
		
	}

}
