/*
 * Builds a square self-organizing map from the experiment's samples, trains it, maps each sample
 * to its best matching cell, derives per-cell heights from distances to neighbouring cells, and
 * renders the result as mesh data. run() must call initialize, train, assignSamples and
 * computeHeights in that order, because each step reads fields the previous one sets: grid, nodes,
 * radius, timeConstant, decayFactor, hits and distances. The config flags pick the distance
 * metric: cosine, then correlation, else squared Euclidean. In circular mode, cells outside the
 * circle inscribed in the grid are skipped. toOutput reads the hits, heights and distances, so it
 * is only meaningful after run().
 */
package som;

import launch.ExperimentData;
import app.model.DataRecord;
import app.model.FeatureVector;

import java.util.ArrayList;
import java.util.Random;

/**
 * Self-organizing map (SOM) trainer. Can be used to create
 * SOMs as well as train existing ones.
 **/
public class SomTrainer implements Runnable {

	/**
	 * Steps per training phase; train runs two phases, so a run makes twice this many updates.
	 */
	private int iterations = 1000;

	private double initialRate = 0.9;
	/**
	 * These three are shared between train and updateNeighborhood; decayFactor is recomputed on
	 * every step and also scales the radius and the position pull.
	 */
	private double rate = 0;
	private double timeConstant = 0;
	private double decayFactor = 0;

	/** Radius of the neighborhood. **/
	private int radius = 0;
	private int maxGrid = 100;
	private int minGrid = 30;
	private int gridSize = 30;
	private boolean autoSize = true;
	private boolean circular = true;

	/**
	 * Heights are divided by maxAverage / heightScale and then capped at 1, so with 1.5 any cell
	 * whose average is at least two thirds of the largest average gets height 1.
	 */
	private double heightScale = 1.5;

	// Data
	private DataRecord []samples;
	/**
	 * One node per sample, holding a copy of its values; these are the training inputs, not map
	 * cells.
	 */
	private SomNode []nodes;
	private SomNode [][]grid;

	private ExperimentData config;

	/**
	 * prototype and area are used only with correlation: a running mean of cell weights over
	 * roughly area cells.
	 */
	private SomNode prototype;
	private int area = 0;

	public SomTrainer(ExperimentData config) {
		this.samples = config.samples;
		this.config = config;

		this.iterations = config.iterations;
		this.maxGrid = config.maxGridSize;
		this.minGrid = config.minGridSize;
		this.gridSize = config.gridSize;
		// A positive gridSize is fixed, while a value of zero or below means automatic sizing.
		if (this.gridSize <= 0)
			autoSize = true;
		else
			autoSize = false;

		this.circular = config.circular;

		this.heightScale = config.heightScale;
	}

	/** Initializes and trains the map, assigns the samples to their
	 * best matching nodes and computes the node heights.
	 **/
	@Override
	public void run() {
		initialize();
		train();
		assignSamples();
		computeHeights();
	}
	private void initialize() {
		// Requires at least one sample, since samples[0] fixes the dimension.
		nodes = new SomNode[samples.length];
		if (config.useCorrelation)
			this.prototype = new SomNode(samples[0].getValues());

		// Create nodes from the samples
		float []max = new float[samples[0].getValues().length], min = new float[samples[0].getValues().length];
		// Seeding with the extremes makes the first sample's value replace both bounds.
		for (int i = 0; i < max.length; i++) {
			max[i] = -Float.MAX_VALUE;
			min[i] = Float.MAX_VALUE;
		}
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = new SomNode(samples[i].getValues());

			// Find min-max values for all features
			for (int j = 0; j < nodes[i].getDimension(); j++) {
				if (nodes[i].getWeight(j) > max[j])
					max[j] = nodes[i].getWeight(j);
				if (nodes[i].getWeight(j) < min[j])
					min[j] = nodes[i].getWeight(j);
			}
		}

		// Assign random weight to each of the nodes
		if (autoSize)
			gridSize = (int)Math.min(maxGrid, Math.max(minGrid, Math.sqrt(nodes.length * 2)));

		// With auto sizing, the side is sqrt(2 × samples) clamped to [minGrid, maxGrid]; 800
		// samples give sqrt(1600) = 40, and 100 samples give 14.1, which becomes 30 with a minGrid
		// of 30.
		this.grid = new SomNode[gridSize][gridSize];
		for (int i = 0; i < grid.length; i++)
			for (int j = 0; j < grid[i].length; j++) {
				// Each weight is drawn uniformly between that feature's minimum and maximum over
				// all samples.
				grid[i][j] = new SomNode(nodes[0].getDimension(), max, min);
				grid[i][j].position[0] = i;
				grid[i][j].position[1] = j;

				// Each cell overwrites the prototype, so it ends holding the weights of the last
				// cell created.
				if (config.useCorrelation)
					for (int k = 0; k < prototype.getDimension(); k++)
						prototype.setWeight(grid[i][j].getWeight(k), k);
			}

		// Radius 30 with 1000 iterations gives timeConstant = 1000 / ln 30 ≈ 294, so at k = 294
		// the decay is e^-1 ≈ 0.37.
		radius = gridSize;

		// Initialize parameters
		timeConstant = iterations / Math.log(radius);

		// Initialize for distances and height computation
		area = (int)(config.circular ? Math.PI * Math.pow(grid.length/2, 2) : Math.pow(grid.length, 2));
	}

	/** Train the SOM map, starting from the current state.
	 **/
	public void train() {
		Random r = new Random();
		int sample;

		// Train the network
		// Runs two phases. The first is a coarse ordering at the configured rate and full radius,
		// and the second is fine tuning at rate 0.1 and a quarter of the radius. The decay
		// restarts from k = 0 in each phase.
		for (int cycle = 0; cycle < 2; cycle++) {
			for (int k = 0; k < iterations; k++) {
				// Select random training sample
				sample = r.nextInt(nodes.length);

				// Calculate decay function
				decayFactor = Math.exp(-k/timeConstant);

				// Find best matching neuron
				int []bmu = findBestMatch(nodes[sample]);

				// Update neighborhood of the best matching neuron
				double currentRadius = currentRadius();
				// initialRate changes after phase 0, so this rate starts at 0.9 and then at 0.1.
				this.rate = initialRate * decayFactor;
				updateNeighborhood(nodes[sample], bmu, currentRadius, k);
			}

			// Phase 2 uses radius gridSize / 4 in integer division (30 gives 7) and puts the
			// display positions back to the cell indices. A later call to train keeps these
			// reduced settings.
			if (cycle == 0){
				initialRate = 0.1;
				this.radius = gridSize / 4;
				for (int i = 0; i < grid.length; i++)
					for (int j = 0; j < grid[i].length; j++) {
						grid[i][j].position[0] = i;
						grid[i][j].position[1] = j;
					}
			}
		}
	}

	/**
	 * Takes the first non-excluded cell with the strictly smallest distance, so ties go to the
	 * lowest row and then column; if every cell were excluded it would return {0, 0}.
	 */
	private int[] findBestMatch(SomNode sample) {
		int []bmu = new int[2];
		double bestDistance = Double.MAX_VALUE;

		for (int i = 0; i < this.grid.length; i++) {
			for (int j = 0; j < this.grid[i].length; j++) {
				if (isExcluded(i, j))
					continue;

				double distance = 0;
				// When both flags are set, cosine wins over correlation.
				if (!config.useCorrelation && !config.useCosine) distance = grid[i][j].squaredDistance(sample);
				else if (config.useCosine) distance = grid[i][j].cosineDistance(sample);
				else distance = grid[i][j].correlationDistance(sample);

				if (distance < bestDistance) {
					bestDistance = distance;
					bmu[0] = i;
					bmu[1] = j;
				}
			}
		}

		return bmu;
	}

	/**
	 * For a 30 grid the centre is (15, 15) and the radius is 15: cell (0, 0) lies about 21.2 away
	 * and is excluded, while cell (0, 15) lies exactly 15 away and is kept.
	 */
	private boolean isExcluded(int i, int j) {
		if (!circular)
			return false;

		if (Math.sqrt(Math.pow(i - grid.length / 2, 2) + Math.pow(j - grid[0].length / 2, 2)) > grid.length / 2)
			return true;

		return false;
	}

	/**
	 * For example, 30 × 0.37 ≈ 11 cells at k = timeConstant.
	 */
	private double currentRadius() {
		return radius * decayFactor;
	}
	/**
	 * A cheap square-box test runs before the exact Euclidean check. Influence is exp(-d²/2r²) ×
	 * rate: the full rate at the BMU and about 0.61 × rate at the edge of the radius.
	 */
	private void updateNeighborhood(SomNode node, int []bmu, double currentRadius, int iteration) {
		for (int i = 0; i < this.grid.length; i++)
			for (int j = 0; j < this.grid[0].length; j++) {
				// Ignore if not within neighborhood radius
				if (Math.abs(i - bmu[0]) > currentRadius || Math.abs(j - bmu[1]) > currentRadius)
					continue;
				if (isExcluded(i, j))
					continue;

				double distance = Math.sqrt(Math.pow(i - bmu[0], 2) + Math.pow(j - bmu[1], 2));

				if (distance > currentRadius)
					continue;

				// Update weights
				for (int k = 0; k < grid[i][j].getDimension(); k++) {
					// The old weight is kept so the prototype's running mean can swap the old
					// contribution for the new one.
					float oldw = grid[i][j].getWeight(k);
					grid[i][j].setWeight((float)(oldw + Math.exp(-Math.pow(distance, 2)/(2 * Math.pow(currentRadius, 2))) * rate * (node.getWeight(k) - oldw)), k);

					// Mean train
					if (config.useCorrelation)
						this.prototype.setWeight((this.prototype.getWeight(k) * area - oldw + grid[i][j].getWeight(k))/area, k);
				}

				// Update positions
				grid[i][j].position[0] += Math.exp(-Math.pow(distance, 2) / (2 * Math.pow(currentRadius, 2))) * 0.9 * decayFactor * (grid[bmu[0]][bmu[1]].position[0] - grid[i][j].position[0]);
				// Positions drift toward the BMU's position with a fixed 0.9 × decay factor,
				// independent of the learning rate.
				grid[i][j].position[1] += Math.exp(-Math.pow(distance, 2) / (2 * Math.pow(currentRadius, 2))) * 0.9 * decayFactor * (grid[bmu[0]][bmu[1]].position[1] - grid[i][j].position[1]);
			}
	}

	/**
	 * Records each sample's index as a hit on its BMU and replaces the sample's vector with the
	 * BMU's {row, column}; calling this twice adds duplicate hits.
	 */
	public void assignSamples() {
		for (int i = 0; i < nodes.length; i++) {
			int []bmu = findBestMatch(nodes[i]);
			grid[bmu[0]][bmu[1]].addHit(i);
			samples[i].setVector(new FeatureVector(bmu));
		}
	}

	/** Computes up to 8 squared distances from each node to its neighbouring nodes
	 * and derives the normalized height of each node from their average.
	 **/
	public void computeHeights() {
		double maxAverage = 0, maxDistance = 0;
		ArrayList averages = new ArrayList();

		for (int i = 0; i < grid.length; i++)
			for (int j = 0; j < grid[i].length; j++) {
				if (isExcluded(i, j))
					continue;

				double sum = 0;
				int neurons = 0;
				int si = 0, sj = 0, count = 0;
				// The 3×3 window is clipped at the grid edges, so a corner cell has at most 3
				// neighbours.
				for (int ii = (i > 0 ? i - 1 : i); ii < (i < grid.length - 1 ? i + 2 : i + 1); ii++)
					for (int jj = (j > 0 ? j - 1 : j); jj < (j < grid[i].length - 1 ? j + 2 : j + 1); jj++) {
						if (ii == i && jj == j)
							continue;
						if (isExcluded(ii, jj))
							continue;

						if (jj < j) sj = 0;
						else if (jj == j) sj = 1;
						else sj = 2;

						if (ii < i) si = 0;
						else if (ii == i) si = 1;
						else si = 2;

						if (jj - 1 == j && ii == i) sj = 2;

						// Slots are indexed [column offset][row offset], each 0–2, with 1 meaning
						// the same row or column.
						grid[i][j].setDistance(grid[i][j].squaredDistance(grid[ii][jj]), sj, si);

						sum += grid[i][j].getDistance(sj, si);
						if (grid[i][j].getDistance(sj, si) > maxDistance)
							maxDistance = grid[i][j].getDistance(sj, si);
						count++;
					}

				if (count != 0) {
					// The centre slot, plus any slot for a missing or excluded neighbour, still
					// holds 0 and is filled with the average, so it does not appear closest in
					// toOutput.
					double average = sum/count;
					// Mark invalid distances
					for (int ii = 0; ii < 3; ii++)
						for (int jj = 0; jj < 3; jj++)
							if (grid[i][j].getDistance(ii, jj) == 0)
								grid[i][j].setDistance(average, ii, jj);

					grid[i][j].setHeight(average);
					if (maxAverage < average)
						maxAverage = average;

					averages.add(average);
				}
			}

			// With maxAverage 4 and heightScale 1.5, an average of 2 gives 0.75 and an average of
			// 3 gives 1.125, capped to 1. Excluded cells keep height 0. Dividing by maxDistance
			// makes the largest stored distance 1.
			for (int i = 0; i < grid.length; i++)
				for (int j = 0; j < grid[i].length; j++) {
					double height = grid[i][j].getHeight() / (maxAverage / heightScale);
					grid[i][j].setHeight(Math.min(1, height));

					grid[i][j].scaleDistances(maxDistance);
				}
	}

	/**
	 * Returns {quads, vertex shades, sensor text, null, null}. Each cell expands to PRECISION ×
	 * PRECISION vertices.
	 */
	public Object[] toOutput(double transformMod) {
		final int PRECISION = 3;
		StringBuffer sb = new StringBuffer();

		// One entry per vertex: rows × columns × 9.
		ArrayList []vertList = new ArrayList[grid.length * grid[0].length * PRECISION * PRECISION];
		float []vertHeights = new float[vertList.length];
		int index = 0;

		// Add geometry
		for (int y = PRECISION * grid.length - 1; y >= 0; y--)
			for (int x = 0; x < PRECISION * grid[0].length; x++) {
				float [][]vertices = new float[4][3];
				vertices[0][0] = x; vertices[0][1] = y; vertices[0][2] = 0;
				vertices[1][0] = x + 1; vertices[1][1] = y; vertices[1][2] = 0;
				vertices[2][0] = x + 1; vertices[2][1] = y - 1; vertices[2][2] = 0;
				vertices[3][0] = x; vertices[3][1] = y - 1; vertices[3][2] = 0;

				vertList[index] = new ArrayList();
				vertList[index++].add(vertices);
			}

		// Add geometry colors
		index = 0;
		// Shades are filled fine row by fine row; each cell's height is repeated 3 times across
		// and over 3 rows, as 255 × height^transformMod, so 0.5 with transformMod 2 gives 63.75.
		for (int y = 0; y < grid.length; y++) {
			for (int v = 0; v < PRECISION; v++)
				for (int x = 0; x < grid[0].length; x++) {
					for (int u = 0; u < PRECISION; u++) {
						double value = grid[y][x].getHeight();
						vertHeights[index++] = (float)(255 * Math.pow(value, transformMod));
					}
				}
		}

		// Add sensors
		index = 0;
		// The header line gives the sample count, followed by one line per hit.
		sb.append(samples.length + "\n");
		for (int y = 0; y < grid.length; y++)
			for (int x = 0; x < grid[0].length; x++) {
				if (grid[y][x].getHits().size() <= 0)
					continue;

				int []color = {200, 200, 200};

				for (int sample = 0; sample < grid[y][x].getHits().size(); sample++) {
					// Starting from slot (1, 1), the marker moves toward the neighbour slot with
					// the smallest scaled distance. For a 30 grid, cell y = 2, x = 4 with sx = 2,
					// sy = 0 gives vertex 2·9·30 + 12 + 2 = 554.
					int base = y * PRECISION * PRECISION * grid.length + x * PRECISION;
					int sx = 1, sy = 1;
					double minDist = Double.MAX_VALUE;

					// Position fine-tune
					for (int i = 0; i < 3; i++) {
						for (int j = 0; j < 3; j++) {
							if (grid[y][x].getDistance(i, j) < minDist) {
								minDist = grid[y][x].getDistance(i, j);
								sx = i;
								sy = j;
							}
						}
					}
					int vertex = base + sx + sy * (grid.length * PRECISION);

					// Line format: sample text, vertex index, grey RGB, sample index, 0.
					sb.append(samples[Integer.valueOf(grid[y][x].getHits().get(sample).toString())].toString() + " " + vertex + " " + color[0] + " " + color[1] + " " + color[2] + " " + Integer.valueOf(grid[y][x].getHits().get(sample).toString()) + " " + 0 + "\n");
				}

			}

		Object []output = {vertList, vertHeights, sb.toString(), null, null };

		return output;
	}
	/**
	 * Reflects auto sizing only after initialize has run.
	 */
	public int getGridSize() {
		return this.gridSize;
	}
}
