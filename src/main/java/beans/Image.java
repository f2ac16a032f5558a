package beans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * Image to hold the pixel data.
 * There is no other information reprsented on this class
 * like connectivity of pixels, area and so on.
 * 
 */
public class Image
{
	/**
	 * Keys are offsets y * xDim + x. Pixels with value 0 are not stored by setImage.
	 */
	private HashMap<Integer, Integer> imData = new HashMap<Integer, Integer>();
	private int xDim;
	private int yDim;
	private int jetId = 0;
	
	/**
	 * X dimension and Y dimension of the image.
	 * 
	 * ImageData could have "holes" in it. Since if I have an image of 100x100,
	 * that will imply that in some points there is the same instance of an empty pixel.
	 * As there is not an special treatment for the pixels, then if I have some pixels
	 * that lie off the dimension of the image, they will not be rejected, since I have the
	 * accessing values of imData and I do not print the whole image including its holes. 
	 * 
	 * @param x Dimension of X coordinates.
	 * @param y Dimension of Y coordinates.
	 */
	public Image(int x, int y)
	{
		xDim = x;
		yDim = y;
	}
	
	public void addPixel(long offset, long value)
	{
		imData.put((int)offset, (int)value);
		// The id is the value of the last pixel added, and isEmpty depends on it, not on the pixel
		// count.
		jetId = (int)value;
	}
	
	public int[][] getImage()
	{		
		int[][] image = new int[yDim][xDim];
		Set<Integer> offsets = imData.keySet();
		for (int offset : offsets)
		{
			int value = imData.get(offset);
			int y = offset / xDim;
			int x = offset % xDim;
			// An offset at or past xDim * yDim throws here.
			image[y][x] = value;
		}
		return image;
	}

	public void setImage(int[][] image)
	{
		imData.clear();
		for (int x=0; x < xDim; x++)
		{
			for (int y=0; y < yDim; y++)
			{
				if (image[y][x] != 0)
				{
					int offset = y * xDim + x;
					imData.put(offset, image[y][x]);
					// The id ends as the last nonzero value in x-major scan order.
					jetId = image[y][x];
				}
			}
		}
	}
	
	//Get the min and max values that this image has.
	//Since I do not want to leave empty pixels (with 0)
	//and the id 0 reserved for no information.
	public int[] getMinMax()
	{
		int[] res = new int[2];
		// The max starts at 0, so an empty image gives {Integer.MAX_VALUE, 0}.
		res[0] = Integer.MAX_VALUE;
		
		Collection<Integer> values = imData.values();
		
		for (int value : values)
		{
			res[0] = Math.min(res[0], value);
			res[1] = Math.max(res[1], value);
		}
		
		return res;
	}
	
	/**
	 * Gets a list of images and each image has of the value of its connected region.
	 * Values go from 1 to max. Connected 1 with 1, 2 with 2 and so on.
	 * 
	 * @return ArrayList with one-jet-images. Empty images are left out.
	 */
	public ArrayList<Image> getIndividualJetsAsImage()
	{
		ArrayList<Image> jets = new ArrayList<Image>();
		int[] minmax = getMinMax();
		
		// There is one slot per id in [min, max]. Values {1,6,5,2} give six slots, and those for 3
		// and 4 stay empty and are dropped.
		for (int id = minmax[0]; id <= minmax[1]; id++)
		{
			//Adding an empty image for every id. Maybe there is no other way to do that since
			//I have sequence 1, 6, 5, 2 and I do no want to iterate around all
			//biggest id and skipping some of them.
			jets.add(new Image(xDim, yDim));
		}
		
		Set<Integer> offsets = imData.keySet();
		for (int offset : offsets)
		{
			int value = imData.get(offset);
			int index = value - minmax[0];
			Image im = jets.get(index);
			im.addPixel(offset, value);
		}
		
		//Removing images with all null values.
		ArrayList<Image> toRemove = new ArrayList<Image>();
		for (Image im : jets)
		{
			if (im.isEmpty())
				toRemove.add(im);
		}
		for (Image im : toRemove)
			jets.remove(im);
		
		return jets; 
	}
	
	/**
	 * 
	 * @return True if it has no pixels or 0 pixels.
	 */
	public boolean isEmpty()
	{
		if (jetId == 0)
			return true;
		return false;
	}
	
	//An Image keeps the id of the jet
	public int getJetId()
	{
		return jetId;
	}
	
	public void printPixels()
	{
		Set<Integer> offsets = imData.keySet();
		for (int offset : offsets)
		{
			int value = imData.get(offset);
			System.out.print("(" + offset + "," + value + ") ");
		}
		System.out.println();
	}
	
	public int getX()
	{
		return xDim;
	}
	
	public int getY()
	{
		return yDim;
	}
	
	/**
	 * Adds the pixels of the given image to this one.
	 * 
	 * @param im Image to check to reunion.
	 */
	public void reunion(Image im)
	{
		if (im != null && !im.isEmpty())
			imData.putAll(im.imData);
		//Overriding can occur if I pass a null but also, if I start and id = 0
		if (jetId == 0 && im != null)
		{
			jetId = im.jetId;
		}
	}
	
	public int isOverlaying(Image image)
	{
		int isOverlaying = 0;
		Set<Integer> offsets = imData.keySet();
		for (int offset : offsets)
		{
			if (image.imData.containsKey(offset))
			{
				// This is the other image's value at the first shared offset in hash order, and 0
				// when nothing overlaps.
				isOverlaying = image.imData.get(offset);
				break;
			}
		}
		return isOverlaying;
	}
	
	public static int countOverlayingPixels(Image im1, Image im2)
	{
		if (im1 == null || im2 == null)
			return 0;
		
		Set<Integer> offsets = im1.imData.keySet();
		int count = 0;
		for (int offset : offsets)
		{
			if (im2.imData.containsKey(offset))
				count++;
		}
		return count;
	}
	
	public static int[][] dilate(int[][] image, int dilateSize)
	{
		int yDim = image.length;
		int xDim = image[0].length;
		int[][] newImage = new int[yDim][xDim];
		
		for (int x = 0; x < xDim; x++)
		{
			for (int y = 0; y < yDim; y++)
			{
				if (image[y][x] != 0)
				{
					int minX = Math.max(0, x - dilateSize);
					// The upper bound is exclusive, so the window covers x-d..x+d-1. For d=2 and
					// x=5 that is 3..6. With a dilateSize of 0 the result is all zero.
					int maxX = Math.min(xDim, x + dilateSize);
					int minY = Math.max(0, y - dilateSize);
					int maxY = Math.min(yDim, y + dilateSize);
					
					for (int xn = minX; xn < maxX; xn++)
					{
						for (int yn = minY; yn < maxY; yn++)
						{
							newImage[yn][xn] = image[y][x];
						}
					}
				}
			}
		}
		
		return newImage;
	}
	
	public void dilate(int dilateSize)
	{
		// Writes go to a separate map because adding keys to imData while iterating its key set
		// would throw ConcurrentModificationException. Original pixels can be overwritten by a
		// neighbour's value.
		HashMap<Integer, Integer> tempMap = new HashMap<Integer, Integer>();
		Set<Integer> offsets = imData.keySet();
		for (int offset : offsets)
		{
			int value = imData.get(offset);
			int y = offset / xDim;
			int x = offset % xDim;
			int xStart = Math.max(0, x - dilateSize);
			int xEnd = Math.min(xDim, x + dilateSize);
			int yStart = Math.max(0, y - dilateSize);
			int yEnd = Math.min(yDim, y + dilateSize);
			
			for (int i=yStart; i < yEnd; i++)
			{
				for (int j=xStart; j < xEnd; j++)
				{
					int nOffset = i * xDim + j;
					tempMap.put(nOffset, value);
				}
			}
		}
		imData.putAll(tempMap);
	}
	
	
	/**
	 * Replace the value of each pixel by the new value.
	 * Example:
	 * replaceAll(3, 5) will replace all pixels with 3 by 5.
	 * 
	 * @param valueToBeReplaced
	 * @param valueToBeReplacedWith
	 */
	public void replaceAll(int valueToBeReplaced, int valueToBeReplacedWith)
	{
		HashMap<Integer, Integer> tempData = new HashMap<Integer, Integer>();
		Set<Integer> keys = imData.keySet();
		for (int key : keys)
		{
			int value = imData.get(key);
			if (value == valueToBeReplaced)
				tempData.put(key, valueToBeReplacedWith);
		}
		// Keys and jetId are left unchanged.
		imData.putAll(tempData);
	}
	
	public void replaceAllPixels(int newValue)
	{
		HashMap<Integer, Integer> tempData = new HashMap<Integer, Integer>();
		Set<Integer> keys = imData.keySet();
		for (int key : keys)
		{
			tempData.put(key, newValue);
		}
		// jetId is not updated, so getJetId keeps the old id.
		imData = tempData;
	}
}
