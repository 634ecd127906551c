/*
 * Checked exception that carries, besides its message, the array of IBM i messages from a call.
 */
package com.elratia.enterprise.core.busobj;

public class IBMiCallException extends Exception {

	private String[] as400Messages = null;

	public IBMiCallException(String message, String[] as400Msgs) {
		super(message);
		as400Messages = as400Msgs;
	}

	public String[] getAS400Messages() {
		return as400Messages;
	}
}
