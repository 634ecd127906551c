package com.elratia.enterprise.module.uc;

/**
 * Custom Exception, wraps an Exception the {@link UCExecutor}
 * uses.
 */
public class CommandFailedException extends Exception {
	private static final long	serialVersionUID	= 7950604943404548451L;

	/**
	 * Indicates if the the exception message (which is, or may be, logged) corresponds to
	 * a returned Universal Connector JSON {@code message}.
	 */
	private boolean isLoggedConnectorMessage;
	
	/**
	 * Flag defaults to false, so the failure is treated as not yet described by the connector.
	 */
	public CommandFailedException(final String message) {
		super(message);
	}

	public CommandFailedException(final String message, final Throwable cause) {
		super(message, cause);
	}

/**
 * When true, execute skips its generic request summary line, because the connector's own message
 * has already been written to the activity log.
 */
public CommandFailedException(final String message, boolean isLoggedConnectorMessage) {
	super(message);
	this.isLoggedConnectorMessage = isLoggedConnectorMessage;
}

	/**
	 * Returns whether or not the exception message (which is, or may be, logged) corresponds to
	 * a returned Universal Connector JSON {@code message}.
	 * <p>
	 * The default value of this false.
	 * 
	 * @return whether or not the message was returned from the Connector.   
	 */
	public boolean isLoggedConnectorMessage() {
		return isLoggedConnectorMessage;
	}

	public void setLoggedConnectorMessage(boolean isLoggedConnectorMessage) {
		this.isLoggedConnectorMessage = isLoggedConnectorMessage;
	}

}
