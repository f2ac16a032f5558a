/*
 * Renders one image matrix, or the combination of two, as coloured points on a Swing panel with an
 * id legend at the top left. The constructors capture the matrix, ids and optional pair, and paint
 * draws everything into an off-screen buffered image sized to the panel, then copies it to the
 * screen. Non-zero cell values pick a palette colour by modulo.
 */
package view;

import beans.Image;
import beans.Pair;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import misc.Util;

/** Displays a given matrix and the corresponding image */
public class MatrixImageView extends JPanel {

    private static final long serialVersionUID = 1L;

    private int width, height;
    private Graphics gImage;
    private BufferedImage bi;
    private int[][] data;
    /**
     * Zero turns off white highlighting, and the single-image constructor leaves it at zero.
     */
    private int whiteValue = 0;
    private int id1, id2;
    private Image im1, im2;
    private Pair pair;


    public MatrixImageView(Image image1) {
	data = image1.getImage();
	id1 = image1.getJetId();
	im1 = image1;
    }

    public MatrixImageView(Image image1, Image image2, Pair p) {
	data = Util.add(image1.getImage(),image2.getImage());
	// Cells holding exactly the sum of both ids are painted white, e.g. ids 3 and 5 mark cells
	// with value 8.
	whiteValue = image1.getJetId() + image2.getJetId();
	id1 = image1.getJetId();
	id2 = image2.getJetId();
	im1 = image1;
	im2 = image2;
	pair = p;
    }


    /**
     * Indexed by value modulo 8, so value 10 gives index 2, green.
     */
    static Color[] colors = {Color.blue, Color.cyan, Color.green, Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red};

    @Override
    public void paint(Graphics g){
	Dimension dim = getSize();

	// get buffered image, recreated only when the size changes
	if (width != dim.width || height != dim.height) {
	    width = dim.width;
	    height = dim.height;
	    bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_BGR);
	    gImage = bi.getGraphics();
	}

	// Reading data[0] requires at least one row. xDim counts columns and yDim counts rows.
	int xDim = data[0].length;
	int yDim = data.length;

	// draw color bar

	if (id1 != 0) {
	    // Uses the same modulo mapping as the cells. Id 0 draws no swatch.
	    Color c = colors[id1 % colors.length];
	    gImage.setColor(c);
	    gImage.fillRect(10, 10, 20, 10);
	    gImage.setColor(Color.white);
	    gImage.drawRect(10, 10, 20, 10);
	    gImage.drawString("idV  "+id1, 40, 20);
	}
	if (id2 != 0) {
	    Color c = colors[id2 % colors.length];
	    gImage.setColor(c);
	    gImage.fillRect(10, 30, 20, 10);
	    gImage.setColor(Color.white);
	    gImage.drawRect(10, 30, 20, 10);
	    gImage.drawString("idLP "+id2, 40, 40);

	    gImage.fillRect(10, 50, 20, 10);
	    gImage.setColor(Color.white);
	    // Statistics stored in the pair are preferred, and otherwise the overlap is counted from
	    // both images.
	    if (pair != null)
		gImage.drawString("intersection "+pair.intersectingPixels+" pixels at timeV "+pair.timeV+" and timeLP "+pair.timeLP, 40, 60);
	    else
		gImage.drawString("intersection "+Image.countOverlayingPixels(im1,im2), 40, 60);
	}



	// for every entry, set different color
	for (int x=0; x<xDim; x++)
	    for (int y=0; y<yDim; y++)
		if (data[y][x] != 0) {
		    int val = data[y][x];
		    Color c = colors[val % colors.length];
		    if (whiteValue != 0 && whiteValue == val) 
			c = Color.white;
		    gImage.setColor(c);
		    // Rows are flipped vertically, so row 0 lands at yDim and the last row near the top.
		    gImage.drawRect(x, yDim - y, 1, 1);
		}

	g.drawImage(bi, 0, 0, width, height, Color.white, null);
    }
}
