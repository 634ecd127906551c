package com.elratia.enterprise.core.infocloud.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;

/**
 *
 * An abstract class for all serializable Informatica Cloud POJOs.
 * 
 */
public abstract class ICSerializable extends CommonVersionedObject {

	/** Mandatory Serial Version ID. */
	private static final long serialVersionUID = 6371721126351582305L;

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
		// This behaves the same as ICObject.logStringArray. It is kept separately because this
		// hierarchy extends CommonVersionedObject instead of ICObject.
		String[] str = toStringArray();
		for (int cnt = 0; cnt < str.length; cnt++) {
			System.out.println(prefix + str[cnt]);
		}
	}
}
