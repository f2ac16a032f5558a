package misc;

public class Util {

	/**
	 * Adds two matrices of the same shape, cell by cell, into a new matrix.
	 */
	public static int[][] add(int[][] a, int[][] b) {
		int[][] result = new int[a.length][];
		for (int y = 0; y < a.length; y++) {
			result[y] = new int[a[y].length];
			for (int x = 0; x < a[y].length; x++)
				result[y][x] = a[y][x] + b[y][x];
		}
		return result;
	}
}
