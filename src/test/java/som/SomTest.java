/*
 * Trains a map with SomTrainer on small synthetic sample sets and checks the three-part result of
 * toOutput: an array of quad lists, a float array of heights, and a text listing where each sample
 * landed. The first test needs two well-separated groups to land on disjoint vertices. The second
 * checks automatic sizing, and that on a non-circular map each landing sub-cell faces a node
 * inside the map.
 */
package som;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import app.model.DataRecord;
import launch.ExperimentData;

public class SomTest {

	/**
	 * Builds ten 3-value samples in two groups: indices 0 to 4 sit near 0 and 5 to 9 near 10. For
	 * example, sample 6 is (10.6, 9.7, 10) and is labelled g1s6.
	 */
	private static ExperimentData twoGroups() {
		ExperimentData s = new ExperimentData();
		s.samples = new DataRecord[10];
		for (int i = 0; i < 10; i++) {
			float base = i < 5 ? 0 : 10;
			s.samples[i] = new DataRecord(new float[] { base + 0.1f * i, base - 0.05f * i, base }, "g" + (i / 5) + "s" + i);
		}
		s.iterations = 300;
		s.gridSize = 6;
		return s;
	}

	@Test
	public void trainingPlacesSamplesAndGroupsApart() {
		ExperimentData s = twoGroups();
		SomTrainer som = new SomTrainer(s);
		som.run();
		Object[] out = som.toOutput(1);
		int quads = ((ArrayList[]) out[0]).length;
		float[] heights = (float[]) out[1];
		String[] lines = ((String) out[2]).split("\n");

		// A 6 by 6 grid has 36 nodes of 9 sub-cells each, giving 324 quads; the text holds a count
		// line plus one line per sample.
		assertEquals(6 * 6 * 9, quads);
		assertEquals("10", lines[0]);
		assertEquals(11, lines.length);

		Set seen = new HashSet(), first = new HashSet(), second = new HashSet();
		for (int i = 1; i < lines.length; i++) {
			String[] f = lines[i].split(" ");
			assertEquals(7, f.length);
			// Field 5 is the sample's index and field 1 the vertex it was placed on.
			int sample = Integer.parseInt(f[5]);
			int vertex = Integer.parseInt(f[1]);
			assertEquals(s.samples[sample].toString(), f[0]);
			assertTrue(vertex >= 0 && vertex < quads);
			seen.add(sample);
			(sample < 5 ? first : second).add(vertex);
		}
		assertEquals(10, seen.size());
		// Keeps only the vertices used by both groups, so it must end up empty.
		first.retainAll(second);
		assertTrue("groups share a node", first.isEmpty());

		float max = 0;
		for (float h : heights) {
			assertTrue(h >= 0 && h <= 255);
			max = Math.max(max, h);
		}
		// the highest nodes are capped at height 1
		assertEquals(255, max, 0);
	}

	@Test
	public void negativeSizeIsAutomaticAndSamplesFaceANeighbour() {
		ExperimentData auto = twoGroups();
		auto.gridSize = -1;
		SomTrainer sized = new SomTrainer(auto);
		sized.run();
		// With a negative size, the trainer falls back to the data's minGridSize.
		assertEquals(auto.minGridSize, sized.getGridSize());

		// On a square map of 4 a sample sits on the sub-cell towards its nearest neighbour, which
		// is a node of the map, never a side past the map's edge.
		for (int run = 0; run < 5; run++) {
			ExperimentData s = new ExperimentData();
			s.samples = new DataRecord[64];
			for (int i = 0; i < 64; i++)
				s.samples[i] = new DataRecord(new float[] { i % 8, i / 8 }, "s" + i);
			s.iterations = 300;
			s.gridSize = 4;
			s.circular = false;
			SomTrainer som = new SomTrainer(s);
			som.run();
			String[] lines = ((String) som.toOutput(1)[2]).split("\n");
			for (int i = 1; i < lines.length; i++) {
				// 12 sub-cells a row: row / 3 is the node's row, row % 3 the side it faces
				int vertex = Integer.parseInt(lines[i].split(" ")[1]), row = vertex / 12, col = vertex % 12;
				// Steps back to the node's row and column and adds the facing offset of -1, 0 or
				// +1. For example, vertex 37 gives row 3 and col 1, so r = 1+0-1 = 0 and c = 0+1-1
				// = 0.
				int r = row / 3 + row % 3 - 1, c = col / 3 + col % 3 - 1;
				assertTrue(lines[i], r >= 0 && r < 4 && c >= 0 && c < 4);
			}
		}
	}
}
