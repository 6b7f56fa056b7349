package clustering.agglomerative;

import app.model.Cluster;
import app.model.ClusterBuilder;
import app.model.ClusterModel;
import app.model.DataRecord;

import java.util.ArrayList;
import java.util.StringTokenizer;

import launch.ExperimentData;
import launch.Run;

public class agglomerative {
	private DataRecord[] data;
	private ArrayList[] levels;
	private int k = 1;
	private int level = 0; 
	private int linkage = 1;
	
	public agglomerative(DataRecord[] data, int k, int linkage) {
		this.data = data;
		this.k = k;		
		// One level per merge plus the starting one: merging N singletons down to k clusters takes
		// N-k merges, so N-(k-1) levels, e.g. 10 points and k=3 gives 8 levels.
		levels = new ArrayList[data.length-(k-1)];
		for (int i=0;i<levels.length;i++) {
			levels[i] = new ArrayList();
		}			
		
		// Level 0 holds one singleton cluster per record, keyed by the record's index in data.
		for (int i=0;i<data.length;i++) {
			Cluster first = new Cluster();
			first.addRow(i);
			levels[0].add(first);
		}
		
		this.linkage = linkage;
	}
	
	public agglomerative() {}
	
	/**
	 * Rebuilds data from an existing model's clusters and re-clusters it into numClusters clusters
	 * with the given linkage code.
	 */
	public Cluster[] clusterDataset(ClusterModel model, int numClusters, int linkageCode, boolean agglomerative) {
		
		ArrayList dimensionData1 = new ArrayList();
		int top_refs[] = new int[model.getRecordCount()];
		double[][] resortThis = new double[model.vectors.length][model.vectors[0].getValues().length+1];
		String linkTo[] = new String[model.getRecordCount()];
		
		for (int i=0;i<model.clusters.length;i++) {			
			for (int j=0;j<model.clusters[i].members.size();j++) {
				//this is the top sorted ref number to show label links
				String name = model.clusters[i].members.get(j).toString();
				
				//load in the what should be the top sorted row
				double[] tempLoad = ((double[]) model.clusters[i].rows.get(j));
				// Column 0 of each stored row is the record's position in resortThis, so rows are
				// placed back into that order.
				int resort = (int)tempLoad[0];
				resortThis[resort] = tempLoad;
				
				// When the flag is false, the values come from the comma-separated column text
				// instead, skipping its first field; slot 0 stays 0 and is dropped below.
				if (!agglomerative) {
					String[] tempLoad1 = model.clusters[i].columns.get(j).toString().split(",");
					tempLoad = new double[tempLoad1.length];
					for (int z=1;z<tempLoad1.length;z++) {
						double element = Double.valueOf(tempLoad1[z]).doubleValue();
						tempLoad[z]=element;
						
					}
				}
				
				
				float[] values = new float[tempLoad.length-1];
				for (int t=1;t<tempLoad.length;t++) {
					values[t-1] = (float)tempLoad[t];
					
				}
				// Member names must parse as integers below getRecordCount(), since they index
				// top_refs.
				top_refs[Integer.valueOf(model.clusters[i].members.get(j).toString()).intValue()] = resort;
				dimensionData1.add(new DataRecord(values, name));	
				
			}
		}
		
		data = new DataRecord[dimensionData1.size()];
		for (int b=0;b<data.length;b++) {
			data[b]=(DataRecord)dimensionData1.get(b);
		}
		
		String links[] = new String[model.getRecordCount()];
		//find the top links
		for (int i=0;i<model.vectors.length;i++) {
			for (int n=0;n<model.rowIds[i].size();n++) {
				int push_index = Integer.valueOf(model.colIds[i].get(n).toString());
				// linkTo keeps only the first comma-separated token of the row id; links keeps the
				// whole text.
				linkTo[push_index] = String.valueOf(new StringTokenizer(model.rowIds[i].get(n).toString(),",").nextToken());
				links[push_index] = model.rowIds[i].get(n).toString();
			}
		}
		
		k = numClusters;
		// Levels must be rebuilt for the new data size and k, or recordMerge would index past the
		// old array.
		levels = new ArrayList[data.length-(k-1)];
		for (int i=0;i<levels.length;i++) {
			levels[i] = new ArrayList();
		}			
		
		for (int i=0;i<data.length;i++) {
			Cluster first = new Cluster();
			first.addRow(i);		
			levels[0].add(first);
		}
		
		linkage = linkageCode;
		Cluster cluster[] = agglomerate();

		for (int i=0;i<cluster.length;i++) {			
			ArrayList rows1 = new ArrayList();
			ArrayList rows1_labels = new ArrayList();
			ArrayList rows1_columns = new ArrayList();
			ArrayList rows1_no_comma = new ArrayList();
			for (int j=0;j<cluster[i].members.size();j++) {
				//this is the top sorted ref number to show label links
				int mynum = Integer.valueOf(cluster[i].members.get(j).toString());
				rows1.add(Integer.valueOf(mynum));
				rows1_no_comma.add(links[mynum]);
				// Slot 0 of the copied row is left at 0; only the values from index 1 are carried
				// over.
				double[] columns_for_item = new double[resortThis[top_refs[mynum]].length];
				for (int z=1;z<resortThis[top_refs[mynum]].length;z++) {
					columns_for_item[z]=resortThis[top_refs[mynum]][z];					
				}		
				rows1_columns.add(columns_for_item);			
				rows1_labels.add(Integer.valueOf(top_refs[mynum]));
			}
			
			cluster[i] = new Cluster(rows1_columns,rows1_no_comma,rows1);
			cluster[i].links = rows1_labels;
		}
		
		
		//reset the visited references so they don't get mixed up in searches
		for (int i=0;i<model.visited.length;i++) {
			model.visited[i] = false;
		}
		
		return cluster;
		
		
	}
	
	public static void main(String args[]) {
		ExperimentData launch = new ExperimentData();		
		launch.parseArgs(args);			
		launch.records = new Run().loadRecords(launch);
		System.out.println(launch.records.length+" "+launch.numClusters);
		
		// Members take the names of the clustered records, so each is named by its own index;
		// evaluateClusters then finds its class in launch.records.
		DataRecord[] indexed = new DataRecord[launch.records.length];
		for (int i=0;i<indexed.length;i++) {
			indexed[i] = new DataRecord(launch.records[i].getValues(), String.valueOf(i));
		}
		agglomerative test = new agglomerative(indexed,launch.numClusters,2);
		Cluster cluster[] = test.agglomerate();
		ClusterModel model = new ClusterModel();
		model.clusters = cluster;
		
		ClusterBuilder  builder = new ClusterBuilder(model,launch);
		builder.evaluateClusters(false);		
		System.out.println(model.fMeasure+" "+model.precision+" "+model.recall+" "+model.nmi);
	}
	
	//Performs hierarchical clustering on a given data set and value of k.
	public Cluster[] agglomerate() {
		float[][] distances = computeDistances();				
		// Each pass merges one pair, so the loop runs data.length-k times and leaves k clusters;
		// with k at least data.length no merge happens.
		for (int i=data.length;i>k;i--) {			
			distances = mergeClosest(distances);
		}	
		return currentClusters();
	}	
	
	//Returns the (symmetric) distance matrix of distances between all points.
	//O(N^2) in the number of points.
	private float[][] computeDistances() {
		float[][] distances = new float[data.length][data.length];
		for (int i=0;i<data.length;i++) {

			// Only the upper triangle is computed and mirrored; the diagonal stays 0.
			for (int j=i+1;j<data.length;j++) {
				distances[i][j] = distances[j][i] = euclidean(data[i].getValues(),data[j].getValues());
			}
		}
		return distances;
	}	
	
	//Returns the euclidean distance of two points
	private float euclidean (float[] a, float[] b) {
		float sum = 0;
		for (int i=0;i<a.length;i++) {
			sum += Math.pow(a[i] - b[i],2);
		}
		return (float)Math.sqrt(sum);
	}
	
	//Finds the closest pair of clusters and merges them into a smaller distance matrix
	private float[][] mergeClosest(float[][] distances) {
		float min = Float.MAX_VALUE;
		int j=0;
		int k=0;
		
		for (int i=0;i<distances.length;i++) {
			// Scanning only m>i skips the zero diagonal; on ties the first pair found wins, and
			// the lower index i is the one kept.
			for (int m=i+1;m<distances.length;m++) {
			
				if ( i!= m && distances[i][m] < min) {
					min = distances[i][m];
					j=i;
					k=m;
				}
			}
		}	
		return mergePair(distances,j,k);
	}	
	
	//Merges a pair of clusters into a smaller distance matrix by calculating the distance between the
	//new cluster and the remaining clusters. Distances not involving the merged clusters stay the same
	//
	//k, l: index of the clusters to be merged
	private float[][] mergePair(float[][] distances, int k, int l) {
		// The merge is recorded first so linkageDistance below reads the already merged clusters
		// at the new level.
		recordMerge(k,l);
		float[][] merged = new float[distances.length-1][distances.length-1];
		int m=0;
		
		//k is the "surviving" cluster after the merge
		//l is the "eliminated" cluster after the merge		
		for (int i=0;i<distances.length;i++) {
			
			// p tracks the column in the smaller matrix; it is decremented when column l is
			// skipped so later columns shift left by one.
			for (int j=i+1,p=m+1;j<distances.length;j++,p++) {

				if (i==j) {
					continue;
				}
				// Row l vanishes: m is decremented here and incremented after the loop, so the
				// next row reuses the same index.
				if (i == l) {
					m--;
					break;
				}
				if (j == l) {
					p--;
					continue;
				}
				if (i != k && j != k) {
					merged[m][p] = merged[p][m] = distances[i][j];
				} else {					
					// Row and column k get fresh distances from the merged cluster, using indices
					// of the new level, which match the shrunk matrix.
					merged[m][p] = linkageDistance(m,p);
				}						
			}		
			m++;
		}

		return merged;
	}
	
	/**
	 * Copies the current level into the next one, then folds the eliminated cluster's rows into
	 * the kept one and drops it.
	 */
	private void recordMerge(int keep, int eliminate) {	
		for (int i=0;i<levels[level].size();i++) {
			levels[level+1].add(levels[level].get(i));
		}	
		
		level++;
		Cluster eliminated = (Cluster)levels[level].get(eliminate);
		Cluster kept = (Cluster)levels[level].get(keep);
		
		for (int i=0;i<eliminated.getRows().size();i++) {
			kept.addRow(eliminated.getRows().get(i));
		}
		
		// keep is always below eliminate, so removing and reinserting at keep leaves eliminate's
		// index valid for the last removal.
		levels[level].remove(keep);
		levels[level].add(keep,kept);
		levels[level].remove(eliminate);
		
	}
	
	/**
	 * Linkage 1 is the smallest pairwise distance, 2 the largest, 3 the mean, and any other value
	 * the Ward cost.
	 */
	private float linkageDistance(int a, int b) {
		float MinDistance = Float.MAX_VALUE;
		// Float.MIN_VALUE is the smallest positive float, not the most negative, so it only works
		// as a start because distances are never negative.
		float MaxDistance = Float.MIN_VALUE;
		float MeanDistance = 0;
		
		Cluster c1 = (Cluster)levels[level].get(a);
		Cluster c2 = (Cluster)levels[level].get(b);
		if (linkage < 4) {
			for (int i=0;i<c1.getRows().size();i++) {
				for (int j=0;j<c2.getRows().size();j++) {
					int ref1 = Integer.valueOf(c1.getRows().get(i).toString()).intValue();
					int ref2 = Integer.valueOf(c2.getRows().get(j).toString()).intValue();
					float distance = euclidean(data[ref1].getValues(),data[ref2].getValues());
					if (MinDistance > distance ) {
						MinDistance = distance;
					} 
					if (MaxDistance < distance) {
						MaxDistance = distance;
					}
					MeanDistance += distance;
				}
			}
			// Mean over every cross pair, e.g. clusters of 2 and 3 rows divide the summed
			// distances by 6.
			MeanDistance  = MeanDistance/(c1.getRows().size()*c2.getRows().size());
		} 
		return (linkage == 1 ? MinDistance 
								: linkage == 2 ? MaxDistance 
										: linkage == 3 ? MeanDistance 
											: wardCost(c1,c2));
	}

	/**
	 * Increase in within-cluster squared error from merging: error of the merged cluster minus the
	 * errors of a and b apart.
	 */
	private float wardCost(Cluster a, Cluster b) {
		float SSE_d = 0;
		float sse_1 = 0;
		float sse_2 = 0;
		// All records are assumed to have as many values as data[0].
		float[] means_c1 = new float[data[0].getValues().length];
		float[] means_c2 = new float[data[0].getValues().length];
		float[] merge_means = new float[data[0].getValues().length];
		
		//calculate the means for each cluster
		for (int i=0;i<a.getRows().size();i++) {
			int reference = Integer.valueOf(a.getRows().get(i).toString());
			for (int j=0;j<data[reference].getValues().length;j++) {
				means_c1[j] +=  data[reference].getValues()[j];
			}				
		}

		for (int i=0;i<b.getRows().size();i++) {
			int reference = Integer.valueOf(b.getRows().get(i).toString());
			for (int j=0;j<data[reference].getValues().length;j++) {
				means_c2[j] +=  data[reference].getValues()[j];
			}				
		}

		//calculate the the new mean
		for (int i=0;i<merge_means.length;i++) {
			// Sums are combined before dividing, so the merged mean is weighted by cluster size,
			// e.g. means 0 over 1 row and 3 over 3 rows give 2.25.
			merge_means[i] = means_c1[i]+means_c2[i];
			merge_means[i] = merge_means[i]/(a.getRows().size()+b.getRows().size());
			means_c1[i] = means_c1[i]/a.getRows().size();
			means_c2[i] = means_c2[i]/b.getRows().size();
		}

		//calculate the total cost of the merger
		for (int i=0;i<a.getRows().size();i++) {				
			int reference = Integer.valueOf(a.getRows().get(i).toString());
			double sse_1_sum = 0;
			double sse_2_sum = 0;
			for (int j=0;j<data[reference].getValues().length;j++) {
				sse_1_sum += Math.pow(data[reference].getValues()[j] - means_c1[j],2);
				sse_2_sum += Math.pow(data[reference].getValues()[j] - merge_means[j] ,2);
			}
			sse_1 += sse_1_sum;
			SSE_d += sse_2_sum;
		}

		for (int i=0;i<b.getRows().size();i++) {				
			int reference = Integer.valueOf(b.getRows().get(i).toString());	
			double sse_1_sum = 0;
			double sse_2_sum = 0;
			for (int j=0;j<data[reference].getValues().length;j++) {
				sse_1_sum += Math.pow(data[reference].getValues()[j] - means_c2[j],2);
				sse_2_sum += Math.pow(data[reference].getValues()[j] - merge_means[j] ,2);
			}
			sse_2 += sse_1_sum;
			SSE_d += sse_2_sum;
		}

		return (SSE_d - (sse_1+sse_2));
	}
		
	//Returns the current clustering in the correct output format.
	private Cluster[] currentClusters() {
		
		Cluster[] result = new Cluster[levels[level].size()];
		for (int i=0;i<levels[level].size();i++) {	
			Cluster temp = (Cluster)levels[level].get(i);	
			for (int j=0;j<temp.getRows().size();j++) {
				temp.columns.add(data[(Integer.valueOf(temp.getRows().get(j).toString())).intValue()].toString());	
				temp.members.add(data[(Integer.valueOf(temp.getRows().get(j).toString())).intValue()].getName());	
			}
			result[i] = temp;	
		}
		return result;
		
	};

}
