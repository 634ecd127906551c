/*
 * Holds the settings of one scheduled job as a serializable bean. validate checks only the job
 * name, so every other field may still be null when a job is handed on. The array fields are
 * stored and returned by reference, not copied.
 */
package com.elratia.common.core.schedule;

import java.io.Serializable;

import com.elratia.common.core.util.ValidationHelper;

/**
 * A job of the IBM i scheduler: name, commands, run days and times, job description and output queue.
 */
public class CommonScheduleJob implements Serializable {

    private static final long serialVersionUID = 1L;

    private String jobName;
    private String description;
    /**
     * Starts as an empty string rather than null, unlike the other text fields, so reading the
     * number of a new job gives "" and not null.
     */
    private String jobNumber = "";
    private String jobType;
    /**
     * Holds one entry per command. The setter and getter share the caller's array, so editing that
     * array after setting it changes this job.
     */
    private String[] commandStr;
    private String scheduleJobApplicationName;
    private String jobD;
    private String jobDLib;
    private String outQ;
    private String outQLib;
    private String notes;
    /**
     * Held by reference, like commandStr. No length or range is checked here, either for these
     * days or for runTimes.
     */
    private char[] runDays;
    private int[] runTimes;
    private boolean persistent;

    public CommonScheduleJob() {
    }

    /**
     * A job needs a name.
     */
    public void validate() {
        // Rejects a null or blank job name through the shared helper. What is thrown, and its
        // text, are decided by that helper.
        ValidationHelper.validateReqFieldForNullAndBlank("Job Name", jobName);
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String[] getCommandStr() {
        return commandStr;
    }

    public void setCommandStr(String[] commandStr) {
        this.commandStr = commandStr;
    }

    public String getScheduleJobApplicationName() {
        return scheduleJobApplicationName;
    }

    public void setScheduleJobApplicationName(String scheduleJobApplicationName) {
        this.scheduleJobApplicationName = scheduleJobApplicationName;
    }

    public String getJobD() {
        return jobD;
    }

    public String getJobDLib() {
        return jobDLib;
    }

    public String getOutQ() {
        return outQ;
    }

    public String getOutQLib() {
        return outQLib;
    }

    public String getNotes() {
        return notes;
    }

    public char[] getRunDays() {
        return runDays;
    }

    public void setRunDays(char[] runDays) {
        this.runDays = runDays;
    }

    public int[] getRunTimes() {
        return runTimes;
    }

    public void setRunTimes(int[] runTimes) {
        this.runTimes = runTimes;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }
}
