/*
 * Each call decrements and returns the counter, yielding -1, -2, -3 onward.
 */
package com.elratia.enterprise.core.busobj;

public class WorkingOIDHolder {
	
	private long value = 0;
	
	public long getNextWorkingOID() {
		value--;
		return value;
	}
}
