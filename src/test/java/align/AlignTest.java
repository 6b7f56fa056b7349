/*
 * Tests for CyclicAligner and ResidueColors. alignStrings must bring rotations of one sequence to
 * a single common rotation. align must reorder a cluster's four parallel lists together by member
 * id. getColor must map residue, gap and unknown characters to fixed RGB triples.
 */
package align;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import app.model.Cluster;

public class AlignTest {

	@Test
	public void rotationsComeOutAligned() {
		String[] s = { "ACGTTGCA", "TTGCAACG", "GCAACGTT", "CAACGTTG" };
		// alignStrings rewrites the array in place; the assertions read s afterwards.
		new CyclicAligner().alignStrings(s);
		for (int i = 1; i < s.length; i++)
			assertEquals(s[0], s[i]);
		// All four inputs are rotations of ACGTTGCA, and that rotation is the one every string
		// ends up as.
		assertEquals("ACGTTGCA", s[0]);
	}

	@Test
	public void alignKeepsMembersRowsAndLinksWithTheirLines() {
		// The four lists are parallel: entry i of each list belongs to the same record. The column
		// entries read "sequence,name" and the member ids are given as strings.
		Cluster c = new Cluster(
				new ArrayList(Arrays.asList("r5", "r3", "r8")),
				new ArrayList(Arrays.asList("ACGTTG,five", "GTA,three", "GTTGAC,eight")),
				new ArrayList(Arrays.asList("5", "3", "8")),
				new ArrayList(Arrays.asList("l5", "l3", "l8")));
		Cluster out = new CyclicAligner().align(c);

		// The output is ordered by id, 3, 5 and 8, and the ids come back as Integers.
		String[] names = { "three", "five", "eight" };
		int[] ids = { 3, 5, 8 };
		for (int i = 0; i < 3; i++) {
			String line = out.columns.get(i).toString();
			assertEquals(names[i], line.substring(line.indexOf(',') + 1));
			assertEquals(ids[i], ((Integer) out.members.get(i)).intValue());
			assertEquals("r" + ids[i], out.rows.get(i));
			assertEquals("l" + ids[i], out.links.get(i));
		}
		// the two rotations of one sequence line up
		String five = out.columns.get(1).toString(), eight = out.columns.get(2).toString();
		assertEquals(five.split(",")[0], eight.split(",")[0]);
	}

	@Test
	public void residueColors() {
		assertArrayEquals(new int[] { 95, 142, 71 }, ResidueColors.getColor('A'));
		assertArrayEquals(new int[] { 255, 0, 0 }, ResidueColors.getColor('-'));
		// An unlisted character gives black.
		assertArrayEquals(new int[] { 0, 0, 0 }, ResidueColors.getColor('?'));
	}
}
