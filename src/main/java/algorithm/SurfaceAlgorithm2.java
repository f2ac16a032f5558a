package algorithm;

public class SurfaceAlgorithm2 extends SurfaceAlgorithm {

	@Override
	public int[][] runAlgorithm(int[][] data, int minData, int maxData) {	
		n = data.length;
		// A range under 255, flat data included, scales with a step of 1.
		int stepData = Math.max(1, (maxData - minData) / 255);
		
		edges = new int[n][n];
		reach = new int[n][n];
		direction=0;
		int[][] d = new int[n][n];
		pixels = granuleThreshold/16;
		for (int i=0; i<n; i++) {
			for (int j=0; j<n; j++) {
				d[i][j] = ( data[i][j] - minData) / stepData;
			}
		}
		// direction resets at each row and each column, so a minimum needs a fall followed by a
		// rise within the same row or column.
		for (int i=0; i<n; i++) {
			direction = 0;
			for (int j=1; j<n; j++) {				
				check(d[i][j-1], d[i][j], i, j-1);
			}
		}
		for (int j=0; j<n; j++) {			
			direction = 0;
			for (int i=1; i<n; i++) {				
				check(d[i - 1][j], d[i][j], i-1, j);
			}
		}
		return edges;
	}

	/**
	 * Marks the pixel just before a rise that follows a fall. Equal values keep the direction, so
	 * on a plateau the last flat pixel is marked.
	 */
	private void check(int oldValue, int value, int i, int j) {
		if (oldValue < value 
				&& direction == -1) {
			setEdge(i,j,pixels);
		}
		if (oldValue < value) {
			direction = 1;
		}
		if (oldValue > value) {
			direction = -1;
		}
	}

	/**
	 * Spreads like the parent's setEdge but always writes -1.
	 */
	private void setEdge(int i, int j, int s) {
		if (s <= 0 || 0 >= i || 0 >= j || i >= n || j >= n || reach[i][j] >= s ) {
			return;
		}
		edges[i][j] = -1;
		reach[i][j] = s;
		setEdge(i-1,j, s-1);
		setEdge(i-1,j+1, s-1);
		setEdge(i,j+1, s-1);
		setEdge(i+1,j+1, s-1);
		setEdge(i+1,j, s-1);
		setEdge(i+1,j-1, s-1);
		setEdge(i,j-1, s-1);
		setEdge(i-1,j-1, s-1);
	}
}
