/*
 * Stores a 3D float volume over inclusive coordinate ranges and offers two ways to address it. get
 * and setAt take absolute coordinates offset by the origin. The Linear methods, swap and exchange
 * take a flat index laid out with z fastest, then y, then x, and add it to a cursor that advance
 * moves. The cursor starts at zero and is not bounds-checked. A linear index that runs past the
 * end of a z run continues into the next y row, and one at or beyond size() throws
 * ArrayIndexOutOfBoundsException.
 */
package grid;

public class VolumeBlock {
    private int originX, originY, originZ;
    int sizeX, sizeY, sizeZ;
    int cursor;
    private float[][][] data;
    final MeshContext owner;

    public VolumeBlock(MeshContext context, int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
        this.owner = context;
        this.cursor = 0;
        this.originX = minX;
        this.originY = minY;
        this.originZ = minZ;
        this.sizeX = maxX - minX + 1;
        this.sizeY = maxY - minY + 1;
        this.sizeZ = maxZ - minZ + 1;
        this.data = new float[this.sizeX][this.sizeY][this.sizeZ];
    }

    public float get(int x, int y, int z) {
        return this.data[x - this.originX][y - this.originY][z - this.originZ];
    }

    /**
     * Decodes the index: with sizeY 3, sizeZ 4 and cursor 0, index 17 gives z = 17 % 4 = 1, y = 4
     * % 3 = 1 and x = 4 / 3 = 1.
     */
    public float getLinear(int index) {
        int linearIndex = index + this.cursor;
        int z = linearIndex % this.sizeZ;
        int y = (linearIndex / this.sizeZ) % this.sizeY;
        int x = (linearIndex / this.sizeZ) / this.sizeY;
        return this.data[x][y][z];
    }

    private float exchange(int index, float value) {
        int linearIndex = index + this.cursor;
        int z = linearIndex % this.sizeZ;
        int y = (linearIndex / this.sizeZ) % this.sizeY;
        int x = (linearIndex / this.sizeZ) / this.sizeY;
        float old = this.data[x][y][z];
        this.data[x][y][z] = value;
        return old;
    }

    public void addLinear(int index, float value) {
        int linearIndex = index + this.cursor;
        int z = linearIndex % this.sizeZ;
        int y = (linearIndex / this.sizeZ) % this.sizeY;
        int x = (linearIndex / this.sizeZ) / this.sizeY;
        this.data[x][y][z] += value;
    }

    public void setLinear(int index, float value) {
        int linearIndex = index + this.cursor;
        int z = linearIndex % this.sizeZ;
        int y = (linearIndex / this.sizeZ) % this.sizeY;
        int x = (linearIndex / this.sizeZ) / this.sizeY;
        this.data[x][y][z] = value;
    }

    public void setAt(int x, int y, int z, float value) {
        this.data[x - this.originX][y - this.originY][z - this.originZ] = value;
    }

    public int size() {
        return this.sizeX * this.sizeY * this.sizeZ;
    }

    /**
     * exchange writes left's value into right and returns right's old value, which setLinear then
     * stores into left. Both indexes are relative to the cursor.
     */
    public void swap(int left, int right) {
        this.setLinear(left, this.exchange(right, this.getLinear(left)));
    }

    /**
     * Matches the decoding: dx steps sizeY*sizeZ, dy steps sizeZ and dz steps 1. With sizeY 3 and
     * sizeZ 4, advance(1,0,0) adds 12.
     */
    public void advance(int dx, int dy, int dz) {
        this.cursor += dz + (dy + dx * this.sizeY) * this.sizeZ;
    }
}
