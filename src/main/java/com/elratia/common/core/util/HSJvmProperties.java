package com.elratia.common.core.util;

/**
 * Switches read from JVM system properties (-D).
 */
public class HSJvmProperties {

    /** "true" routes the IBM i toolbox trace into the log. */
    public static final String JT400_TRACE = "com.elratia.jt400.trace";

    /** "development" adds console logging. */
    public static final String RUNTIME_MODE = "com.elratia.runtime.mode";

    private HSJvmProperties() {
    }

    public static boolean isJT400TraceEnabled() {
        // parseBoolean gives false for an unset property and true for "true" in any letter case.
        return Boolean.parseBoolean(System.getProperty(JT400_TRACE));
    }

    public static boolean isRuntimeModeDevelopment() {
        // An unset property is null, which equalsIgnoreCase treats as no match.
        return "development".equalsIgnoreCase(System.getProperty(RUNTIME_MODE));
    }
}
