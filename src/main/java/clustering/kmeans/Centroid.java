/*
 * Holds one k-means centre, copied from the given array, and recomputes it as the mean of the
 * points in its linked cluster.
 */
package clustering.kmeans;

class Centroid {    
    private double[] values;
	private Cluster cluster;
    
    public Centroid(double[] a) {
        //Allocate storage for values
        values = new double[a.length];
        //Copy the initial values
        for (int i=0;i<a.length;i++) {
            values[i] = a[i];
        }
    }  
    
    /**
     * setCluster must be called first; an empty cluster makes s zero and every value NaN.
     */
    public void recompute() {
        int s = cluster.size();
        double[] sums = new double[values.length];
        for (int i=0;i<s;i++) {
            for (int j=0;j<values.length;j++) {
                sums[j] += cluster.getPoint(i).getValue(j);
            }
        }
        for (int j=0;j<values.length;j++) {
            values[j] = sums[j]/s;
        }
        for (int j=0;j<values.length;j++) {
           sums[j] = 0;
        }
        // Distances and the error sum are refreshed only after every value is set, since each
        // point measures against this centroid.
        for (int i=0;i<s;i++) {
            cluster.getPoint(i).updateDistance();
        }
        cluster.updateError();
	}
	
	public void setCluster(Cluster c) {
		cluster = c;
	}
    
    //Return the kth value
    public double getValue(int k) {
        return values[k];
    }
}
