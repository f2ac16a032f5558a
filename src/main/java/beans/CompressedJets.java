package beans;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Matrix from the jet images. Time steps on time series only.
 *
 */
public class CompressedJets
{
	/**
	 * Jets are indexed directly by id, so every id passed in must lie in 0..maxJetId and every
	 * time in 0..timeSteps-1.
	 */
	private int timeSteps = 0;
	private int maxJetId = 0;

	//This is the ranges thing, where I want to compute at what time step a jet is born and died.
	Hashtable<Integer, int[]> ranges = new Hashtable<Integer, int[]>();
	//This is how I can recover an image from an specific jet. 2D matrix: row = jet_id, column=simulation time. Each element is the position on the List where the image is at
	short[][] imagePositions;
	ArrayList<ArrayList<Image>> data = new ArrayList<ArrayList<Image>>();

	/**
	 * @param timeSteps Number of time steps.
	 * @param maxJetId Biggest jet id that can be stored.
	 */
	public CompressedJets(int timeSteps, int maxJetId)
	{
		this.timeSteps = timeSteps;
		this.maxJetId = maxJetId;

		for (int i=0; i < timeSteps; i++)
		{
			data.add(new ArrayList<Image>());
		}

		//maxJetId + 1 because of the Id on position 0, is not a jet
		//There are not jet ids bigger than maxJetId
		imagePositions = new short[maxJetId + 1][timeSteps+1];
		// Only columns 0..timeSteps-1 are set to -1, which getImage reads as "no image for this
		// jet at this time".
		for (int i=0; i <= maxJetId; i++)
		{
			for (int j=0; j < timeSteps; j++)
			{
				imagePositions[i][j] = -1;
			}
		}
	}

	/**
	 * Adding the same jet twice at one time repoints its position, but the earlier image stays in
	 * that time's list.
	 */
	public void addJet(int time, Image im, int jetId)
	{
		ArrayList<Image> array = data.get(time);
		int pos = array.size();
		array.add(im);
		// The list index is narrowed to short, so only the first 32767 images of a time step can
		// be addressed.
		imagePositions[jetId][time] = (short)pos;

		// A jet's range is the earliest and latest time it was added at, with gaps allowed in
		// between.
		int[] ranges = null;
		if (this.ranges.containsKey(jetId))
		{
			ranges = this.ranges.get(jetId);
			if (ranges[0] > time)
			{
				ranges[0] = time;
			}
			if (ranges[1] < time)
			{
				ranges[1] = time;
			}
		}
		else
		{
			ranges = new int[2];
			ranges[0] = time;
			ranges[1] = time;
		}

		// An existing range array is changed in place, so this put only matters for a new jet.
		this.ranges.put(jetId, ranges);
	}

	public Image getImage(int time, int jetId)
	{
		//-1 means there is no jet on that position.
		int pos = imagePositions[jetId][time];
		Image result = null;
		if (pos != -1)
			result = data.get(time).get( pos );
		return result;
	}

	public int[] getRange(int jetId)
	{
		// Returns null for a jet id that was never added.
		return ranges.get(jetId);
	}

	public void printImagesByTime(int time)
	{
		ArrayList<Image> array = data.get(time);
		System.out.println("In time step " + time + " there are " + array.size() + " jets (images)");
		for (Image im : array)
		{
			System.out.print(im.getJetId() + " ");
		}
		System.out.println();
	}


	/**
	 * The jet id must have been added, or getRange gives no range to print.
	 */
	public void printJetLifetime(int jetId)
	{
		int[] range = getRange(jetId);
		System.out.println("Jet id " + jetId + " start at time " + range[0] + " and ends in time " + range[1]);

		for (int i= range[0]; i <= range[1]; i++)
		{
			System.out.print("(" + i + "," + imagePositions[jetId][i] + ") ");
		}
		System.out.println();
	}

	/**
	 * Build the jet windows for analysis.
	 * Window 0 will be the same data as the CompressedJets object but a window of 1 is:
	 * Window 1 = jet2_t0 + jet2_t1 + jet2_t2 aligned + jet3_t2 where jet X is the respective jet
	 * at time step Tx of the matrix muons, this three images summed (reunion on the Image object)
	 * and "aligned" on one at time X+1 (the middle one is T1=jet_t0+jet_t1+jet_t2.
	 * That means that for the muon
	 * values imagePositions[23][0]=452, imagePositions[23][1]=650, imagePositions[23][2]=234,
	 * jet_t0 means getImage(0, 23) then, jet_t1 means getImage(1, 23), jet_t2 = getImage(2, 23).
	 *
	 * @param windowRange Range of the window, e.g. window of range 1, means -1,0(c),+1.
	 * @param xDim X dimension (second last parameter) of the muon matrix
	 * @param yDim Y dimension (last parameter) of the muon matrix
	 * @return A new CompressedJets with different resolution in time.
	 */
	public CompressedJets buildWindows(int windowRange, int xDim, int yDim)
	{
		//New compressed matrix that is the resolution of this one but with windows.
		CompressedJets jets = new CompressedJets(timeSteps, maxJetId);

		for (int time=0; time < timeSteps; time++)
		{
			for (int jetId=0; jetId <= maxJetId; jetId++)
			{
				if ( this.ranges.containsKey(jetId) )
				{
					int[] range = getRange(jetId);
					// The windowed jet lives from range[0]-windowRange to range[1]+windowRange,
					// clipped to the series. For example, with windowRange 1 and range [2,5],
					// times 1 to 6 get an image and time 0 does not.
					if ((time + windowRange >= range[0]) && (time - windowRange <= range[1]))
					{
						// The window is clipped to the jet's own lifetime. At time 6 in that
						// example, start is max(5,2)=5 and end is min(7,5)=5.
						int startWinTime = Math.max(time-windowRange, range[0]);
						int endWinTime = Math.min(time+windowRange, range[1]);
						//Build a new image with the pixels from times=[startWinTime,endWinTime] with the id = jetId
						Image image = new Image(xDim, yDim);
						for (int k = startWinTime; k <= endWinTime; k++)
						{
							Image im = getImage(k, jetId);
							if (im != null)
							{
								//TODO: There is a way to avoid this replaceAll intermediate operation???
								//It seems to be not possible in Java to call directly im.setJetId(k+1)
								im.replaceAll(jetId, k+1);
								// Where offsets repeat, the later time step's label wins.
								image.reunion(im);
								im.replaceAll(k+1, jetId);
							}
						}

						//For correspondence with the original simulation file, for k=0, it should have some pixels and its label = 1
						//Do not merged within the jets of the the same time step
						//At what time step was the jet before the windowing... It is time
						jets.addJet(time, image, jetId);
					}
				}
			}
		}
		return jets;
	}

	public int getBiggestId()
	{
		return maxJetId;
	}

	public int getTimeSteps()
	{
		return timeSteps;
	}

	public ArrayList<Image> getJetsByTime(int time) {
		return data.get(time);
	}

	public static CompressedJets addCompressedJet(CompressedJets jets1, CompressedJets jets2, int dilateSize)
	{
		int maxId = Math.max( jets1.getBiggestId(), jets2.getBiggestId() );
		int maxTime = Math.max( jets1.getTimeSteps(), jets2.getTimeSteps() );

		CompressedJets res = new CompressedJets(maxTime, maxId);

		// The images are shared with the inputs, not copied, so dilate also grows the source
		// objects.
		for (int t=0; t < jets1.getTimeSteps(); t++)
		{
			ArrayList<Image> images = jets1.getJetsByTime(t);
			for (Image im : images)
			{
				if (dilateSize > 0)
					im.dilate(dilateSize);
				// The jet id comes from the image itself, so it must not exceed the larger of the
				// two biggest ids.
				res.addJet(t, im, im.getJetId());
			}
		}

		// jets2 is added after jets1, so for a shared id and time its image is the one getImage
		// returns.
		for (int t=0; t < jets2.getTimeSteps(); t++)
		{
			ArrayList<Image> images = jets2.getJetsByTime(t);
			for (Image im : images)
			{
				if (dilateSize > 0)
					im.dilate(dilateSize);
				res.addJet(t, im, im.getJetId());
			}
		}

		return res;
	}
}
