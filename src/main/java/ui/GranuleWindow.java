/*
 * Lays out one of two views in a border layout with a control strip below: a GranuleView driven by
 * an edge-detection algorithm, or an ImageView that overlays a fixed list of shape masks. Data
 * given to setData goes to whichever view the constructor built. The threshold slider and
 * variation field act only on a GranuleView; with an ImageView they are shown but their listeners
 * skip all work because gView stays null.
 */
package ui;

import algorithm.AbstractEdgeDetectionAlg;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class that contains a {@link GranuleView} and a jpanel meant to change the
 * parameters of the algorithm through actions.
 *
 */
public class GranuleWindow extends JPanel {

	private JSlider thSlider;
	private JTextField percentField;
	private JLabel percentLabel;

	GranuleView gView = null;
	ImageView iView = null;

	public GranuleWindow(int dimension, AbstractEdgeDetectionAlg algorithm) {

		setLayout(new BorderLayout());
		gView = new GranuleView(dimension, algorithm);
		add("Center", gView);

		add("South", buildGranuleViewControls());

	}

	/**
	 * setData must be called before this view first paints, because ImageView takes its dimension
	 * and processed data from it.
	 */
	public GranuleWindow(List<int[][]> shapes) {
		setLayout(new BorderLayout());
		iView = new ImageView();
		add("Center", iView);

		add("South", buildGranuleViewControls());

		for (int[][] shape : shapes)
			iView.addShape(shape);

	}

	/**
	 * Each constructor builds only one view, so exactly one branch runs.
	 */
	public void setData(double[][] data) {
		if (gView != null)
			gView.setData(data);
		if (iView != null)
			iView.setData(data);
	}

	private JPanel buildGranuleViewControls() {

		JPanel panel = new JPanel();

		// Neither the starting threshold of 100 nor the field's variation of 200 reaches the view
		// until the slider first moves.
		thSlider = new JSlider(JSlider.HORIZONTAL, 0, 255, 100);
		thSlider.setFont(new Font("Tahoma", Font.BOLD, 8));

		percentField = new JTextField(10);
		percentField.setText("200");

		percentLabel = new JLabel("Allowed Variation of th");

		thSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Every slider move pushes the field's variation as well as the threshold, so both
				// stay in step. A variation that does not parse is printed and the previous one kept.
				if (gView != null) {
					try {
						gView.setAllowedVariation(Double.parseDouble(percentField.getText()));
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
					gView.setGranuleThreshold(thSlider.getValue());
					gView.repaint();
				}
			}
		});

		percentField.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				// Enter applies only the variation and leaves the threshold at its last pushed
				// value; a parse failure is printed and nothing changes.
				if (e.getKeyChar() == '\n') {
					try {
						if (gView != null) {
							gView.setAllowedVariation(Double.parseDouble(percentField.getText()));
							gView.repaint();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		panel.add(thSlider);
		panel.add(percentLabel);
		panel.add(percentField);

		return panel;
	}
}
