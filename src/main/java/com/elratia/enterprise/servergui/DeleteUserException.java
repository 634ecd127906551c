/*
 * Checked exception raised when deleting an existing Windows user fails; it carries only a
 * message.
 */
package com.elratia.enterprise.servergui;

public class DeleteUserException extends Exception {
	public DeleteUserException(String msg) {
		super(msg);	
	}
}
