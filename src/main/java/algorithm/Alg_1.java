package algorithm;

public class Alg_1 extends AbstractEdgeDetectionAlg {

	@Override
	public int[][] runAlgorithm(int[][] processedData, int minData, int maxData) {	
		int n = processedData.length;
		// A range of 1020 gives a step of 4; a range under 255, flat data included, a step of 1.
		int stepData = Math.max(1, (maxData - minData) / 255);
		int[][] edges = new int[n][n];
		int m;
		for (int i=0; i<n; i++) {
			for (int j=0; j<n; j++) {
				m = ( processedData[i][j] - minData) / stepData;
				// Both bounds are inclusive.
				if (m <= this.granuleThresholdMax && m >= this.granuleThresholdMin) {
					edges[i][j] = -1;
				} else {
					edges[i][j] = 0;
				}
			}
		}

		return edges;
	}

}
