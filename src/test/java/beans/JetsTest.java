/*
 * Tests the jet pipeline: reading compressed jet files, building time windows, joining two jet
 * sets with dilation, keeping pairs apart in a set, and the JetsMain command line that writes
 * overlapping V and LP jets as CSV. The jets helper builds input files in a temporary folder.
 * Their offsets encode time, row and column as t * 100 + y * 10 + x for 10 x 10 images.
 */
package beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.CompressedFileIO;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import main.JetsMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JetsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a compressed file of 10 x 10 images over 4 time steps: a comment, the header, the
	 * offsets (t * 100 + y * 10 + x), the header again, then the values.
	 */
	File jets(String name, long[][] cells) throws Exception {
		// Each cell is {offset, second value}. The offsets follow the first header and the second
		// values follow the repeated one, so both lists keep the same order.
		File file = tmp.newFile(name);
		FileWriter w = new FileWriter(file);
		w.write("# jets\n");
		w.write("3\n10\n10\n4\n");
		for (long[] cell : cells)
			w.write(cell[0] + "\n");
		w.write("3\n10\n10\n4\n");
		for (long[] cell : cells)
			w.write(cell[1] + "\n");
		w.close();
		return file;
	}

	@Test
	public void jetsMainWritesOneLinePerOverlappingPair() throws Exception {
		// Offsets 122, 123, 132 and 133 are time 1, rows 2-3, columns 2-3: a 2 x 2 jet with id 1.
		// v2 has the same shape at time 2, rows 6-7, columns 6-7, with id 2. The LP rows are time
		// 1, row 3, columns 2-4 and time 2, row 7, columns 6-8.
		File v1 = jets("v1.txt", new long[][] { { 122, 1 }, { 123, 1 }, { 132, 1 }, { 133, 1 } });
		File v2 = jets("v2.txt", new long[][] { { 266, 2 }, { 267, 2 }, { 276, 2 }, { 277, 2 } });
		File lp = jets("lp.txt",
				new long[][] { { 132, 1 }, { 133, 1 }, { 134, 1 }, { 276, 2 }, { 277, 2 }, { 278, 2 } });
		File out = new File(tmp.getRoot(), "pairs.csv");

		JetsMain.main(new String[] { "-file_1_V", v1.getPath(), "-file_2_V", v2.getPath(), "-file_LP", lp.getPath(),
				"-windowSize", "1", "-dilationSize", "1", "-outputFile", out.getPath() });
		// Any frames left open by the run are disposed before the output is checked.
		for (Frame frame : Frame.getFrames())
			frame.dispose();

		// each V jet, dilated to cover x-1..x and y-1..y, shares two pixels with one LP jet
		assertEquals("1,1,1,1,2\n2,2,2,2,2\n", Files.readString(out.toPath()));
	}

	@Test
	public void loadFileSkipsCommentsAndTheRepeatedHeader() throws Exception {
		// Offsets 5 and 305 put the two cells at time 0 and time 3, and the header 3, 10, 10, 4 is
		// expected to become dim 3 and dimension {10, 10, 4}.
		CompressedRawMatrix mat = new CompressedFileIO().loadFile(jets("m.txt", new long[][] { { 5, 7 }, { 305, 8 } })
				.getPath());
		assertEquals(3, mat.dim);
		assertArrayEquals(new int[] { 10, 10, 4 }, mat.dimension);
		assertEquals(2, mat.data.length);
		assertArrayEquals(new long[] { 305, 8 }, mat.data[1]);
	}

	static Image pixel(int offset, int id) {
		Image im = new Image(10, 10);
		im.addPixel(offset, id);
		return im;
	}

	@Test
	public void windowsSpanTheNeighbouringTimeStepsOfAJet() {
		CompressedJets jets = new CompressedJets(6, 5);
		jets.addJet(2, pixel(11, 5), 5);
		jets.addJet(3, pixel(12, 5), 5);

		// With a window of 1, the jet at steps 2 and 3 is expected at steps 1 to 4 and absent at
		// steps 0 and 5. Offset 11 is row 1, column 1, and offset 12 is row 1, column 2.
		CompressedJets windows = jets.buildWindows(1, 10, 10);

		assertNull(windows.getImage(0, 5));
		assertNull(windows.getImage(5, 5));
		// each pixel holds its time step plus one
		assertEquals(3, windows.getImage(1, 5).getImage()[1][1]);
		assertEquals(0, windows.getImage(1, 5).getImage()[1][2]);
		assertEquals(4, windows.getImage(4, 5).getImage()[1][2]);
		int[][] both = windows.getImage(2, 5).getImage();
		assertEquals(3, both[1][1]);
		assertEquals(4, both[1][2]);
	}

	@Test
	public void addCompressedJetJoinsBothSetsAndDilatesTheirImages() {
		CompressedJets jets1 = new CompressedJets(1, 1);
		jets1.addJet(0, pixel(55, 1), 1);
		CompressedJets jets2 = new CompressedJets(3, 2);
		jets2.addJet(2, pixel(0, 2), 2);

		// A dilation of 2 grows the pixel at offset 55 into a 4 x 4 block of 16 pixels, while the
		// pixel at offset 0 is cut to 2 x 2 = 4 by the image border. Overlaying an image on itself
		// counts its pixels.
		CompressedJets all = CompressedJets.addCompressedJet(jets1, jets2, 2);

		// The joined set is expected to take the larger step count and the larger id of the two
		// sets.
		assertEquals(3, all.getTimeSteps());
		assertEquals(2, all.getBiggestId());
		assertEquals(16, Image.countOverlayingPixels(all.getImage(0, 1), all.getImage(0, 1)));
		assertEquals(4, Image.countOverlayingPixels(all.getImage(2, 2), all.getImage(2, 2)));
	}

	@Test
	public void aSetKeepsOnePairPerVAndLpJet() {
		Set<Pair> pairs = new HashSet<Pair>();
		// The first two pairs differ only in their second and fourth arguments, and the third
		// swaps the first and third arguments of the first. A size of 2 means exactly one add
		// counts as a duplicate.
		pairs.add(new Pair(1, 0, 2, 0));
		pairs.add(new Pair(1, 3, 2, 4));
		pairs.add(new Pair(2, 0, 1, 0));
		assertEquals(2, pairs.size());
	}
}
