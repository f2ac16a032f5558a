/*
 * Shows one granule view per configuration file, side by side in a Swing frame. main builds the
 * list of configuration paths from flag pairs. The constructor loads each path into a Config and
 * wraps it in a GranuleWindowController inside a one-row grid, with an empty controls panel below.
 * determineGranules turns an edge grid into a grid that marks only the borders between granules.
 */
package main;

import algorithm.GranuleFinderAlgorithm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JPanel;

import misc.Config;

import ui.GranuleWindowController;

public class GranulesMain extends JPanel {

	public int DIMENSION = 250;
	
	public static String fileName_1 = "data/config.properties";
	public static String fileName_2 = "data/config.properties";

	
	public GranulesMain (LinkedList<String> configFileName) {
		
		GranuleWindowController viewPanel = null;

		try {
		
			JPanel controlsPanel = buildControlsPanel();
			setLayout (new BorderLayout ());
			
			JPanel viewsPanel = new JPanel ();
			viewsPanel.setLayout (new GridLayout (1, 2));
			
			// Each file adds one view in list order; a failing load is printed and skips the rest,
			// so the views panel is never added to this panel.
			for (String file : configFileName) {
				Config conf = new Config ();
				conf.loadConfig (file);
	
				viewPanel = new GranuleWindowController (conf);
				viewsPanel.add (viewPanel);
			}			
			
			add ("Center", viewsPanel);
			add ("South", controlsPanel);
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	
	
private int [][] determineGranules (int [][]edges, int color) {
		
		int n = edges.length;
		
		GranuleFinderAlgorithm gFinderAlg = new GranuleFinderAlgorithm ();
		int [][]granules = gFinderAlg.findGranules (edges);
		
		// Granules are labelled from the edge grid, then filtered by removeSmallGranules with a
		// limit of 70.
		granules = gFinderAlg.removeSmallGranules (granules, 70);
		
		int [][] granuleEdges = new int [n][n];
		
		// mark the borders between different granules
		for (int i = 1; i < n; i++) {
			// Row 0 and column 0 are never marked. A cell is marked when its label differs from
			// the cell above or to its left, unless that neighbour is already marked; a change
			// from label 1 to 2 between rows 4 and 5 marks only row 5.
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
	

	private JPanel buildControlsPanel () {
			JPanel panel = new JPanel ();
			return panel;
	}

	
	public static void main (String []args) {
		try {
			
			// The command-line arguments are replaced by this fixed pair, so the view always opens
			// fileName_1.
			String param [] = new String [] {"-file_1", fileName_1};
			
			
			args = param;
			if (args.length >= 2) {
				LinkedList <String> filesList = new LinkedList <String> ();
				
				// Each of -file_1 to -file_5 consumes the next argument; a flag in last position
				// makes args[i + 1] throw, which the catch turns into exit status -1.
				for (int i = 0; i < args.length; i++) {
					if ("-file_1".equals (args [i])) {
						filesList.add (args [i + 1]);
						i++;
					}
					else if ("-file_2".equals (args [i])) {
						filesList.add (args [i + 1]);
						i++;
					}
					else if ("-file_3".equals (args [i])) {
						filesList.add (args [i + 1]);
						i++;
					}
					else if ("-file_4".equals (args [i])) {
						filesList.add (args [i + 1]);
						i++;
					}
					else if ("-file_5".equals (args [i])) {
						filesList.add (args [i + 1]);
						i++;
					}					
				}
				
				JPanel mainPanel = new GranulesMain (filesList);
				mainPanel.repaint ();
				
				JFrame frame = new JFrame ();
		        frame.setPreferredSize(new Dimension (650, 750));
		        frame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
		        frame.setContentPane (mainPanel);
		        frame.pack ();
		        frame.setVisible(true);
			} else {
				System.out.println ("Usage java GranulesViewer -file_1 <filePathAndName> [-file_2 <filePathAndName>] -dimension <int>");
				System.out.println (" where file_1 represents the configuration file ");
				System.out.println ("       file_2 represents the configuration file for the second view ");
			}
		} catch (Exception e) {
			// Any failure while parsing or building the window ends the program with status -1.
			e.printStackTrace ();
			System.exit (-1);
		}	
	}
}
