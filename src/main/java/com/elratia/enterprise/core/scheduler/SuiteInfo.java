/*
 * A mutable holder of per-suite values: id, name, the init code given to members, reactivity and
 * monitor flags, a scheduled time, job parameters and two time zone strings. No value is checked,
 * and every setter only assigns. The seven-argument constructor leaves the member init code at
 * SUITE_MEMBER and the job parameters null. The eight-argument constructor delegates to it and
 * then sets the parameters.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.enterprise.core.busobj.JobInitCode;

/**
 * Contains information about Suites that help the job scheduler make decisions.
 *
 *
 */
public class SuiteInfo {

    private long suiteID;
    private String suiteName = "";

    /**
     * Starts as SUITE_MEMBER; neither constructor sets it, so only setMemberInitCode changes it.
     */
    private JobInitCode memberInitCode = JobInitCode.SUITE_MEMBER;
    /**
     * Reactivity defaults to on and monitors are not ignored, unless a constructor or setter says
     * otherwise.
     */
    private boolean performReactivity = true;
    private boolean ignoreMonitors = false;

    private long scheduledTime = 0;
    private String jobParameters;
    private String timezoneType;
    private String jobTimezone;

    public SuiteInfo() {
    }

    /**
     * Some values go through setters and others are assigned directly; since the setters only
     * store the value, the effect is the same.
     */
    public SuiteInfo(long suiteID, String suiteName, boolean performReactivity, boolean ignoreMonitors, long scheduledTime,
            String timezoneType, String jobTimezone) {
        setSuiteID(suiteID);
        setSuiteName(suiteName);
        setPerformReactivity(performReactivity);
        this.ignoreMonitors = ignoreMonitors;
        this.scheduledTime = scheduledTime;
        this.timezoneType = timezoneType;
        this.jobTimezone = jobTimezone;
    }

    public SuiteInfo(long suiteID, String suiteName, boolean performReactivity, boolean ignoreMonitors, long scheduledTime,
            String timezoneType, String jobTimezone, String jobParameters) {
        // Delegates so that both constructors share one assignment path; jobParameters is then the
        // only extra value.
        this(suiteID, suiteName, performReactivity, ignoreMonitors, scheduledTime, timezoneType, jobTimezone);
        this.jobParameters = jobParameters;
    }

    public long getSuiteID() {
        return suiteID;
    }

    public String getSuiteName() {
        return suiteName;
    }

    public void setSuiteID(long suiteID) {
        this.suiteID = suiteID;
    }

    public void setSuiteName(String suiteName) {
        this.suiteName = suiteName;
    }

    public JobInitCode getMemberInitCode() {
        return memberInitCode;
    }

    public void setMemberInitCode(JobInitCode memberInitCode) {
        this.memberInitCode = memberInitCode;
    }

    public boolean isPerformReactivity() {
        return performReactivity;
    }

    public void setPerformReactivity(boolean performReactivity) {
        this.performReactivity = performReactivity;
    }

    public boolean isIgnoreMonitors() {
        return ignoreMonitors;
    }

    public void setIgnoreMonitors(boolean ignoreMonitors) {
        this.ignoreMonitors = ignoreMonitors;
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    public void setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public String getJobParameters() {
        return jobParameters;
    }

    public void setJobParameters(String jobParameters) {
        this.jobParameters = jobParameters;
    }

    public String getTimezoneType() {
        return timezoneType;
    }

    public void setTimezoneType(String timezoneType) {
        this.timezoneType = timezoneType;
    }

    public String getJobTimezone() {
        return jobTimezone;
    }

    public void setJobTimezone(String jobTimezone) {
        this.jobTimezone = jobTimezone;
    }

}
