package com.elratia.enterprise.module.exec;

public class Utils {
	
	private static final String SPACE = " ";
	private static final String EMPTY = "";
	
	/**
	 * Concatenate the string forms of the given objects, each followed by a
	 * space. Null objects are skipped.
	 * 
	 * @param objects the values to concatenate
	 * @return the concatenated string, or an empty string if objects is null
	 */
	public static String concatToStrings(Object... objects) {
		// Stays null only when objects is null, which leads to the empty result.
		StringBuilder retval = null;

		if (objects != null) {
			retval = new StringBuilder();
			for (Object obj : objects) {
				if (obj != null) {
					// Every appended item is followed by a space, so a non-empty result always
					// ends with a trailing space.
					retval.append(obj.toString());
					retval.append(SPACE);
				}
			}
		}

		if (retval == null) {
			return EMPTY;
		} else {
			return retval.toString();
		}
	}
	
}
