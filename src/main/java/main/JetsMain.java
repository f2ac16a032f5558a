/*
 * Finds which jets in two V data files overlap jets in an LP data file, one time step at a time,
 * and writes each overlapping pair to a text file. doRun loads each file through CompressedFileIO
 * and passes it to buildCompressedJets. That call turns it into per-time-step jet images. The two
 * V results are combined with the dilation size, and the LP result is rebuilt with the window
 * size. Every V jet is then tested against every LP jet of the same step, and the sorted unique
 * pairs are written out with their overlapping pixel counts. The first few pairs are also shown in
 * Swing windows.
 */
package main;

import beans.CompressedJets;
import beans.CompressedMatrix;
import beans.CompressedRawMatrix;
import beans.Image;
import beans.Pair;

import io.CompressedFileIO;

import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import view.MatrixImageView;

public class JetsMain {

	/**
	 * Each time step's frame is split into one image per jet, and each image is filed under that
	 * time step and its own jet id. The container is sized up front from the total step count and
	 * the largest jet id.
	 */
	public CompressedJets buildCompressedJets( CompressedMatrix mat ) {
		// the total number of time step is given by this:
		CompressedJets res = new CompressedJets(mat.getTotalTimeSteps(), mat.getMaxJetId());
		for (int time=0;time<mat.getTotalTimeSteps();time++) {
			Image im = mat.getImageObject( time );
			ArrayList<Image> jets = im.getIndividualJetsAsImage();
			for (Image jet : jets) {
				res.addJet( time, jet , jet.getJetId());
			}
		}
		return res;
	}
	
	
	public void doRun( String file1, String file2, String lpFile, String outputFile, int dilationSize, int windowSize, 
	boolean verbose ) throws IOException {
		// The timing covers loading, merging and matching, but not the writing of the output file,
		// because the end time is taken before the file is opened.
		long startTime = System.currentTimeMillis();
		
		// read the 2 V files
		CompressedFileIO fileReader = new CompressedFileIO();
		CompressedRawMatrix mat = fileReader.loadFile( file1 );
		CompressedMatrix matrixes = new CompressedMatrix(mat.dimension, mat.data);
		// The grid size of the first V file is kept and later given to the LP window building. The
		// LP grid is therefore taken to have the same dimensions.
		int xDim = mat.dimension[0];
		int yDim = mat.dimension[1];
		CompressedJets jets1 = buildCompressedJets( matrixes );
		System.out.println("The largest JetId is for file" + file1 + " is " + jets1.getBiggestId() );
		
		mat = fileReader.loadFile( file2 );
		matrixes = new CompressedMatrix(mat.dimension, mat.data);
		CompressedJets jets2 = buildCompressedJets( matrixes );
		System.out.println("The largest JetId is for file" + file2 + " is " + jets2.getBiggestId() );
		
		// merge them 
		CompressedJets jetsV = CompressedJets.addCompressedJet(jets1, jets2, dilationSize);
		// Dropping the references to the per-file jet sets lets them be garbage collected before
		// the LP file is loaded.
		jets1 = null;
		jets2 = null;
		System.out.println("The largest JetId for the merged V jets is " + jetsV.getBiggestId() );
		System.out.println("Time steps in V jets " + jetsV.getTimeSteps() );
		System.out.println();
		
		// read the LP file
		mat = fileReader.loadFile( lpFile );
		matrixes = new CompressedMatrix(mat.dimension, mat.data);
		CompressedJets jetsLP = buildCompressedJets( matrixes );
		jetsLP  = jetsLP.buildWindows(windowSize, xDim, yDim);
		System.out.println("Time steps in LP jets " + jetsLP.getTimeSteps() );
		
		// find the intersecting V and LP jets
		int timeStepsV = jetsV.getTimeSteps();
		int timeStepsLP = jetsLP.getTimeSteps();
		
		// Time steps past the end of the shorter sequence are never compared, so no pair can have
		// a time step at or beyond this value.
		int time = Math.min(timeStepsV, timeStepsLP ); // we will go up to this time step
		
		// A set is used so that a pair found more than once, by equal Pair values, is counted and
		// written only once.
		Set<Pair> pairs = new HashSet<>();
		for (int t=0; t<time; t++) {
			ArrayList<Image> jetsVbyTime = jetsV.getJetsByTime(t);
			ArrayList<Image> jetsLPbyTime = jetsLP.getJetsByTime(t);
			for (Image imV : jetsVbyTime ) {
				for (Image imLP : jetsLPbyTime) {
					// The time is written as t+1 rather than t so that a non-zero result from
					// isOverlaying can mean an overlap, with zero meaning none. Subtracting one
					// below recovers the LP time step, e.g. a result of 6 is stored as LP time 5.
					imLP.replaceAll( imLP.getJetId(), t+1); // encode the time step in the LP pixels
					int res = imV.isOverlaying(imLP);
					if (res != 0) {
						Pair p = new Pair(imV.getJetId(), t, imLP.getJetId(), res-1);
						pairs.add( p );
					}
				}
			}
		}
		
		long endTime = System.currentTimeMillis();
		System.out.println();
		System.out.println("Processing was done in " + (endTime-startTime) + " ms." );
		System.out.println();
		System.out.println("There are in total " + pairs.size() + " unique intesecting V with LP jets:" );
		// Arrays.sort uses Pair's natural ordering. That order sets both the line order in the
		// output file and which five pairs are displayed at the end.
		Pair[] arr = pairs.toArray(new Pair[0]);
		Arrays.sort( arr );
		
		// saving the output file
		System.out.println("Creating output file " + outputFile );
		BufferedOutputStream bos = new BufferedOutputStream( new FileOutputStream( outputFile ) );
		for (Pair p : arr ) {
			// Overlap pixels are counted only here, once per unique pair, rather than for every
			// match found in the loop above.
			p.intersectingPixels = Image.countOverlayingPixels( jetsV.getImage(p.timeV, p.idV), jetsLP.getImage(p.timeLP, p.idLP) );
			if ( verbose ) {
				System.out.println( p );
			}
			// Each line is comma-separated as idV,idLP,timeV,timeLP,pixels, e.g. "3,7,12,11,45".
			String text = p.idV + "," + p.idLP + "," + p.timeV+ "," + p.timeLP + "," + p.intersectingPixels + "\n";
			bos.write(text.getBytes());
		}
		bos.flush();
		bos.close();
		
		// show first 5 to see that we are working
		for (int i=0;i<Math.min(5, arr.length);i++) {
			Pair p = arr[i];
			showImage( jetsV.getImage(p.timeV, p.idV), jetsLP.getImage(p.timeLP, p.idLP), "", p);
		}
	}
	
	/**
	 * With a second image, both images have their pixels set to their own jet ids so the two jets
	 * show as distinct values in the combined view. Without one, only the first image is shown.
	 */
	public void showImage( Image im1, Image im2, String text , Pair p) {
		MatrixImageView mainPanel = null;
		if (im2 != null) {
			im1.replaceAllPixels( im1.getJetId() );
			im2.replaceAllPixels( im2.getJetId() );
			mainPanel = new MatrixImageView( im1, im2 , p );
		} else {
			mainPanel = new MatrixImageView( im1 );
		}
		mainPanel.repaint();
		JFrame frame = new JFrame();
		frame.setPreferredSize(new Dimension(900, 900));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(mainPanel);
		frame.pack();
		frame.setVisible(true);
		frame.setTitle(text);
	}
	
	
	/**
	 * The defaults are used as they stand with -run, or for any option not given.
	 */
	public static void main( String[] args ) throws IOException {
		
		JetsMain jetsMain = new JetsMain();
		String file1_V    = "/home/user/workspace/data_jets/v_neg_mu098.txt";
		String file2_V    = "/home/user/workspace/data_jets/v_pos_mu098.txt";
		String file_LP   = "/home/user/workspace/data_jets/lp_mu098.txt";
		String outputFile = "/home/user/workspace/data_jets/common_mu098.txt";
		int    windowSize = 3;
		int    dilationSize = 4;
		boolean verbose = false;
		
		// Arguments are read as name/value pairs, except -verbose, which takes no value. Unknown
		// names are ignored.
		if (args.length >= 6 ) {
			
			// The index steps by two because each option name is followed by its value.
			for (int i=0;i<args.length;i+=2) {
				if ("-file_1_V".equals( args[ i ] ) ) {
					file1_V = args[i+1];
				} else if ("-file_2_V".equals( args[ i ] ) ) {
					file2_V = args[i+1];
				} else if ("-file_LP".equals( args[ i ] ) ) {
					file_LP = args[i+1];
				} else if ("-windowSize".equals( args[ i ] ) ) {
					windowSize = Integer.parseInt( args[i+1] );
				} else if ("-dilationSize".equals( args[ i ] ) ) {
					dilationSize = Integer.parseInt( args[i+1] );
				} else if ("-outputFile".equals( args[ i ] ) ) {
					outputFile = args[i+1];
				} else if ("-verbose".equals( args[ i ] ) ) {
					verbose = true;
					// The decrement cancels one of the loop's two steps, so the next option name
					// is read from the very next slot.
					i--; // no value follows
				} 
			}
			
			jetsMain.doRun( file1_V, file2_V, file_LP, outputFile, dilationSize, windowSize, verbose );
		
		} else if ( args.length == 1 && "-run".equals( args[0] )) {
			
			// A lone -run runs with every default value.
			jetsMain.doRun( file1_V, file2_V, file_LP, outputFile, dilationSize, windowSize, verbose );
		
		} else {
			// Any other argument count, e.g. two to five arguments without -run, prints the usage
			// and defaults and exits with status 0.
			System.out.println("Usage java JetsMain -file_1_V <filePathAndName> -file_2_V <filePathAndName> -file_LP <filePathAndName> [-outputFile <filePathAndName>] [-windowSize <dimension>] [-dilationSize <int>] [-verbose]");
			System.out.println(" where: ");
			System.out.println("  -file_1_V     represent the V (pos or neg) input file" );
			System.out.println("  -file_2_V     represent the V (pos or neg) input file" );
			System.out.println("  -file_LP      represent the LP input file" );
			System.out.println("  -outputFile   the name and path of the output file" );
			System.out.println("  -dilationSize represent the dilation size in one direction. Each pixel");
			System.out.println("                (in V images) will be replaced with a square of 2*dilationSize+1 pixels");
			System.out.println("  -windowSize   represent the window size for the LP images. The total windows dimension");
			System.out.println("                will be 2*windowSize+1 time Steps in length" );
			System.out.println("  -verbose      print more info about preocessing");
			System.out.println("The default values are:");
			System.out.println("   file_1_V     = " + file1_V );
			System.out.println("   file_2_V     = " + file2_V );
			System.out.println("   file_LP      = " + file_LP );
			System.out.println("   outputFile   = " + outputFile );
			System.out.println("   dilationSize = " + dilationSize );
			System.out.println("   windowSize   = " + windowSize );
			System.exit( 0 );
		}
		
		
	}
	
	
	
};
