/*
 * Sends each message to three places: a log4j logger named after the given class, standard out
 * (standard err for errors), and the job log wrapper. Arguments are joined by concatStringParams,
 * after an optional prefix.
 */
package com.elratia.enterprise.module.exec;

import org.apache.log4j.Logger;

public class LogUtils {
	private Logger logger;
	private LogFileWrapper logFileWrapper;
	private String prefix = null;

	private static final String SPACE = " ";
    private static final String EMPTY = "";

	public LogUtils(LogFileWrapper logFileWrapper, Class clazz) {
		this.logFileWrapper = logFileWrapper;
		logger = Logger.getLogger(clazz);
	}

	public LogUtils(LogFileWrapper logFileWrapper, Class clazz, String prefix) {

		this(logFileWrapper, clazz);
		this.prefix = prefix;
	}

	public void logTrace(Exception exception, Object... texts) {
		String txt = concatStringParams(texts);
		logger.trace(txt, exception);
		// The exception message reaches only the console and log4j. The job log file receives just
		// the joined text.
		System.out.println(txt + SPACE + exception.getMessage());
		logFileWrapper.write(txt);
	}

	public void logTrace(Object... texts) {
		String txt = concatStringParams(texts);
		logger.trace(txt);
		System.out.println(txt);
		logFileWrapper.write(txt);
	}

	public void logDebug(String... texts) {
		String txt = concatStringParams(texts);
		logger.debug(txt);
		System.out.println(txt);
		logFileWrapper.write(txt);
	}

	public void logDebug(Exception exception, String... texts) {
		String txt = concatStringParams(texts);
		logger.debug(txt, exception);
		System.out.println(txt + SPACE + exception.getMessage());
		logFileWrapper.write(txt);
	}

	public void logError(Object... texts) {
		String txt = concatStringParams(texts);
	    logger.error(txt);
		System.err.println(txt);
		logFileWrapper.write(txt);
	}

	public void logError(Exception exception, Object... texts) {
		String txt = concatStringParams(texts);
	    logger.error(txt, exception);
		System.err.println(txt + SPACE + exception.getMessage());
		logFileWrapper.write(txt);
	}

	/**
	 * With prefix P and arguments a and 5, the result is P a 5 followed by a trailing space. A
	 * null argument array gives an empty string.
	 */
	private String concatStringParams(Object... texts) {

		StringBuilder sb = null;

		if (texts != null) {
			sb = new StringBuilder();

			if (prefix != null) {
				sb.append(prefix);
				sb.append(SPACE);
			}

			for (Object text : texts) {
				sb.append(text.toString());
				sb.append(SPACE);
			}
		}

		return sb == null ? EMPTY : sb.toString();
	}

}
