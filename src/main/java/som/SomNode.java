package som;

import java.util.ArrayList;
import java.util.Random;

/**
 * Node on a map of a self-organizing map (SOM). Each node can be assigned
 * a weight vector of known dimentionality as well as several doubles for
 * 3D visualization.
 **/
public class SomNode {
	private float []weights;
	/**
	 * The grid coordinates. Training pulls them towards each winner's position for display.
	 */
	public float []position = new float[2];

	/**
	 * Holds the indexes of the samples whose best match is this node.
	 */
	private ArrayList hits = new ArrayList();

	private double height;

	/**
	 * Only the 3x3 corner is written by neighbour height code. It is indexed [column slot][row
	 * slot], where slot 1 is this node.
	 */
	private double [][] distances = new double[5][5];
	boolean active = true, marked = false;

	/** Creates a new SOM node holding a copy of the given weight vector.
	 *
	 * @param values	Values of the weight vector
	 **/
	public SomNode(float []values) {
		weights = new float[values.length];
		for (int i = 0; i < weights.length; i++)
			weights[i] = values[i];
	}

	/** Creates a new SOM node and randomly assigns values from given range for each of the weights in the weight vector.
	 *
	 * @param weights	Dimensionality of the weight vector
	 * @param max	Maximum value of each weight
	 * @param min	Minimum value of each weight
	 **/
	public SomNode(int weights, float []max, float []min) {
		this.weights = new float[weights];

		Random r = new Random();
		for (int i = 0; i < this.weights.length; i++)
			this.weights[i] = min[i] + r.nextFloat() * (max[i] - min[i]);
	}

	/** Returns the dimensionality of the weight vector for this node
	 *
	 * @return	Dimensionality of the weight vector
	 **/
	public int getDimension() {
		return weights.length;
	}

	/** Gets an individual weight from the weight vector for this node
	 *
	 * @param weight index of the weight to be retrieved
	 * @return	Value of the weight
	 **/
	public float getWeight(int weight) {
		return weights[weight];
	}

	/** Assigns a value to a single weight in the weight vector
	 *
	 * @param value	Value of the weight
	 * @param weight	Index of the weight to be updated
	 **/
	public void setWeight(float value, int weight) {
		weights[weight] = value;
	}

	/**
	 * Returns the squared Euclidean distance without a square root, which keeps the ordering the
	 * same. Both nodes must have the same dimension, and the sum is held in a float.
	 */
	public double squaredDistance(SomNode node) {
		float sum = 0;

		for (int i = 0; i < this.getDimension(); i++)
			sum += Math.pow(this.getWeight(i) - node.getWeight(i), 2);

		return sum;
	}
	public double correlationDistance(SomNode node) {
		float xy = 0, xsqr = 0, ysqr = 0, avgx = 0, avgy = 0;

		// Calculate averages
		for (int i = 0; i < this.getDimension(); i++) {
			avgx += node.getWeight(i);
			avgy += this.getWeight(i);
		}
		avgx /= this.getDimension();
		avgy /= this.getDimension();

		for (int i = 0; i < this.getDimension(); i++) {
			xy += (this.getWeight(i) - avgy) * (node.getWeight(i) - avgx);
			xsqr += Math.pow(this.getWeight(i) - avgy, 2);
			ysqr += Math.pow(node.getWeight(i) - avgx, 2);
		}

		// Pearson correlation turned into a distance: 0 for perfectly correlated vectors, 2 for
		// anti-correlated. A constant vector makes the denominator zero and the result NaN, and a
		// NaN never wins a "less than" comparison.
		return 1 - xy / Math.sqrt(xsqr * ysqr);
	}
	public double cosineDistance(SomNode node) {
		float xy = 0, xsqr = 0, ysqr = 0;
		for (int i = 0; i < this.getDimension(); i++) {
			xy += this.getWeight(i) * node.getWeight(i);
			xsqr += Math.pow(this.getWeight(i), 2);
			ysqr += Math.pow(node.getWeight(i), 2);
		}

		// Gives 1 minus the cosine of the angle, so the range is 0 to 2. An all-zero vector gives
		// a zero denominator and a NaN result.
		return 1 - xy/Math.sqrt(xsqr * ysqr);
	}

	public void addHit(int sample) {
		hits.add(sample);
	}
	public ArrayList getHits() {
		return hits;
	}

	public void setHeight(double height) {
		this.height = height;
	}
	public double getHeight() {
		return this.height;
	}

	public void setDistance(double distance, int x, int y) {
		distances[x][y] = distance;
	}
	public double getDistance(int x, int y) {
		return this.distances[x][y];
	}

	/**
	 * Dividing by zero gives NaN or infinity, so diff must be the largest distance and must be
	 * non-zero.
	 */
	public void scaleDistances(double diff) {
		for (int i = 0; i < distances.length; i++)
			for (int j = 0; j < distances[i].length; j++)
				distances[i][j] /= diff;

	}
}
