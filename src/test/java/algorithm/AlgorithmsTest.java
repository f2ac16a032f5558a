/*
 * Exercises the edge-detection and granule algorithms on a synthetic grid of lanes, checking which
 * cells each algorithm marks with -1, 0 or 1 and how granule grids are coloured and pruned. Each
 * edge test sets the granule threshold and allowed variation before calling runAlgorithm with the
 * data, its minimum and its maximum. The setters must therefore come first.
 */
package algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AlgorithmsTest {

	/** Scaled data unit..7 * unit: cells rise by unit a pixel from lanes at rows and columns 0 and 12. */
	static int[][] lanes(int unit) {
		// With p = 12, i % p is 0 at rows 0, 12 and 24, so those rows and columns hold the lowest
		// value, unit. Cell (6,6) is farthest from every lane: min(6, 6) = 6 on both axes, giving
		// unit + 6 * unit = 7 * unit.
		int n = 25, p = 12;
		int[][] data = new int[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				data[i][j] = unit + unit * Math.min(Math.min(i % p, p - i % p), Math.min(j % p, p - j % p));
		return data;
	}

	static int[][] edges(AbstractEdgeDetectionAlg alg, int threshold, double variation) {
		alg.setGranuleThreshold(threshold);
		alg.setAllowedVariation(variation);
		// For unit 100 the data spans 100 to 700, and these bounds are passed as the minimum and
		// maximum.
		return alg.runAlgorithm(lanes(100), 100, 700);
	}

	@Test
	public void surfaceAlgorithmsMarkTheLanes() {
		for (AbstractEdgeDetectionAlg alg : new AbstractEdgeDetectionAlg[] { new SurfaceAlgorithm(),
				new SurfaceAlgorithm2() }) {
			int[][] edges = edges(alg, 17, 170);
			// Column 12 is a lane, so (5,12) is expected to be marked -1, while (6,6), the peak of
			// a cell, stays 0.
			assertEquals(-1, edges[5][12]);
			assertEquals(0, edges[6][6]);
			// a range under 255 is scaled with a step of 1
			edges = alg.runAlgorithm(lanes(1), 1, 7);
			assertEquals(-1, edges[5][12]);
		}
		// a threshold under 16 spreads edges over no pixel
		int[][] edges = edges(new SurfaceAlgorithm(), 15, 170);
		assertEquals(0, edges[5][12]);
	}

	@Test
	public void mergeEdgesJoinsEdgePixelsThreeApart() {
		SurfaceAlgorithm alg = new SurfaceAlgorithm();
		// Size and edge grid are set directly, bypassing runAlgorithm, so mergeEdges sees only
		// these four marked pixels. Two lie in row 4, three columns apart, and two lie in column
		// 11, three rows apart.
		alg.n = 16;
		alg.edges = new int[16][16];
		alg.edges[4][3] = alg.edges[4][6] = -1;
		alg.edges[8][11] = alg.edges[11][11] = -1;
		alg.mergeEdges();
		assertEquals(-1, alg.edges[4][4]);
		assertEquals(-1, alg.edges[4][5]);
		assertEquals(-1, alg.edges[9][11]);
		assertEquals(-1, alg.edges[10][11]);
	}

	@Test
	public void localMinMaxMarksMinimaAndMaxima() {
		// LocalMinMax is expected to give the opposite signs of the surface algorithms: 1 on the
		// lane and -1 at the cell peak.
		int[][] edges = edges(new LocalMinMax(), 17, 170);
		assertEquals(1, edges[5][12]);
		assertEquals(-1, edges[6][6]);
	}

	@Test
	public void alg1MarksLevelsWithinTheThresholdBoundsInclusive() {
		// step is 600 / 255 = 2, so lanes are at level 0 and their neighbours at level 50
		int[][] edges = edges(new Alg_1(), 0, 0);
		assertEquals(-1, edges[5][12]);
		assertEquals(0, edges[5][11]);
		// Raising the threshold to 50 flips the result: the lane is no longer marked and its
		// neighbour at level 50 is.
		edges = edges(new Alg_1(), 50, 0);
		assertEquals(0, edges[5][12]);
		assertEquals(-1, edges[5][11]);
	}

	@Test
	public void findGranulesColoursEachRegionBetweenEdges() {
		int[][] edges = new int[7][7];
		for (int i = 0; i < 7; i++)
			edges[i][3] = -1;
		// A full column of -1 at x = 3 splits the 7 x 7 grid into two regions, and the edge column
		// itself is expected to stay 0.
		int[][] granules = new GranuleFinderAlgorithm().findGranules(edges);

		assertNotEquals(0, granules[2][2]);
		assertNotEquals(0, granules[2][4]);
		assertNotEquals(granules[2][2], granules[2][4]);
		assertEquals(granules[2][4], granules[5][5]);
		assertEquals(0, granules[2][3]);
	}

	@Test
	public void removeSmallGranulesClearsAndRenumbers() {
		int[][] granules = { { 3, 3, 0 }, { 3, 7, 0 }, { 3, 0, 0 } };
		// Granule 3 covers four cells and granule 7 covers one, so with a limit of 2 the 7 is
		// cleared and the 3 is renumbered to 1.
		new GranuleFinderAlgorithm().removeSmallGranules(granules, 2);
		assertEquals(1, granules[0][0]);
		assertEquals(0, granules[1][1]);
		assertEquals(0, granules[2][2]);
	}
}
