package com.elratia.common.as400.busobj.reporting;

/**
 * A report that runs as an IBM i program: its title, program, library, the schedule entry that
 * runs it, and the SBMJOB command that submits it.
 */
public interface Report {

    public String getTitle();

    public void setTitle(String title);

    public void setName(String name);

    public void setDescription(String description);

    public String getLibrary();

    public void setLibrary(String library);

    public String getProgramName();

    public void setProgramName(String programName);

    public String getScheduleXRKey();

    public void setScheduleXRKey(String scheduleXRKey);

    public String getScheduleJobName();

    public void setScheduleJobName(String scheduleJobName);

    public String getScheduleJobDescription();

    public void setScheduleJobDescription(String scheduleJobDescription);

    public String getScheduleJobApplicationName();

    public void setScheduleJobApplicationName(String scheduleJobApplicationName);

    /**
     * Builds the command that submits the report. outq and outqLibrary give the output queue.
     */
    public String getSubmitCommand(String parameters, String outq, String outqLibrary);

    public String getOutqPath(String outq, String library);

    /**
     * It takes no arguments and returns nothing, so a failed check can only be reported by
     * throwing.
     */
    public void validate();
}
