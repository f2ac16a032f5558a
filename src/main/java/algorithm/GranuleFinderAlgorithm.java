package algorithm;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Colors connected regions of pixels whose edge value is 0 or 1. A value of 0 in the result means
 * no granule.
 */
public class GranuleFinderAlgorithm {
	
	int[][] granules, edges;
	private int n;
	
	int currentColor = 1;
	
	private boolean mustExit;
	/**
	 * This method tries to find the granule that contains the coordinates (i,j).
	 * If a granule is found there, it is colored with the current color and
	 * the color counter is updated.
	 * @param edges the given edge matrix
	 * @param iStart the initial i, from where we start looking for granules
	 * @param jStart the initial j, from where we start looking for granules
	 * @return the matrix of granule colors
	 */
	public int[][] findGranules(int[][] edges, int iStart, int jStart) {
		// granules is reallocated here, so only the granule at the start pixel is returned, while
		// currentColor keeps counting across calls.
		n = edges.length;
		this.edges = edges;
		granules = new int[n][n];
		// Flood-fill from the start pixel if its edge value is 0 or 1
		// and it has not been colored yet
		
		if (edges[iStart][jStart] == 0 || 
				edges[iStart][jStart] == 1) {
			if (this.granules[iStart][jStart] == 0) {				
				try {
					mustExit = false;
					drunkSailor (iStart, jStart, currentColor);
				} catch (Exception e) {
					e.printStackTrace();
				}
				currentColor++;
			}
		}
		
		return granules;
	}

	/**
	 * This is going to be called once, so we go from left-up-corner
	 * and try to visit all pixels.
	 * Every uncolored pixel with edge value 0 or 1 starts a new granule,
	 * which is filled recursively with a new color.
	 * @param edges the given edge matrix
	 * @return the matrix of granule colors
	 */
	public int[][] findGranules(int[][] edges) {
		n = edges.length;
		this.edges = edges;
		granules = new int[n][n];
		// Flood-fill every uncolored pixel with edge value 0 or 1,
		// using a new color for each granule
		int i = 1;
		int j = 1;
		currentColor = 1;

		// Rows 0 and n-1 and columns 0 and n-1 are never starting points.
		for (i=1; i<n-1; i++) {
			for (j=1; j<n-1; j++) {
				if (edges[i][j] == 0 || 
						edges[i][j] == 1) {
					if (this.granules[i][j] == 0) {				
						try {
							mustExit = false;
							drunkSailor (i, j, currentColor);
						} catch (Exception e) {
							e.printStackTrace();
						}
						currentColor++;
					}
				}
			}
		}
		System.out.println("There are in total "+(currentColor-1)+" granules !");
		return granules;
	}
	
	/**
	 * This is static, so one counter is shared by every instance.
	 */
	static int depth = 0;
	/**
	 * From here on, I, the drunk sailor, will try to visit neighbor nodes
	 * only if they have values 1 or 0. If these values are not found, then
	 * I have tried almost in vain, and will return and will try my potential
	 * on some other lucky direction.
	 * The recursion is abandoned once it gets deeper than 5000 calls.
	 */
	private boolean drunkSailor(int i, int j, int color) {
		if (mustExit)
			return true;
		depth++;
		// Past 5000 nested calls, mustExit makes every pending call return at once, which leaves
		// the granule partly colored and prints a dot.
		if (depth > 5000) {
			System.out.print(".");
			mustExit = true;
			depth--;
			return false;
		}
		// The fill stops at values other than 0 or 1, at rows 0 and n-1, at columns 0 and n-1, and
		// at pixels already colored.
		if ((edges[i][j] != 0 && 
			edges[i][j] != 1) || 
			(i<= 0 || i>=n-1) || (j<= 0 || j>=n-1) || 
			granules[i][j] != 0) {
			// found the edge of the granule
			depth--;
			return true;
		}
		
		// The pixel takes the field currentColor and is marked before recursing, so its neighbours
		// do not revisit it.
		granules[i][j] = currentColor;
		
		drunkSailor(i+1,j,currentColor);
		drunkSailor(i-1,j,currentColor);
		drunkSailor(i,j+1,currentColor);
		drunkSailor(i,j-1,currentColor);
		
		depth--;
		return true;
	}
	
	/**
	 * Works in place. It counts the pixels of each color, clears colors with fewer than threshold
	 * pixels, and renumbers the rest from 1 in Hashtable enumeration order.
	 */
	public int[][] removeSmallGranules (int[][] granules, int threshold) {
		Hashtable<Integer, Integer> iH = new Hashtable<Integer, Integer>();
		iH.put(0, 0);
		int n = granules.length;
		for (int i=0; i<n; i++) {
			for (int j=0; j<n; j++) {
				if (granules[i][j] != 0) {					
					Integer obj = iH.get(granules[i][j]);
					int value;
					if (obj == null)
						value = 1;
					else
						value =  obj + 1;
					iH.put(granules[i][j], value);
				}
			}
		}
		int currentK = 1;
		Enumeration<Integer> e = iH.keys();
		while (e.hasMoreElements()) {
			Integer key = e.nextElement();
			int value = iH.get(key);
			if (value < threshold) {
				iH.remove(key);
			} else {
				iH.put(key, currentK);
				currentK ++;
			}
		}
		// Key 0 was seeded with a count of 0, so the loop above either removed it or renumbered
		// it. This restores the background to 0.
		iH.put(0, 0);
		for (int i=0; i<n; i++) {
			for (int j=0; j<n; j++) {
				Integer obj = iH.get(granules[i][j]);
				int newValue;
				// Pixels whose color was removed become background.
				if (obj == null) {
					newValue = 0;
				} else
					newValue = obj;
				granules[i][j] = newValue;
			}
		}
		return granules;
	}
	
	/**
	 * A pixel keeps its layer-0 value only if it is nonzero in every layer: 5 over 3 stays 5, and
	 * 5 over 0 becomes 0. An empty list throws on get(0).
	 */
	public int[][] overlayGranules(List<int[][]> data, List<Integer> oPer) {
		int n = data.get(0).length;
		int[][] aRet = new int[n][n];
		int[][] aux = data.get(0);
		// add elements of the first array 
		for (int i=0; i<n; i++) {
			for (int j=0; j<n; j++) {
				aRet[i][j] = aux[i][j];
			}
		}
		// clear the pixels that are empty in any of the other layers
		int nAux = data.size();
		for (int k=1; k<nAux; k++) { // compare layer k with the overlay of layers 0 to k-1
			aux = data.get(k);
			for (int i=0; i<n; i++) {
				for (int j=0; j<n; j++) {
					if (aRet[i][j] != 0 && aux[i][j] == 0)
						aRet[i][j] = 0;
				}
			}
		}
		return aRet;
	}
	
	/**
	 * A pixel whose eight neighbours all share its color or are 0 copies its color into its whole
	 * 3x3 block.
	 */
	public int[][] expandGranules(int[][] data, int maxTimes, int elongate) {
		int n = data.length;
		int times = 0;
		boolean continueExpanding;
		int[][] aRet = new int[n][n];
		int[][] aux = data;
		// Columns closer than elongate (at least 1) to the left or right border are never used as
		// centres.
		int startC1 = Math.max(elongate,1);
		int finishC1 = n - startC1;
		do {
			continueExpanding = false;
			// At most maxTimes + 1 passes run.
			if (times > maxTimes)
				return aRet;
			for (int i=1; i<n-1; i++) {
				for (int j=startC1; j<finishC1; j++) {
					if ((aux[i-1][j] == aux[i][j] || (aux[i-1][j] == 0)) &&
							(aux[i+1][j] == aux[i][j] || (aux[i+1][j] == 0)) &&
							(aux[i][j-1] == aux[i][j] || (aux[i][j-1] == 0)) &&
							(aux[i][j+1] == aux[i][j] || (aux[i][j+1] == 0)) &&
							(aux[i-1][j-1] == aux[i][j] || (aux[i-1][j-1] == 0)) &&
							(aux[i-1][j+1] == aux[i][j] || (aux[i-1][j+1] == 0)) &&
							(aux[i+1][j-1] == aux[i][j] || (aux[i+1][j-1] == 0)) &&
							(aux[i+1][j+1] == aux[i][j] || (aux[i+1][j+1] == 0))
						) {
						aRet[i-1][j-1] = aux[i][j];
						aRet[i-1][j] = aux[i][j];
						aRet[i-1][j+1] = aux[i][j];
						aRet[i][j-1] = aux[i][j];
						aRet[i][j] = aux[i][j];
						aRet[i][j+1] = aux[i][j];
						aRet[i+1][j-1] = aux[i][j];
						aRet[i+1][j] = aux[i][j];
						aRet[i+1][j+1] = aux[i][j];	
						continueExpanding = true;
					}
				}
			}
			// From the second pass on, reads and writes share aRet, so cells written earlier in a
			// pass affect later checks in the same pass.
			aux = aRet;
			times ++;
		} while (continueExpanding);
		return aRet;
	}
}
