/*
 * For each intensity file, either one file or every entry of a folder, builds the matching
 * velocity file path and output path from the file's name. It then runs granule detection on both
 * grids. The constructor does all the work: it loads the Config, pairs the files and calls doRun
 * for each pair in order. doRun finds granules in each grid, merges the two results, and then
 * dilates and renumbers them. It writes four grids per input file.
 */
package main;

import algorithm.AbstractEdgeDetectionAlg;
import algorithm.GranuleFinderAlgorithm;
import algorithm.SurfaceAlgorithm;

import io.GenericFileIO;

import java.io.File;
import java.util.StringTokenizer;

import misc.Config;
import misc.DataProcessing;

public class ProcessFile {

	private int[][] data;
	
	String fileIn;
	String fileOut;
	private int minData;
	private int maxData;
	
	AbstractEdgeDetectionAlg gEdgeDetectorAlg = new SurfaceAlgorithm();
	GranuleFinderAlgorithm gFinderAlg = new GranuleFinderAlgorithm();
	
	
	public ProcessFile( boolean isFolder, String pathInt, String pathVel, String pathOut, String configPath ) throws Exception {
		
		Config conf = new Config();
		conf.loadConfig( configPath, true );
		
		File[] filesInt;  
		
		if ( isFolder ) {
			File dir = new File( pathInt );
			filesInt = dir.listFiles();
		} else {
			filesInt = new File[1];
			filesInt[0] = new File(pathInt);
			
		}
		int n = filesInt.length;
		
		File[] filesVel = new File[n];
		
		String[] outputPaths = new String[n];
		
		int i = 0;
		// Three parallel arrays are filled at the same index i, so file i, its velocity file and
		// its output path stay matched.
		for (File file : filesInt) {
			String name = file.getAbsolutePath();
			// e.g. .../int_mu_098_1000.out
			int index = name.lastIndexOf(File.separatorChar);
			// The cut keeps the separator, e.g. "/int_mu_098_1000.out".
			name = name.substring( index );
			// Dropping the last four characters removes a four-character extension such as ".out",
			// which leaves "/int_mu_098_1000" to be split on underscores.
			name = name.substring(0, name.length()-4 );
			// int_mu_098_1000
			StringTokenizer st = new StringTokenizer( name, "_" );
			String val = st.nextToken(); // int, vel
			val = st.nextToken(); // mu
			val = st.nextToken(); // 098
			// parseInt drops leading zeros, so "098" becomes 98. The names built below then read
			// "vel_mu_98_1000.txt" and "int_mu_98_1000.out", not "098".
			int mu = Integer.parseInt(val);
			val = st.nextToken(); // 1000
			int number = Integer.parseInt(val);
			
			
			StringBuilder sb = new StringBuilder();
			sb.append(pathVel);
			sb.append("/vel_mu_");
			sb.append(mu);
			sb.append("_");
			sb.append(number);
			sb.append(".txt");
			File f = new File(sb.toString());
			filesVel[i] = f;
			
			StringBuilder sbo = new StringBuilder();
			sbo.append(pathOut);
			sbo.append("/int_mu_");
			sbo.append(mu);
			sbo.append("_");
			sbo.append(number);
			sbo.append(".out");
			
			outputPaths[i] = sbo.toString();
			
			i++;
		}
		
		System.out.println("There  are " + filesInt.length + " files to be processed !");
		
		for (i=0;i<n;i++) {
			String fileInInt = filesInt[i].getAbsolutePath();
			String fileInVel = filesVel[i].getAbsolutePath();
			String fileOut = outputPaths[i];
			
			System.out.println("Processing files " + fileInInt + " and " + fileInVel );
			doRun( fileInInt, fileInVel, fileOut, conf);
		
		}
		
	}
	
	/**
	 * In each per-channel config array, index 0 holds the intensity setting and index 1 the
	 * velocity setting. The same first edge-detection algorithm is used for both grids.
	 */
	private void doRun( String fileInt, String fileVel, String fileOut, Config config ) throws Exception {
		
		double[][] dataInt = GenericFileIO.loadFile(fileInt, config.dimension);
		double[][] dataVel = GenericFileIO.loadFile(fileVel, config.dimension);
		
		int allowedVariation_int = config.allowedVariationArray[ 0 ];
		int allowedVariation_vel = config.allowedVariationArray[ 1 ];
		
		int threshold_int = config.thresholdsArray[ 0 ];
		int threshold_vel = config.thresholdsArray[ 1 ];
		
		int smallestGranule = config.smallestGranule;
		
		AbstractEdgeDetectionAlg alg = config.edgeDetectionAlgorithmsArray[0];
		
		int[][] granulesInt = DataProcessing.runAlgorithm(dataInt, alg, allowedVariation_int, threshold_int, smallestGranule );
		int[][] granulesVel = DataProcessing.runAlgorithm(dataVel, alg, allowedVariation_vel, threshold_vel, smallestGranule);
		
		// The merge receives both granule grids and the two overlap percentages from the config.
		int[][] mergedGranules = DataProcessing.mergeGranules(granulesInt, granulesVel, config.overlappingPercentageArray[0], config.overlappingPercentageArray[1] );

		
		// Save the non dilated data
		String outFileName = fileOut + "_merge_nonDilated";
		// The merged grid is saved before dilation, because the next steps replace mergedGranules
		// with the dilated result.
		GenericFileIO.writeFile(outFileName, mergedGranules);
		
		
		// Dilate the data and recompute the granules Id
		 mergedGranules = DataProcessing.doDilation(mergedGranules);
		 // Ids are recomputed after each dilation, so the saved grids carry ids that match the
		 // dilated granules.
		 mergedGranules = DataProcessing.correctGranulesId(mergedGranules);
		granulesInt = DataProcessing.doDilation(granulesInt);
		 granulesInt = DataProcessing.correctGranulesId(granulesInt);
		
		granulesVel = DataProcessing.doDilation(granulesVel);
		 granulesVel = DataProcessing.correctGranulesId(granulesVel);
		

		
		
		// For output path X, the files written are X_merge_nonDilated, X_merge, X itself for the
		// dilated intensity granules, and X_vel.
		outFileName = fileOut + "_merge";
		GenericFileIO.writeFile(outFileName, mergedGranules);
		
		GenericFileIO.writeFile(fileOut, granulesInt);
		
		outFileName = fileOut + "_vel";
		GenericFileIO.writeFile(outFileName, granulesVel);
		
	}
	
	public static void main( String[] args ) throws Exception {
		boolean usingFolder = false;
		String pathInt   = "";
		String pathVel   = "";
		String pathOut   = "./";
		String pathConfig = "";
		
		
		// Read as name/value pairs, so a name without its value shows the usage. If both -fileInt
		// and -dirInt are given, the later one wins.
		if (args.length >= 4 && args.length % 2 == 0 ) {
			// Any option name not listed here is skipped along with its value.
			for (int i=0;i<args.length;i+=2) {
				if ( args[ i ].equalsIgnoreCase("-fileInt") ) {
					pathInt = args[ i+1 ];
					usingFolder = false;
				} else if ( args[ i ].equalsIgnoreCase("-dirInt") ) {
					pathInt = args[ i+1 ];
					usingFolder = true;
				} else if ( args[ i ].equalsIgnoreCase("-dirVel") ) {
					pathVel = args[ i+1 ];
				} else if ( args[ i ].equalsIgnoreCase("-dirOut") ) {
					pathOut = args[ i+1 ];
				} else if ( args[ i ].equalsIgnoreCase("-config") ) {
					pathConfig = args[ i+1 ];
				}
			}
			
			new ProcessFile(usingFolder, pathInt, pathVel, pathOut, pathConfig);
			
		
		} else {
			System.out.println("Usage: java main.ProcessFile -fileInt <inputDir> -dirVel <inputDir> [-dirOut <outDir>] -config <path>");
			System.out.println("       or  ");
			System.out.println("       java main.ProcessFile -dirInt <inputDir> -dirVel <inputDir> [-dirOut <outDir>] -config <path>");
			System.out.println("where: fileInt - the name of the intensity input file");
			System.out.println("       dirInt  - the name of the Intensity input directory (all the files from that directory "); 
			System.out.println("                 will be considered input files)");
			System.out.println("       dirVel  - the name of the Intensity input directory (all the files from that directory "); 
			System.out.println("                 will be considered input files)");
			System.out.println("       dirOut  - (optional parameter) the name of the output folder. Default value is the current folder");
			System.out.println("       config  - the path to the configuration file)");
			
		}
		
	}
}
