package com.elratia.enterprise.servergui;

/**
 * Thrown when the Windows user to be created already exists.
 */
public class AlreadyExistsException extends Exception {
	/**
	 * createWindowsUser passes a message naming the existing user.
	 */
	public AlreadyExistsException(String msg) {
		super(msg);
	}
}
