/*
 * Joins strings, placing the separator only between neighbouring elements.
 */
package code.nextgen.sqlibrary.utils;

import java.util.Collection;

public class StringUtils {

	public static String join(String separator, Collection<? extends String> args) {
		return join(separator, args.toArray(new String[args.size()]));
	}
	
	public static String join(String separator, String... args) {
		
		StringBuilder builder = null;
		
		// The builder stays null until the first element, so no leading separator appears and
		// empty input yields "".
		for (String arg : args) {
			if (builder == null) 
				builder = new StringBuilder(arg);
			else
				builder.append(separator + arg);
			
		}
		if (builder == null) return "";
		
		return builder.toString();
		
	}
	
}
