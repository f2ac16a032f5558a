package misc;

/**
 * Builds hash codes field by field: start from a seed and fold in each field with hash.
 */
public class HashCodeUtil {

	public static int hash(int seed, int value) {
		return 37 * seed + value;
	}
}
