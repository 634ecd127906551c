package com.elratia.enterprise.core.infocloud.busobj;

/**
 *
 * An abstract class for all Informatica Cloud JSON-ready POJOs.
 * 
 */
public abstract class ICObject {

	/**
	 * @return the string array representation of this object.
	 */
	public abstract String[] toStringArray();

	/**
	 * Prints this object's string representation to standard output, with the specified prefix.
	 * 
	 * @param prefix
	 *            an optional prefix for each printed row.
	 */
	public void logStringArray(String prefix) {
		// The array comes from the subclass. Each element is printed on its own line, and a null
		// prefix prints as "null".
		String[] str = toStringArray();
		for (int cnt = 0; cnt < str.length; cnt++) {
			System.out.println(prefix + str[cnt]);
		}
	}

}
