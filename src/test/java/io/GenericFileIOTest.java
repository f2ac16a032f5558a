/*
 * Round-trips an integer grid through GenericFileIO.writeFile and both loadFile forms, and checks
 * that a file with too few values for the requested dimension throws IOException.
 */
package io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenericFileIOTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsBackWhatItWrote() throws Exception {
		String file = tmp.newFile().getPath();
		GenericFileIO.writeFile(file, new int[][] { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, -9 } });

		double[][] grid = GenericFileIO.loadFile(file);
		assertEquals(3, grid.length);
		assertArrayEquals(new double[] { 7, 8, -9 }, grid[2], 0);
		// values are taken in order, whatever the line breaks
		double[][] part = GenericFileIO.loadFile(file, 2);
		// A 2 x 2 request takes the first four values 1, 2, 3, 4 across the line break, so row 1
		// is {3, 4}.
		assertArrayEquals(new double[] { 3, 4 }, part[1], 0);
	}

	@Test(expected = IOException.class)
	public void aFileWithTooFewValuesThrows() throws Exception {
		File file = tmp.newFile();
		GenericFileIO.writeFile(file.getPath(), new int[][] { { 1, 2 }, { 3, 4 } });
		// The file holds four values, fewer than the nine a 3 x 3 grid needs, so toGrid throws.
		GenericFileIO.loadFile(file.getPath(), 3);
	}
}
