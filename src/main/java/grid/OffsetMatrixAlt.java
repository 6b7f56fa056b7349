/*
 * Stores floats for coordinates that start at minX and minY rather than zero, subtracting those
 * minimums on every get and set.
 */
package grid;

public class OffsetMatrixAlt {
    private int minX, minY;
    private float[][] grid;
    final MeshContext owner;

    public OffsetMatrixAlt(MeshContext context, int minX, int maxX, int minY, int maxY) {
        this.owner = context;
        // Adding one keeps both bounds inclusive: minY -1 and maxY 1 give 3 columns.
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
