/*
 * Checks that linear indexes in VolumeBlock and VolumeGrid agree with coordinate access, before
 * and after the origin is shifted with advance(), and that OffsetMatrix is addressed by absolute
 * coordinates.
 */
package grid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GridTest {

	@Test
	public void volumeBlockLinearIndexAndAdvance() {
		// sizeY=3, sizeZ=4: linear 17 is the cell (1,1,1) from the origin
		VolumeBlock block = new VolumeBlock(new MeshContext(), 10, 11, -1, 1, 5, 8);
		block.setAt(11, 0, 6, 7f);
		assertEquals(7f, block.getLinear(17), 0f);
		// Shifting one step in y takes 4 off the index: the cell is now (1, 0, 1), 12 + 0 + 1 =
		// 13.
		block.advance(0, 1, 0);
		assertEquals(7f, block.getLinear(13), 0f);
		block.setLinear(13, 2f);
		assertEquals(2f, block.get(11, 0, 6), 0f);
	}

	@Test
	public void volumeGridLinearIndexAndAdvance() {
		// The sizes are 2, 3 and 4, so (1, 1, 1) is 1 * 12 + 1 * 4 + 1 = 17.
		VolumeGrid grid = new VolumeGrid(new Dataset(), 0, 1, 0, 2, 0, 3);
		grid.setAt(1, 1, 1, 5f);
		assertEquals(5f, grid.getLinear(17), 0f);
		// One step in x takes 12 off, so the value moves to 5. The swap then puts it at linear 0,
		// which is now the cell (1, 0, 0), and puts the old 0 at (1, 1, 1).
		grid.advance(1, 0, 0);
		assertEquals(5f, grid.getLinear(5), 0f);
		grid.swap(5, 0);
		assertEquals(5f, grid.get(1, 0, 0), 0f);
		assertEquals(0f, grid.get(1, 1, 1), 0f);
	}

	@Test
	public void offsetMatrixUsesAbsoluteCoordinates() {
		// Rows run 2..4 and columns -1..1; the corners and the middle are set and read by those
		// values.
		OffsetMatrix m = new OffsetMatrix(new Dataset(), 2, 4, -1, 1);
		m.set(4, -1, 3f);
		m.set(2, 1, 4f);
		assertEquals(3f, m.get(4, -1), 0f);
		assertEquals(4f, m.get(2, 1), 0f);
		assertEquals(0f, m.get(3, 0), 0f);
	}
}
