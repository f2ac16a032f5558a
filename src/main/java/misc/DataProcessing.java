package misc;

import algorithm.AbstractEdgeDetectionAlg;
import algorithm.GranuleFinderAlgorithm;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * Utility functions needed for pre and post data processing
 * 
 */
public class DataProcessing {

    /**
     * Sharpens a gray scale image by adding to each value its difference
     * from the local mean, scaled by a percentage
     * 
     * @param data
     *            - a {@code int[][]} representing data
     * @param extentionDim
     *            - an {@code int} value reprezenting the dimension of the
     *            "extension filter"
     * @param percentVariation
     *            - a {@code double} value representing the strength of the
     *            sharpening, in percent
     * @return a {@code int[][]} result of the convolution
     */
    public static int[][] sharpenGrayScaleData(int[][] data, int extentionDim, double percentVariation) {
	// Rows and columns are both sized from the column count, so the input is taken to be square.
	int n = data[0].length;
	double[][] data2 = new double[n][n];
	int[][] result = new int[n][n];

	// copy data
	for (int i = 0; i < n; i++) {
	    for (int j = 0; j < n; j++) {
		data2[i][j] = data[i][j];
	    }
	}

	data2 = sharpenData(data2, extentionDim, percentVariation);

	// copy data to the resulting matrix
	for (int i = 0; i < n; i++) {
	    for (int j = 0; j < n; j++) {
		// The cast truncates toward zero and nothing clamps, so sharpened values can fall outside
		// the input range.
		result[i][j] = (int) data2[i][j];
	    }
	}

	return result;
    }

    /**
     * Same as
     * {@link DataProcessing#sharpenGrayScaleData(int[][], int, double)} but
     * works for {@code double} data
     * 
     * @param data
     * @param extentionDim
     * @param percentVar
     * @return
     */
    public static double[][] sharpenData(double[][] data, int extentionDim, double percentVar) {
	// Padding by extentionDim on every side keeps the mean window inside the array at the borders.
	double[][] aux = new double[data[0].length + 2 * extentionDim][data[0].length + 2 * extentionDim];

	// copy data
	for (int i = 0; i < data[0].length; i++) {
	    for (int j = 0; j < data[0].length; j++) {
		aux[extentionDim + i][extentionDim + j] = data[i][j];
	    }
	}

	// extend on rows
	int nAux = data[0].length + 2 * extentionDim;
	// Top padding repeats the first row and bottom padding repeats the last row.
	for (int i = 0; i < extentionDim; i++) {
	    for (int j = 0; j < data[0].length; j++) {
		aux[i][extentionDim + j] = data[0][j];
		aux[nAux - i - 1][extentionDim + j] = data[data[0].length - 1][j];
	    }
	}

	// extend on columns
	for (int i = 0; i < nAux; i++) {
	    for (int j = 0; j < extentionDim; j++) {
		aux[i][j] = aux[i][extentionDim];
		aux[i][nAux - j - 1] = aux[i][nAux - extentionDim - 1];
	    }
	}

	// compute the aux array
	int n = extentionDim + data[0].length;
	double[][] result = new double[data[0].length][data[0].length];

	// caution with percentVar
	percentVar /= 100.0;

	for (int i = extentionDim; i < n; i++) {
	    for (int j = extentionDim; j < n; j++) {
		// The loop runs over padded coordinates; i_2 and j_2 map back to the unpadded input.
		int i_2 = i - extentionDim;
		int j_2 = j - extentionDim;
		result[i_2][j_2] = data[i_2][j_2] + (data[i_2][j_2] - mean(aux, i, j, extentionDim)) * percentVar;
	    }
	}

	return result;
    }

    /**
     * Computes the mean value around point of coord i and j
     * 
     * @param data
     *            - a {@code double[][]} filter gateway
     * @param i
     * @param j
     * @param size
     *            - the size of the filter window
     * @return
     */
    private static double mean(double[][] data, int i, int j, int size) {
	double m = 0;
	// The window is (2*size+1) squared; size 1 averages 3x3 = 9 cells, and size 0 returns the
	// pixel itself.
	for (int k = i - size; k < i + size + 1; k++) {
	    for (int v = j - size; v < j + size + 1; v++) {
		m += data[k][v];
	    }
	}
	m /= ((2 * size + 1) * (2 * size + 1));

	return m;
    }

    /**
     * Converts an input {@code double[][]} data to a output {@code int[][]}
     * format. The conversion is made by multiplying each element with 100
     * 
     * @param data
     *            - a {@code double[][]} input of normalized values (those
     *            values fall into the range 0..1)
     * @return
     */
    public static int[][] processData(double[][] data) {
	int dimension = data.length;
	int[][] aux = new int[dimension][dimension];
	for (int i = 0; i < dimension; i++) {
	    for (int j = 0; j < dimension; j++) {
		// Truncation drops fractions, so 0.567 becomes 56.
		aux[i][j] = (int) (data[i][j] * 100.0);
	    }
	}
	return aux;
    }

    /**
     * Returns the <tt>minimum</tt> value from the array. Values equal 0 are
     * filtered out as they represent the default value of an array
     * 
     * @param data
     *            - the {@code int[][]} to search through
     * @return
     */
    public static int getMinVal(int[][] data) {
	int dimension = data.length;
	// If every cell is 0, the result stays Integer.MAX_VALUE.
	int minData = Integer.MAX_VALUE;

	for (int i = 0; i < dimension; i++) {
	    for (int j = 0; j < dimension; j++) {
		if (data[i][j] < minData && data[i][j] != 0) {
		    minData = data[i][j];
		}
	    }
	}

	return minData;
    }

    /**
     * Returns the <tt>maximum</tt> value from the array
     * 
     * @param data
     *            - the {@code int[][]} to search through
     * @return
     */
    public static int getMaxVal(int[][] data) {
	int dimension = data.length;
	int maxData = Integer.MIN_VALUE;

	for (int i = 0; i < dimension; i++) {
	    for (int j = 0; j < dimension; j++) {
		if (data[i][j] > maxData) {
		    maxData = data[i][j];
		}
	    }
	}

	return maxData;
    }

    /**
     * Prints array data to standard output
     * 
     * @param data
     */
    public static void printData(int[][] data) {
	for (int i = 0; i < data.length; i++) {
	    for (int j = 0; j < data[0].length; j++) {
		System.out.print(data[i][j] + " ");
	    }
	    System.out.println();
	}
	System.out.println();
    }

    /**
     * Copies values from src to dst array
     * 
     * 
     * @param src
     * @param dst
     * @return
     */
    public static int[][] copy(int src[][], int dst[][]) {
	int n = src.length;
	for (int i = 0; i < n; i++)
	    System.arraycopy(src[i], 0, dst[i], 0, n);
	return dst;
    }

    /**
     * Performs a <i>morphological dilation operation</i> on a gray scale image.
     * 
     * @param data
     *            - a {@code int[][]} representing the image
     * @return a {@code int[][]} representing the enlarged image
     */
    public static int[][] doDilation(int[][] data) {
	int[][] ndx = { { -1, -1 }, { -1, 0 }, { -1, 1 }, { 0, -1 }, { 0, 1 }, { 1, -1 }, { 1, 0 }, { 1, 1 } };

	int n = data.length;
	int result[][] = new int[n][n];
	int d[][] = new int[n][n];
	copy(data, result);

	boolean mustRun = true;

	int counter = 0;
	while (mustRun) {
	    // d is a snapshot of the previous pass, so each pass grows granules by only one pixel
	    // ring.
	    copy(result, d);
	    counter++;

	    // At most 50 passes run; otherwise the loop ends after the first pass that changes
	    // nothing.
	    if (counter > 50)
		break;

	    mustRun = false;

	    // border pixels are not used as dilation sources
	    for (int i = 1; i < n - 1; i++) {
		for (int j = 1; j < n - 1; j++) {
		    if (d[i][j] != 0) {
			// check neighbor
			for (int k = 0; k < ndx.length; k++) {
			    int i1 = i + ndx[k][0];
			    int j1 = j + ndx[k][1];
			    // When two granules reach the same empty pixel in one pass, the one later in scan
			    // order wins.
			    if (d[i1][j1] == 0 && d[i][j] != 0) {
				result[i1][j1] = d[i][j];
				mustRun = true;
			    } else {
				result[i1][j1] = d[i1][j1];
			    }
			}
		    }
		}
	    }
	}

	return result;
    }

    /**
     * Merges granules from 2 different images according to percentages of
     * overlap per_*
     * 
     * @param data1
     * @param data2
     * @param per_1
     * @param per_2
     * @return
     */
    public static int[][] mergeGranules(int[][] data1, int[][] data2, int per_1, int per_2) {
	int n = data1.length;
	int[][] result = new int[n][n];

	// Granule ids are used as array indexes, so they must be non-negative; arrays are sized max id
	// + 1.
	int n1 = getMaxVal(data1) + 1;
	int n2 = getMaxVal(data2) + 1;
	int[] aux1 = new int[n1];
	int[] aux2 = new int[n2];
	HashSet<Integer> dataID_1 = new HashSet<Integer>();
	HashSet<Integer> dataID_2 = new HashSet<Integer>();
	Hashtable<String, Integer> intersectSizeHash = new Hashtable<String, Integer>();

	// count the size of each granule and of each pairwise intersection
	for (int i = 0; i < n; i++) {
	    for (int j = 0; j < n; j++) {
		if (data1[i][j] != 0) {
		    aux1[data1[i][j]]++;
		    dataID_1.add(data1[i][j]);
		}

		if (data2[i][j] != 0) {
		    aux2[data2[i][j]]++;
		    dataID_2.add(data2[i][j]);
		}

		if (data1[i][j] != 0 && data2[i][j] != 0) {
		    String key = data1[i][j] + " " + data2[i][j];
		    int value = 1;
		    if (intersectSizeHash.containsKey(key)) {
			value = intersectSizeHash.get(key) + 1;
		    }
		    intersectSizeHash.put(key, value);
		}
	    }
	}

	// now that we've counted ids, we find intersections
	int[][] per = new int[n1][n2]; // percent of everlapping
	for (int id1 : dataID_1) {
	    for (int id2 : dataID_2) {
		String key = id1 + " " + id2;
		if (intersectSizeHash.containsKey(key)) {
		    int val = intersectSizeHash.get(key);
		    // This is the share of data1 granule id1 covered by id2, with integer division; 30 of
		    // 40 pixels gives 75.
		    int intersect_per = (100 * val / aux1[id1]);
		    per[id1][id2] = intersect_per;
		}
	    }
	}

	int[][] intersection = new int[n1][n2];
	for (int id1 : dataID_1) {
	    for (int id2 : dataID_2) {
		if (per[id1][id2] > per_1) {
		    intersection[id1][id2] = 1;
		}
	    }
	}

	for (int id1 : dataID_1) {
	    for (int id2 : dataID_2) {
		// A weak overlap links only if the data2 granule already has a link above per_1.
		if (per[id1][id2] > per_2 && per[id1][id2] <= per_1) {
		    if (hasValueOnColumn(intersection, 1, id2)) {
			intersection[id1][id2] = 1;
		    }
		}
	    }
	}

	Hashtable<Integer, Integer> hInt = new Hashtable<Integer, Integer>();
	Hashtable<Integer, Integer> hVel = new Hashtable<Integer, Integer>();

	// maps each data1 granule to one label shared by all the granules that are linked to it,
	// directly or through other granules
	for (Integer id1 : dataID_1) {
	    for (Integer id2 : dataID_2) {
		// A data2 granule takes the label of the first id1 linked to it, or that id1's own label.
		// When id1 already has another label, every granule that carries it moves to this one.
		if (intersection[id1][id2] == 1) {
		    if (!hVel.containsKey(id2)) {
			hVel.put(id2, hInt.containsKey(id1) ? hInt.get(id1) : id1);
		    }

		    Integer old = hInt.get(id1), label = hVel.get(id2);
		    if (old != null) {
			hInt.replaceAll((k, v) -> v.equals(old) ? label : v);
			hVel.replaceAll((k, v) -> v.equals(old) ? label : v);
		    }
		    hInt.put(id1, label);
		}
	    }
	}

	for (int key : hInt.keySet()) {
	    int value = hInt.get(key);

	    if (key != value)
		System.out.println("Merge Granule " + key + " with granule " + hInt.get(key));
	}

	// Output labels always come from data1; unlinked pixels, including 0, keep their value, and
	// each pixel is relabelled only once.
	for (int i = 0; i < n; i++) {
	    for (int j = 0; j < n; j++) {
		int val = data1[i][j];
		if (hInt.containsKey(data1[i][j])) {
		    val = hInt.get(data1[i][j]);
		}
		result[i][j] = val;
	    }
	}

	return result;
    }

    private static boolean hasValueOnColumn(int[][] data, int val, int col) {
	boolean res = false;

	for (int i = 0; i < data.length; i++) {
	    if (data[i][col] == val) {
		res = true;
		break;
	    }
	}

	return res;
    }

    /**
     * Corrects the produced ID of the granules, so that they are consecutive
     * after the merging stage
     * 
     * @param data
     *            - a {@code int[][]} representing the granules
     * @return
     */
    public static int[][] correctGranulesId(int[][] data) {
	int n = data.length;
	HashSet<Integer> s = new HashSet<Integer>();
	Hashtable<Integer, Integer> newId = new Hashtable<Integer, Integer>();

	// add keys to hashset in order to get that non-0 keys
	for (int i = 0; i < n; i++) {
	    for (int j = 0; j < n; j++) {
		if (data[i][j] != 0) {
		    s.add(data[i][j]);
		}
	    }
	}

	// make keys consecutive
	int counter = 1;
	// New ids follow HashSet iteration order, not the order of the old ids; the input array itself
	// is rewritten and returned.
	for (int id : s) {
	    newId.put(id, counter);
	    counter++;
	}

	// replace old ids with the consecutive ones
	for (int i = 0; i < n; i++) {
	    for (int j = 0; j < n; j++) {
		if (data[i][j] != 0) {
		    data[i][j] = newId.get(data[i][j]);
		}
	    }
	}

	return data;
    }

    /**
     * Runs the <tt>abstract edge detection</tt> algorithm, computes granules and removes the ones
     * less than {@code smallestGranule}
     * @param data - {@code double[][]} the data to perform granulation on
     * @param alg - {@code AbstractEdgeDetectionAlg} the <tt>abstract edge detection</tt> algorithm
     * @param allowedVariation - <tt>allowed variation</tt>
     * @param threshold - <tt>threshold</tt>
     * @param smallestGranule - <tt>smallest granule size</tt>
     * @return - {@code int[][]} - the results of granulation processes
     */
    public static int[][] runAlgorithm(double[][] data, AbstractEdgeDetectionAlg alg, int allowedVariation,
	    int threshold, int smallestGranule) {
	GranuleFinderAlgorithm gFinderAlg = new GranuleFinderAlgorithm();
	int[][] processedData = processData(data);
	// Zero cells are ignored, so the minimum comes from non-zero values only.
	int min = getMinVal(processedData);
	int max = getMaxVal(processedData);
	// Integer division: a range from 20 to 100 gives 80 / 255 = 0, so any range under 255 gives a
	// step of 0.
	int stepData = (max - min) / 255;

	// algorithm specific
	alg.setStepData(stepData);
	alg.setGranuleThreshold(threshold);
	alg.setAllowedVariation(allowedVariation);

	int[][] granules = new int[data.length][data.length];
	// A threshold of 5 or less skips detection and returns an all-zero square matrix.
	if (threshold > 5) {
	    int[][] edges = alg.runAlgorithm(processedData, min, max);
	    granules = gFinderAlg.findGranules(edges);

	    // remove small granules
	    granules = gFinderAlg.removeSmallGranules(granules, smallestGranule);
	}

	return granules;
    }
}
