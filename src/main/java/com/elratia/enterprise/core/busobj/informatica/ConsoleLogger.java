/*
 * Writes log text to standard output; the debug variants print only when the mode is DEBUG. That
 * mode is set once when the class loads and shared by every caller, so changing the environment
 * later has no effect.
 */
package com.elratia.enterprise.core.busobj.informatica;

public class ConsoleLogger {
    enum LogMode {
        NORMAL, DEBUG
    };

    public static final String DIVIDER = "-------------------------------------------------------------";
    private static LogMode logMode = LogMode.NORMAL;

    static {
        logMode = LogMode.NORMAL;

        try {
            final String value = System.getenv("DEBUG_INFORMATICA");

            // Only "true" turns on DEBUG, in any case and with surrounding spaces ignored, e.g. "
            // TRUE ". An unset variable (null) or any other value keeps NORMAL, as does an
            // exception from getenv, which is printed and swallowed.
            if (value != null && value.trim().equalsIgnoreCase("true")) {
                logMode = LogMode.DEBUG;
            }
        } catch (final Exception e) {
            System.out.println("Error initializing ConsoleLogger.");
            e.printStackTrace();
        }
	}

    public static boolean isDebug() {
		return logMode == LogMode.DEBUG;
	}

    public static void print(final String s) {
        System.out.print(s);
	}

    public static void printDebug(final String s) {
		if (isDebug()) {
			System.out.print(s);
		}
	}

    public static void println(final String s) {
        System.out.println(s);
	}

    public static void println() {
		System.out.println();
	}

    public static void printlnDebug(final String s) {
		if (isDebug()) {
			System.out.println(s);
		}
	}

    public static void printlnDebug() {
		if (isDebug()) {
			System.out.println();
		}
	}

}
