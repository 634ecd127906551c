package com.elratia.enterprise.module.windows;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Starts agent job processes on Windows through the native launcher program in bin\Win32, which logs on
 * as the job user (the password follows on the process input) and runs the command under that account.
 */
public class WindowsProcessLauncher {

    private static final Logger logger = Logger.getLogger(WindowsProcessLauncher.class);

    private static final String LAUNCHER = "ProcessLauncher.exe";

    /** Environment variable that tells the launcher the agent's Windows process port (when one is set). */
    private static final String PORT_VARIABLE = "LAUNCHER_PORT";

    private final int port;

    public WindowsProcessLauncher(int port) {
        this.port = port;
    }

    /** Full path of the launcher program. */
    public static String getExecutable() {
        // This path is resolved against the JVM's working directory, so the launcher is found only
        // when the agent runs from its install directory.
        return System.getProperty("user.dir") + "\\bin\\Win32\\" + LAUNCHER;
    }

    /**
     * Starts "launcher user domain id command"; the process output and errors come on one stream.
     */
    public Process start(String user, String domain, String id, String command) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(getExecutable(), user, domain, id, command);
        // A port of 0 or below leaves the variable unset, so the launcher gets no port from this
        // class.
        if (port > 0) {
            pb.environment().put(PORT_VARIABLE, Integer.toString(port));
        }
        pb.redirectErrorStream(true);
        logger.debug("Launching process " + id + " for user " + user);
        return pb.start();
    }
}
