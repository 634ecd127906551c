package com.elratia.enterprise.core.logger;

import java.io.File;

/**
 * 
 * <b><code>Log4jID</code></b><br>
 * 
 * This class is made up of IDs that do two things. First is it gives the ability to name a log file based on a unique
 * value, and second to help place the log file temp appenders in so that they are discarded and only written to when
 * set.
 * 
 */
public enum Log4jID {

	// identifier for the server log
	SERVER,

	// identifier for the scheduler log
	SCHEDULER,

	// identifier for a root log
	ROOT;

	public static final String ROOT_LOG_FILE = "enterprise_root.log";

	/**
	 * Used to key the ID in a MDC object. This value needs to be writen into MDC values should a file need to be used.
	 */
	public static final String MDC_LOG_ID_KEY = "MDC_LOG_ID";

	/**
	 * Used if system variable LOGS_DIR is not set, or it was not passed when application was started
	 */
	public static final String DEFAULT_LOGS_DIR = "entlogs";

	/** The name we wish to use for the log file */
	private String logFileName = null;

	/**
	 * Constructor
	 */
	private Log4jID() {
		// The file name is derived from the constant name. For example, SCHEDULER gives
		// "enterprise_scheduler.log".
		this.logFileName = "enterprise_" + this.name().toLowerCase() + ".log";
	}

	/**
	 * @return the logFileName
	 */
	public String getLogFileName() {

		// ROOT ignores the derived name "enterprise_root.log" and uses ROOT_LOG_FILE instead. The
		// two are currently equal.
		if (this == ROOT) {
			return ROOT_LOG_FILE;
		}

		return this.logFileName;
	}

	/**
	 * @return the logFileName, plus path to the LOGS_DIR
	 */
	public String getLogFilePath() {

		// The path is computed again on each call, so a change to LOGS_DIR is picked up. A
		// relative value resolves against the working directory.
		String logsDir = System.getenv("LOGS_DIR");
		if (logsDir == null) {
			logsDir = DEFAULT_LOGS_DIR;
		}

		// get the location of the directory containing the log files
		String enterpriseDirPath = logsDir + File.separator + "Enterprise";

		// the directory holding the log files
		File enterpriseDir = new File(enterpriseDirPath);

		// ensure directories exist
		enterpriseDir.mkdirs();

		// get a hold of the log path absolute path
		String absoluteEnterpriseDirPath = enterpriseDir.getAbsolutePath();

		return absoluteEnterpriseDirPath + File.separator + this.getLogFileName();
	}

	/**
	 * @return the value used to key the Log4jID value in the MDC object
	 */
	public String getMDCKeyValue() {
		// For example, SERVER gives "mdc_server". This is the value stored under MDC_LOG_ID_KEY.
		return "mdc_" + this.name().toLowerCase();
	}

}
