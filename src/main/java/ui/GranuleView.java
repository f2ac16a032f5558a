package ui;

import algorithm.AbstractEdgeDetectionAlg;
import algorithm.GranuleFinderAlgorithm;
import algorithm.SurfaceAlgorithm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import misc.DataProcessing;

/**
 * Class that displays the picture data and determines the granules on it. 
 */
public class GranuleView extends JPanel implements MouseListener {

	private double[][] data;
	private int width;
	private int height;
	private BufferedImage bi;
	private Graphics gImage;
	private int dimension;
	private int pixelSize = 1;
	private int granuleThreshold = 0;
	private int granuleThresholdMin = 0;
	private int granuleThresholdMax = 0;

	int minData = Integer.MAX_VALUE;
	int maxData = Integer.MIN_VALUE;
	// 1 until data is set, so a paint before setData draws black
	int stepData = 1;

	int[][] processedData;

	AbstractEdgeDetectionAlg algorithm;
	GranuleFinderAlgorithm granuleAlg = new GranuleFinderAlgorithm();
	private int mouseX = 0;
	private int mouseY = 0;

	public GranuleView(int dimension, AbstractEdgeDetectionAlg algorithm) {
		this.dimension = dimension;
		this.algorithm = algorithm;

		addMouseListener(this);
		processedData = new int[dimension][dimension];
	}

	/**
	 * Sets the data contained in an array to be displayed.
	 * @param data the data in the form of a two-dimensional array. 
	 */
	public void setData(double[][] data) {
		System.out.println("Setting the data to be processed");
		processedData = DataProcessing.processData(data);
		minData = DataProcessing.getMinVal(processedData);
		maxData = DataProcessing.getMaxVal(processedData);
		// The step is rounded up, and at least 1, so the top value maps to at most 255: with
		// minData 0 and maxData 5100 the step is 20, so a value of 2550 maps to gray level 127.
		stepData = Math.max(1, (maxData - minData + 254) / 255);
	}

	@Override
	public void paint(Graphics g) {
		Dimension dim = getSize();

		// The back buffer is rebuilt only when the panel size changes. Otherwise each paint
		// overdraws the same image.
		if (width != dim.width || height != dim.height) {
			width = dim.width;
			height = dim.height;
			bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_BGR);
			gImage = bi.getGraphics();
		}

		int[][] objects = null;
		int[][] edges = algorithm.runAlgorithm(processedData, minData, maxData);
		
		// if the algorithm is of type SurfaceAlgorithm and the threshold is high enough, find all granules
		if (algorithm instanceof SurfaceAlgorithm && granuleThreshold > 32) {
			objects = granuleAlg.findGranules(edges);
			mouseX = 0; //clears the clicked location, so all granules are shown
			mouseY = 0;
		} else {
			System.out.println("granuleThreshold=" + granuleThreshold);
		}
		//if a location was selected by mouse click, find that granule. The row is flipped vertically.
		if (mouseX != 0 && mouseY != 0) {
			int j = mouseX;
			// Click rows count from the top but data rows count from the bottom. With dimension
			// 100, clicked cell row 10 selects data row 90. A click in row 0 or column 0 counts as
			// no selection.
			int i = dimension - mouseY;
			objects = granuleAlg.findGranules(edges, i, j);
		}
		
		// calculate the size of a pixel
		int min = height < width ? height : width;
		// The cell size is the shorter side divided by dimension: a 450x300 panel with dimension
		// 100 gives 3. If the panel is smaller than dimension, the previous pixelSize is kept.
		int aux_p = min / dimension;
		if (aux_p >= 1)
			pixelSize = aux_p;

		//draw image pixels
		for (int i = 0; i < dimension; i++)
			for (int j = 0; j < dimension; j++) {
				int x = j * pixelSize;
				int y = i * pixelSize;

				// Levels outside 0..255 are drawn black instead of passing an out-of-range value
				// to Color.
				int col = (processedData[i][j] - minData) / stepData;
				if (col < 0 || col > 255) {
					col = 0;
				}
				int r_c = col;
				int g_c = col;
				int b_c = col;
				
				//check if there is a granule at this location and use its color
				if (objects != null && objects[i][j] != 0) { 
					gImage.setColor(new Color(objects[i][j]));
				} //else check if this is beginning of an edge 
				else if (edges[i][j] == -1) {
					gImage.setColor(Color.blue);
				} //else check if this end of an edge
				else if (edges[i][j] == 1) {
					gImage.setColor(Color.green);
				}// else mark a gray intensity of the data 
				else {
					gImage.setColor(new Color(r_c, g_c, b_c));
				}
				fillRect(gImage, x, y, pixelSize, pixelSize);
			}

		g.drawImage(bi, 0, 0, width, height, Color.white, null);
	}
	
	//fill a rectangle on current image, flipped vertically
	private void fillRect(Graphics g, int x, int y, int size_x, int size_y) {
		gImage.fillRect(x, dimension * pixelSize - y, size_x, size_y);
	}

	/**
	 * Sets the threshold for finding granules
	 * @param value the threshold
	 */
	public void setGranuleThreshold(int value) {
		// The local copy is needed because paint only searches all granules when this value
		// exceeds 32.
		algorithm.setGranuleThreshold(value);
		granuleThreshold = value;
	}

	/**
	 * Sets the value of the allowed variation at the most direct neighbors.
	 * @param value the value of allowed variation.
	 */
	public void setAllowedVariation(double value) {
		algorithm.setAllowedVariation(value);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int button = e.getButton();
		if (button == MouseEvent.BUTTON1 /* mouse left button */) {
			//get clicked pixel number.
			mouseX = e.getX() / pixelSize;
			mouseY = e.getY() / pixelSize;
			repaint();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
