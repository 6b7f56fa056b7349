/*
 * Stores floats for coordinates that start at minX and minY, subtracting those minimums on every
 * get and set.
 */
package grid;

public class OffsetMatrix {
    private int minX, minY;
    private float[][] grid;
    final Dataset owner;

    public OffsetMatrix(Dataset dataset, int minX, int maxX, int minY, int maxY) {
        this.owner = dataset;
        // Adding one keeps both bounds inclusive: minX 2 and maxX 5 give 4 rows.
        this.grid = new float[maxX - minX + 1][maxY - minY + 1];
        this.minX = minX;
        this.minY = minY;
    }

    public float get(int x, int y) {
        return this.grid[x - this.minX][y - this.minY];
    }

    public void set(int x, int y, float value) {
        this.grid[x - this.minX][y - this.minY] = value;
    }
}
