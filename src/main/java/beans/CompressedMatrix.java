/*
 * Rebuilds a series of sparse images, one per time step, from (global offset, value) pairs. The
 * constructor records the largest value as maxJetId, then splits each offset into a time step and
 * an in-image index. Offsets are read in array order and only move the current step forward.
 */
package beans;

import java.util.ArrayList;

/**
 * Compressed matrix
 *
 */
public class CompressedMatrix
{
	int time_steps;
	private int[] dimensions;
	private long[][] rawData;
	ArrayList<Image> data = new ArrayList<Image>();
	private int maxJetId = 0;

	/**
	 * @param dim Dimensions of each image.
	 * @param data Pairs of (global offset, value).
	 */
	public CompressedMatrix(int[] dim, long[][] data)
	{
		setDimensions(dim);
		setRawData(data);
		// Must follow both setters, since it reads dimensions and rawData.
		processRawData();
	}

	public void setTimeSteps(int time_steps)
	{
		this.time_steps = time_steps;
	}

	public void setDimensions(int[] dimensions)
	{
		this.dimensions = dimensions;
	}

	public void setRawData(long[][] data)
	{
		rawData = data;
		for (int i=0; i < data.length; i++)
		{
			if (maxJetId < data[i][1])
			{
				maxJetId = (int)data[i][1];
			}
		}
	}


	private void processRawData()
	{
		int im_size = dimensions[0] * dimensions[1];
		int currentTimestamp = 0;
		Image currImage = new Image(dimensions[0], dimensions[1]);
		data.add(currImage);
		for (int i=0; i < rawData.length; i++)
		{
			// For 4x3 images im_size is 12, so offset 27 gives time step 2, index 3.
			long offset = rawData[i][0] / im_size;
			long index = rawData[i][0] % im_size;
			long val = rawData[i][1];
			// Skipped steps still get an empty Image, which getTotalTimeSteps counts.
			while (offset > currentTimestamp)
			{
				++currentTimestamp;
				currImage = new Image(dimensions[0], dimensions[1]);
				data.add(currImage);
			}
			currImage.addPixel(index, val);
			setTimeSteps(currentTimestamp+1);
		}
	}

	public int[][] getImage(int timestamp)
	{
		return data.get(timestamp).getImage();
	}

	//TODO: Maybe it is better to have here an iterator
	public Image getImageObject(int timestamp){
		return data.get(timestamp);
	}
	public int getTotalTimeSteps()
	{
		return data.size();
	}

	public int getMaxJetId()
	{
		return maxJetId;
	}
}
