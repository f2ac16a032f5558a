package io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reads and writes square grids as text: whitespace-separated numbers, taken row after row.
 * Line breaks carry no meaning when reading.
 */
public class GenericFileIO {

	/**
	 * Reads a dimension x dimension grid. A file with fewer values throws.
	 */
	public static double[][] loadFile(String fileName, int dimension) throws IOException {
		return toGrid(readValues(fileName), dimension, fileName);
	}

	/**
	 * Reads a square grid whose dimension is the square root of the number of values in the file.
	 */
	public static double[][] loadFile(String fileName) throws IOException {
		ArrayList<Double> values = readValues(fileName);
		return toGrid(values, (int) Math.sqrt(values.size()), fileName);
	}

	/**
	 * Writes one row per line, values separated by one space.
	 */
	public static void writeFile(String fileName, int[][] data) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(fileName));
		try {
			for (int[] row : data) {
				StringBuilder sb = new StringBuilder();
				for (int j = 0; j < row.length; j++) {
					if (j > 0)
						sb.append(' ');
					sb.append(row[j]);
				}
				out.println(sb);
			}
		} finally {
			out.close();
		}
	}

	private static ArrayList<Double> readValues(String fileName) throws IOException {
		ArrayList<Double> values = new ArrayList<Double>();
		BufferedReader bufRdr = new BufferedReader(new FileReader(fileName));
		try {
			String line;
			while ((line = bufRdr.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				while (st.hasMoreTokens())
					values.add(Double.parseDouble(st.nextToken()));
			}
		} finally {
			bufRdr.close();
		}
		return values;
	}

	private static double[][] toGrid(ArrayList<Double> values, int dimension, String fileName) throws IOException {
		if (values.size() < dimension * dimension)
			throw new IOException(fileName + " holds " + values.size() + " values, fewer than " + dimension + " x "
					+ dimension);
		double[][] data = new double[dimension][dimension];
		for (int i = 0; i < dimension; i++)
			for (int j = 0; j < dimension; j++)
				data[i][j] = values.get(i * dimension + j);
		return data;
	}
}
