/*
 * Builds job log file names by joining the agent name, job name, optional suffix and job number
 * with underscores, and reports whether the os.name system property names a Windows platform.
 */
package com.elratia.enterprise.core.busobj;

public class AgentJobLog {

    public static final String getJobLogFileName(long jobNumber, String agentName, String jobName) {
        StringBuilder jobLogFileName = new StringBuilder();
        jobLogFileName.append(agentName);
        jobLogFileName.append("_");
        jobLogFileName.append(jobName);
        jobLogFileName.append("_");
        jobLogFileName.append(jobNumber);
        jobLogFileName.append(".log");

        return jobLogFileName.toString();
    }

    public static final String getTempJobLogFileName(long jobNumber, String agentName, String jobName, String suffix) {
        String jobLogFileName = null;

        // The suffix goes before the job number, so (7, "a", "j", "tmp") gives a_j_tmp_7.log.
        jobLogFileName = agentName + "_" + jobName + "_" + suffix + "_" + jobNumber + ".log";

        return jobLogFileName;
    }

    /*
     * Convenience method for whether or not the OS we are running on is Windows
     */
    public static boolean isWindows() {
        String osName = System.getProperty("os.name");

        // The check is case-sensitive, so "Windows 10" matches while "Darwin" does not.
        return (osName.indexOf("Win") > -1);
    }
}
