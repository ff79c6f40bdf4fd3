package code.nextgen.sqlibrary.utils;

import java.util.Collection;

public class StringUtils {

	public static String join(String seperator, Collection<? extends String> args) {
		return join(seperator, args.toArray(new String[args.size()]));
	}
	
	public static String join(String seperator, String... args) {
		
		StringBuilder builder = null;
		
		for (String arg : args) {
			if (builder == null) 
				builder = new StringBuilder(arg);
			else
				builder.append(seperator + arg);
			
		}
		if (builder == null) return "";
		
		return builder.toString();
		
	}
	
}
