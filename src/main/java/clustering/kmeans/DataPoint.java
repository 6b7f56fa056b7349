/*
 * Keeps one k-means row without its first column and caches the Euclidean distance to the centroid
 * measured last.
 */
package clustering.kmeans;

class DataPoint {
    private double[] values;
    private String label; //Label for this point    
	private Cluster cluster;
	private double distance;
	
    //Constructor
    public DataPoint(double[] a, String label) {
        // set values
    	values = new double[a.length - 1];
        // A row {7, 1.5, 2} gives values {1.5, 2}; the caller passes column 0 separately as the
        // label.
        for (int i = 1; i < a.length; i++) {
        	values[i - 1] = a[i]; 
        }
        // set label
        this.label = label;
        // set cluster to null
        cluster = null;
    }
    
    public void setCluster(Cluster c) {
    	cluster = c;
    	updateDistance();
    }
	
	public void updateDistance() {
        double d = 0;
		for (int i=0;i<values.length;i++) {
			d += Math.pow(values[i] - cluster.getCentroid().getValue(i), 2);
		}      
		distance = Math.sqrt(d);
	}

	/**
	 * Also overwrites the cached distance, so after comparing several centroids getDistance
	 * returns the last one measured.
	 */
	public double distanceTo(Centroid c) {
        double d = 0;
		for (int i=0;i<values.length;i++) {
			d += Math.pow(values[i] - c.getValue(i), 2);
		}      
		distance = Math.sqrt(d);
		return distance;
	}
    
    public double getValue(int k) {
        return values[k];
    }
    
    public double getDistance() {
		return distance;
	}
	
	public String getLabel() {
		return label;
	}
    
}
