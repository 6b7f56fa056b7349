package grid;

public class MatrixHolder {
    public float[][] values;
    final MeshContext owner;

    public MatrixHolder(MeshContext owner, int rows, int cols) {
        this.owner = owner;
        this.values = null;
        // All cells start at 0.
        this.values = new float[rows][cols];
    }
}
