/*
 * Reads a sparse matrix from a text file holding one number per line into a CompressedRawMatrix.
 * loadFile first calls count on the same path to get the line count. It then pulls values in order
 * through readValue, which skips lines starting with '#'. The file is read as the header (rank,
 * then one size per axis), the cell indexes, the header again, then the cell values, and both
 * halves are sized from the line count.
 */
package io;

import beans.CompressedRawMatrix;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class CompressedFileIO {

	/**
	 * Counts '\n' bytes in 1024-byte chunks, so a last line without a trailing newline adds
	 * nothing.
	 */
	public int count(String filename) throws IOException {
		InputStream is = new BufferedInputStream(new FileInputStream(filename));
		try {
			byte[] c = new byte[1024];
			int count = 0;
			int readChars = 0;
			while ((readChars = is.read(c)) != -1) {
				for (int i = 0; i < readChars; ++i) {
					if (c[i] == '\n')
						++count;
				}
			}
			return count;
		} finally {
			is.close();
		}
	}

	/**
	 * Returns the first non-comment line of the reader, trimmed and parsed as a double; at end of
	 * file it returns 0.
	 */
	private double readValue(BufferedReader bufRdr)
			throws NumberFormatException, IOException {
		double res = 0;
		String line = null;
		while ((line = bufRdr.readLine()) != null) {
			// lines starting with '#' are comments
			if (line.length() > 0 && line.startsWith("#"))
				continue;
			res = Double.parseDouble(line.trim());
			break;
		}

		return res;
	}

	public CompressedRawMatrix loadFile(String fileName) throws IOException {

		System.out.println("Attempting to load the file : " + fileName);
		File file = new File(fileName);

		BufferedReader bufRdr = new BufferedReader(new FileReader(file));
		CompressedRawMatrix mat = new CompressedRawMatrix();
		try {
			int n = count(fileName);
			mat.dim = (int) readValue(bufRdr);
			System.out.println("Values available in file " + n + " mat dimension "
					+ mat.dim);

			mat.dimension = new int[mat.dim];
			for (int i = 0; i < mat.dim; i++) {
				mat.dimension[i] = (int) readValue(bufRdr);
			}

			int ignore = 1 + mat.dimension.length; // mat dimensions

			// Example: rank 2 with sizes 3 and 4 gives ignore 3; a file of 6 header lines plus 5
			// indexes and 5 values has n 16, so n_elem is (16 - 6) / 2 = 5.
			int n_elem = (n - 2 * ignore) / 2;
			mat.data = new long[n_elem][2];

			// read the indexes of the cells
			for (int i = 0; i < n_elem; i++) {
				long value = (long) readValue(bufRdr);
				mat.data[i][0] = value;
			}

			// skip the header repeated before the values
			for (int i = 0; i < ignore; i++) {
				readValue(bufRdr);
			}

			// read the values;
			for (int i = 0; i < n_elem; i++) {
				long value = (long) readValue(bufRdr);
				mat.data[i][1] = value;
			}
		} finally {
			bufRdr.close();
		}

		return mat;
	}

}
