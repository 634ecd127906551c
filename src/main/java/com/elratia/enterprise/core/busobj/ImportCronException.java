/*
 * Checked exception wrapping the cause of a cron import failure.
 */
package com.elratia.enterprise.core.busobj;

public class ImportCronException extends Exception {

	public ImportCronException(String message, Exception e) {
		super(message, e);
	}
}
