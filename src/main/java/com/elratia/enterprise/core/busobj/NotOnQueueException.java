/*
 * Checked exception whose only state is the message passed to Exception.
 */
package com.elratia.enterprise.core.busobj;

public class NotOnQueueException extends Exception {

	public NotOnQueueException(String message) {
		super(message);
	}
}
