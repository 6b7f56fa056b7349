/*
 * Holds a rows-by-cols float matrix, zero-filled on creation, bound to a Dataset.
 */
package grid;

public class MatrixHolderAlt {
    public float[][] values;
    final Dataset owner;

    public MatrixHolderAlt(Dataset dataset, int rows, int cols) {
        this.owner = dataset;
        this.values = new float[rows][cols];
    }
}
