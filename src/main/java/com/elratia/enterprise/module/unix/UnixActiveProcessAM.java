/*
 * Lists the processes running on a Unix-like host by running ps with pid, user and full-argument
 * columns, and turns each output line into a BasicProcessInfo. listProcesses reads the ps output
 * to end of stream, skips the header and the listing's own ps line, and returns what it collected
 * as an array. A character-decoding error returns the partial list and logs a rate-limited
 * warning, whose extra text comes from getCharConversionExceptionMessage and isIBMJava5. Any other
 * failure becomes a ResourceUnavailableException.
 */
package com.elratia.enterprise.module.unix;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.server.busobj.BasicProcessInfo;
import com.elratia.common.server.dm.ActiveProcessAM;
import com.elratia.enterprise.module.AbstractActiveProcessAM;
import com.elratia.enterprise.module.exec.PipeCleaner;

import java.io.BufferedReader;
import java.io.CharConversionException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import org.apache.log4j.Logger;

public class UnixActiveProcessAM extends AbstractActiveProcessAM implements ActiveProcessAM {
    private static final Logger logger = Logger.getLogger(UnixActiveProcessAM.class);
    /**
     * The args column comes last, so everything after the first two whitespace-separated fields is
     * the command line, spaces included.
     */
    private static final String[] PS_COMMAND = new String[] { "ps", "-eo", "pid,user,args" };
    /**
     * Built once at class load by joining PS_COMMAND with single spaces, giving "ps -eo
     * pid,user,args", and matched against the end of each parsed command.
     */
    private static final String PS_COMMAND_STRING = makeString(PS_COMMAND);
    /**
     * Time in milliseconds of the last full encoding warning, shared by all instances and read or
     * written only under complaintLock; starting at zero makes the first complaint a full warning.
     */
    private static long lastEncodingComplaint = 0;
    private static Object complaintLock = new Object();

    public UnixActiveProcessAM() throws ResourceUnavailableException {
        super();

        setName("COMMON.ActiveProcessAM");
    }

    /**
     * Returns what was parsed before any decoding error; the array is empty if ps printed nothing
     * but its header.
     */
    protected BasicProcessInfo[] listProcesses() throws ResourceUnavailableException {
        ArrayList<BasicProcessInfo> bpiList = new ArrayList<BasicProcessInfo>();
        Process ps = null;
        BufferedReader br = null;

        boolean discardHeader = true;

        try {
            ProcessBuilder pb = new ProcessBuilder(PS_COMMAND);
            // request the standards-conforming behaviour of ps where the platform offers it
            Map<String,String> environment = pb.environment();
            environment.put("UNIX_STD", "2003");
            environment.put("UNIX95", "1");
            ps = pb.start();

            br = new BufferedReader(new InputStreamReader(ps.getInputStream()));

            // exitValue throws while ps is still running, so psExited stays false and the outer
            // loop repeats; once the stream is drained, each later readLine returns null at once,
            // so the loop only polls until ps exits.
            boolean psExited = false;
            while (!psExited) {
                try {
                    ps.exitValue();
                    psExited = true;
                } catch (Exception e) {
                    // assume it's still running...
                }

                // read lines until there are no more lines to read
                String line = null;
                while (true) {
                    line = br.readLine();
                    // The first readLine result is dropped even if it is null; the next call then
                    // sees end of stream again and breaks.
                    if (discardHeader) {
                        discardHeader = false;
                        // the first line is the column header (ignore it):
                        // PID USER COMMAND
                        continue;
                    }
                    if (line == null) {
                        break;
                    }
                    // Example: "  123 root /bin/sh -c run.sh" trims and splits into [123, root,
                    // /bin/sh, -c, run.sh], giving pid "123", user "root" and command "/bin/sh -c
                    // run.sh"; a line with two fields or fewer is ignored.
                    String[] fields = line.trim().split("\\s+");
                    if (fields.length > 2) {
                        BasicProcessInfo bpi = new BasicProcessInfo();
                        bpi.setPid(fields[0]);
                        bpi.setUser(fields[1]);

                        // Rejoining with single spaces collapses runs of whitespace that were
                        // inside the original arguments.
                        StringBuilder command = new StringBuilder();
                        for (int x = 2; x < fields.length; x++) {
                            if (command.length() > 0) {
                                command.append(' ');
                            }
                            command.append(fields[x]);
                        }
                        bpi.setCommand(command.toString());
                        // This drops the ps started above, and also any other process whose
                        // command line ends with the same text.
                        if (!bpi.getCommand().endsWith(PS_COMMAND_STRING)) {
                            bpiList.add(bpi);
                        }
                    }
                }
            }

        } catch (Exception e) {
            if (ps != null) {
                PipeCleaner.addPipes(ps);
            }

            String message = "Unable to get a list of processes.";
            if (e instanceof CharConversionException) {
                // try to tell only often enough to make it understood...
                String encodingName = Charset.defaultCharset().name();
                synchronized (complaintLock) {
                    long now = System.currentTimeMillis();
                    long diff = now - lastEncodingComplaint;
                    message = "Returning a partial process listing due to a character encoding error.";
                    // Integer division gives whole minutes: a gap of 1,799,999 ms is 29 and logs
                    // only at debug level, while 1,800,000 ms is 30 and logs a full warning with
                    // the stack trace, which also starts a new 30-minute window.
                    if (((diff / 1000 / 60) < 30)) {
                        logger.debug(message);
                    } else {
                        message += "\nThe output from the 'ps' command contained bytes that are incompatible with the character encoding "
                                + encodingName + "." + "\n" + getCharConversionExceptionMessage();
                        logger.warn(message, e);

                        lastEncodingComplaint = now;
                    }
                    // A null message skips the throw below, so the caller receives the processes
                    // parsed before the decoding error.
                    message = null;
                }
            }
            if (message != null) throw new ResourceUnavailableException(message, e);
        } finally {
            // Errors from close are ignored, so they cannot replace the returned list or the
            // exception already being thrown.
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }

        BasicProcessInfo[] bpis = new BasicProcessInfo[bpiList.size()];
        bpiList.toArray(bpis);
        return bpis;
    }

    /**
     * Supplies the closing sentence of the encoding warning; the wording depends on isIBMJava5.
     */
    public static String getCharConversionExceptionMessage() {
        String message;
        if (isIBMJava5()) {
            message = "IBM Java v1.5 ('Java 5') is unable to read the rest of the output from this process," +
                    " however IBM Java v1.6 ('Java 6') is better at recovering from this type of problem.";
        } else {
            message = " The rest of the process output cannot be read.";
        }
        return message;
    }

    /**
     * True only when the vendor (java.vendor, or java.vm.vendor if that is unset) starts with the
     * checked prefix and java.version starts with "1.5."; a missing property gives false.
     */
    public static boolean isIBMJava5() {
        String vendor = System.getProperty("java.vendor");
        if (vendor == null) {
            // fall back to the VM vendor
            vendor = System.getProperty("java.vm.vendor");
        }
        if (vendor == null) {
            return false;
        }

        String version = System.getProperty("java.version");
        if (version == null) {
            return false;
        }

        if (vendor.startsWith("IBM") && version.startsWith("1.5.")) {
            return true;
        }

        return false;
    }

    /**
     * Joins the arguments with one space between them and none at either end; an empty array gives
     * an empty string.
     */
    private static String makeString(String[] args) {
        StringBuilder sb = new StringBuilder();
        for (String arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg);
        }
        return sb.toString();
    }
}
