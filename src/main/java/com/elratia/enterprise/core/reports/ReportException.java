package com.elratia.enterprise.core.reports;

/**
 * Checked failure raised while initializing or rendering a report.
 */
public class ReportException extends Exception {

	private static final long serialVersionUID = 8431149057631720800L;

	/**
	 * Creates a new instance of ReportException.
	 * 
	 */
	public ReportException() {

		super();
	}

	/**
	 * Creates a new instance of ReportException.
	 * 
	 * @param message
	 *            String
	 * @param cause
	 *            Throwable
	 */
	public ReportException(String message, Throwable cause) {

		super(message, cause);
	}

	/**
	 * Creates a new instance of ReportException.
	 * 
	 * @param message
	 *            String
	 */
	public ReportException(String message) {

		super(message);
	}

	/**
	 * Creates a new instance of ReportException.
	 * 
	 * @param cause
	 *            Throwable
	 */
	public ReportException(Throwable cause) {

		super(cause);
	}

}
