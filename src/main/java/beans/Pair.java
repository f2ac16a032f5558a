/*
 * Links an idV at timeV with an idLP at timeLP, plus a count of intersecting pixels. Equality,
 * hashing and ordering use only the two ids, so pairs differing just in times or count match in
 * sets and sort together.
 */
package beans;

import misc.HashCodeUtil;

public class Pair implements Comparable<Pair>
{
	public int idV;
	public int idLP;
	public int timeV;
	public int timeLP;
	public int intersectingPixels;

	private int fHashCode;

	public Pair(int idV, int timeV, int idLP, int timeLP) {
		this.idV = idV;
		this.timeV = timeV;
		this.idLP = idLP;
		this.timeLP = timeLP;
	}

	@Override
	public int hashCode() {
		// The hash is computed on first use and cached; a computed value of 0 is recomputed on
		// each call.
		if (fHashCode == 0) {
			int result = 23;
			result = HashCodeUtil.hash(result, idLP);
			result = HashCodeUtil.hash(result, idV);
			fHashCode = result;
		}
		return fHashCode;
	}

	@Override
	public String toString() {
		return "idV=" + idV+ ", timeV=" + timeV +
				", idLP=" + idLP + ", timeLP=" + timeLP + ", intersectingPixels="
				+ intersectingPixels;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof Pair) {
			Pair p = (Pair) obj;
			if (this.idV == p.idV && this.idLP == p.idLP){
				// other fields not important for equality.
				result = true;
			}
		}
		return result;
	}

	@Override
	public int compareTo(Pair p)
	{
		int result = 0;
		// Orders by idV first, then by idLP.
		if (this.idV < p.idV)
			result = -1;
		else if (this.idV > p.idV)
			result = 1;
		else if (this.idLP < p.idLP)
			result = -1;
		else if (this.idLP > p.idLP)
			result = 1;
		return result;
	}
}
