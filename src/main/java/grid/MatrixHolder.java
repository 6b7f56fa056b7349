/*
 * Holds a rows-by-cols float matrix, zero-filled on creation, bound to a MeshContext.
 */
package grid;

public class MatrixHolder {
    public float[][] values;
    final MeshContext owner;

    public MatrixHolder(MeshContext owner, int rows, int cols) {
        this.owner = owner;
        this.values = new float[rows][cols];
    }
}
