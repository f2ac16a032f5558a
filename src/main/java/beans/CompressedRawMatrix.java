package beans;

/**
 * Basically represents the data loaded from the file.
 * It is not still rebuilt into any structure.
 *
 */
public class CompressedRawMatrix
{
	public int dim;
	public int[] dimension;
	public long[][] data;

	public void printInfo()
	{
		System.out.println("The matrix has " + dim + " dimensions :");
		for (int d : dimension)
			System.out.println(d + " ");

		// At least 10 rows are needed, or the first and last loops index outside the data.
		for (int i=0; i < 10; i++)
		{
			System.out.print("(" + data[i][0] + ", " + data[i][1] + ") ");
		}
		System.out.println();
		for (int i=data.length-10; i < data.length; i++)
		{
			System.out.print("(" + data[i][0] + ", " + data[i][1] + ") ");
		}
		System.out.println();
		// Prints the number of stored longs, two per row, so 1000 rows print 2000.
		System.out.println(data.length*2);
	}
}
