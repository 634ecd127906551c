package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.enterprise.core.busobj.JobMonitor;
import com.elratia.enterprise.core.busobj.JobType;

/**
 * Holds one scheduled job's settings for overrun, underrun and late-start monitoring, each with
 * its own SNMP, email and end-job choices and its own notification list. The job's name is stored
 * through Proxy's name rather than a field of its own.
 */
public class ScheduleJobMonitorProxy extends Proxy implements XMLSerializable {
    private static final long serialVersionUID = 2258989863350255686L;

    /**
     * This field backs the job number. A value of 0 means no number has been assigned yet, which
     * is what lets setSkybotJobNumber accept its first value.
     */
    private long id;

    /**
     * Defaults to MANAGE, so a proxy whose action is never set still has a non-null action. The
     * schedule type and hold flag have no default and start as null.
     */
    private MissedJobAction missedJobAction = MissedJobAction.MANAGE;
    private ScheduleJobProxy.ScheduleType scheduleType;
    private JobHoldFlag jobHoldFlag;

    private ScheduleInfo.TimeZoneType timezoneType;

    private long targetID;
    private String targetType;
    private JobType jobType;

    private String jobTimezone;

    // Overrun members

    private boolean overrunMonitorSelected = false;
    /**
     * Both monitor options default to NONE rather than null, so code reading them never has to
     * check for null.
     */
    private JobMonitor.MonitorOption overrunMonitorOption = JobMonitor.MonitorOption.NONE;
    private int overrunMaximumMinutes = 0;
    private int overrunTargetCompletionTime = 0;

    private boolean overrunSendSNMPTrap = false; // SNMP Trap Notification
    private boolean overrunSendEmail = false; // Email/Text Notification
    private boolean overrunEndJob = false; // End job
    /**
     * The notification list IDs start at 0 until they are set.
     */
    private long overrunNotificationListID;
    private String emailSubjectOverrun = null;
    private String emailBodyOverrun = null;

    // Underrun members

    private boolean underrunMonitorSelected = false;
    private int underrunMinimumMinutes = 0;

    private boolean underrunSendSNMPTrap = false; // SNMP Trap Notification
    private boolean underrunSendEmail = false; // Email/Text Notification
    private long underrunNotificationListID;
    private String emailSubjectUnderrun = null;
    private String emailBodyUnderrun = null;

    // Latest Start members

    private boolean lateStartMonitorSelected = false;
    private JobMonitor.MonitorOption lateStartMonitorOption = JobMonitor.MonitorOption.NONE;
    private int lateStartMaximumMinutes = 0;
    private int lateStartTargetStartTime = 0;

    private boolean lateStartSendSNMPTrap = false; // SNMP Trap Notification
    private boolean lateStartSendEmail = false; // Email/Text Notification
    private boolean lateStartEndJob = false; // End job
    private long lateStartNotificationListID;
    private String emailSubjectLatestart = null;
    private String emailBodyLatestart = null;

    /**
     * Sets the global id for this job. This should be a unique number that can be used to identify this job within
     * Automate. This value can never be changed, once the value is set a runtime exception to that effect will be
     * thrown.
     * 
     * @param id the new id-value
     */
    public void setSkybotJobNumber(long id) {
        // Setting the value that is already stored returns without error. This lets the same
        // number be applied repeatedly, for example when a proxy is filled in twice.
        if (id == this.id) {
            return;
        }

        // Once a non-zero number is stored, any different value is rejected. Because 0 means
        // unset, setting 0 before any other number is a no-op.
        if (this.id != 0) {
            throw new IllegalStateException("Changes to the job number are not allowed.");
        }

        this.id = id;
    }

    /**
     * Returns the job number.
     * 
     * @return the job number.
     */
    public long getSkybotJobNumber() {
        return id;
    }

    /**
     * Sets the job name
     * 
     * @param name the new name
     */
    public void setSkybotJobName(String name) {
        // Rejects a null name before it reaches Proxy's name.
        ValidationHelper.checkForNull("Automate Schedule Job Name", name);
        super.setName(name);
    }

    /**
     * @return the job name.
     */
    public String getSkybotJobName() {
        // Returns whatever Proxy holds as the name. There is no separate field for the job name.
        return getName();
    }

    /**
     * Sets the missedJobAction for this job.
     * 
     * @param action the new missed job action.
     */
    public void setMissedJobAction(MissedJobAction action) {
        missedJobAction = action;
    }

    /**
     * Returns the missed job action for this job.
     * 
     * @return the missed job action.
     */
    public MissedJobAction getMissedJobAction() {
        return missedJobAction;
    }

    /**
     * @return scheduleType.
     */
    public ScheduleJobProxy.ScheduleType getScheduleType() {
        // This tells Proxy not to invoke this getter, and it is registered again on each call.
        // Moving or removing it changes how Proxy treats the property.
        super.addDoNotInvoke("getScheduleType");
        return scheduleType;
    }

    public void setScheduleType(ScheduleJobProxy.ScheduleType scheduleType) {
        this.scheduleType = scheduleType;
    }

    /**
     * @return true if the ScheduleJobProxy.ScheduleType is a flavor of job-scheduling.
     */
    public boolean isScheduleTypeJob() {
        // Only these six types count as job scheduling. Any other type, or a null scheduleType,
        // gives false. A new ScheduleType that should count must be added to this list.
        return scheduleType == ScheduleJobProxy.ScheduleType.DATE_LIST
                || scheduleType == ScheduleJobProxy.ScheduleType.DAY_COUNT
                || scheduleType == ScheduleJobProxy.ScheduleType.DAY_OF_PERIOD
                || scheduleType == ScheduleJobProxy.ScheduleType.DAY_OF_WEEK
                || scheduleType == ScheduleJobProxy.ScheduleType.TIMED_INTERVAL
                || scheduleType == ScheduleJobProxy.ScheduleType.CRON_EXPRESSION;
    }

    /**
     * Sets the target completion time for this job.
     * 
     * @param completionTime the new target completion time.
     */
    public void setOverrunTargetCompletionTime(int completionTime) {
        overrunTargetCompletionTime = completionTime;
    }

    /**
     * Returns the target completion time for this job.
     * 
     * @return the target completion time for this job.
     */
    public int getOverrunTargetCompletionTime() {
        return overrunTargetCompletionTime;
    }

    /**
     * Sets the overrunMonitorSelected flag for this job.
     * 
     * @param selected flag indicating whether an overrun is being monitored.
     */
    public void setOverrunMonitorSelected(boolean selected) {
        overrunMonitorSelected = selected;
    }

    /**
     * Returns the overrunMonitorSelected flag for this job.
     * 
     * @return the overrunMonitorSelected flag for this job.
     */
    public boolean isOverrunMonitorSelected() {
        return overrunMonitorSelected;
    }

    /**
     * Sets the overrunMonitorOption for this job.
     * 
     * @param option the overrunMonitorOption.
     */
    public void setOverrunMonitorOption(JobMonitor.MonitorOption option) {
        overrunMonitorOption = option;
    }

    /**
     * Returns the overrunMonitorOption for this job.
     * 
     * @return the overrunMonitorOption for this job.
     */
    public JobMonitor.MonitorOption getOverrunMonitorOption() {
        return overrunMonitorOption;
    }

    /**
     * Sets the overrun maximum minutes for this job.
     * 
     * @param minutes the overrun maximum minutes
     */
    public void setOverrunMaximumMinutes(int minutes) {
        overrunMaximumMinutes = minutes;
    }

    /**
     * Returns the overrun maximum minutes for this job.
     * 
     * @return the overrun maximum minutes for this job.
     */
    public int getOverrunMaximumMinutes() {
        return overrunMaximumMinutes;
    }

    /**
     * Should an SNMP trap be sent if the job overruns?
     * 
     * @param on flag indicating if a trap should be sent if the job overruns
     */
    public void setOverrunSendSNMPTrap(boolean on) {
        overrunSendSNMPTrap = on;
    }

    /**
     * Should an SNMP trap be sent if this job exceeds the overrun maximum minutes
     * 
     * @return flag indicating if a trap should be sent if the job overruns.
     */
    public boolean isOverrunSendSNMPTrap() {
        return overrunSendSNMPTrap;
    }

    /**
     * Should an e-mail be sent when the overrun maximum time is exceeded?
     * 
     * @param on flag indicating if an e-mail should be sent.
     */
    public void setOverrunSendEmail(boolean on) {
        overrunSendEmail = on;
    }

    /**
     * Should an e-mail be sent when the overrun maximum time is exceeded?
     * 
     * @return flag indicating if an e-mail should be sent when the overrun maximum time is exceeded.
     */
    public boolean isOverrunSendEmail() {
        return overrunSendEmail;
    }

    /**
     * Should this job be ended, if it overruns?
     * 
     * @param on flag indicating whether job should be ended, if it overruns.
     */
    public void setOverrunEndJob(boolean on) {
        overrunEndJob = on;
    }

    /**
     * Should this job be ended, if it overruns?
     * 
     * @return flag indicating whether job should be ended, if it overruns.
     */
    public boolean isOverrunEndJob() {
        return overrunEndJob;
    }

    /**
     * Sets the overrunNotificationListID which is the list item for overrun notification.
     * 
     * @param listID the overrunNotificationListID
     */
    public void setOverrunNotificationListID(long listID) {
        overrunNotificationListID = listID;
    }

    /**
     * Returns the overrunNotificationListID for this job.
     * 
     * @return the overrunNotificationListID for this job.
     */
    public long getOverrunNotificationListID() {
        return overrunNotificationListID;
    }

    /**
     * Sets the underrunMonitorSelected flag for this job.
     * 
     * @param selected flag indicating whether an underrun is being monitored.
     */
    public void setUnderrunMonitorSelected(boolean selected) {
        underrunMonitorSelected = selected;
    }

    /**
     * Returns the underrunMonitorSelected flag for this job.
     * 
     * @return the underrunMonitorSelected flag for this job.
     */
    public boolean isUnderrunMonitorSelected() {
        return underrunMonitorSelected;
    }

    /**
     * Sets the underrun minimum minutes for this job.
     * 
     * @param minutes the underrun minimum minutes
     */
    public void setUnderrunMinimumMinutes(int minutes) {
        underrunMinimumMinutes = minutes;
    }

    /**
     * Returns the underrun minimum minutes for this job.
     * 
     * @return the underrun minimum minutes for this job.
     */
    public int getUnderrunMinimumMinutes() {
        return underrunMinimumMinutes;
    }

    /**
     * Should an SNMP trap be sent if the job underruns?
     * 
     * @param on flag indicating if a trap should be sent if the job underruns.
     */
    public void setUnderrunSendSNMPTrap(boolean on) {
        underrunSendSNMPTrap = on;
    }

    /**
     * Should an SNMP trap be sent if the job underruns?
     * 
     * @return flag indicating if a trap should be sent if the job underruns.
     */
    public boolean isUnderrunSendSNMPTrap() {
        return underrunSendSNMPTrap;
    }

    /**
     * Should an e-mail be sent if the job underruns?
     * 
     * @param on flag indicating if an e-mail should be sent.
     */
    public void setUnderrunSendEmail(boolean on) {
        underrunSendEmail = on;
    }

    /**
     * Should an e-mail be sent if the job underruns?
     * 
     * @return flag indicating if an e-mail should be sent if the job underruns.
     */
    public boolean isUnderrunSendEmail() {
        return underrunSendEmail;
    }

    /**
     * Sets the underrunNotificationListID which is the list item for underrun notification.
     * 
     * @param listID the underrunNotificationListID
     */
    public void setUnderrunNotificationListID(long listID) {
        underrunNotificationListID = listID;
    }

    /**
     * Returns the underrunNotificationListID for this job.
     * 
     * @return the underrunNotificationListID for this job.
     */
    public long getUnderrunNotificationListID() {
        return underrunNotificationListID;
    }

    /**
     * Sets the lateStartMonitorSelected flag for this job.
     * 
     * @param selected flag indicating whether a late start is being monitored.
     */
    public void setLateStartMonitorSelected(boolean selected) {
        lateStartMonitorSelected = selected;
    }

    /**
     * Returns the lateStartMonitorSelected flag for this job.
     * 
     * @return the lateStartMonitorSelected flag for this job.
     */
    public boolean isLateStartMonitorSelected() {
        return lateStartMonitorSelected;
    }

    /**
     * Sets the lateStartMonitorOption for this job.
     * 
     * @param option the lateStartMonitorOption.
     */
    public void setLateStartMonitorOption(JobMonitor.MonitorOption option) {
        lateStartMonitorOption = option;
    }

    /**
     * Returns the lateStartMonitorOption for this job.
     * 
     * @return the lateStartMonitorOption for this job.
     */
    public JobMonitor.MonitorOption getLateStartMonitorOption() {
        return lateStartMonitorOption;
    }

    /**
     * Sets the lateStart maximum minutes for this job.
     * 
     * @param minutes the lateStart maximum minutes
     */
    public void setLateStartMaximumMinutes(int minutes) {
        lateStartMaximumMinutes = minutes;
    }

    /**
     * Returns the lateStart maximum minutes for this job.
     * 
     * @return the lateStart maximum minutes for this job.
     */
    public int getLateStartMaximumMinutes() {
        return lateStartMaximumMinutes;
    }

    /**
     * Sets the target start time for this job.
     * 
     * @param startTime the new target start time.
     */
    public void setLateStartTargetStartTime(int startTime) {
        lateStartTargetStartTime = startTime;
    }

    /**
     * Returns the target Start time for this job.
     * 
     * @return the target Start time for this job.
     */
    public int getLateStartTargetStartTime() {
        return lateStartTargetStartTime;
    }

    /**
     * Should an SNMP trap be sent if this job exceeds the lateStart maximum minutes
     * 
     * @param on flag indicating if a trap should be sent if the job lateStarts.
     */
    public void setLateStartSendSNMPTrap(boolean on) {
        lateStartSendSNMPTrap = on;
    }

    /**
     * Should an SNMP trap be sent if this job exceeds the lateStart maximum minutes
     * 
     * @return flag indicating if a trap should be sent if the job lateStarts.
     */
    public boolean isLateStartSendSNMPTrap() {
        return lateStartSendSNMPTrap;
    }

    /**
     * Should an e-mail be sent when the lateStart maximum time is exceeded?
     * 
     * @param on flag indicating if an e-mail should be sent.
     */
    public void setLateStartSendEmail(boolean on) {
        lateStartSendEmail = on;
    }

    /**
     * Should an e-mail be sent when the lateStart maximum time is exceeded?
     * 
     * @return flag indicating if an e-mail should be sent when the lateStart maximum time is exceeded.
     */
    public boolean isLateStartSendEmail() {
        return lateStartSendEmail;
    }

    /**
     * Should this job be ended, if it lateStarts?
     * 
     * @param on flag indicating whether job should be ended, if it lateStarts.
     */
    public void setLateStartEndJob(boolean on) {
        lateStartEndJob = on;
    }

    /**
     * Should this job be ended, if it lateStarts?
     * 
     * @return flag indicating whether job should be ended, if it lateStarts.
     */
    public boolean isLateStartEndJob() {
        return lateStartEndJob;
    }

    /**
     * Sets the lateStartNotificationListID which is the list item for lateStart notification.
     * 
     * @param listID the lateStartNotificationListID
     */
    public void setLateStartNotificationListID(long listID) {
        lateStartNotificationListID = listID;
    }

    /**
     * Returns the lateStartNotificationListID for this job.
     * 
     * @return the lateStartNotificationListID for this job.
     */
    public long getLateStartNotificationListID() {
        return lateStartNotificationListID;
    }

    public void setJobHoldFlag(JobHoldFlag jobHoldFlag) {
        this.jobHoldFlag = jobHoldFlag;
    }

    public JobHoldFlag getJobHoldFlag() {
        return jobHoldFlag;
    }

    /**
     * @return true if this job is currently held from running.
     */
    public boolean isJobHeld() {
        // Only the HELD flag counts as held. NOT_HELD, a null flag and every other flag give
        // false. HELD_FOR_X_TIMES is not examined, because this class keeps no hold times or held
        // count.
        if (jobHoldFlag == JobHoldFlag.HELD) {
            return true;
        }

        return false;
    }

    public void setTimezoneType(ScheduleInfo.TimeZoneType timezoneType) {
        this.timezoneType = timezoneType;
    }

    public ScheduleInfo.TimeZoneType getTimezoneType() {
        return timezoneType;
    }

    public void setJobTimezone(String jobTimezone) {
        this.jobTimezone = jobTimezone;
    }

    public String getJobTimezone() {
        return jobTimezone;
    }

    public void setTargetID(long targetID) {
        this.targetID = targetID;
    }

    public long getTargetID() {
        return targetID;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetType() {
        return targetType;
    }

    public JobType getJobType() {
        return jobType;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }

    public boolean isSuite() {
        // A null job type is neither a suite nor a suite member.
        return getJobType() == JobType.SUITE;
    }

    public boolean isSuiteMember() {
        return getJobType() == JobType.SUITE_MEMBER;
    }

    public String getEmailSubjectOverrun() {
        return emailSubjectOverrun;
    }

    public void setEmailSubjectOverrun(String emailSubjectOverrun) {
        this.emailSubjectOverrun = emailSubjectOverrun;
    }

    public String getEmailBodyOverrun() {
        return emailBodyOverrun;
    }

    public void setEmailBodyOverrun(String emailBodyOverrun) {
        this.emailBodyOverrun = emailBodyOverrun;
    }

    public String getEmailSubjectUnderrun() {
        return emailSubjectUnderrun;
    }

    public void setEmailSubjectUnderrun(String emailSubjectUnderrun) {
        this.emailSubjectUnderrun = emailSubjectUnderrun;
    }

    public String getEmailBodyUnderrun() {
        return emailBodyUnderrun;
    }

    public void setEmailBodyUnderrun(String emailBodyUnderrun) {
        this.emailBodyUnderrun = emailBodyUnderrun;
    }

    public String getEmailSubjectLatestart() {
        return emailSubjectLatestart;
    }

    public void setEmailSubjectLatestart(String emailSubjectLatestart) {
        this.emailSubjectLatestart = emailSubjectLatestart;
    }

    public String getEmailBodyLatestart() {
        return emailBodyLatestart;
    }

    public void setEmailBodyLatestart(String emailBodyLatestart) {
        this.emailBodyLatestart = emailBodyLatestart;
    }
}
