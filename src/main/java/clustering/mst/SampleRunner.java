/*
 * Fills rows start to end-1 of the parent's sampleResults, one row per sample, each holding the
 * sorted MST edge weights of a fresh random point set. The point sets are drawn inside the extents
 * of the bounding box passed to the constructor, and their trees are built by the parent's
 * buildMstEdges. The parent's progress counter, progress bar and gaussian flag are also read or
 * updated here.
 */
package clustering.mst;

import app.model.FeatureVector;

import java.util.Random;

public class SampleRunner implements Runnable {

	int start;
	int end;
	FeatureVector[] points;
	Random random;
	double maxX, maxY, maxZ, minX, minY, minZ, avgZ;
	final MSTCluster parent;
	
	public SampleRunner( MSTCluster p, int start, int end, FeatureVector[] points, double maxX, double maxY, double maxZ, double minX, double minY, double minZ, double avgZ ) {
		this.parent = p;
		this.random = new Random();
		this.start = start;
		this.end = end;
		this.points = points;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.avgZ = avgZ;
	}
	
	@Override
	public void run() {
		
		// Density and aspect ratio of the points' bounding box
		double range = (this.maxX - this.minX) * (this.maxY - this.minY);
		double density = (double) this.points.length / range;
		double aspect =(this.maxX - this.minX) / (this.maxY - this.minY);
		
		double xr = Math.sqrt((1000.0 / density) / (1.0 / aspect));
		double yr = (1000.0 / density) / xr;
		
		for( int i = start; i < end; i++ ) {
			
			// Update the progress bar
			this.parent.progressBar.setValue((int)(100* (double)this.parent.progress++ / (double)this.parent.sampleCount));

			// Sample up to 1000 random points.
			FeatureVector[] sample = new FeatureVector[Math.min(1000, this.points.length)];
			
			for( int j = 0; j < sample.length; j++ ) {
				double[] point = new double[3];
				if( parent.gaussian ) {
					point[0] = random.nextGaussian() * (point.length < 1000 ? this.maxX - this.minX : xr);
					point[1] = random.nextGaussian() * (point.length < 1000 ? this.maxY - this.minY : yr);
					point[2] = 0;
				}
				else {	
					// Uniform points span the box's width and height from the origin, not from
					// minX and minY; z stays zero, so the distances are planar.
					point[0] = random.nextDouble() * (this.maxX - this.minX);
					point[1] = random.nextDouble() * (this.maxY - this.minY);
					point[2] = 0;
				}

				sample[j] = new FeatureVector(point);
			}
			
			double[][] edges = this.parent.buildMstEdges(sample);
			
			// Save the results from clustering 
			double[] weights = this.parent.extractWeights(edges);
			
			for( int j = 0; j < edges.length; j++ ) {
				// Each row is indexed by the sample number i, so samples given to different
				// runners write to separate rows.
				this.parent.sampleResults[i][j] = weights[j];
			}
		}
	}
}
