/*
 * Loads one data file into a double grid with GenericFileIO and shows it in an ImageView that
 * fills a Swing frame. main takes the path from a -file flag and builds the frame; a failing load
 * is only printed, leaving the panel empty.
 */
package main;

import io.GenericFileIO;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

import ui.ImageView;

public class ImageDisplayMain extends JPanel {

	/**
	 * Holds the loaded grid; it stays null if loading fails.
	 */
	public double [][] data = null;
	
	public ImageDisplayMain (String file) {
		
		try {
			data = GenericFileIO.loadFile (file);
			
			setLayout (new BorderLayout ());
			
			ImageView iView = new ImageView ();
			iView.setData (data);
			add ("Center", iView);
			
		} catch (Exception e) {
			e.printStackTrace ();
		}
		
	}

	
	public static void main (String []args) {
		try {
			
			String param [] = new String [] {"-file", "data/int_mu019r.txt"};
			
			
			// The command-line arguments are replaced by this fixed pair, so the same data file
			// always opens.
			args = param;
			if (args.length >= 1) {
				String   file = "";
								
				// Only -file is read; without it, file stays the empty string and is passed to
				// loadFile as is.
				for (int i = 0; i < args.length; i++) {
					if ("-file".equals (args [i])) {
						file = args [i + 1];
						i++;
					}
				}
				
				JPanel mainPanel = new ImageDisplayMain (file);
				mainPanel.repaint ();
				
				JFrame frame = new JFrame ();
		        frame.setPreferredSize(new Dimension (650, 750));
		        frame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
		        frame.setContentPane (mainPanel);
		        frame.pack ();
		        frame.setVisible(true);
			} else {
				System.out.println ("Usage java ImageDisplayMain -file <filePathAndName>  -dimension <int>");
				System.out.println (" where file represents the image file ");
				System.out.println ("       file_2 represents the configuration file for the second view ");
			}
		} catch (Exception e) {
			e.printStackTrace ();
			System.exit (-1);
		}	
	}


}
