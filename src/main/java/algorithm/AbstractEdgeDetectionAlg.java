package algorithm;

public abstract class AbstractEdgeDetectionAlg {
	protected int minData, maxData, stepData;
	protected double allowedVariation = 0;
	protected int granuleThreshold=0, granuleThresholdMax, granuleThresholdMin;
	
	/**
	 * Subclasses size the result from the row count of processedData, so the input is expected to
	 * be a square n-by-n matrix.
	 */
	public abstract int[][] runAlgorithm(int[][] processedData, int minData, int maxData);
	
	/**
	 * The casts truncate toward zero. A threshold of 100 with a variation of 2.5 gives a min of 97
	 * and a max of 102. Alg_1 treats both bounds as inclusive.
	 */
	protected void updateGranuleThresholdsMinMax() {
		granuleThresholdMin = (int)(granuleThreshold - allowedVariation);
		granuleThresholdMax = (int)(granuleThreshold + allowedVariation);
	}

	/**
	 * Sets the granule threshold and reset the min and max thresholds!
	 * @param granuleThreshold the granuleThreshold to set
	 */
	public void setGranuleThreshold(int granuleThreshold) {
		this.granuleThreshold = granuleThreshold;
		updateGranuleThresholdsMinMax();
	}

	/**
	 * Sets the allowed variation and reset the min and max thresholds!
	 * @param allowedVariation the allowedVariation to set
	 */
	public void setAllowedVariation(double allowedVariation) {
		this.allowedVariation = allowedVariation;
		updateGranuleThresholdsMinMax();
	}
	
	/**
	 * @return the minData
	 */
	public int getMinData() {
		return minData;
	}

	/**
	 * @param minData the minData to set
	 */
	public void setMinData(int minData) {
		this.minData = minData;
	}

	/**
	 * @return the maxData
	 */
	public int getMaxData() {
		return maxData;
	}

	/**
	 * @param maxData the maxData to set
	 */
	public void setMaxData(int maxData) {
		this.maxData = maxData;
	}

	/**
	 * @return the stepData
	 */
	public int getStepData() {
		return stepData;
	}

	/**
	 * @param stepData the stepData to set
	 */
	public void setStepData(int stepData) {
		this.stepData = stepData;
	}

	/**
	 * @return the allowedVariation
	 */
	public double getAllowedVariation() {
		return allowedVariation;
	}
}
