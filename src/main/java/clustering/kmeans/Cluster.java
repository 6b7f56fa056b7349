package clustering.kmeans;

import java.util.Vector;

/**
 * A named group of points with one centroid; error is the sum of the members' distances to that
 * centroid.
 */
class Cluster {
    private String name; //Cluster's name
    private Centroid centroid; //Cluster's centroid
    private double error;
    private Vector points; //The points in this cluster
 
    //Constructor
    public Cluster(String name) {
        //Set the name
        this.name = name;
        //Clear the centroid (will be set externally)
        centroid = null;
        //Create the points list
        points = new Vector();
    }
    
    //Set the centroid for this cluster
    public void setCentroid(Centroid c) {
        centroid = c;
    }
    
    //Get the centroid for this cluster
    public Centroid getCentroid() {
        return centroid;
    }
    
    //Add a point to this cluster
    public void addPoint(DataPoint p) {
        // Setting the cluster first makes the point recompute its distance to this centroid before
        // the error is summed.
        p.setCluster(this); //Tell the point that it's a member of me
        points.addElement(p); //Add the point to my vector
        updateError();
    }
	
	public void removePoint(DataPoint p) {
		points.removeElement(p);
		updateError();
	}
    
    //Get the number of points in this cluster
    public int size() {
        return points.size();
    }
    
    //Get the kth point in this cluster
    public DataPoint getPoint(int k) {
        return (DataPoint)points.elementAt(k);
    }
    
    /**
     * Uses each point's cached distance, so it is only current if the points were updated after
     * the centroid last moved.
     */
    public void updateError() {
        double e = 0;
        int s = points.size();
        for (int i=0;i<s;i++) {
            e += ((DataPoint)points.elementAt(i)).getDistance();             
        }
		error = e;
	}
	
	public double getError() {
	   return error;
	}
	
    public Vector getPoints() {
        return points;
    }
}
