/*
 * Carries one clustering run: the vectors, the edge matrix whose rows are [from, to, weight],
 * record id lists, the threshold, the clusters and the scores ClusterBuilder stores through
 * setParameters. visited holds one flag per edge row and is shared with ClusterBuilder, which
 * marks the edges it follows. buildAssignmentMatrix turns the clusters into a one-hot
 * member-by-cluster matrix that scale, keepMaxPerRow and computeColumnSums then adjust or
 * summarize in place, so it must run first. Only the first constructor sets matrix and allocates
 * visited.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import launch.ExperimentData;

public class ClusterModel  implements Serializable {
	
	public FeatureVector [] vectors;
	public double [][] matrix;
	public ArrayList[] rowIds;
	public ArrayList[] colIds;
	
	public String [] labels;
	
	public double [][] assignments;
	public double[] columnSums;
	
	public float[][] weights;
	
	public double threshold;
	
	public Cluster[] clusters;
	public boolean[] visited;
	
	private int recordCount = 0;
	
	private String name = new String();
	
	private ExperimentData dataset;
	
    public double fMeasure = 0.0;
    public double precision = 0.0;
    public double recall = 0.0;
    public double nmi = 0.0;
    public double ari = 0.0;
    
	public ClusterModel(FeatureVector[] vectors, double[][] matrix, ArrayList[] rowIds, ArrayList[] colIds, float[][] weights, double threshold, int recordCount, ExperimentData dataset) {
		
		this.vectors = vectors;
		this.matrix = matrix;
		this.rowIds = rowIds;
		this.colIds = colIds;
		this.threshold = threshold;
		this.weights = weights;
		
		visited = new boolean[matrix.length];
		for (int i = 0; i < visited.length; i++) {
			visited[i] = false;
		}
		
		this.recordCount = recordCount;
		
		this.dataset = dataset;
	}
	
	public ClusterModel(FeatureVector[] vectors, ArrayList[] rowIds, ArrayList[] colIds, int recordCount) {
		this.vectors = vectors;
		this.rowIds = rowIds;
		this.colIds = colIds;
		this.recordCount = recordCount;
		
	}
	
	public ClusterModel(ExperimentData dataset) {
		
		this.dataset = dataset;
	}

	public ClusterModel() {
		
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Rows are indexed by the member id itself, so members across all clusters must be distinct
	 * ids from 0 to the total count minus 1: clusters of 2, 3 and 1 members need ids 0 to 5. Needs
	 * clusters and dataset set.
	 */
	public void buildAssignmentMatrix() {
		
		int size = 0;
		
		for (int i = 0; i < clusters.length; i++) {
			size += clusters[i].members.size();
		}
		
		assignments = new double[size][clusters.length];
		labels = new String[size];
		
		for (int i = 0; i < clusters.length; i++) {
			for (int j = 0; j < clusters[i].members.size(); j++) {
				
				int id = Integer.valueOf(clusters[i].members.get(j).toString());
				labels[id] = dataset.records[id].toString();
				assignments[id][i] = 1.0; 
			}
		}
		
		
	}
	
	public void scale(double weight) {
		
		for (int i = 0; i < assignments.length; i++) {
			for (int j = 0; j < assignments[i].length; j++) {
				assignments[i][j] *= weight;
			}
		}
		
	}
	
	public void computeColumnSums() {
		
		columnSums = new double[assignments[0].length];
		
		for (int j = 0; j < columnSums.length; j++) {
			for (int i = 0; i < assignments.length; i++) {
				if (assignments[i][j] > 0) {
					// Each positive entry adds its integer part, so an unscaled one-hot matrix
					// yields the member count per cluster; needs at least one row.
					columnSums[j] += (int) assignments[i][j];
				}
			}
		}
		
	}
	
	public void keepMaxPerRow() {
		
		for (int i = 0; i < assignments.length; i++) {
			
			double max = 0.0;
			int j_max = 0;
			
			for (int j = 0; j < assignments[i].length; j++) {
				// >= sends ties to the later column, so a row of zeros keeps its last column.
				if (assignments[i][j] >= max) {
					max = assignments[i][j];
					j_max = j;
				}
			}
			
			for (int j = 0; j < assignments[i].length; j++) {
				assignments[i][j] = 0.0;
			}
			
			assignments[i][j_max] = max;
		}
	}
	
	public void setParameters(double fMeasure, double precision, double recall, double nmi, double ari) {
	
		this.fMeasure = fMeasure;
		this.precision = precision;
		this.recall = recall;
		this.nmi = nmi;
		this.ari = ari;
	}
	
	public void sortRows() {
		
		// Sorts edge rows in place by ascending weight; visited flags are per row position and are
		// not moved with the rows.
		KeyedRow [] rows = new KeyedRow[matrix.length];
		
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new KeyedRow(this, matrix[i]);
		}
		
		Arrays.sort(rows);
		
		for (int i = 0; i < rows.length; i++) {
			matrix[i] = rows[i].row;
		}
	}
	
	public int getRecordCount() {
		return recordCount;
	}
}
