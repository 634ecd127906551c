package com.elratia.enterprise.core.logger;

import com.elratia.common.core.util.ValidationHelper;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * 
 * <b><code>CrossAppenderLogger</code></b><br>
 * 
 * Makes it possible to put logging messages in files based on a / multiple condition(s) / context instead of being able
 * to only put them in based on className/packages
 * 
 */
public class CrossAppenderLogger implements Runnable {

	/**
	 * This is an instance field, but it resolves to the shared class-level logger.
	 */
	private Logger logger = Logger.getLogger(CrossAppenderLogger.class);

	/** The level to log the message at */
	Level level = null;

	/**
	 * This will be the message we want to do a logger.log(level, message); at
	 */
	String message = null;

	/**
	 * This is the unique ID that we are going to base the log file on so that we know who to tag {@link MDC} values onto
	 */
	Log4jID log4jID = null;

	public CrossAppenderLogger(Log4jID log4jID, Level level, String message) {
		// A null level is allowed here and is handled in run(). A null id or message is rejected
		// at construction.
		ValidationHelper.checkForNull("Log4jID", log4jID);
		ValidationHelper.checkForNull("Message", message);

		this.log4jID = log4jID;
		this.level = level;
		this.message = message;
	}

	/**
	 * The MDC is thread-local, so this id tags only the log calls made on this thread. That is why
	 * each message is logged on its own new thread.
	 */
	@Override
	public void run() {

		// put our id into context based on the id that was passed
		MDC.put(Log4jID.MDC_LOG_ID_KEY, log4jID.getMDCKeyValue());

		// if we were passed a level lets log at that level
		if (level != null) {
			logger.log(level, message);
		}

		// else lets just log at whatever the current effective level is
		else {
			// When no level is given, the message is logged at the effective level. The effective
			// level always passes the logger's own threshold.
			logger.log(logger.getEffectiveLevel(), message);
		}
	}

	/**
	 * Logs the message at the given level on a new thread tagged with the given ID.
	 */
	static public void logMessage(Log4jID log4jID, Level level, String message) {

		// create the runnable
		CrossAppenderLogger crossAppenderLogger = new CrossAppenderLogger(log4jID, level, message);

		// create a thread
		Thread t = new Thread(crossAppenderLogger, "CrossAppenderLoggerThread");

		// start it
		t.start();
	}

	/**
	 * Logs the message at the effective level on a new thread tagged with the given ID.
	 */
	static public void logMessage(Log4jID log4jID, String message) {

		// create the runnable
		CrossAppenderLogger crossAppenderLogger = new CrossAppenderLogger(log4jID, null, message);

		// create a thread
		Thread t = new Thread(crossAppenderLogger, "CrossAppenderLoggerThread");

		// start it
		t.start();
	}
}
