package com.elratia.enterprise.module.windows;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads the command lines of all processes with "wmic process get CommandLine,ProcessId /format:csv".
 */
public class WMIC_Reader {

    private static final Logger logger = Logger.getLogger(WMIC_Reader.class);

    private static final String[] WMIC_COMMAND = { "wmic", "process", "get", "CommandLine,ProcessId", "/format:csv" };

    /** The listed processes; empty when wmic cannot be run. */
    public static WMICProcessInfo[] getProcessList() {
        List<WMICProcessInfo> list = new ArrayList<WMICProcessInfo>();
        try {
            ProcessBuilder pb = new ProcessBuilder(WMIC_COMMAND);
            // Error text joins the output stream, so the one reader below drains both and wmic
            // cannot stall on a full error pipe.
            pb.redirectErrorStream(true);
            Process p = pb.start();
            // wmic waits for its input to end before it exits
            p.getOutputStream().close();
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    // The line is trimmed first, so a trailing carriage return or space never
                    // reaches the pid check.
                    WMICProcessInfo info = parseLine(line.trim());
                    if (info != null) {
                        list.add(info);
                    }
                }
            } finally {
                br.close();
            }
            // The output is read to its end before waiting. A failure anywhere is only logged, and
            // the processes parsed so far are still returned.
            p.waitFor();
        } catch (Exception e) {
            logger.debug("Unable to read the process command lines with wmic.", e);
        }
        return list.toArray(new WMICProcessInfo[list.size()]);
    }

    /**
     * A csv line is "node,command line,pid"; the command line may itself hold commas, so the node ends at
     * the first comma and the pid starts after the last. The header and blank lines give null.
     */
    static WMICProcessInfo parseLine(String line) {
        int first = line.indexOf(',');
        int last = line.lastIndexOf(',');
        if (first < 0 || last == first) {
            return null;
        }
        String pid = line.substring(last + 1).trim();
        // The header's last field is "ProcessId", which fails the digit test. For example,
        // "HOST,a.exe x,y,42" gives pid "42" and command line "a.exe x,y".
        if (pid.length() == 0 || !Character.isDigit(pid.charAt(0))) {
            return null;
        }
        String commandLine = line.substring(first + 1, last);
        return new WMICProcessInfo(pid, commandLine.length() == 0 ? null : commandLine);
    }
}
