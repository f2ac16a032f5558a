/*
 * Loads one or two square data grids of side DIMENSION with GenericFileIO and shows each in a
 * GranuleWindow, side by side. When a second file is given, its grid also goes through
 * runAlgorithm, which splits the value range into 255 steps for the edge detector. The result then
 * goes through determineGranules, which groups the edges into granules and keeps only their
 * borders. main supplies fixed file names and the dimension 831, and a failure anywhere ends the
 * program with status -1.
 */
package main;

import algorithm.AbstractEdgeDetectionAlg;
import algorithm.GranuleFinderAlgorithm;
import algorithm.SurfaceAlgorithm;

import io.GenericFileIO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JFrame;
import javax.swing.JPanel;

import misc.DataProcessing;

import ui.GranuleWindow;

public class GranulesViewer extends JPanel {

	/**
	 * Side length of the grids; the constructor overwrites it with the value passed in.
	 */
	public int DIMENSION = 831;
	
	public static String fileName_long = "data/reduc_rnr_333_403_long.txt";
	
	public static String fileName_1 = "data/int_mu028_big.txt";
	public static String fileName_2 = "data/reduc_rnr_333_263.txt";
	public static String fileName_3 = "data/reduc_rnr_333_403.txt";
	public static String fileName_4 = "data/intens_reduc_rnr_333_249.txt";
	public static String fileName_5 = "data/intens_reduc_rnr_317_1_mu045.txt";

	public static String fileName_1s = "data/int_mu028_big.txt";
	public static String fileName_2s = "data/parameters_reduc_rnr_wf_333_263.txt";
	public static String fileName_3s = "data/parameters_reduc_rnr_wf_333_403.txt";
	public static String fileName_4s = "data/veloc_parameters_reduc_rnr_wf_333_249.txt";
	public static String fileName_5s = "data/veloc_reduc_rnr_317_1_mu045.txt";

	
	
	/**
	 * fileName_2 may be null, in which case the second window is still created but gets no data.
	 */
	public GranulesViewer (String fileName, String fileName_2, int dimension) throws IOException {
		
		GranuleWindow viewPanel_1 = null;
		GranuleWindow viewPanel_2 = null;

		this.DIMENSION = dimension;
		
		// A file that cannot be read ends construction; main prints it and exits.
		// Both files are read with the same DIMENSION.
		double [][] data1 = GenericFileIO.loadFile (fileName, this.DIMENSION);
		
		double [][] data2 = null;
		if (fileName_2 != null) {
			data2 = GenericFileIO.loadFile (fileName_2, this.DIMENSION);		
		}							
		
		viewPanel_1 = new GranuleWindow (DIMENSION, new SurfaceAlgorithm ());
		
		viewPanel_2 = new GranuleWindow (DIMENSION, new SurfaceAlgorithm ());
		
		// The granules of the second file are found only when there is one.
		if (data2 != null) {
			int [][]shape2 = runAlgorithm (data2, new SurfaceAlgorithm ());
			
			// Borders are drawn with 0xFF00 into a new grid the same size as shape2.
			shape2 = determineGranules (shape2, 0xFF00);
			

			// Both loops run to shape2.length, so the grid is taken as square; cells holding -1
			// become 0xFF, cells holding 1 become 0xFF00, and the rest stay.
			for (int i = 0; i < shape2.length; i++) {
				for (int j = 0; j < shape2.length; j++) {
					if (shape2[i][j] == -1) shape2[i][j]  = 0xFF;
					
					if (shape2[i][j] == 1) shape2[i][j]  = 0xFF00;
				}
			}
		}
		
		viewPanel_1.setData (data1);
		if (fileName_2 != null) {
			viewPanel_2.setData (data2);
		}
		
		JPanel controlsPanel = buildControlsPanel();
		setLayout (new BorderLayout ());
		
		JPanel viewsPanel = new JPanel ();
		viewsPanel.setLayout (new GridLayout (1, 2));
		
		viewsPanel.add (viewPanel_1);
		viewsPanel.add (viewPanel_2);
		
		add ("Center", viewsPanel);
		add ("South", controlsPanel);
	}

	
	private int [][] runAlgorithm (double [][] data, AbstractEdgeDetectionAlg alg) {
		// processData turns the doubles into ints; the min and max of that grid set the range the
		// detector works in.
		int [][] processedData = DataProcessing.processData (data);
		int min = DataProcessing.getMinVal (processedData);
		int max = DataProcessing.getMaxVal (processedData);
		
		// Integer division: a range from 0 to 1000 gives a step of 3, and any range under 255
		// gives 0.
		int stepData = (max - min) / 255;
		
		alg.setStepData (stepData);
		
		// Fixed tuning for the detector: granule threshold 17 and allowed variation 170.
		alg.setGranuleThreshold (17);

		alg.setAllowedVariation (170.);
		
		int [][]edges = alg.runAlgorithm (processedData, min, max);
		return edges;
	}

	
	private int [][] determineGranules (int [][]edges, int color) {
		int n = edges.length;
		GranuleFinderAlgorithm gFinderAlg = new GranuleFinderAlgorithm ();
		int [][]granules = gFinderAlg.findGranules (edges);
		
		granules = gFinderAlg.removeSmallGranules (granules, 70);
				
		// The granule labels are also written to a fixed file; a write failure is printed and the
		// border marking still runs.
		try {
			GenericFileIO.writeFile ("/tmp/test.out", granules);
		} catch (Exception e) {
			e.printStackTrace ();
		}
		
		int [][] granuleEdges = new int [n][n];
		
		// mark the borders between different granules
		for (int i = 1; i < n; i++) {
			// Only the first cell past a label change is marked, since a cell whose upper or left
			// neighbour is already marked stays 0; row 0 and column 0 always stay 0.
			for (int j = 1; j < n; j++) {
				if (granules [i][j] != granules [i - 1][j]) {
					if (granuleEdges [i - 1][j] == 0) 
						granuleEdges [i][j] = color;
				}
				
				if (granules [i][j] != granules [i][j - 1]) {
					if (granuleEdges [i][j - 1] == 0) 
						granuleEdges [i][j] = color;
				}
			}			
		}
		
		return granuleEdges;		
	}
	
	
	/**
	 * Prints the grid row by row, space-separated; columns also run to data.length, so a grid is
	 * printed as square.
	 */
	private void printData (int [][]data) {
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data.length; j++) {
				System.out.print (data [i][j] + " ");
			}
			System.out.println ();
		}
		System.out.println ();
	}

	/**
	 * Prints each value with at most one decimal, prefixed 'M' where shape is negative and 'm'
	 * where it is positive, or "0" where shape is 0; under "0.#" the value 3.14 prints as m3.1.
	 */
	private void printDataByShape (int [][]shape, double [][]data) {
		NumberFormat f = new DecimalFormat ("0.#");
		
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data.length; j++) {
				if (shape [i][j] < 0) {
					System.out.print ('M' + f.format (data [i][j]) + " ");
				} else if (shape [i][j] > 0){
					System.out.print ('m' + f.format (data [i][j]) + " ");
				} else {
					System.out.print ("0 ");
				}
			}
			System.out.println ();
		}
		System.out.println ();
	}
	

	private JPanel buildControlsPanel () {
			JPanel panel = new JPanel ();
			return panel;
	}

	
	public static void main (String []args) {
		try {
			
			// The command-line arguments are replaced by these fixed values, so fileName_1 and
			// fileName_1s are opened with dimension 831.
			String param [] = new String [] {"-file_1", fileName_1, "-file_2", fileName_1s, "-dimension", "831"};
			
			
			args = param;
			if (args.length >= 4) {
				String   file_1 = null;
				String   file_2 = null;
				
				int dim = 0;
				
				// Flags are read in pairs; a missing -dimension leaves dim at 0, and a missing
				// -file_2 leaves it null, which gives a single data view.
				for (int i = 0; i < args.length; i++) {
					if ("-file_1".equals (args [i])) {
						file_1 = args [i + 1];
						i++;
					}
					else if ("-file_2".equals (args [i])) {
						file_2 = args [i + 1];
						i++;
					}
					else if ("-dimension".equals (args [i])) {
						dim = Integer.parseInt (args [i + 1]);
						i++;
					}
				}
				
				JPanel mainPanel = new GranulesViewer (file_1, file_2, dim);
				mainPanel.repaint ();
				
				JFrame frame = new JFrame ();
		        frame.setPreferredSize(new Dimension (650, 750));
		        frame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
		        frame.setContentPane (mainPanel);
		        frame.pack ();
		        frame.setVisible(true);
			} else {
				System.out.println ("Usage java GranulesViewer -file_1 <filePathAndName> [-file_2 <filePathAndName>] -dimension <int>");
				System.out.println (" where file_1 may represent the Intensity file while the ");
				System.out.println ("       file_2 may represent the Velocities file ...");
			}
		} catch (Exception e) {
			e.printStackTrace ();
			System.exit (-1);
		}	
	}
}
