package clustering.kmeans;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class KMeans {
    private Cluster[] clusters;
    private int maxIterations = 1000;
    private Vector points = new Vector();
    private double totalError;

	public KMeans() {}
	
	public KMeans(int k, int iterations, Vector p) {
    //Initialize
        //Init cluster container
        clusters = new Cluster[k];
		// Fill it with clusters
		for (int i=0;i<k;i++) {
			clusters[i] = new Cluster("Cluster"+i);
		}
		maxIterations = iterations;
		points = p;
	}
	
	/**
     * Cluster the input data using KMeans clustering
     * 
     * @param inputData The input data to be clustered. The clusterer will assume that the
     *                  first column in the data matrix is the IndexColumn used for identification
     *                  of a data point, and will not use that data during clustering.
     * @param numberOfClusters The number of clusters to produce.
     * @param shuffle Whether to shuffle the rows before clustering.
     * @return The rows that belong to each cluster, with the record ID in the first column.
     */
	public static ArrayList[] cluster(double[][] inputData, int numberOfClusters, boolean shuffle) {
		
		// Shuffling reorders the caller's array in place, which changes which points go to each
		// cluster in the first round-robin pass.
		if (shuffle) inputData = shuffle(inputData);

	    /* load up data into DataPoint objects */
	    Vector points = new Vector();
	    for(int i = 0; i < inputData.length; i++) {
	    	points.add(new DataPoint(inputData[i],String.valueOf(inputData[i][0])));	
	    }
	    
		// do the thing.
	    KMeans kmeans = new KMeans(numberOfClusters,1000,points);
	    // The id column is not counted, so dimensions is one less than the row width.
	    kmeans.run(inputData[0].length-1);     
	    Vector[] runClusters = kmeans.getClusters();
	    
	    // create array of cluster rows
	    ArrayList[] clustersData = new ArrayList[runClusters.length];
	    
	    // create arraylists of rows for each cluster
	    for(int i = 0; i < runClusters.length; i++) {
	    	
	    	clustersData[i] = new ArrayList();
	    	
	    	Iterator iter = runClusters[i].iterator();
	    	while(iter.hasNext()) {
	    		DataPoint iterData = (DataPoint)iter.next();
	    		// put back the record ID
	    		double[] iterVal = new double[inputData[0].length];
	    		// The label holds the id as text, parsed back into column 0.
	    		iterVal[0] = Double.valueOf(iterData.getLabel());
	    		// copy the rest of the values
	    		for(int j = 1; j < inputData[0].length; j++) {
	    			iterVal[j] = iterData.getValue(j - 1);
	    		}
	    		clustersData[i].add(iterVal);
	    	}
	    }
	    
	    return clustersData;
	}
	
    private static double[][] shuffle(double[][] data) {
    	
        Random rand = new Random();
        
        // Swaps random pairs data.length times; i itself is not used in the swap.
        for (int i = 0; i < data.length; i++) {
            int i1 = rand.nextInt(data.length);
            int i2 = rand.nextInt(data.length);
            double[] temp = data[i1];
            data[i1] = data[i2];
            data[i2] = temp;
        }

    	return data;
    }
	
	private void updateTotalError() {
		double e = 0;
		for (int i=0;i<clusters.length;i++) {
			e += clusters[i].getError();
		}
		totalError = e;
	}
	
	public void run(int dimensions) {
		initCentroids(dimensions);
		int j = 0;
		while (true) {
			for (int i=0;i<clusters.length;i++) {
				// Points are first dealt round-robin, point j to cluster j mod k, before centroids
				// are recomputed.
				clusters[i].addPoint((DataPoint)points.elementAt(j));
				j++;
				if (j>=points.size()) {
					//Once all of the points have been clustered once, stop and calculate
					//the cluster's centroid as well as the total cost/error of the initial
					//clustering
					updateTotalError();   
					for (int k=0;k<clusters.length;k++) {
						clusters[k].getCentroid().recompute();
					}
					updateTotalError();
					break;
				}
			}
			
			if (j>=points.size()) {
				//Move each point to the cluster with the nearest centroid
				for (int i=0;i<maxIterations;i++) {					
					for (int k=0;k<clusters.length;k++) {
						for (int n=0;n<clusters[k].size();n++) {
							double distance = clusters[k].getPoint(n).distanceTo(clusters[k].getCentroid());
							Cluster temp = null;
							boolean flag = false;
							for (int l=0;l<clusters.length;l++) {
								// A point moves only when some centroid is strictly closer than
								// its own, so ties keep it where it is.
								if (distance > clusters[k].getPoint(n).distanceTo(clusters[l].getCentroid())) {
									distance = clusters[k].getPoint(n).distanceTo(clusters[l].getCentroid());
									temp = clusters[l];
									flag = true;
								}								
							}
							if (flag) {
								temp.addPoint(clusters[k].getPoint(n));
								// Removing shifts later points down, so the point after a moved
								// one is skipped in this pass.
								clusters[k].removePoint(clusters[k].getPoint(n));
								for (int m=0;m<clusters.length;m++) {
									clusters[m].getCentroid().recompute();
								}
								updateTotalError();   
									
							}							
						}
					}	
							
				}
				break;				 
			}				
		}
	}
	
	public Vector[] getClusters() {
		Vector[] tempclusters = new Vector[clusters.length];
		for (int i=0;i<clusters.length;i++) {
			
			tempclusters[i] = (clusters[i]).getPoints();
			
		}
		return tempclusters;
	}
	
	//Spreads the initial centroids evenly between the minimum and maximum of each dimension
	private void initCentroids(int dimensions) {    
		Centroid c = null;
		double[] values = new double[dimensions];
		
		for (int i=1;i<=clusters.length;i++) {
			for (int k=0;k<dimensions;k++) {
				// Centroid i sits at fraction i/(k+1) of the range, e.g. range 0..10 and k=4 gives
				// 2, 4, 6, 8.
				values[k] = (maxValue(k)-minValue(k)) / (clusters.length+1) * i + minValue(k);
			}
			c = new Centroid(values);
			clusters[i-1].setCentroid(c);
			c.setCluster(clusters[i-1]);
		}
	}
	
	private double maxValue(int reference) {
		double temp = ((DataPoint)points.elementAt(0)).getValue(reference);
		for (int i=0;i<points.size();i++) {
			DataPoint p = (DataPoint) points.elementAt(i);
			temp = p.getValue(reference) > temp ? p.getValue(reference) : temp;	
		}		
		return temp;
	}
	
	private double minValue(int reference) {
		double temp1 = 0;
		double temp2 = ((DataPoint)points.elementAt(0)).getValue(reference);
		for (int i=0;i<points.size();i++) {
			DataPoint p = (DataPoint) points.elementAt(i);
			temp1 = p.getValue(reference);						
			temp2 = temp1 < temp2 ? temp1 : temp2;	
		}		
		return temp2;
	}
}
