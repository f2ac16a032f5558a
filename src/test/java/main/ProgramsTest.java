/*
 * Runs the command-line and viewer entry points end to end on generated grids: ProcessFile,
 * FileNameConvertor, ImageDisplayMain, GranulesViewer and main.Test. The cells helper writes
 * bright squares separated by one-pixel lanes. granuleCount reads a written granule grid back and
 * counts its distinct non-zero ids, and most of these tests judge output by that count.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import algorithm.SurfaceAlgorithm;

import io.GenericFileIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ui.GranuleView;
import ui.GranulesMainTest;

public class ProgramsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Bright square cells on dark one-pixel lanes, period cells apart. */
	static File cells(File file, int n, int period) throws Exception {
		int[][] grid = new int[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++) {
				int y = i % period, x = j % period;
				// Lane rows and columns hold 1 and each cell centre holds 1 + 6 = 7. A 48 grid
				// with period 12 has lanes at 0, 12, 24 and 36, giving a 4 x 4 layout of 16 cells.
				grid[i][j] = 1 + Math.min(Math.min(y, period - y), Math.min(x, period - x));
			}
		GenericFileIO.writeFile(file.getPath(), grid);
		return file;
	}

	static int granuleCount(String file, int n) throws Exception {
		Set<Double> ids = new HashSet<Double>();
		// Ids are kept as doubles because loadFile returns doubles; 0 marks no granule and is not
		// counted.
		for (double[] row : GenericFileIO.loadFile(file, n))
			for (double v : row)
				if (v != 0)
					ids.add(v);
		return ids.size();
	}

	@Test
	public void processFileWritesTheGranulesOfItsInputs() throws Exception {
		File intDir = tmp.newFolder("int"), velDir = tmp.newFolder("vel"), outDir = tmp.newFolder("out");
		File intFile = cells(new File(intDir, "int_mu_98_1.txt"), 48, 12);
		cells(new File(velDir, "vel_mu_98_1.txt"), 48, 12);
		File config = tmp.newFile("config.properties");
		FileWriter w = new FileWriter(config);
		w.write("fileDimension=48\nsmallestGranuleSize=70\nnumberOfDataFiles=2\n"
				+ "overlappingPercentage_1=50\noverlappingPercentage_2=20\n");
		// The suffixed keys th_i, algorithm_i, edgeColor_i and allowedVariation_i are written once
		// per data file, both running SurfaceAlgorithm at threshold 17 and variation 170.
		for (int i = 1; i <= 2; i++)
			w.write("th_" + i + "=17\nalgorithm_" + i + "=algorithm.SurfaceAlgorithm\nedgeColor_" + i
					+ "=red\nallowedVariation_" + i + "=170\n");
		w.close();

		ProcessFile.main(new String[] { "-fileInt", intFile.getPath(), "-dirVel", velDir.getPath(), "-dirOut",
				outDir.getPath(), "-config", config.getPath() });

		// Every output, named after the input file plus one of these suffixes, is expected to hold
		// the 16 cells as separate granules.
		for (String suffix : new String[] { "", "_vel", "_merge", "_merge_nonDilated" })
			assertEquals(suffix, 16, granuleCount(outDir + "/int_mu_98_1.out" + suffix, 48));
	}

	@Test
	public void fileNameConvertorNumbersFilesInOrder() throws Exception {
		File dir = tmp.newFolder("params");
		for (String number : new String[] { "403", "249", "263" })
			Files.writeString(new File(dir, "params_reduc_rnr_333_" + number + ".txt").toPath(), number);

		// The pattern marks the fifth underscore-separated part as the number. Files are renamed
		// int_mu_28_1 to _3 in ascending order of that number, so 249 becomes 1 and 403 becomes 3.
		FileNameConvertor.main(new String[] { "-dir", dir.getPath(), "-pattern", "x_x_x_x_number", "-type", "int",
				"-mu", "28" });

		assertEquals(3, dir.list().length);
		assertEquals("249", Files.readString(new File(dir, "int_mu_28_1.txt").toPath()));
		assertEquals("263", Files.readString(new File(dir, "int_mu_28_2.txt").toPath()));
		assertEquals("403", Files.readString(new File(dir, "int_mu_28_3.txt").toPath()));
	}

	static BufferedImage paint(JComponent panel, int width, int height) {
		panel.setSize(width, height);
		// doLayout places the children at the new size, so the panel can be painted into an
		// off-screen image without showing a window.
		panel.doLayout();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		return image;
	}

	BufferedImage grayLevels(String values) throws Exception {
		File file = tmp.newFile();
		Files.writeString(file.toPath(), values);
		return paint(new ImageDisplayMain(file.getPath()), 20, 30);
	}

	@Test
	public void imageDisplayMainDrawsTheGrayLevelsOfItsGrid() throws Exception {
		// no dimension is given: four values make a 2 x 2 grid, 100 to 355 once scaled
		BufferedImage image = grayLevels("1 2\n3 3.55\n");

		// cells are 10 pixels wide and row 0 is drawn below row 1
		assertEquals(0x000000, image.getRGB(5, 25) & 0xFFFFFF);
		// Scaled by 100, the values 1, 2, 3 and 3.55 become 100 to 355. With a step of 1, 100 is
		// subtracted, giving gray levels 0, 100, 200 and 255.
		assertEquals(0x646464, image.getRGB(15, 25) & 0xFFFFFF);
		assertEquals(0xC8C8C8, image.getRGB(5, 15) & 0xFFFFFF);
		assertEquals(0xFFFFFF, image.getRGB(15, 15) & 0xFFFFFF);

		// a range of 600 takes a step of 3, so the top value is drawn at 200
		image = grayLevels("1 2\n3 7\n");
		assertEquals(0xC8C8C8, image.getRGB(15, 15) & 0xFFFFFF);
		// a range under 255 takes a step of 1
		image = grayLevels("1 1.5\n2 2\n");
		// The range 100 to 200 is under 255, so 1.5, scaled to 150, lands at 150 - 100 = 100.
		assertEquals(0x646464, image.getRGB(5, 15) & 0xFFFFFF);
	}

	@Test
	public void granulesViewerWritesTheGranuleGrid() throws Exception {
		// The viewer is expected to write to this fixed path, so any earlier copy is deleted first
		// to keep a stale file from passing the check.
		File out = new File("/tmp/test.out");
		out.delete();
		File grid = cells(tmp.newFile("grid.txt"), 48, 12);

		new GranulesViewer(grid.getPath(), grid.getPath(), 48);

		assertEquals(16, granuleCount(out.getPath(), 48));

		// with one file the first view still shows it: a cell centre of 700, over a range of 600,
		// is drawn at gray level 200, and row 6 of 48 at 42 pixels from the top
		GranulesViewer viewer = new GranulesViewer(grid.getPath(), null, 48);
		GranuleView view = GranulesMainTest.find(viewer, GranuleView.class, new ArrayList<>()).get(0);
		assertEquals(0xC8C8C8, paint(view, 48, 48).getRGB(6, 42) & 0xFFFFFF);
		// a view painted before its data is set draws black
		assertEquals(0, paint(new GranuleView(4, new SurfaceAlgorithm()), 4, 4).getRGB(1, 2) & 0xFFFFFF);
		// a file that cannot be read ends construction
		assertThrows(IOException.class, () -> new GranulesViewer(tmp.getRoot() + "/none.txt", null, 48));
	}

	@Test
	public void testPrintsTheRangeAndTheEdges() throws Exception {
		File file = new File("data/veloc_parameters_reduc_rnr_wf_333_249.txt");
		// The test creates and deletes this data file itself, so it is skipped when the file
		// already exists rather than overwrite or remove it.
		Assume.assumeFalse(file.exists());
		file.getParentFile().mkdirs();
		// A 301 x 301 grid of period 12 spans 1 to 7, which scaled gives the 100 and 700 expected
		// in the output.
		cells(file, 301, 12);
		PrintStream stdout = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			// Standard output is captured and then restored in finally, so a failing run still
			// resets System.out and removes the file.
			System.setOut(new PrintStream(bytes));
			main.Test.main(new String[0]);
		} finally {
			System.setOut(stdout);
			file.delete();
		}

		// Everything after the min and max line is expected to be 301 edge rows, one per grid row,
		// with at least one -1.
		String[] parts = bytes.toString().split("min=100 max=700\n");
		assertEquals(2, parts.length);
		assertEquals(301, parts[1].trim().split("\n").length);
		assertTrue(parts[1].contains("-1"));
	}
}
