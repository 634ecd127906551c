package com.elratia.enterprise.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Test support: runs a command's main in a child JVM on the test class path, so a main that ends
 * with System.exit can be tested; gives its exit code and its output (standard out and error).
 */
public class MainProcess {

    public final int exitCode;
    public final String output;

    private MainProcess(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    public static MainProcess run(File dir, Map<String, String> env, Class<?> main, String... args)
            throws IOException, InterruptedException {
        // The exported package lets the child load code that uses sun.util.calendar. The fixed
        // time zone makes its dates the same on every machine.
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "--add-exports", "java.base/sun.util.calendar=ALL-UNNAMED", "-Duser.timezone=America/Chicago",
                "-cp", System.getProperty("java.class.path"), main.getName()));
        cmd.addAll(Arrays.asList(args));
        // Standard error joins standard out, so one file holds both in the order written.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        if (dir != null) {
            pb.directory(dir);
        }
        if (env != null) {
            pb.environment().putAll(env);
        }
        // Output goes to a file rather than a pipe, so a child that writes a lot cannot block on a
        // full pipe while this thread waits.
        File log = File.createTempFile("main", ".out");
        log.deleteOnExit();
        Process p = pb.redirectOutput(log).start();
        // A child still running after 120 seconds is killed, and the test fails instead of
        // hanging.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError(main.getName() + " did not end within 120 seconds");
        }
        String out = new String(java.nio.file.Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        log.delete();
        return new MainProcess(p.exitValue(), out);
    }
}
