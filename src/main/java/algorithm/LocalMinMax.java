package algorithm;

public class LocalMinMax extends AbstractEdgeDetectionAlg {

	/**
	 * We run two time the local min max algorithm. In the first iteration
	 * neighbours are compared along i (row), while in the second iteration
	 * they are compared along j (column). Extrema found in the second
	 * iteration overwrite the results of the first one.
	 */
	@Override
	public int[][] runAlgorithm(int[][] data, int minData, int maxData) {	
		int n = data.length;
		int[][] edges = new int[n][n];
		int dim_i = 3;
		int dim_j = 3;
		// j = column
		// i = row
		for (int j=dim_j+1; j<n-dim_j-1; j++) {
			for (int i=dim_i+1; i<n-dim_i-1; i++) {
				int aux = getMean(data, i, j, dim_i, dim_j);
				int aux_1 = getMean(data, i-1, j, dim_i, dim_j);
				int aux_2 = getMean(data, i+1, j, dim_i, dim_j);
				if (aux > aux_1 && aux > aux_2) {
					edges[i][j] = -1;
				} else if (aux < aux_1 && aux < aux_2) {
					edges[i][j] = 1;
				} else {
					edges[i][j] = 0;
				}				
			}
		}
		// Nothing is reset to 0 here, so extrema from the first pass survive unless overwritten.
		for (int j=dim_j+1; j<n-dim_j-1; j++) {
			for (int i=dim_i+1; i<n-dim_i-1; i++) {
				int aux = getMean(data, i, j, dim_i, dim_j);
				int aux_1 = getMean(data, i, j-1, dim_i, dim_j);
				int aux_2 = getMean(data, i, j+1, dim_i, dim_j);
				if (aux > aux_1 && aux > aux_2) {
					edges[i][j] = -1;
				} else if (aux < aux_1 && aux < aux_2) {
					edges[i][j] = 1;
				}				
			}
		}
		return edges;
	}

	/**
	 * Averages a 7x7 window for dims of 3. The sum is kept in double and truncated to int.
	 */
	private int getMean(int[][] data, int k, int l, int dim_k, int dim_l) {
		double m = 0;
		// data[i] is .. the row, data[i][j] is ... the column
		// j = column
		// i = row
		for (int i=k-dim_k; i<k+dim_k+1; i++) {
			for (int j=l-dim_l; j<l+dim_l+1; j++) {
				m += data[i][j];
			}
		}
		m /= ((2*dim_k+1) * (2*dim_l+1));
		return (int)m;
	}

}
