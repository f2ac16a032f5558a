/*
 * Loads one fixed 301-sized grid from the data folder, runs the surface edge-detection algorithm
 * on it with fixed settings, and prints the grid before and after. Any failure is caught and its
 * stack trace printed.
 */
package main;

import algorithm.AbstractEdgeDetectionAlg;
import algorithm.SurfaceAlgorithm;

import io.GenericFileIO;

import misc.DataProcessing;

public class Test {

	public Test() {
		try {
			String fileName = "data/veloc_parameters_reduc_rnr_wf_333_249.txt";
			int dimension = 301;
			double[][] data = GenericFileIO.loadFile(fileName, dimension);
			SurfaceAlgorithm alg = new SurfaceAlgorithm();
			int[][] edges = runAlgorithm(data, alg);
			DataProcessing.printData(edges);
		} catch ( Exception ex ){
			ex.printStackTrace();
		}
	}
	private int[][] runAlgorithm(double[][] data, AbstractEdgeDetectionAlg alg) {
		int[][] processedData = DataProcessing.processData( data );
		DataProcessing.printData(processedData);
		// The processed grid's own minimum and maximum are printed and handed to the algorithm
		// along with the grid.
		int min = DataProcessing.getMinVal(processedData);
		int max = DataProcessing.getMaxVal(processedData);
		System.out.println("min="+min + " max=" +max);
		
		// The fixed test settings are a granule threshold of 17 and an allowed variation of 200.0.
		alg.setGranuleThreshold( 17 );
		alg.setAllowedVariation( 200.0 );
		
		int[][] edges = alg.runAlgorithm(processedData, min, max);
		
		return edges;
	}
	
	
	public static void main( String[] args ) {
		new Test();
	}
	
};
