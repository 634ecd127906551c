/*
 * Action event asking to restart a job run, given by its job history OID, with action code 1003.
 * It carries where to run (target ID and type) and the command sequence to resume from. It also
 * carries the reactivity, job-monitor and job-condition flags, a priority and parameters. The full
 * constructor routes every value through its setter, while the no-argument constructor keeps the
 * defaults and leaves callers to fill fields by setter. Equality uses GUID and action request
 * alone.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.scheduler.ScheduleInfo;

public class RestartJobEvent extends ActionEvent
{
    private static final long serialVersionUID = -8212905133408992972L;

    private long jobHistoryOID;
    private long targetID;
    private ScheduleInfo.TargetType targetType;
    /**
     * These defaults hold after the no-argument constructor: start at sequence 0, reactivity off,
     * monitors and conditions not ignored, and no parameters. jobPriority is left at 0 by the
     * language.
     */
    private int startAtCommandSequence = 0;
    private boolean doReactive = false;
    private boolean ignoreJobMonitors = false;
    private boolean ignoreJobConditions = false;
    private int jobPriority;
    private String jobParameters = null;

    public RestartJobEvent()
    {
    }

    /**
     * Argument order matters: the three booleans after startAtCommandSequence are doReactive,
     * ignoreJobMonitors and ignoreJobConditions, and a call that mixes them up still compiles.
     */
    public RestartJobEvent(String user, String guid, long jobHistoryOID, long targetID, ScheduleInfo.TargetType targetType, int startAtCommandSequence,
            boolean doReactive, boolean ignoreJobMonitors, boolean ignoreJobConditions, int jobPriority, String jobParameters)
    {
        super(user, guid);

        setJobHistoryOID(jobHistoryOID);
        setTargetID(targetID);
        setTargetType(targetType);
        setStartAtCommandSequence(startAtCommandSequence);
        setDoReactive(doReactive);
        setIgnoreJobMonitors(ignoreJobMonitors);
        setIgnoreJobConditions(ignoreJobConditions);
        setJobPriority(jobPriority);
        setJobParameters(jobParameters);
    }

    public void setJobHistoryOID(long jobHistoryOID)
    {
        this.jobHistoryOID = jobHistoryOID;
    }

    public long getJobHistoryOID()
    {
        return jobHistoryOID;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof RestartJobEvent)
        {
            RestartJobEvent rs = (RestartJobEvent) obj;
            // No job field counts here, so restarts of different job runs that share a GUID and
            // action request are equal, and the test relies on this.
            return rs.getGUID().equals(this.getGUID()) && rs.getActionRequest() == this.getActionRequest();
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        setActionCode(1003);
    }

    public void setTargetID(long targetID)
    {
        this.targetID = targetID;
    }

    public long getTargetID()
    {
        return targetID;
    }

    public void setTargetType(ScheduleInfo.TargetType targetType)
    {
        this.targetType = targetType;
    }

    public ScheduleInfo.TargetType getTargetType()
    {
        return targetType;
    }

    public int getStartAtCommandSequence()
    {
        return startAtCommandSequence;
    }

    public void setStartAtCommandSequence(int startAtCommandSequence)
    {
        this.startAtCommandSequence = startAtCommandSequence;
    }

    public boolean isDoReactive()
    {
        return doReactive;
    }

    public void setDoReactive(boolean doReactive)
    {
        this.doReactive = doReactive;
    }

    @Override
    public String getActionString()
    {
        return "RestartJobEvent";
    }

    public void setIgnoreJobMonitors(boolean ignoreJobMonitors)
    {
        this.ignoreJobMonitors = ignoreJobMonitors;
    }

    public boolean getIgnoreJobMonitors()
    {
        return this.ignoreJobMonitors;
    }

    public void setIgnoreJobConditions(boolean ignoreJobConditions)
    {
        this.ignoreJobConditions = ignoreJobConditions;
    }

    public boolean getIgnoreJobConditions()
    {
        return this.ignoreJobConditions;
    }

    /**
     * The is- and get- forms of the two ignore flags read the same field, so callers may use
     * either.
     */
    public boolean isIgnoreJobMonitors()
    {
        return getIgnoreJobMonitors();
    }

    public boolean isIgnoreJobConditions()
    {
        return getIgnoreJobConditions();
    }

    public int getJobPriority()
    {
        return this.jobPriority;
    }

    public void setJobPriority(int jobPriority)
    {
        this.jobPriority = jobPriority;
    }

    public String getJobParameters()
    {
        return jobParameters;
    }

    public void setJobParameters(String jobParameters)
    {
        this.jobParameters = jobParameters;
    }

}
