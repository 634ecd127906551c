package com.elratia.enterprise.servergui;

/**
 * Thrown when the server's Windows service cannot be set to run as the new user.
 */
public class RegisterServiceException extends Exception {
	/**
	 * The message is passed unchanged to Exception and is read back with getMessage.
	 */
	public RegisterServiceException(String msg) {
		super(msg);
	}
}
