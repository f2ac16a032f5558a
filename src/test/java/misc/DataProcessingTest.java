/*
 * Tests the granule grid operations of DataProcessing: merging the granules of two images by two
 * overlap percentages, dilating into empty neighbours, and renumbering ids to a consecutive run.
 * In every grid, 0 means no granule and positive values are granule ids.
 */
package misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DataProcessingTest {

	@Test
	public void mergeJoinsGranulesThatOverlapOneGranuleOfTheOtherImage() {
		// 1 and 2 lie fully in 5; 3 lies a third in 5, and 4 a third in 6, which no granule
		// overlaps by more than the first percentage
		int[][] data1 = { { 1, 1, 2, 2 }, { 3, 3, 3, 0 }, { 0, 4, 4, 4 }, { 0, 0, 0, 0 } };
		int[][] data2 = { { 5, 5, 5, 5 }, { 5, 0, 0, 0 }, { 0, 6, 0, 0 }, { 0, 0, 0, 0 } };

		// 50 and 20 are the two overlap percentages. Granules 1, 2 and 3, joined through 5, are
		// expected to keep id 1, granule 4 stays apart, and empty cells stay 0.
		int[][] merged = DataProcessing.mergeGranules(data1, data2, 50, 20);

		assertEquals(1, merged[0][0]);
		assertEquals(1, merged[0][2]);
		assertEquals(1, merged[1][0]);
		assertEquals(4, merged[2][1]);
		assertEquals(0, merged[3][0]);
	}

	@Test
	public void mergeJoinsEveryGranuleLinkedThroughAnother() {
		// 3 lies half in 5 and half in 6, so 2 (in 5) and 1 (in 6) join it
		int[][] data1 = { { 1, 1, 3, 3 }, { 2, 2, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
		int[][] data2 = { { 6, 6, 5, 6 }, { 5, 5, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };

		int[][] merged = DataProcessing.mergeGranules(data1, data2, 40, 20);

		assertEquals(merged[0][0], merged[0][2]);
		assertEquals(merged[0][0], merged[1][0]);
	}

	@Test
	public void dilationFillsTheEmptyPixelsAroundGranules() {
		int[][] data = new int[5][5];
		data[2][2] = 7;
		// A single granule in the centre of a 5 x 5 grid is expected to fill every cell, reaching
		// two cells out. The input must stay unchanged, so doDilation returns a new grid.
		int[][] dilated = DataProcessing.doDilation(data);
		for (int[] row : dilated)
			assertArrayEquals(new int[] { 7, 7, 7, 7, 7 }, row);
		assertEquals(0, data[0][0]);
	}

	@Test
	public void correctGranulesIdMakesIdsConsecutive() {
		int[][] data = { { 5, 5, 0 }, { 9, 0, 0 }, { 0, 0, 9 } };
		// Ids 5 and 9 become 1 and 2 in some order while 0 stays 0, and cells that shared an id
		// still share one.
		DataProcessing.correctGranulesId(data);
		Set<Integer> ids = new HashSet<Integer>();
		for (int[] row : data)
			for (int v : row)
				ids.add(v);
		assertEquals(Set.of(0, 1, 2), ids);
		assertEquals(data[0][0], data[0][1]);
		assertEquals(data[1][0], data[2][2]);
	}
}
