/*
 * Scales the input into d, marks each pixel that is a strict local minimum along any of four
 * directions as an edge, spreading the mark over a square whose radius is pixels, then joins
 * nearby edges with straight lines. runAlgorithm must run first, because it sizes the edges, reach
 * and d arrays that check, setEdge and mergeEdges share.
 */
package algorithm;

public class SurfaceAlgorithm extends AbstractEdgeDetectionAlg {

	protected  int direction=0, pixels;
	protected int[][]  edges;
	// the spread radius left when setEdge marked each pixel
	protected int[][]  reach;
	private int[][]  d;	
	protected int n;

	/**
	 * Marks the local minima of the scaled data as edges and links nearby edges.
	 */
	@Override
	public int[][] runAlgorithm(int[][] data, int minData, int maxData) {	
		n = data.length;
		// A range under 255, flat data included, scales with a step of 1.
		int stepData = Math.max(1, (maxData - minData) / 255);
		
		edges = new int[n][n];
		reach = new int[n][n];
		d = new int[n][n];
		// The spread radius: a threshold of 48 gives 3, while any threshold under 16 gives 0, so
		// setEdge marks nothing.
		pixels = granuleThreshold/16;
		for (int i=0; i<n; i++) {
			for (int j=0; j<n; j++) {
				d[i][j] = ( data[i][j] - minData) / stepData;
			}
		}
		for (int i=1; i<n-1; i++) {
			for (int j=1; j<n-1; j++) {				
				check(i,j);
			}
		}
		mergeEdges();
		return edges;
	}
	
	private int[] i1Pixels ={0,-1,-2,-2,-2,-1,0,1,2,2,2,1};
	private int[] j1Pixels ={-2,-2,-1,0,1,2,2,2,1,0,-1,-2};
	private int[] i2Pixels ={0,-1,-2,-3,-3,-3,-2,-1,0,1,2,3,3,3,2,1};
	private int[] j2Pixels ={-3,-3,-2,-1,0,1,2,3,3,3,2,1,0,-1,-2,-3};
	
	/**
	 * Each edge pixel at least 3 from the border is joined to every edge pixel on the ring of
	 * offsets at distance 3 around it.
	 */
	protected void mergeEdges() {
		for (int i=3; i<n-3; i++) {
			for (int j=3; j<n-3; j++) {
				if (edges[i][j] == -1) {
					for (int k=0; k<i2Pixels.length; k++) {
						int i2 = i+i2Pixels[k];
						int j2 = j+j2Pixels[k];
						if (edges[i2][j2] == -1) {
							line(i,j,i2,j2);
						}
					}
				}
			}
		}
	}
	/**
	 * Bisects recursively: (3,3) to (3,6) marks (3,4) first, then (3,5). A midpoint already
	 * holding 1 halts that branch.
	 */
	private void line(int i1, int j1, int i2, int j2) {
		int i = (i1+i2)/2;
		int j = (j1+j2)/2;
		if (edges[i][j] != 1) {
			edges[i][j] = -1;
			if (Math.abs(i1 - i) > 1 || Math.abs(j1 - j) > 1) {
				line (i1,j1,i,j);
			}
			if (Math.abs(i2 - i) > 1 || Math.abs(j2 - j) > 1) {
				line (i2,j2,i,j);
			}
		}
	}
	/**
	 * Skips pixels whose scaled value exceeds allowedVariation, walks outward past equal
	 * neighbours on each side, and marks (i,j) only if both first differing values are higher.
	 */
	private void doCheck(int i, int j, int iMinStep, int jMinStep, int iMaxStep, int jMaxStep) {
		int indexIMin = i+iMinStep;
		int indexJMin = j+jMinStep;
		int indexIMax = i+iMaxStep;
		int indexJMax = j+jMaxStep;
		int v1 = d[indexIMin][indexJMin];
		int v2 = d[i][j];
		int v3 = d[indexIMax][indexJMax];
		int counter = 1;
		if (v2 > allowedVariation) {
			return;		
		}
		while (v1 == v2 && 0 <= indexIMin && 
			0 <= indexJMin  && indexIMin < n && 
			indexJMin < n) {
			v1 = d[indexIMin][indexJMin];
			indexIMin = i+iMinStep*counter;
			indexJMin = j+jMinStep*counter;
			counter ++;
		}
		
		
		counter = 1;
		while (v2 == v3 && 0 <= indexIMax && 
				0 <= indexJMax && indexIMax < n && 
				indexJMax < n) {
			v3 = d[indexIMax][indexJMax];
			indexIMax = i+iMaxStep*counter;
			indexJMax = j+jMaxStep*counter;
			counter ++;
		}		
		if (v1 > v2 && v2 < v3) {
			setEdge(i,j,pixels, -1);
		}
	}
	/**
	 * Tests vertical, horizontal and both diagonal directions.
	 */
	private void check(int i, int j) {
		doCheck(i, j, -1, 0, 1, 0);		
		doCheck(i, j, 0, -1, 0, 1);
		doCheck(i, j, 1, -1, -1, 1);
		doCheck(i, j, -1, -1, 1, 1);
	}
	
	private void setEdge(int i, int j, int s, int value) {
		// Row 0, column 0 and pixels already reached with as much radius left stop the spread.
		// With s = 1 only (i, j) is marked.
		if (s <= 0 || 0 >= i || 0 >= j || i >= n || j >= n || reach[i][j] >= s ) {
			return;
		}
		edges[i][j] = value;
		reach[i][j] = s;
		setEdge(i-1,j, s-1, value);
		setEdge(i-1,j+1, s-1, value);
		setEdge(i,j+1, s-1, value);
		setEdge(i+1,j+1, s-1, value);
		setEdge(i+1,j, s-1, value);
		setEdge(i+1,j-1, s-1, value);
		setEdge(i,j-1, s-1, value);
		setEdge(i-1,j-1, s-1, value);
	}
	
}
