package com.elratia.enterprise.module.windows;

/**
 * One process as WMIC lists it: its id and full command line.
 */
public class WMICProcessInfo {

    public String pid;

    /**
     * Null when wmic printed an empty command line for the process.
     */
    public String commandLine;

    public WMICProcessInfo(String pid, String commandLine) {
        this.pid = pid;
        this.commandLine = commandLine;
    }
}
