package com.elratia.enterprise.core.reports;

/**
 * Report rows limit exception.
 * 
 */
public class ReportRowsLimitException extends RuntimeException {

	/**
	 * Constructor for ReportRowsLimitException.
	 */
	public ReportRowsLimitException() {

		super();
	}

	/**
	 * Constructor for ReportRowsLimitException.
	 * 
	 * @param message String
	 */
	public ReportRowsLimitException(String message) {

		super(message);
	}

	/**
	 * Constructor for ReportRowsLimitException.
	 * 
	 * @param cause Throwable
	 */
	public ReportRowsLimitException(Throwable cause) {

		super(cause);
	}

	/**
	 * Constructor for ReportRowsLimitException.
	 * 
	 * @param message String
	 * @param cause Throwable
	 */
	public ReportRowsLimitException(String message, Throwable cause) {

		super(message, cause);
	}

}
