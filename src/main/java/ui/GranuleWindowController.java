/*
 * Reruns granule detection over every configured data set whenever a control changes, and shows
 * the results as outlines over a selectable background image. doRun reads all parameters from the
 * shared Config, runs the algorithm per data set, optionally dilates, turns each label map into an
 * edge mask in that set's colour, and, when merging is on, merges the first two sets into a pink
 * outline. The masks then replace the ImageView's shapes, which repaints. Each control writes into
 * config first and then calls doRun, so config is the state the controls and the runs share.
 */
package ui;

import algorithm.AbstractEdgeDetectionAlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.LinkedList;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import misc.Config;
import misc.DataProcessing;

public class GranuleWindowController extends JPanel {

	private JSlider thSlider[];
	private JTextField[] thField;
	private JTextField[] avField;
	private JCheckBox[] dilationCheck;
	JCheckBox mergingCheck = new JCheckBox();
	private JComboBox bgCombo = new JComboBox();

	private JTextField overPerText_1 = new JTextField(3);
	private JTextField overPerText_2 = new JTextField(3);

	/**
	 * Keeps the label maps of the first two data sets only, the inputs to merging.
	 */
	private int[][][] granulesArray;
	ImageView iView = null;
	double[][] bgData;

	public Config config;

	/**
	 * The view must exist and hold background 0 before doRun runs at the end, since doRun hands
	 * its shapes to it.
	 */
	public GranuleWindowController(Config config) {

		this.config = config;
		setLayout(new BorderLayout());
		iView = new ImageView();
		iView.setData(config.backgroundDataList.get(0));
		add("Center", iView);

		add("South", buildGranuleViewControls());
		int n = config.backgroundDataList.size();
		granulesArray = new int[2][config.dataList.get(0).length][config.dataList.get(0).length];
		for (int i = 0; i < n; i++) {
			bgCombo.addItem("Background " + (i + 1));
			bgCombo.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					int n = bgCombo.getSelectedIndex();
					setBackground(n);
				}
			});
		}
		doRun();
	}

	/**
	 * setData alone does not repaint, so detection is rerun and updateShapes triggers the repaint.
	 */
	private void setBackground(int n) {
		iView.setData(config.backgroundDataList.get(n));
		doRun();
	}

	private synchronized void doRun() {

		LinkedList<int[][]> shapes = new LinkedList<int[][]>();
		for (int i = 0; i < config.dataFilesNo; i++) {
			double[][] data = config.dataList.get(i);
			AbstractEdgeDetectionAlg alg = config.edgeDetectionAlgorithmsArray[i];
			int allowedVariation = config.allowedVariationArray[i];
			int threshold = config.thresholdsArray[i];
			int smallestGranule = config.smallestGranule;
			Color col = config.edgeColorArray[i];

			// The percentages are written back to their fields on every pass, so after
			// updateParamState an unparseable entry shows as 0 and an empty one shows the previous
			// value again.
			overPerText_1.setText("" + config.overlappingPercentageArray[0]);
			overPerText_2.setText("" + config.overlappingPercentageArray[1]);

			int[][] granules = runAlgorithm(data, alg, allowedVariation, threshold, smallestGranule);
			if (config.dilation[i])
				granules = DataProcessing.doDilation(granules);
			// Only the first granulesArray.length (two) data sets are stored for merging; further
			// sets are drawn but never merged.
			if (i < granulesArray.length)
				granulesArray[i] = granules;
			shapes.add(determineGranuleEdges(granules, col.getRGB()));
		}

		// Merging always reads indices 0 and 1; with a single data set, index 1 keeps its initial
		// contents.
		if (config.mustDoMerging) {

			int[][] mergedGranules = DataProcessing.mergeGranules(granulesArray[0], granulesArray[1],
					config.overlappingPercentageArray[0], config.overlappingPercentageArray[1]);
			mergedGranules = DataProcessing.correctGranulesId(mergedGranules);
			int[][] mergedGranuleEdges = determineGranuleEdges(mergedGranules, Color.pink.getRGB());
			shapes.add(mergedGranuleEdges);
		}

		iView.updateShapes(shapes);

	}

	private int[][] runAlgorithm(double[][] data, AbstractEdgeDetectionAlg alg, int allowedVariation, int threshold,
			int smallestGranule) {

		return DataProcessing.runAlgorithm(data, alg, allowedVariation, threshold, smallestGranule);
	}

	/**
	 * Marks a cell when its label differs from the cell above or to the left, unless that
	 * neighbour is already marked, so boundaries are mostly one cell thick. Row 0 and column 0 are
	 * never marked, and the result is square with the row count as its size. Example: a row
	 * labelled 0,0,5,5 marks only the third cell. getRGB includes full alpha, so a marked cell is
	 * never zero and ImageView draws it.
	 */
	private int[][] determineGranuleEdges(int[][] granules, int color) {
		int n = granules.length;
		int[][] granuleEdges = new int[n][n];
		for (int i = 1; i < n; ++i) {
			for (int j = 1; j < n; ++j) {
				if (granules[i][j] != granules[i - 1][j] && granuleEdges[i - 1][j] == 0)// top
					granuleEdges[i][j] = color;
				if (granules[i][j] != granules[i][j - 1] && granuleEdges[i][j - 1] == 0)// left
					granuleEdges[i][j] = color;
			}
		}
		return granuleEdges;
	}

	/**
	 * An empty percentage field keeps the old value, while an unparseable one sets it to 0; the
	 * checkbox state is always copied.
	 */
	private void updateParamState() {
		config.mustDoMerging = mergingCheck.isSelected();
		try {
			String s = overPerText_1.getText();
			if (s != null && s.trim().length() > 0)
				config.overlappingPercentageArray[0] = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			config.overlappingPercentageArray[0] = 0;
		}

		try {
			String s = overPerText_2.getText();
			if (s != null && s.trim().length() > 0)
				config.overlappingPercentageArray[1] = Integer.parseInt(s);
		} catch (Exception e) {
			config.overlappingPercentageArray[1] = 0;
		}

		doRun();
	}

	/**
	 * Builds a shared row (background choice, two overlap percentages, merge toggle) and then one
	 * row per data set, with every control in that row routed to one DataSetListener for its
	 * index.
	 */
	private JPanel buildGranuleViewControls() {

		JPanel mainP = new JPanel();
		mainP.setLayout(new BoxLayout(mainP, BoxLayout.PAGE_AXIS));

		int n = config.dataFilesNo;

		JPanel ctrlPanel = new JPanel();
		ctrlPanel.setLayout(new FlowLayout());

		ctrlPanel.add(bgCombo);
		ctrlPanel.add(new JLabel(" OP per 1"));
		ctrlPanel.add(overPerText_1);
		ctrlPanel.add(new JLabel("%"));

		ctrlPanel.add(new JLabel(" OP per 2"));
		ctrlPanel.add(overPerText_2);
		ctrlPanel.add(new JLabel("%"));

		ctrlPanel.add(new JLabel("MergeGranules"));
		ctrlPanel.add(mergingCheck);

		// Enter in either percentage field applies both fields and the merge toggle together.
		overPerText_1.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == '\n')
					updateParamState();
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		overPerText_2.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == '\n')
					updateParamState();
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		// A check box also fires ChangeEvents on rollover and press, and each one reruns
		// updateParamState and detection.
		mergingCheck.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				updateParamState();
			}
		});

		mainP.add(ctrlPanel);

		thSlider = new JSlider[n];
		thField = new JTextField[n];
		avField = new JTextField[n];
		dilationCheck = new JCheckBox[n];

		for (int i = 0; i < n; i++) {
			JPanel panel = new JPanel();
			panel.add(new JLabel("DataSet " + (i + 1)));
			// Each slider starts at the configured threshold, within the same 0–255 range as the
			// field it mirrors.
			thSlider[i] = new JSlider(JSlider.HORIZONTAL, 0, 255, config.thresholdsArray[i]);
			thSlider[i].setFont(new Font("Tahoma", Font.BOLD, 8));

			thField[i] = new JTextField(3);
			thField[i].setText("" + config.thresholdsArray[i]);

			avField[i] = new JTextField(3);
			avField[i].setText("" + config.allowedVariationArray[i]);

			dilationCheck[i] = new JCheckBox();

			JLabel thLabel = new JLabel("th");
			JLabel avLabel = new JLabel("var");
			JLabel diJLabel = new JLabel("dilation");

			DataSetListener listener = new DataSetListener(i);
			thSlider[i].addChangeListener(listener);
			thField[i].addKeyListener(listener);
			avField[i].addKeyListener(listener);
			dilationCheck[i].addChangeListener(listener);

			panel.add(thSlider[i]);
			panel.add(thLabel);
			panel.add(thField[i]);
			panel.add(avLabel);
			panel.add(avField[i]);
			panel.add(diJLabel);
			panel.add(dilationCheck[i]);

			mainP.add(panel);
		}

		return mainP;
	}

	/**
	 * Copies one data set's controls into its slots of config and reruns detection. The slider and
	 * the dilation box share stateChanged, so either event stores both the threshold and the
	 * dilation flag.
	 */
	private class DataSetListener implements ChangeListener, KeyListener {
		int id;

		public DataSetListener(int id) {
			this.id = id;
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			int value = thSlider[id].getValue();
			config.thresholdsArray[id] = value;
			thField[id].setText("" + value);
			config.dilation[id] = dilationCheck[id].isSelected();
			doRun();
		}

		@Override
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() == '\n') {
				try {
					// The threshold is parsed first, so a bad threshold changes nothing. If it
					// differs from the slider, setValue fires stateChanged, which already reruns
					// detection; it then reruns once more below. A bad variation leaves the new
					// threshold in place.
					int value = Integer.parseInt(thField[id].getText());
					config.thresholdsArray[id] = value;
					thSlider[id].setValue(value);

					value = Integer.parseInt(avField[id].getText());
					config.allowedVariationArray[id] = value;

					doRun();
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
	}
}
