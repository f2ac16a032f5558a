/*
 * Renames the files of a directory to <type>_mu_<mu>_<rank>.txt, where rank orders them by a
 * number read from their names. The constructor finds which '_'-separated field of the pattern
 * starts with "number", parses that field of each file name as an integer and keys a map by it. It
 * then sorts the keys and renames in ascending order, so the smallest number becomes 1. Any
 * exception, such as a field that is not an integer, is printed and stops the constructor.
 */
package main;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;

public class FileNameConvertor {

	public FileNameConvertor (String dir, int mu, String pattern, String type) {
	
		try {
			StringBuilder sb;
			int i = 0;
			int numberPos = -1;
			
			StringTokenizer st = new StringTokenizer (pattern, "_");
			while (st.hasMoreTokens ()) {
				String val = st.nextToken (); 
				System.out.println (val);
				// indexOf == 0 means the token starts with "number"; for 'x_x_x_x_number'
				// numberPos becomes 4.
				if (val.indexOf ("number") == 0) {
					numberPos = i;	
				}
				i++;
			}
		
			File directory = new File (dir);
			File []files = directory.listFiles ();
			
			int number = -1;
			
			i = 0;
			HashMap <Integer, FileOb> filesMap = new HashMap <Integer, FileOb> ();
			for (File f : files) {
				String name = f.getAbsolutePath ();
				// The folder is cut at the last separator.
				int index = name.lastIndexOf (File.separatorChar);
				String folder = name.substring  (0, index);
				name = name.substring  (index + 1);
				// strip the extension
				name = name.substring (0, name.length () - 4);
				st = new StringTokenizer (name, "_");
				// Reads tokens up to numberPos; for 'params_reduc_rnr_333_249.txt' with numberPos
				// 4 the number is 249.
				for (int j = 0; j <= numberPos; j++) {
					String val = st.nextToken ();
					if (j == numberPos) number = Integer.parseInt (val);
				}
				sb = new StringBuilder (folder);
				sb.append ('/');
				sb.append (type);
				sb.append ("_mu_");
				sb.append (mu);
				sb.append ("_");
				// A repeated number replaces the earlier entry, so only the last file with that
				// number is renamed.
				filesMap.put (number, new FileOb (f, sb));
			}
			
			Set <Integer> s = filesMap.keySet ();
			Integer []keys = s.toArray (new Integer [0]);
			
			Arrays.sort (keys);
			
			int num = keys.length;
			for (i = 0; i < num; i++) {
				FileOb ob = filesMap.get (keys [i]);
				
				// Ranks start at 1: with type 'int', mu 28 and the lowest number, the target is
				// folder/int_mu_28_1.txt.
				ob.sb.append (i + 1);
				ob.sb.append (".txt");
				if (ob.oldName.renameTo (new File (ob.sb.toString ())))
					System.out.println (ob.oldName.getName () + " -> " + ob.sb.toString ()); 
				else
					System.out.println ("Could not rename " + ob.oldName.getName () + " to " + ob.sb.toString ());
				
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}
	
	class FileOb {
		public FileOb (File f, StringBuilder sb) {
			oldName = f;
			this.sb = sb;
		}
		File oldName;
		StringBuilder sb;
	}
	
	public static void 	main (String []args) {
		
		String dir = "";
		String pattern = "";
		String type = "";
		int mu = -1;
		
		// Flags come in case-insensitive pairs, so the count must be even and at least 4; unknown
		// flags are skipped and missing ones keep their defaults.
		if (args.length >= 4 && args.length % 2 == 0) {
			for (int i = 0; i < args.length; i += 2) {
				if (args [i].equalsIgnoreCase ("-dir")) {
					dir = args [i + 1];
				} else if (args [i].equalsIgnoreCase ("-pattern")) {
					pattern = args [i + 1];
				} else if (args [i].equalsIgnoreCase ("-type")) {
					type = args [i + 1];
				} else if (args [i].equalsIgnoreCase ("-mu")) {
					mu = Integer.parseInt (args [i + 1]);
				}
			}
			
			new FileNameConvertor (dir, mu, pattern, type);
		} else {
			System.out.println ("Usage: java -dir <inputDir> -mu <muValue> -pattern <pattern> -type <fileType>");
			System.out.println ("where: type    - the file type 'int' or 'vel' ");
			System.out.println ("       pattern - the pattern of the file ");
			System.out.println ("       e.g. for a file namer 'params_reduc_rnr_333_249.txt'");
			System.out.println ("            the pattern should be 'x_x_x_x_number'");
			System.out.println ("       mu      - the value of mu");

		}
	}
}
