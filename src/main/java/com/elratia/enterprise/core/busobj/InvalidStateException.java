/*
 * Checked exception carrying only a message, for an invalid state.
 */
package com.elratia.enterprise.core.busobj;

public class InvalidStateException extends Exception {

	public InvalidStateException(String msg) {
		super(msg);
	}

}
