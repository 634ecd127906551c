/*
 * Acts as a command-line mutual-exclusion helper. It parses up to three arguments (lock file name,
 * attempt limit, seconds between attempts), then loops trying to create the lock file and sleeps
 * after each failure. Once it has created the file it exits with code 0 and leaves the file in
 * place, so the calling process must delete it to release the lock. Every outcome ends in
 * System.exit with one of the codes below, so callers read the result from the process exit
 * status.
 */
package com.elratia.enterprise.core.util;

import java.io.File;
import java.io.IOException;

public class FileLocker {
	
	private static final String DEFAULT_FILE_NAME = "filelocker.lock";

	private static final long MILLISECONDS = 1000L;

	/**
	 * Sentinel meaning no limit. It equals the default and lies one above MAX_ATTEMPTS, so a value
	 * the user supplies can never select it.
	 */
	private static final int UNLIMITED_ATTEMPTS = Integer.MAX_VALUE;

	private static final int MAX_ATTEMPTS = Integer.MAX_VALUE - 1;  // 2147483646
	private static final int MIN_ATTEMPTS = 1;
	private static final int DFT_ATTEMPTS = Integer.MAX_VALUE;  // unlimited

	private static final int MAX_INTERVAL = 60 * 60;  // 60 minutes
	private static final int MIN_INTERVAL = 1;
	private static final int DFT_INTERVAL = 2;  // every 2 seconds


	private static final int EXITCODE_OK = 0;
	private static final int EXITCODE_HELP_REQUESTED = -2;
	private static final int EXITCODE_INTERRUPTED = -1;
	private static final int EXITCODE_IO_EXCEPTION = 1;
	private static final int EXITCODE_SECURITY_EXCEPTION = 2;
	private static final int EXITCODE_TIMEOUT = 3;
	private static final int EXITCODE_UNKNOWN_EXCEPTION = 4;
	private static final int EXITCODE_PARAMETER_ERROR = 5;

	public static void main(String[] args) {
		
		try {
			Parms parms = processParameters(args);
			File file = new File(parms.fileName);
			logParms(parms);
			long attempt = 0;
			System.out.println("Attempting to create file: " + file.getAbsolutePath());
			// createNewFile checks for the file and creates it as one atomic step and returns
			// false when it already exists, which is what lets two processes contend for the same
			// name.
			while (!file.createNewFile()) {
				attempt++;
				System.out.print(".");
				// Wraps the progress dots so that each output line holds at most 60.
				if (attempt % 60 == 0) {
					System.out.println();
				}
				// The limit counts failed creates. With attempts 3 and interval 2, failures at
				// about 0, 2 and 4 seconds make the third one exit with code 3, without a final
				// sleep.
				if ((parms.attempts != UNLIMITED_ATTEMPTS) && (attempt >= (parms.attempts))) {
					System.out.println();
					System.out.println("FileLocker failed " + attempt + " attempts...");
					System.exit( EXITCODE_TIMEOUT );
				}
				try {
					// The multiplication promotes the int interval to long, so the largest
					// interval, 3600 seconds, becomes 3,600,000 milliseconds without overflow.
					Thread.sleep(parms.interval * MILLISECONDS);
				} catch (InterruptedException e) {
					System.out.println("FileLocker was interrupted...");
					System.exit( EXITCODE_INTERRUPTED );
				}
			}
			System.out.println();
			System.out.println();
			System.out.println("Locker file " + file.getAbsolutePath() + " was created.");
			System.out.println("REMINDER: Delete the lock file when the exclusive function is complete.");
			System.exit( EXITCODE_OK );

		} catch (IOException e) {
			e.printStackTrace();
			System.exit( EXITCODE_IO_EXCEPTION );
		} catch (SecurityException e) {
			e.printStackTrace();
			System.exit( EXITCODE_SECURITY_EXCEPTION );
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit( EXITCODE_UNKNOWN_EXCEPTION );
		}
	}

	
	
	private static void logParms(Parms parms) {
		System.out.println();
		System.out.println("Lock File Name: " + parms.fileName);
		if (parms.attempts != UNLIMITED_ATTEMPTS) {
			System.out.println("Lock Attempts: " + parms.attempts);
		}
		System.out.println("Attempt Interval (seconds): " + parms.interval);
		System.out.println();
		
	}

	private static Parms processParameters(String[] args) {
		Parms parms = new Parms();
		boolean hasError = false;

		// Number of parameters in JVM arguments
		int maxParameters = 3;
		// Too many arguments are reported, but parsing continues, so every problem is printed
		// before the help text.
		if (args.length > maxParameters) {
			hasError = true;
			System.out.println(args.length + " parameters were specified. Maximum = " + maxParameters);
		}

		// Parameter #1 = Lock File Name
		if (args.length > 0) {
			// A null or blank first argument keeps the default name, and only this argument is
			// checked for a help flag.
			if ((args[0] != null) && (args[0].trim().length() > 0)) {
				parms.fileName = args[0].trim();
				if (isHelpParameter(parms.fileName)) {
					logHelp();
					System.exit( EXITCODE_HELP_REQUESTED );
				}
			}
		}

		// Parameter #2 = Failure Attempts
		if (args.length > 1) {
			if ((args[1] != null) && (args[1].trim().length() > 0)) {
				int value = 0;
				String text = args[1].trim();
				try {
					value = Integer.parseInt(text);
				} catch (Exception e) {
					System.out.println("Invalid Attempts parameter: " + text);
					hasError = true;
				}
				// Zero means the argument was not given, so the default stays. This also covers a
				// failed parse, which leaves value at 0 and so avoids a second message for the
				// same text.
				if (value != 0) {
					if ((value >= MIN_ATTEMPTS) && (value <= MAX_ATTEMPTS)) {
						parms.attempts = value;
					} else {
						System.out.println("Invalid Attempts parameter value: " + text);
						hasError = true;
					}
				}
			}
		}

		// Parameter #3 = Interval Seconds
		if (args.length > 2) {
			if ((args[2] != null) && (args[2].trim().length() > 0)) {
				int value = 0;
				String text = args[2].trim();
				try {
					value = Integer.parseInt(text);
				} catch (Exception e) {
					System.out.println("Invalid Interval parameter: " + text);
					hasError = true;
				}
				if (value != 0) {
					if ((value >= MIN_INTERVAL) && (value <= MAX_INTERVAL)) {
						parms.interval = value;
					} else {
						System.out.println("Invalid Interval parameter value: " + text);
						hasError = true;
					}
				}
			}
		}

		// Any error prints the help text and exits with code 5 rather than returning partial
		// settings.
		if (hasError) {
			logHelp();
			System.exit( EXITCODE_PARAMETER_ERROR );
		}

		return parms;
	}

	private static boolean isHelpParameter(String value) {
		if (value == null) {
			return false;
		}
		value = value.trim().toLowerCase();
		if ("-h".equals(value) ||
				"--h".equals(value) ||
				"-help".equals(value) ||
				"--help".equals(value) ||
				"-?".equals(value) ||
				"--?".equals(value)) {
			return true;
		}
		return false;

	}

	private static void logHelp() {
		System.out.println( "" );
		System.out.println( "This program provides a method of ensuring multiple processes do not run at the same time." );
		System.out.println( "" );
		System.out.println( "The process will attempt to create a new lock file." );
		System.out.println( "If the lock file already exists, it repeatedly attempts to create the lock file until it is deleted by another process." );
		System.out.println( "After a process has created the lock file, it can continue with it mutually exclusive work." );
		System.out.println( "After a process has completed the mutually exclusive work, it should delete the lock file so another process can create the file and continue." );
		System.out.println( "" );
		System.out.println( "This program has several parameter options:" );
		System.out.println( "   Parameter #1 = Lock file name.  Default: " + DEFAULT_FILE_NAME );
		System.out.println( "   Parameter #2 = Attempts before failure [" + MIN_ATTEMPTS + "-" + MAX_ATTEMPTS + "] Default: UNLIMITED" );
		System.out.println( "   Parameter #3 = Seconds between attempts [" + MIN_INTERVAL + "-" + MAX_INTERVAL + "] Default: " + DFT_INTERVAL );
		System.out.println( "" );
	}




	/**
	 * Holds the parsed settings, starting from the defaults so that any omitted argument keeps its
	 * default.
	 */
	private static class Parms {		
		
		public String fileName;
		public int attempts;
		public int interval;

		public Parms() {
			this.fileName = DEFAULT_FILE_NAME;
			this.attempts = DFT_ATTEMPTS;
			this.interval = DFT_INTERVAL;
		}
		
	}

}
