/*
 * Checked exception for rejected password entry, such as mismatched retyping; it carries only a
 * message.
 */
package com.elratia.enterprise.servergui;

public class InvalidPasswordException extends Exception {
	public InvalidPasswordException(String msg) {
		super(msg);
	}
}
