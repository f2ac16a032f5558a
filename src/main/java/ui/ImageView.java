/*
 * Paints a square data set as a grey image, one pixelSize block per cell with rows flipped
 * vertically, then draws every stored shape mask on top in the mask's own colours. setData must
 * come before the first paint, since it sets the dimension and the processed data. updateShapes
 * replaces the overlays and repaints, while addShape only appends to them.
 */
package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import misc.DataProcessing;

public class ImageView extends JPanel implements MouseListener {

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
	int stepData;

	int[][] processedData;
	/**
	 * Each mask is read over dimension × dimension cells; a zero entry is transparent and any
	 * other entry is an RGB colour.
	 */
	List<int[][]> shapes = new LinkedList<int[][]>();
	private int mouseX = 0;
	private int mouseY = 0;

	public ImageView() {
		addMouseListener(this);

	}

	public void addShape(int[][] shape) {
		shapes.add(shape);
	}

	public void updateShapes(LinkedList<int[][]> newShapes) {
		shapes.clear();
		for (int[][] s : newShapes)
			shapes.add(s);
		repaint();
	}

	public void setData(double[][] data) {
		dimension = data.length;

		processedData = DataProcessing.processData(data);
		minData = DataProcessing.getMinVal(processedData);
		maxData = DataProcessing.getMaxVal(processedData);
		// The step is rounded up so the top value maps to at most 255: with a spread of 510, (510
		// + 254) / 255 gives 2, so the maximum maps to 255.
		stepData = Math.max(1, (maxData - minData + 254) / 255);
	}

	@Override
	public void paint(Graphics g) {
		Dimension dim = getSize();

		if (width != dim.width || height != dim.height) {
			width = dim.width;
			height = dim.height;
			bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_BGR);
			gImage = bi.getGraphics();
		}

		int min = height < width ? height : width;
		// With a 400 × 300 panel and dimension 100, blocks are 3 pixels; when the panel is smaller
		// than the dimension, the previous size is kept.
		int aux_p = min / dimension;
		if (aux_p >= 1)
			pixelSize = aux_p;

		for (int i = 0; i < dimension; i++)
			for (int j = 0; j < dimension; j++) {
				int x = j * pixelSize;
				int y = i * pixelSize;

				// Values outside 0–255 after scaling are painted black.
				int col = (processedData[i][j] - minData) / stepData;
				if (col < 0 || col > 255) {
					col = 0;
				}
				int r_c = col;
				int g_c = col;
				int b_c = col;

				gImage.setColor(new Color(r_c, g_c, b_c));

				fillRect(gImage, x, y, pixelSize, pixelSize);
			}

		// draw the non-zero pixels of every shape over the image
		for (int[][] edges : shapes) {
			for (int i = 0; i < dimension; i++)
				for (int j = 0; j < dimension; j++) {
					int x = j * pixelSize;
					int y = i * pixelSize;

					if (edges[i][j] != 0) {
						gImage.setColor(new Color(edges[i][j]));
						fillRect(gImage, x, y, pixelSize, pixelSize);
					}
				}

		}
		g.drawImage(bi, 0, 0, width, height, Color.white, null);
	}

	/**
	 * Row i is drawn at dimension * pixelSize - i * pixelSize, so row 0 ends up at the bottom of
	 * the square.
	 */
	private void fillRect(Graphics g, int x, int y, int size_x, int size_y) {
		gImage.fillRect(x, dimension * pixelSize - y, size_x, size_y);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int button = e.getButton();
		if (button == MouseEvent.BUTTON1 /* mouse left button */) {
			// The click is turned into a cell index and stored; painting here does not read it.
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
