/*
 * Reads a file of tab-separated id, x and y rows and clusters the points with MSTCluster. It then
 * prints each cluster's ids, one cluster per line. Each point is passed in as four identical rows
 * together with a generated edge line, so every four-row block collapses back to the point itself.
 */
package clustering.mst;

import app.model.Cluster;
import app.model.ClusterBuilder;
import app.model.ClusterModel;
import app.model.FeatureVector;
import launch.ExperimentData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JProgressBar;

public class runMST {

	private FeatureVector[] points;
	private int[] ids;
	
	public static void main( String[] args ) {
		
		runMST app = new runMST();
		// args[0] is the input path; loadPoints has to run first because runCluster reads the
		// points and ids it fills.
		app.loadPoints( args[0] );
		
		// One line per cluster: the ids of its points; members are the point indices.
		ClusterBuilder builder = new ClusterBuilder(app.runCluster(), new ExperimentData());
		builder.buildClusters(true);
		Cluster[] clusters = builder.getClusters();
		for (int i = 0; i < clusters.length; i++) {
			StringBuffer line = new StringBuffer();
			for (int j = 0; j < clusters[i].members.size(); j++) {
				line.append((j == 0 ? "" : "\t") + app.ids[Integer.valueOf(clusters[i].members.get(j).toString()).intValue()]);
			}
			System.out.println(line);
		}
		
	}

	private void loadPoints(String filename) {
		ArrayList result = new ArrayList();

		try (BufferedReader fr = new BufferedReader(new FileReader(filename))) {
			String input = new String();
			while ((input = fr.readLine()) != null) {

				if (input.length() == 0) {
					continue;
				}

				result.add(input);

			}
		} catch (IOException e) {
			// Read errors are rethrown unchecked, which ends main before any clustering.
			throw new RuntimeException(e);
		}

		// Convert the lines into ids and feature vectors
		this.points = new FeatureVector[result.size()];
		this.ids = new int[this.points.length];
		
		for( int i = 0; i < this.points.length; i++ ) {
			// Each line needs at least three tab-separated fields: an integer id, then x and y;
			// any further fields are ignored.
			StringTokenizer st = new StringTokenizer(result.get(i).toString(), "\t");
			
			this.ids[i] = Integer.valueOf(st.nextToken()).intValue();
			
			double[] point = new double[3];
			point[0] = Double.valueOf(st.nextToken()).doubleValue();
			point[1] = Double.valueOf(st.nextToken()).doubleValue();
			point[2] = 0;
			
			this.points[i] = new FeatureVector(point);
		}
	}

	
	private ClusterModel runCluster() {
		StringBuffer sb = new StringBuffer();
		
		// The first line is the line count that parseEdges uses to size its arrays.
		sb.append(this.points.length + "\n");
		
		// Start building the leaf list
		float[][] leaf = new float[this.points.length * 4][3];
		
		for( int i = 0, l = 0; i < this.points.length; i++ ) {
			// The fields are id, block index, three integers, label and weight. buildGraph groups
			// lines by the block index, so each point forms its own group.
			sb.append(this.ids[i] + " " + i + " 100 100 100 " + i + " 0\n");
			
			// splitIntoBlocks groups four rows at a time, so rows 4i to 4i+3 form block i; four
			// copies of (2, 3) give a bounding-box center of (2, 3).
			for( int j = 0; j < 4; j++ ) {	
				leaf[l][0] = (float) this.points[i].getValues()[0];
				leaf[l][1] = (float) this.points[i].getValues()[1];
				leaf[l++][2] = 0;
			}
		}
		
		String edges = sb.toString();
		
		MSTCluster cluster = new MSTCluster(false);
		// Clusters with a threshold of 0.1 over 10 gaussian samples.
		cluster.cluster(new JProgressBar(), leaf, edges, 0.1, 10, true, new ExperimentData());
		return cluster.getResult();
	}

	
}
