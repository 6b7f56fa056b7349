/*
 * Runs k-means on tab-separated rows whose first column is an integer id, read either from a file
 * or from an array of strings, and maps the resulting clusters back into app.model.Cluster
 * objects. main clusters a file, names each result row by its id and prints F-measure, precision,
 * recall and NMI from ClusterBuilder, with their average. clusterDataset flattens an existing
 * ClusterModel's members into such lines, re-clusters them, and rebuilds clusters holding each
 * member's index, link string, stored row and ref, then clears the model's visited flags.
 */
package clustering.kmeans;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import app.model.ClusterBuilder;
import app.model.ClusterModel;
import app.model.DataRecord;
import launch.ExperimentData;

public class runKMeans {
	
	/**
	 * Both main and clusterDataset pass this flag to loadAndCluster as the row-order shuffle,
	 * whatever clusterDataset's own shuffle argument is.
	 */
	private static boolean shuffleData = true;
	private static double[] averages = new double[4];
	
	public static void main (String[] args) {
		
		int numTests = 1;
		
		// One line of F, P, R and NMI per test; the averages array sums them for the last line.
		System.out.println(args[0]+"\n\tF\tP\tR\tNMI");

		//initiate the clusterer
		for (int i=0;i<numTests;i++) {
			// In file mode loadAndCluster reads args[0] as the path and takes the cluster count
			// from the largest id, so the k of 0 is not read.
			ArrayList clusterRows[] = new runKMeans().loadAndCluster(args[0],args,true,0,new String[1],shuffleData);
			
			// Each clustered row becomes a record named by its id column (its class), and the
			// clusters hold the indices of their rows' records.
			ExperimentData data = new ExperimentData();
			ArrayList records = new ArrayList();
			ClusterModel model = new ClusterModel(data);
			model.clusters = new app.model.Cluster[clusterRows.length];
			for (int c=0;c<clusterRows.length;c++) {
				model.clusters[c] = new app.model.Cluster();
				for (int j=0;j<clusterRows[c].size();j++) {
					double[] row = (double[]) clusterRows[c].get(j);
					// Each member is its record's position in records, so member and record stay
					// in step.
					model.clusters[c].members.add(Integer.valueOf(records.size()));
					records.add(new DataRecord(new float[0], String.valueOf((int)row[0])));
				}
			}
			data.records = (DataRecord[]) records.toArray(new DataRecord[records.size()]);
			new ClusterBuilder(model,data).evaluateClusters(false);
			
			averages[0] += model.fMeasure;
			averages[1] += model.precision;
			averages[2] += model.recall;
			averages[3] += model.nmi;
			System.out.println(i+"\t"+model.fMeasure+"\t"+model.precision+"\t"+model.recall+"\t"+model.nmi);
		}
		
		// get average values
		System.out.println("\nave\t" + averages[0] / numTests + "\t" + averages[1] / numTests + "\t" + averages[2] / numTests + "\t" + averages[3] / numTests); 
		
	}
	
	/**
	 * Turns the model's clusters into tab-separated lines of id then values and re-clusters them
	 * with k-means into numClusters clusters.
	 */
	public app.model.Cluster[] clusterDataset(ClusterModel model, int numClusters, boolean shuffle) {
		ArrayList dimensionData = new ArrayList();
		int top_refs[] = new int[model.getRecordCount()];
		// Rows are indexed by their stored ref in column 0, so every ref must be below
		// model.vectors.length.
		double[][] resortThis = new double[model.vectors.length][model.vectors[0].getValues().length+1];
		String linkTo[] = new String[model.getRecordCount()];
		
		for (int i=0;i<model.clusters.length;i++) {			
			StringBuffer dimensionStringToLoad = new StringBuffer();
			for (int j=0;j<model.clusters[i].members.size();j++) {
				//this is the top sorted ref number to show label links
				dimensionStringToLoad.append(Integer.valueOf(model.clusters[i].members.get(j).toString()));	
				
				//load in the what should be the top sorted row
				double[] tempLoad = ((double[]) model.clusters[i].rows.get(j));
				// Column 0 of the stored row is its record ref; top_refs keeps it per member so
				// results can be mapped back to this row.
				int resort = (int)tempLoad[0];
				resortThis[resort] = tempLoad;
				
				// Here shuffle only chooses the value source: the comma-separated columns string,
				// skipping its first field, replaces the stored row; tempLoad[0] stays 0 but is
				// never appended.
				if (!shuffle) {
					String[] tempLoad1 = model.clusters[i].columns.get(j).toString().split(",");
					tempLoad = new double[tempLoad1.length];
					for (int z=1;z<tempLoad1.length;z++) {
						double element = Double.valueOf(tempLoad1[z]).doubleValue();
						tempLoad[z]=element;
						
					}
				}
				
				
				// Member 4 with values 1.0 and 2.5 gives the line "4\t1.0\t2.5".
				for (int t=1;t<tempLoad.length;t++) {
					dimensionStringToLoad.append("\t"+tempLoad[t]);		
					
				}
				top_refs[Integer.valueOf(model.clusters[i].members.get(j).toString()).intValue()] = resort;
				dimensionData.add(dimensionStringToLoad.toString());	
				dimensionStringToLoad = new StringBuffer();
				
			}
		}
		
		String links[] = new String[model.getRecordCount()];
		//load the top links
		for (int i=0;i<model.vectors.length;i++) {
			
			for (int n=0;n<model.rowIds[i].size();n++) {
				int push_index = Integer.valueOf(model.colIds[i].get(n).toString());
				// For an entry "a,b" at column index 5, linkTo[5] becomes "a" and links[5] becomes
				// "a,b".
				linkTo[push_index] = String.valueOf(new StringTokenizer(model.rowIds[i].get(n).toString(),",").nextToken());
				links[push_index] = model.rowIds[i].get(n).toString();
			}
		}
		
		runKMeans clusterer = new runKMeans();
		String []  clusterData = new String[dimensionData.size()];
		for (int i=0;i<clusterData.length;i++) {		
			clusterData[i] = dimensionData.get(i).toString();
		}
		
		// Array mode is chosen, so clusterData[0] is not read as a path and numClusters sets the
		// cluster count.
		ArrayList clusterArrayList[] = clusterer.loadAndCluster(clusterData[0],clusterData,false,numClusters,linkTo,shuffleData);
		
		app.model.Cluster cluster[] = new app.model.Cluster[clusterArrayList.length];
		for (int i=0;i<clusterArrayList.length;i++) {			
			ArrayList rows1 = new ArrayList();
			ArrayList rows1_labels = new ArrayList();
			ArrayList rows1_columns = new ArrayList();
			ArrayList rows1_no_comma = new ArrayList();
			for (int j=0;j<clusterArrayList[i].size();j++) {
				//this is the top sorted ref number to show label links
				int mynum = (int)(((double[])clusterArrayList[i].get(j))[0]);
				rows1.add(Integer.valueOf(mynum));
				rows1_no_comma.add(links[mynum]);
				// Index 0 is left at 0; the remaining entries copy the row stored under this
				// member's ref.
				double[] columns_for_item = new double[resortThis[top_refs[mynum]].length];
				for (int z=1;z<resortThis[top_refs[mynum]].length;z++) {
					columns_for_item[z]=resortThis[top_refs[mynum]][z];					
				}		
				rows1_columns.add(columns_for_item);			
				// Parallel to rows1: the ref of each member, in the same order.
				rows1_labels.add(Integer.valueOf(top_refs[mynum]));
			}
			
			cluster[i] = new app.model.Cluster(rows1_columns,rows1_no_comma,rows1);
			cluster[i].links = rows1_labels;
		}
		
		
		//reset the visited references so they don't get mixed up in searches
		for (int i=0;i<model.visited.length;i++) {
			model.visited[i] = false;
		}
		
		return cluster;

	}
	
	public ArrayList[] loadAndCluster(String firstLine, String[] data, boolean firstDataFromFileOrArray, int k, String[] linkTo, boolean shuffle){
		String line = null;
		String [] temp_line;
		
		ArrayList data1 = new ArrayList();
		
		int maxRef = 0;
		int numberAttributes = 0;
		
		if (firstDataFromFileOrArray) {
			// The reader is closed by try-with-resources, and any IOException is rethrown
			// unchecked.
			try (BufferedReader fromFile = new BufferedReader(new FileReader(firstLine))) {
				line = new String();		
				while ((line=fromFile.readLine()) != null){	
					// Empty lines are skipped only in file mode; in array mode each string must
					// parse.
					if (line.length() == 0) {
						continue;
					}
					temp_line = line.split("\t");	
					numberAttributes=temp_line.length;
					double [] data_temp1 = new double[temp_line.length];
					for (int i=0;i<data_temp1.length;i++) {
						if (i==0) {
							// The id must parse as an integer; the largest id becomes the cluster
							// count, so ids 1 to 3 give three clusters.
							data_temp1[i]=Integer.valueOf(temp_line[i]).doubleValue();
							if (data_temp1[i]>maxRef) {
								maxRef=(int)data_temp1[i];
							}
						} else {
							// A "?" field becomes 0, so the row "3\t1.5\t?" yields {3.0, 1.5,
							// 0.0}.
							data_temp1[i] = temp_line[i].equals("?") ? 0 : Double.valueOf(temp_line[i]).doubleValue();
						}
					}
					data1.add(data_temp1);
				}
			} catch(IOException e) {
				throw new RuntimeException(e);
			}
			
		} else {
			for (int j=0;j<data.length;j++) {
				temp_line = data[j].split("\t");
				numberAttributes=temp_line.length;
				double [] data_temp1 = new double[temp_line.length];
				for (int i=0;i<data_temp1.length;i++) {
					if (i==0) {
						data_temp1[i]=Integer.valueOf(temp_line[i]).doubleValue();
					} else {
						data_temp1[i] = temp_line[i].equals("?") ? 0 : Double.valueOf(temp_line[i]).doubleValue();
					}
				}
				data1.add(data_temp1);
				
			}
			// In array mode the cluster count is the caller's k.
			maxRef = k;
		}
		
		// Each row is replaced by its parsed array, so rows keep their own lengths; KMeans.cluster
		// takes the dimension count from the first row.
		double[][] clusterData = new double[data1.size()][numberAttributes];
		
		for (int j=0;j<data1.size();j++) {
			clusterData[j] = (double[])data1.get(j);	
		}		
		
		ArrayList[] kMeans = KMeans.cluster(clusterData, maxRef, shuffle);
		
		return kMeans;
	}
	
}
