package clustering.mst;

import app.model.ClusterModel;
import app.model.FeatureVector;
import launch.ExperimentData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.JProgressBar;

public class MSTCluster {

	private int    lastBlock  = 0;
	private double threshold  = 0.1;
	int            sampleCount = 1;
	boolean        gaussian   = false;
	
	public int[][] edges;
	private int[] labels;
	public float[][] points;
	private double[] weights;
	JProgressBar progressBar;
	double[][] sampleResults;

	private double[][] mstEdges;
	int progress = 1;
	private ClusterModel result;
	private boolean debug = false;

	private ExperimentData launcher;
	
	public MSTCluster(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Runs the whole pipeline: points are grouped by four, the edge text is parsed, the MST is
	 * built, samples are drawn and the cutoff is derived. The result is read back through
	 * getResult after this returns.
	 */
	public void cluster(JProgressBar pBar, float[][] p, String edges, double threshold, int samples, boolean gaussian, ExperimentData launcher) {
		this.threshold = threshold;
		this.sampleCount = samples;
		this.progressBar = pBar;
		this.gaussian = gaussian;
		this.launcher = launcher;
		
		buildGraph(splitIntoBlocks(p), parseEdges(edges));
	}

	// Splits a float[][] into consecutive groups of four points and returns the bounding-box center of each group
	private float[][] splitIntoBlocks(float[][] p) {
		// Initialize a few variables
			float[][] result = new float[p.length][3];

			float[][] block  = new float[4][3];
			
			// Initialize the points variable
			this.points = p;
			
			// Copies the row references into a fresh array with the same length as p. Each row
			// here is replaced by the row from p, so the new float[3] arrays are dropped.
			float[][] pointList = new float[this.points.length][3];
			for( int i = 0; i < pointList.length; i++ ) {
				pointList[i] = this.points[i];
			}

			this.points = pointList;

			// Loop through the original points changing them to a block
			int pos = 0;
			// The block is flushed only when a fifth point arrives, so the last group is added
			// after the loop. If p.length is not a multiple of four, only the rows that group
			// filled take part in its bounding box.
			for( int i = 0, c = 0; i < p.length; i++, c++ ) {
				
				if( c == 4 ) {
					result[pos++] = boundingCenter( block );
					block = new float[4][3];
					c = 0;
				}
				
				for( int j = 0; j < 3; j++ ) {
					block[c][j] = p[i][j];
				}
			}
			
			// Add in the remaining block
			result[pos++] = boundingCenter( Arrays.copyOf( block, ( p.length - 1 ) % 4 + 1 ) );
		
			// Index of the last block written. For 8 points, pos ends at 2 and lastBlock is 1.
			lastBlock = pos - 1;
			
			return result;
	}
	
	// Creates the bounding box of a set of four nodes and reports the center point
	private float[] boundingCenter( float[][] points ) {
		float[] result = new float[points[0].length];
		
		// Starts each max at the most negative float and each min at the largest float, so the
		// first point always sets both.
		float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
		
		for( int i = 0; i < points.length; i++ ) {
			if( points[i][0] > maxX ) {
				maxX = points[i][0];
			}
			
			if( points[i][1] > maxY ) {
				maxY = points[i][1];
			}
			
			if( points[i][2] > maxZ ) {
				maxZ = points[i][2];
			}

			if( points[i][0] < minX ) {
				minX = points[i][0];
			}
			
			if( points[i][1] < minY ) {
				minY = points[i][1];
			}
			
			if( points[i][2] < minZ ) {
				minZ = points[i][2];
			}
		}
		
		// Center of the bounding box, not the mean of the points. For x values 0, 0, 0 and 10, the
		// center is 5.
		result[0] = (maxX + minX) / 2;
		result[1] = (maxY + minY) / 2;
		result[2] = (maxZ + minZ) / 2;
		
		return result;
	}

	// Parse the edges text and return it as a string[][]
	private String[][] parseEdges(String edges) {
		// Initialize a few variables
		String[][] result = new String[1][1];

		BufferedReader fr;
		try {
			boolean count = false;
			fr = new BufferedReader(new StringReader(edges));
			String input = new String();
			int line = 0;
			while ((input = fr.readLine()) != null) {
				
				if( input.length() == 0 ) {
					continue;
				}
				
				if( count == false ) {
					// The first non-empty line gives the number of edge lines that follow. Every
					// array below is sized from it, and a later line past that count raises an
					// index error.
					result = new String[Integer.valueOf(input).intValue()][2];

					this.edges = new int[result.length][3];
					this.labels = new int[result.length];
					this.weights = new double[result.length];

					count = true;
					
					continue;
				}
				
				StringTokenizer st = new StringTokenizer(input);

				// Each line must hold seven whitespace-separated tokens: two names, three ints, a
				// label and a weight. A shorter line throws NoSuchElementException.
				result[line][0] = st.nextToken();
				result[line][1] = st.nextToken();
				
				this.edges[line][0] = Integer.valueOf(st.nextToken()).intValue();
				this.edges[line][1] = Integer.valueOf(st.nextToken()).intValue();
				this.edges[line][2] = Integer.valueOf(st.nextToken()).intValue();
				
				this.labels[line] = Integer.valueOf(st.nextToken()).intValue();
				this.weights[line++] = Double.valueOf(st.nextToken()).doubleValue();
			}
		} catch (IOException e) {
		}
		
		return result;
	}

	// Takes in a float[][] of points and string[][] edges to build a mst graph
	private void buildGraph( float[][] points, String[][] e ) {		
		ArrayList[] clusters = new ArrayList[points.length];
		int[][] edges        = new int[points.length][3];
		ArrayList[] labels   = new ArrayList[points.length];
		ArrayList[] weights  = new ArrayList[points.length];

		// Go through tag information and compile indexes by members
		int count = 0;
		for( int i = 0; i < e.length; i++ ) {

			// Field 1 of each edge line is a block index. It must be below points.length, which is
			// the number of input points, not the number of blocks.
			if( clusters[Integer.valueOf(e[i][1]).intValue()] == null ) {
				clusters[Integer.valueOf(e[i][1]).intValue()] = new ArrayList();
				labels[Integer.valueOf(e[i][1]).intValue()] = new ArrayList();
				weights[Integer.valueOf(e[i][1]).intValue()] = new ArrayList();
				
				count++;
			}
			
			clusters[Integer.valueOf(e[i][1]).intValue()].add(e[i][0]);
			
			// When several lines share a block index, the last one wins for edges, while all of
			// them are appended to the lists.
			edges[Integer.valueOf(e[i][1]).intValue()] = this.edges[i];
			
			labels[Integer.valueOf(e[i][1]).intValue()].add(Integer.valueOf(this.labels[i]));
			
			weights[Integer.valueOf(e[i][1]).intValue()].add(Double.valueOf(this.weights[i]));
		}

		// Build the remaining ArrayLists
		ArrayList[] clusterList = new ArrayList[count];
		ArrayList[] tagList = new ArrayList[count];
		ArrayList[] weightList = new ArrayList[count];

		this.edges = new int[count][3];
		
		int pos = 0;
		for( int i = 0; i < clusters.length; i++ ) {
			
			if( clusters[i] != null ) {
			
				clusterList[pos] = clusters[i];
				
				this.edges[pos] = edges[i];
				
				tagList[pos] = labels[i];
				
				weightList[pos++] = weights[i];
				
			}
		}
		
		// Build the collection of points that match the cluster count
		FeatureVector[] features = new FeatureVector[count];
		count = 0;
		
		for( int i = 0; i < points.length; i++ ) {
			
			if( clusters[i] != null ) {
				// Only blocks that have at least one edge line become features. This keeps
				// features aligned with clusterList.
				features[count++] = new FeatureVector(points[i]);
			}
		}
		
		clusterPoints( features, clusterList, tagList );
	}
	
	public void clusterPoints(FeatureVector[] points, ArrayList[] clusters, ArrayList[] tags) {
		
		// Build MST
				//produce a graph, list of edges with weight, w
				this.mstEdges = buildMstEdges(points);
				// Sampling reads mstEdges and fills sampleResults, and computeCutoff depends on
				// both. Keep this order.
				startSampling(mstEdges, points, clusters, tags);
				double cutoff = computeCutoff();
				this.result = new ClusterModel(points, mstEdges, clusters, tags, this.points, cutoff, labels.length, this.launcher);
	}

	
	// Main method for testing MST construction on 5000 random points
	public static void main( String[] args ) {
	    int pointCount = 5000;
		
		FeatureVector[] points = new FeatureVector[pointCount];
		
		Random generator = new Random();
		
		for(int i =0; i < pointCount; i++) {
			double[] point = new double[3];
			for( int j = 0; j < 3; j++ ) point[j] = generator.nextDouble();
			
			points[i] = new FeatureVector(point);
		}
		
		
		MSTCluster cluster = new MSTCluster(false);

		cluster.buildMstEdges(points);
		

	}
	
	public double[][] buildMstEdges(FeatureVector[] points) {	
		// Initialize a few variables
		double[][] mstEdges = new double[points.length-1][3]; 
		
		// Get the distance between each pair of points i < j.
		// Because the distance is symmetric, each pair is stored only once in a flat array
		
		float[] w = new float[mstEdges.length + ((mstEdges.length * mstEdges.length)/2)];
		short[][] edgeEndPoints = new short[w.length][2];
		//save index of points as well.
		int pos = 0;
		for( int i = 0; i < points.length - 1; i++ ) {
			
			for( int j = i + 1; j < points.length; j++, pos++ ) {
				// Indices are stored as short, so point indices above 32767 wrap around.
				edgeEndPoints[pos][0] = (short) i;
				edgeEndPoints[pos][1] = (short) j;
				w[pos] = (float)euclidean(points[i].getValues(), points[j].getValues());
			}
			
		}
		
		// Run Kruskal
		// Kruskal is an algorithm for constructing MSTs
		KruskalSolver ks = new KruskalSolver();

        ks.init(w, edgeEndPoints);

        // Get the tree from solved problem and return
        pos = 0;
        for (int i = 0; i < ks.edges.length; i++) {
			// A state of 2 marks an edge that Kruskal accepted. A tree over n points has exactly
			// n-1 of them.
			if(ks.edges[i].state == 2)
			{
				mstEdges[pos][0] = ks.edges[i].from;
				mstEdges[pos][1] = ks.edges[i].to;
				mstEdges[pos++][2] = ks.edges[i].weight;
			}
		}
		
		return mstEdges;
		
	}

	//computes Euclidean distance
	public double euclidean(double[] p1, double[] p2) {
		
		double a = 0;
		
		for( int i = 0; i < p1.length; i++ ) {
			a += Math.pow(p1[i] - p2[i], 2);
		}
		
		return Math.sqrt(a);
	}

	//Does sampling.
	private void startSampling(double[][] edges, FeatureVector[] points, ArrayList[] clusters, ArrayList[] tags) {

	    double area = 0;
	    	
		// Find the maxmimum and minmum coordinates
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
		
		// Set the sample results
		this.sampleResults = new double[this.sampleCount][Math.min(1000, points.length - 1)];
		double avgZ = 0;
		
		for( int i = 0; i < points.length; i++ ) {
			if( points[i].getValues()[0] > maxX ) {
				maxX = points[i].getValues()[0];
			}
			
			if( points[i].getValues()[1] > maxY ) {
				maxY = points[i].getValues()[1];
			}
			
			if( points[i].getValues()[2] > maxZ ) {
				maxZ = points[i].getValues()[2];
			}
			
			if( points[i].getValues()[0] < minX ) {
				minX = points[i].getValues()[0];
			}
			
			if( points[i].getValues()[1] < minY ) {
				minY = points[i].getValues()[1];
			}
			
			if( points[i].getValues()[2] < minZ ) {
				minZ = points[i].getValues()[2];
			}
			
			avgZ += points[i].getValues()[2];
		}
		avgZ = avgZ / points.length;

		this.progressBar.setStringPainted(true);

		// Spawn the sampling threads, each running its share of the samples
		Thread[] threadList = new Thread[1];
		for( int i = 0; i < threadList.length; i++ ) {
			// Splits the sample indices [0, sampleCount) into contiguous ranges, one per thread.
			// With a single thread, that is the whole range.
			SampleRunner run = new SampleRunner( this, (i*this.sampleCount / threadList.length), ((i + 1) * this.sampleCount / threadList.length), points, maxX, maxY, maxZ, minX, minY, minZ, avgZ );
			Thread t = new Thread(run);
			threadList[i] = t;
			t.start();
		}

		// Wait for the sampling to finish
		try {
			for( int i = 0; i < threadList.length; i++ ) {
				threadList[i].join();
			}
		} catch( Exception e ) { }
	}
	
	// Returns a double[] of weights from a set of edges sorted from lowest to highest
	public double[] extractWeights(double[][] edges) {
		double[] w = new double[edges.length];
		
		for( int i = 0; i < edges.length; i++ ) {
			w[i] = edges[i][2];
		}
		
		Arrays.sort(w);
		
		return w;
	}
	
	// Find the best cutoff point from sampling
	private double computeCutoff() {
		
		double result = 0;
		
		double[] weights = extractWeights(this.mstEdges);

		// Loop through each cutoff
		for( int i = 0; i < weights.length; i++ ) {
			
			// Count how many sampled edge weights are at or below this weight
			int count = 0;
			
			for( int j = 0; j < this.sampleResults.length; j++ ) {
				for( int k = 0; k < this.sampleResults[j].length; k++ ) {
					if( this.sampleResults[j][k] <= weights[i] ) {
						count++;
					}
				}
			}
			
			// Once the fraction exceeds the threshold, report the previous weight relative to the largest one
			if( ((double)count) / (this.sampleResults.length * this.sampleResults[0].length) > this.threshold){
				return result / weights[weights.length - 1];
			} else {
				result = weights[i];
			}
		}
		
		return result / weights[weights.length - 1];
	}

	public ClusterModel getResult() {
		return this.result;
	}

}
