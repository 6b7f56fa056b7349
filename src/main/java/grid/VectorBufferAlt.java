/*
 * Allocates a fixed-size Vector3 array and fills every slot with a fresh zero vector, so no entry
 * is null.
 */
package grid;

public class VectorBufferAlt {
    public Vector3[] items;
    final Dataset owner;

    public VectorBufferAlt(Dataset dataset, int count) {
        this.owner = dataset;
        this.items = new Vector3[count];
        for (int index = 0; index < count; ++index) {
            this.items[index] = new Vector3();
        }
    }
}
