package misc;

import algorithm.AbstractEdgeDetectionAlg;

import io.GenericFileIO;

import java.awt.Color;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;

/**
 * Loads a configuration that will be run over the dataset
 * The config file can be loades as a properties file (no parent class)
 * Here are some slight annotations: <br>
 * 
 * <b>edgeColorArray, </b> contains the color of the edges identified. This array is only used for visualization purposes.
 * Each data file has its own edge color.<br/>
 * 
 * <b>overlappingPercentageArray,</b> holds the two overlapping percentages used when merging granules<br/>
 * 
 */
@SuppressWarnings("unused")
public class Config {

    // input specifications
    public LinkedList<double[][]> backgroundDataList;
    public LinkedList<double[][]> dataList;
    private Hashtable<String, Color> colorsHash;

    public Color[] edgeColorArray;

    // processing parameters, one entry per data file
    public int[] overlappingPercentageArray;
    public AbstractEdgeDetectionAlg[] edgeDetectionAlgorithmsArray;
    public int[] thresholdsArray;
    public int[] allowedVariationArray;
    public boolean mustDoMerging;
    public boolean dilation[];

    // general data
    public int bgImagesNo;
    public int dataFilesNo;
    public int dimension;
    public int smallestGranule = 70; // the default

    public Config() {
        backgroundDataList = new LinkedList<double[][]>();
        dataList = new LinkedList<double[][]>();
        colorsHash = new Hashtable<String, Color>();
        overlappingPercentageArray = new int[2];

        colorsHash.put("red", Color.red);
        colorsHash.put("blue", Color.blue);
        colorsHash.put("cyan", Color.cyan);
        colorsHash.put("gray", Color.gray);
        colorsHash.put("black", Color.black);
        colorsHash.put("green", Color.green);
        colorsHash.put("lightGray", Color.lightGray);
        colorsHash.put("magenta", Color.magenta);
        colorsHash.put("orange", Color.orange);
        colorsHash.put("pink", Color.pink);
        colorsHash.put("white", Color.white);
        colorsHash.put("yellow", Color.yellow);
    }

    /**
     * Loads the config file; errors are printed and loading stops
     * 
     * @param file - the properties file to be loaded
     * @param ignoreData - when {@code true}, the background and data files are not loaded
     */
    public void loadConfig(String file, boolean ignoreData) {
        Properties properties = new Properties();

        try {
            // Any exception from here on is printed at the end and stops loading, so fields set
            // before the failure keep their new values and later ones keep their old ones.
            FileInputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            // The default of -1 makes the background loop run zero times.
            bgImagesNo = Integer.parseInt(properties.getProperty("numberOfBackgroundImages", "-1"));
            // This key and smallestGranuleSize have no default; a missing key gives null to
            // parseInt, which throws and ends loading.
            dimension = Integer.parseInt(properties.getProperty("fileDimension"));
            smallestGranule = Integer.parseInt(properties.getProperty("smallestGranuleSize"));

            int overlappingPercentage;
            double[][] data;
            String fileName;

            if (!ignoreData) {
                // loads background files
                for (int i = 1; i <= bgImagesNo; i++) {
                    fileName = properties.getProperty("backgroundImage_" + i);
                    data = GenericFileIO.loadFile(fileName, dimension);
                    backgroundDataList.add(data);
                }
            }

            // loads data files and the processing parameters
            dataFilesNo = Integer.parseInt(properties.getProperty("numberOfDataFiles", "-1"));
            mustDoMerging = Boolean.parseBoolean(properties.getProperty("mustMergeGranules", "false"));
            edgeColorArray = new Color[dataFilesNo];
            // Two slots whatever the number of data files, as in the constructor.
            overlappingPercentageArray = new int[2];
            edgeDetectionAlgorithmsArray = new AbstractEdgeDetectionAlg[dataFilesNo];
            thresholdsArray = new int[dataFilesNo];
            allowedVariationArray = new int[dataFilesNo];
            dilation = new boolean[dataFilesNo];

            // Only keys _1 and _2 are read, whatever the number of data files.
            overlappingPercentage = Integer.parseInt(properties.getProperty("overlappingPercentage_" + 1));
            overlappingPercentageArray[0] = overlappingPercentage;
            overlappingPercentage = Integer.parseInt(properties.getProperty("overlappingPercentage_" + 2));
            overlappingPercentageArray[1] = overlappingPercentage;

            // Property keys count from 1; array slots count from 0 through k.
            for (int i = 1; i <= dataFilesNo; i++) {
                int k = i - 1; // zero-based index
                fileName = properties.getProperty("dataFile_" + i);

                // With ignoreData set, dataList stays empty but every per-file parameter is still
                // read.
                if (!ignoreData) {
                    data = GenericFileIO.loadFile(fileName, dimension);
                    dataList.add(data);
                }

                // sets edge threshold
                int threshold = Integer.parseInt(properties.getProperty("th_" + i));
                thresholdsArray[k] = threshold;

                // sets algorithm to be run
                String algName = properties.getProperty("algorithm_" + i);
                AbstractEdgeDetectionAlg alg;
                // algorithm_i must name a loadable class with a public no-argument constructor; a
                // class that is not an AbstractEdgeDetectionAlg fails the cast with
                // ClassCastException.
                alg = (AbstractEdgeDetectionAlg) Class.forName(algName).newInstance();
                edgeDetectionAlgorithmsArray[k] = alg;

                // sets the color of the displayed edge on graphics image for this file
                Color col = colorsHash.get(properties.getProperty("edgeColor_" + i));
                edgeColorArray[k] = col;

                // sets the variation for this file
                allowedVariationArray[k] = Integer.parseInt(properties.getProperty("allowedVariation_" + i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the config file
     * @param file - A {@code String} object representing the file to be loades
     */
    public void loadConfig(String file) {
        this.loadConfig(file, false);
    }
}
