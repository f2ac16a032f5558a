/*
 * Checks how Config.loadConfig reads a properties file. A missing key stops loading, leaving that
 * field and later ones at their initial values. A complete one-file config fills the per-file
 * threshold, edge colour and variation arrays at index 0.
 */
package misc;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void configLoadingStopsAtAMissingKey() throws Exception {
		File file = tmp.newFile();
		// smallestGranuleSize is missing, so nothing after it is read
		Files.writeString(file.toPath(), "fileDimension=40\nnumberOfDataFiles=2\n");
		Config config = new Config();
		config.loadConfig(file.getPath(), true);
		assertEquals(40, config.dimension);
		// 70 is the value expected when smallestGranuleSize is never read. dataFilesNo stays 0
		// even though the file sets it to 2.
		assertEquals(70, config.smallestGranule);
		assertEquals(0, config.dataFilesNo);
	}

	@Test
	public void aConfigWithOneDataFileLoadsItsParameters() throws Exception {
		File file = tmp.newFile();
		Files.writeString(file.toPath(), "fileDimension=40\nsmallestGranuleSize=20\nnumberOfDataFiles=1\n"
				+ "overlappingPercentage_1=50\noverlappingPercentage_2=20\nth_1=30\n"
				+ "algorithm_1=algorithm.SurfaceAlgorithm\nedgeColor_1=red\nallowedVariation_1=100\n");
		Config config = new Config();
		config.loadConfig(file.getPath(), true);
		// Keys suffixed _1 land at index 0 of each array, and the name red is expected to map to
		// Color.red.
		assertEquals(30, config.thresholdsArray[0]);
		assertEquals(Color.red, config.edgeColorArray[0]);
		assertEquals(100, config.allowedVariationArray[0]);
	}
}
