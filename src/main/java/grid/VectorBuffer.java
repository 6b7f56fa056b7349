/*
 * Allocates a fixed-size Vector3 array and fills every slot with a fresh zero vector, so no entry
 * is null.
 */
package grid;

public class VectorBuffer {
    public Vector3[] items;
    final MeshContext owner;

    public VectorBuffer(MeshContext context, int count) {
        this.owner = context;
        this.items = new Vector3[count];
        for (int index = 0; index < count; ++index) {
            this.items[index] = new Vector3();
        }
    }
}
