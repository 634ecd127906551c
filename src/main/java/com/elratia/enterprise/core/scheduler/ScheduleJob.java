/*
 * Holds the settings of one scheduled job on top of ScheduleJobProxy, which keeps the job number
 * and name. The settings cover the agent environment and command set, job history purge rules,
 * overrun, underrun and late-start monitors, per-event notification choices, job log handling and
 * conditional retry. Almost every field is a private property that its accessors store and return
 * without checks. The constructor seeds the inherited job number and name. After that, every write
 * through setName or setSkybotJobName passes a null check, validate checks the job number, and
 * hasMonitorsSelected combines three monitor checks into one answer.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.enterprise.core.busobj.CommandSet;
import com.elratia.enterprise.core.busobj.JobMonitor;

/**
 * Adds the per-job options to the proxy class that owns the job number and name, and sends every
 * name write through a null check.
 */
public class ScheduleJob extends ScheduleJobProxy implements XMLSerializable {

    /**
     * Fixed serialization version identifier; Java serialization compares it when reading, so
     * changing it makes forms written earlier unreadable.
     */
    private static final long serialVersionUID = -2328268563163190410L;

    /**
     * Public int codes, 0 for the job's own scheduled time and 1 for the suite's; this class does
     * not read them itself.
     */
    public static final int UseJobScheduledTime = 0;
    public static final int UseSuiteScheduledTime = 1;

    /**
     * Fields without an initializer, such as this ID, the command set and the purge settings,
     * start at Java defaults of 0, null and false, and the constructor leaves them that way.
     */
    private long agentEnvironmentID;
    /**
     * Held by reference; setCommandSet stores the object it is given, so later changes made
     * through the caller's reference show here too.
     */
    private CommandSet commandSet;

    /**
     * The four purge values are independent; nothing in this class ties jobHistoriesToKeep or
     * jobHistoryDaysToKeep to the two flags, and both counts start at 0.
     */
    private boolean useDefaultsForJobHistoryPurge;
    private boolean purgeJobHistory;
    private int jobHistoriesToKeep;
    private int jobHistoryDaysToKeep;

    /**
     * Overrun group: hasMonitorsSelected reads only this selected flag. The option, limits and
     * actions are stored separately, so setting an option does not change the flag.
     */
    private boolean overrunMonitorSelected = false;
    /**
     * Starts as NONE rather than null, but the setter assigns whatever it is given, so passing
     * null replaces this default.
     */
    private JobMonitor.MonitorOption overrunMonitorOption = JobMonitor.MonitorOption.NONE;
    private int overrunMaximumMinutes = 0;
    private int overrunTargetCompletionTime = 0;
    private boolean overrunSendSNMPTrap = false;
    private boolean overrunSendEmail = false;
    private boolean overrunEndJob = false;
    private long overrunNotificationListID;

    /**
     * Underrun group; its selected flag is the second of the three checks combined in
     * hasMonitorsSelected.
     */
    private boolean underrunMonitorSelected = false;
    private int underrunMinimumMinutes = 0;
    private boolean underrunSendSNMPTrap = false;
    private boolean underrunSendEmail = false;
    private long underrunNotificationListID;

    /**
     * Late-start settings have no selected flag among these fields; hasMonitorsSelected calls
     * isLateStartMonitorSelected for that part instead.
     */
    private JobMonitor.MonitorOption lateStartMonitorOption = JobMonitor.MonitorOption.NONE;
    private int lateStartMaximumMinutes = 0;
    private int lateStartTargetStartTime = 0;
    private boolean lateStartSendSNMPTrap = false;
    private boolean lateStartSendEmail = false;
    private boolean lateStartEndJob = false;
    private long lateStartNotificationListID;

    /**
     * Starts at 0 and is stored exactly as given by its setter, with no range check.
     */
    private int variableBaseDate = 0;

    /**
     * Each event from here on has the same parts: an SNMP trap flag, an email flag and a
     * notification list ID. The flags start false, and the IDs start at 0 because long fields
     * default to 0.
     */
    private boolean sendSubmitSNMPTrap = false;
    private boolean sendSubmitEmail = false;
    private long submitNotificationListID;

    private boolean sendRunSNMPTrap = false;
    private boolean sendRunEmail = false;
    private long runNotificationListID;
    /**
     * The run event's email subject and body start null, and their setters accept null.
     */
    private String emailSubjectRunning = null;
    private String emailBodyRunning = null;

    private boolean sendCompleteSNMPTrap = false;
    private boolean sendCompleteEmail = false;
    private long completeNotificationListID;
    /**
     * Complete, fail and cancel events add a job log flag to the usual trap, email and list ID
     * parts.
     */
    private boolean sendCompleteJobLog = false;

    private boolean sendFailSNMPTrap = false;
    private boolean sendFailEmail = false;
    private long failNotificationListID;
    private boolean sendFailJobLog = false;

    private boolean sendCancelSNMPTrap = false;
    private boolean sendCancelEmail = false;
    private long cancelNotificationListID;
    private boolean sendCancelJobLog = false;

    private boolean sendSkipSNMPTrap = false;
    private boolean sendSkipEmail = false;
    private long skipNotificationListID;
    
    private boolean sendRetryWaitSNMPTrap = false;
    private boolean sendRetryWaitEmail = false;
    private long retryWaitNotificationListID;

    private boolean sendMemberFailSNMPTrap = false;
    private boolean sendMemberFailEmail = false;
    private long memberFailNotificationListID;
    
    private boolean sendMemberCancelSNMPTrap = false;
    private boolean sendMemberCancelEmail = false;
    private long memberCancelNotificationListID;

    /**
     * Two accessors return this flag, getCopyJobLogToServer and isCopyJobLogToServer, and
     * setCopyJobLogToServer is its only setter.
     */
    private boolean copyJobLogToServer;
    /**
     * Paired with emailNotificationListId below; neither is linked in this class to the per-event
     * email flags above.
     */
    private boolean emailJobLog = false;
    private long emailNotificationListId;
    
    /**
     * Kept apart from the member-fail and member-cancel email flags above; each flag has its own
     * setter and does not change the others.
     */
    private boolean sendMemberFailedEmailLog = false;
    private boolean sendMemberCanceledEmailLog = false;

    /**
     * Conditional retry settings. condRetryDelay and condRetryCount are stored as given, so zero
     * or negative values pass through unchanged.
     */
    private boolean conditional = false;
    private boolean condRetry = false;
    private int condRetryDelay = 0;
    private int condRetryCount = 0;
    private int conditionFailStatus = 0;
    /**
     * Starts null; setIBMiJobName stores any value including null, unlike the inherited name,
     * which passes a null check.
     */
    private String iBMiJobName;

    /**
     * Seeds the inherited job number and name before any caller can use the object; all other
     * fields keep their initializers or Java defaults.
     */
    public ScheduleJob() {
        setAllDefaultValues();
    }

    public long getAgentEnvironmentID() {

        return agentEnvironmentID;
    }

    public CommandSet getCommandSet() {

        return commandSet;
    }

    public boolean isUseDefaultsForJobHistoryPurge() {

        return useDefaultsForJobHistoryPurge;
    }

    public boolean isPurgeJobHistory() {

        return purgeJobHistory;
    }

    public int getJobHistoriesToKeep() {

        return jobHistoriesToKeep;
    }

    public int getJobHistoryDaysToKeep() {

        return jobHistoryDaysToKeep;
    }

    /**
     * Reads the inherited name, so it shares state with getName; setSkybotJobName and the
     * overridden setName write that same value.
     */
    public String getSkybotJobName() {

        return getName();
    }

    public boolean isOverrunMonitorSelected() {

        return overrunMonitorSelected;
    }

    public JobMonitor.MonitorOption getOverrunMonitorOption() {

        return overrunMonitorOption;
    }

    public int getOverrunMaximumMinutes() {

        return overrunMaximumMinutes;
    }

    public int getOverrunTargetCompletionTime() {

        return overrunTargetCompletionTime;
    }

    public boolean isOverrunSendSNMPTrap() {

        return overrunSendSNMPTrap;
    }

    public boolean isOverrunSendEmail() {

        return overrunSendEmail;
    }

    public boolean isOverrunEndJob() {

        return overrunEndJob;
    }

    public long getOverrunNotificationListID() {

        return overrunNotificationListID;
    }

    public boolean isUnderrunMonitorSelected() {

        return underrunMonitorSelected;
    }

    public int getUnderrunMinimumMinutes() {

        return underrunMinimumMinutes;
    }

    public boolean isUnderrunSendSNMPTrap() {

        return underrunSendSNMPTrap;
    }

    public boolean isUnderrunSendEmail() {

        return underrunSendEmail;
    }

    public long getUnderrunNotificationListID() {

        return underrunNotificationListID;
    }

    public int getVariableBaseDate() {

        return variableBaseDate;
    }

    public void setVariableBaseDate(int variableBaseDate) {

        this.variableBaseDate = variableBaseDate;
    }

    public JobMonitor.MonitorOption getLateStartMonitorOption() {

        return lateStartMonitorOption;
    }

    public int getLateStartMaximumMinutes() {

        return lateStartMaximumMinutes;
    }

    public int getLateStartTargetStartTime() {

        return lateStartTargetStartTime;
    }

    public boolean isLateStartSendSNMPTrap() {

        return lateStartSendSNMPTrap;
    }

    public boolean isLateStartSendEmail() {

        return lateStartSendEmail;
    }

    public boolean isLateStartEndJob() {

        return lateStartEndJob;
    }

    public long getLateStartNotificationListID() {

        return lateStartNotificationListID;
    }

    public boolean isSendSubmitSNMPTrap() {

        return sendSubmitSNMPTrap;
    }

    public boolean isSendSubmitEmail() {

        return sendSubmitEmail;
    }

    public long getSubmitNotificationListID() {

        return submitNotificationListID;
    }

    public boolean isSendRunSNMPTrap() {

        return sendRunSNMPTrap;
    }

    public boolean isSendRunEmail() {

        return sendRunEmail;
    }

    public long getRunNotificationListID() {

        return runNotificationListID;
    }

    public boolean isSendCompleteSNMPTrap() {

        return sendCompleteSNMPTrap;
    }

    public boolean isSendCompleteEmail() {

        return sendCompleteEmail;
    }

    public long getCompleteNotificationListID() {

        return completeNotificationListID;
    }

    public boolean isSendFailSNMPTrap() {

        return sendFailSNMPTrap;
    }

    public boolean isSendFailEmail() {

        return sendFailEmail;
    }

    public long getFailNotificationListID() {

        return failNotificationListID;
    }

    public boolean isSendCancelSNMPTrap() {

        return sendCancelSNMPTrap;
    }

    public boolean isSendCancelEmail() {

        return sendCancelEmail;
    }

    public long getCancelNotificationListID() {

        return cancelNotificationListID;
    }

    public boolean isSendSkipSNMPTrap() {

        return sendSkipSNMPTrap;
    }

    public void setSendSkipSNMPTrap(boolean sendSkipSNMPTrap) {

        this.sendSkipSNMPTrap = sendSkipSNMPTrap;
    }

    public boolean isSendSkipEmail() {

        return sendSkipEmail;
    }

    public void setSendSkipEmail(boolean sendSkipEmail) {

        this.sendSkipEmail = sendSkipEmail;
    }

    public long getSkipNotificationListID() {

        return skipNotificationListID;
    }

    public void setSkipNotificationListID(long skipNotificationListID) {

        this.skipNotificationListID = skipNotificationListID;
    }

    public boolean isSendRetryWaitSNMPTrap() {
        return sendRetryWaitSNMPTrap;
    }

    public boolean isSendRetryWaitEmail() {
        return sendRetryWaitEmail;
    }

    public long getRetryWaitNotificationListID() {
        return retryWaitNotificationListID;
    }

    /**
     * Returns the same field as isCopyJobLogToServer, so the two can be used interchangeably.
     */
    public boolean getCopyJobLogToServer() {
        return copyJobLogToServer;
    }

    public void setAgentEnvironmentID(long agentEnvironmentID) {

        this.agentEnvironmentID = agentEnvironmentID;
    }

    public void setCommandSet(CommandSet commandSet) {

        this.commandSet = commandSet;
    }

    public void setUseDefaultsForJobHistoryPurge(boolean useDefaultsForJobHistoryPurge) {

        this.useDefaultsForJobHistoryPurge = useDefaultsForJobHistoryPurge;
    }

    public void setPurgeJobHistory(boolean purgeJobHistory) {

        this.purgeJobHistory = purgeJobHistory;
    }

    /**
     * Stores the count without a range check, so 0 or negative values are kept as given.
     */
    public void setJobHistoriesToKeep(int jobHistoriesToKeep) {

        this.jobHistoriesToKeep = jobHistoriesToKeep;
    }

    public void setJobHistoryDaysToKeep(int jobHistoryDaysToKeep) {

        this.jobHistoryDaysToKeep = jobHistoryDaysToKeep;
    }

    /**
     * Runs ValidationHelper.checkForNull with a field label, then writes through super.setName.
     * Calling this.setName here would re-enter the override below and recurse without end.
     */
    public void setSkybotJobName(String skybotJobName) {

        ValidationHelper.checkForNull("Automate Schedule Job Name", skybotJobName);
        super.setName(skybotJobName);
    }

    /**
     * Sends every name write to the null-checked path, including calls made through a
     * ScheduleJobProxy reference, because dynamic dispatch picks this override. The null check
     * therefore runs however the name is set.
     */
    @Override
    public void setName(String name) {

        setSkybotJobName(name);
    }

    public void setCopyJobLogToServer(boolean copyJobLogToServer) {
        this.copyJobLogToServer = copyJobLogToServer;
    }

    public boolean isCopyJobLogToServer() {

        return copyJobLogToServer;
    }

    public void setOverrunMonitorSelected(boolean overrunMonitorSelected) {

        this.overrunMonitorSelected = overrunMonitorSelected;
    }

    public void setOverrunMonitorOption(JobMonitor.MonitorOption overrunMonitorOption) {

        this.overrunMonitorOption = overrunMonitorOption;
    }

    public void setOverrunMaximumMinutes(int overrunMaximumMinutes) {

        this.overrunMaximumMinutes = overrunMaximumMinutes;
    }

    public void setOverrunTargetCompletionTime(int overrunTargetCompletionTime) {

        this.overrunTargetCompletionTime = overrunTargetCompletionTime;
    }

    public void setOverrunSendSNMPTrap(boolean overrunSendSNMPTrap) {

        this.overrunSendSNMPTrap = overrunSendSNMPTrap;
    }

    public void setOverrunSendEmail(boolean overrunSendEmail) {

        this.overrunSendEmail = overrunSendEmail;
    }

    public void setOverrunEndJob(boolean overrunEndJob) {

        this.overrunEndJob = overrunEndJob;
    }

    public void setOverrunNotificationListID(long overrunNotificationListID) {

        this.overrunNotificationListID = overrunNotificationListID;
    }

    public void setUnderrunMonitorSelected(boolean underrunMonitorSelected) {

        this.underrunMonitorSelected = underrunMonitorSelected;
    }

    public void setUnderrunMinimumMinutes(int underrunMinimumMinutes) {

        this.underrunMinimumMinutes = underrunMinimumMinutes;
    }

    public void setUnderrunSendSNMPTrap(boolean underrunSendSNMPTrap) {

        this.underrunSendSNMPTrap = underrunSendSNMPTrap;
    }

    public void setUnderrunSendEmail(boolean underrunSendEmail) {

        this.underrunSendEmail = underrunSendEmail;
    }

    public void setUnderrunNotificationListID(long underrunNotificationListID) {

        this.underrunNotificationListID = underrunNotificationListID;
    }

    /**
     * Like the overrun option, this replaces the NONE default with whatever is passed, null
     * included.
     */
    public void setLateStartMonitorOption(JobMonitor.MonitorOption lateStartMonitorOption) {

        this.lateStartMonitorOption = lateStartMonitorOption;
    }

    public void setLateStartMaximumMinutes(int lateStartMaximumMinutes) {

        this.lateStartMaximumMinutes = lateStartMaximumMinutes;
    }

    public void setLateStartTargetStartTime(int lateStartTargetStartTime) {

        this.lateStartTargetStartTime = lateStartTargetStartTime;
    }

    public void setLateStartSendSNMPTrap(boolean lateStartSendSNMPTrap) {

        this.lateStartSendSNMPTrap = lateStartSendSNMPTrap;
    }

    public void setLateStartSendEmail(boolean lateStartSendEmail) {

        this.lateStartSendEmail = lateStartSendEmail;
    }

    public void setLateStartEndJob(boolean lateStartEndJob) {

        this.lateStartEndJob = lateStartEndJob;
    }

    public void setLateStartNotificationListID(long lateStartNotificationListID) {

        this.lateStartNotificationListID = lateStartNotificationListID;
    }

    public void setSendSubmitSNMPTrap(boolean sendSubmitSNMPTrap) {

        this.sendSubmitSNMPTrap = sendSubmitSNMPTrap;
    }

    public void setSendSubmitEmail(boolean sendSubmitEmail) {

        this.sendSubmitEmail = sendSubmitEmail;
    }

    public void setSubmitNotificationListID(long submitNotificationListID) {

        this.submitNotificationListID = submitNotificationListID;
    }

    public void setSendRunSNMPTrap(boolean sendRunSNMPTrap) {

        this.sendRunSNMPTrap = sendRunSNMPTrap;
    }

    public void setSendRunEmail(boolean sendRunEmail) {

        this.sendRunEmail = sendRunEmail;
    }

    public void setRunNotificationListID(long runNotificationListID) {

        this.runNotificationListID = runNotificationListID;
    }

    public void setSendCompleteSNMPTrap(boolean sendCompleteSNMPTrap) {

        this.sendCompleteSNMPTrap = sendCompleteSNMPTrap;
    }

    public void setSendCompleteEmail(boolean sendCompleteEmail) {

        this.sendCompleteEmail = sendCompleteEmail;
    }

    public void setCompleteNotificationListID(long completeNotificationListID) {

        this.completeNotificationListID = completeNotificationListID;
    }

    public void setSendFailSNMPTrap(boolean sendFailSNMPTrap) {

        this.sendFailSNMPTrap = sendFailSNMPTrap;
    }

    public void setSendFailEmail(boolean sendFailEmail) {

        this.sendFailEmail = sendFailEmail;
    }

    public void setFailNotificationListID(long failNotificationListID) {

        this.failNotificationListID = failNotificationListID;
    }

    public void setSendCancelSNMPTrap(boolean sendCancelSNMPTrap) {

        this.sendCancelSNMPTrap = sendCancelSNMPTrap;
    }

    public void setSendCancelEmail(boolean sendCancelEmail) {

        this.sendCancelEmail = sendCancelEmail;
    }

    public void setCancelNotificationListID(long cancelNotificationListID) {

        this.cancelNotificationListID = cancelNotificationListID;
    }

    public void setSendRetryWaitSNMPTrap(boolean sendRetryWaitSNMPTrap) {
        this.sendRetryWaitSNMPTrap = sendRetryWaitSNMPTrap;
    }

    public void setSendRetryWaitEmail(boolean sendRetryWaitEmail) {
        this.sendRetryWaitEmail = sendRetryWaitEmail;
    }

    public void setRetryWaitNotificationListID(long retryWaitNotificationListID) {
        this.retryWaitNotificationListID = retryWaitNotificationListID;
    }

    /**
     * Checks only the inherited job number. The constructor stores 0L, so this check sees zero
     * until setSkybotJobNumber is given another value. No monitor, notification or purge field is
     * checked here.
     */
    public void validate() {

        ValidationHelper.validateReqFieldNotZero("Job number", super.getSkybotJobNumber());

    }

    /**
     * Short-circuit OR of three checks, in order: late start, underrun, overrun. For example, when
     * the late-start check is false and underrun is selected, the result is true and the overrun
     * flag is never read. The option fields take no part, so an overrun option other than NONE
     * does not by itself make the result true while the overrun flag is false.
     */
    public boolean hasMonitorsSelected() {

        return (isLateStartMonitorSelected() || isUnderrunMonitorSelected() || isOverrunMonitorSelected());
    }

    /**
     * Private, so no subclass can override what the constructor runs. It calls the proxy's setters
     * through super, so the overridden setName and its null check are skipped for this first
     * write. The job number starts at 0L, the value validate checks against.
     */
    private void setAllDefaultValues() {

        super.setSkybotJobNumber(0L);
        super.setName("");
    }

    /**
     * Plain property; setting it does not change copyJobLogToServer or the per-event job log
     * flags.
     */
    public void setEmailJobLog(boolean emailJobLog) {
        this.emailJobLog = emailJobLog;
    }

    public boolean isEmailJobLog() {
        return emailJobLog;
    }

    public void setEmailNotificationListId(long emailNotificationListId) {
        this.emailNotificationListId = emailNotificationListId;
    }

    public long getEmailNotificationListId() {
        return emailNotificationListId;
    }

    /**
     * The member-fail and member-cancel groups follow the same trap, email and list ID pattern as
     * the per-job events, with one setter per field.
     */
    public boolean isSendMemberFailSNMPTrap() {
        return sendMemberFailSNMPTrap;
    }

    public void setSendMemberFailSNMPTrap(boolean sendMemberFailSNMPTrap) {
        this.sendMemberFailSNMPTrap = sendMemberFailSNMPTrap;
    }

    public boolean isSendMemberFailEmail() {
        return sendMemberFailEmail;
    }

    public void setSendMemberFailEmail(boolean sendMemberFailEmail) {
        this.sendMemberFailEmail = sendMemberFailEmail;
    }

    public long getMemberFailNotificationListID() {
        return memberFailNotificationListID;
    }

    public void setMemberFailNotificationListID(long memberFailNotificationListID) {
        this.memberFailNotificationListID = memberFailNotificationListID;
    }

    public boolean isSendMemberCancelSNMPTrap() {
        return sendMemberCancelSNMPTrap;
    }

    public void setSendMemberCancelSNMPTrap(boolean sendMemberCancelSNMPTrap) {
        this.sendMemberCancelSNMPTrap = sendMemberCancelSNMPTrap;
    }

    public boolean isSendMemberCancelEmail() {
        return sendMemberCancelEmail;
    }

    public void setSendMemberCancelEmail(boolean sendMemberCancelEmail) {
        this.sendMemberCancelEmail = sendMemberCancelEmail;
    }

    public long getMemberCancelNotificationListID() {
        return memberCancelNotificationListID;
    }

    public void setMemberCancelNotificationListID(long memberCancelNotificationListID) {
        this.memberCancelNotificationListID = memberCancelNotificationListID;
    }

    /**
     * Stores only the conditional flag; the retry fields below keep their values whatever this is
     * set to.
     */
    public boolean isConditional() {
        return conditional;
    }

    public void setConditional(boolean conditional) {
        this.conditional = conditional;
    }

    public boolean isCondRetry() {
        return condRetry;
    }

    public void setCondRetry(boolean condRetry) {
        this.condRetry = condRetry;
    }

    public int getCondRetryDelay() {
        return condRetryDelay;
    }

    public void setCondRetryDelay(int condRetryDelay) {
        this.condRetryDelay = condRetryDelay;
    }

    public int getCondRetryCount() {
        return condRetryCount;
    }

    public void setCondRetryCount(int condRetryCount) {
        this.condRetryCount = condRetryCount;
    }

    public int getConditionFailStatus() {
        return conditionFailStatus;
    }

    public void setConditionFailStatus(int conditionFailStatus) {
        this.conditionFailStatus = conditionFailStatus;
    }

    /**
     * iBMiJobName is kept apart from the inherited job name and gets no null check.
     */
    public String getIBMiJobName() {
        return iBMiJobName;
    }

    public void setIBMiJobName(String iBMiJobName) {
        this.iBMiJobName = iBMiJobName;
    }

    /**
     * The subject and body for the run event are stored as given, with no check on length or null.
     */
    public String getEmailSubjectRunning() {
        return emailSubjectRunning;
    }

    public void setEmailSubjectRunning(String emailSubjectRunning) {
        this.emailSubjectRunning = emailSubjectRunning;
    }

    public String getEmailBodyRunning() {
        return emailBodyRunning;
    }

    public void setEmailBodyRunning(String emailBodyRunning) {
        this.emailBodyRunning = emailBodyRunning;
    }

    /**
     * The complete, fail and cancel job log flags are independent of emailJobLog and
     * copyJobLogToServer; setting one leaves the others unchanged.
     */
    public boolean isSendCompleteJobLog() {
        return sendCompleteJobLog;
    }

    public void setSendCompleteJobLog(boolean sendCompleteJobLog) {
        this.sendCompleteJobLog = sendCompleteJobLog;
    }

    public boolean isSendFailJobLog() {
        return sendFailJobLog;
    }

    public void setSendFailJobLog(boolean sendFailJobLog) {
        this.sendFailJobLog = sendFailJobLog;
    }

    public boolean isSendCancelJobLog() {
        return sendCancelJobLog;
    }

    public void setSendCancelJobLog(boolean sendCancelJobLog) {
        this.sendCancelJobLog = sendCancelJobLog;
    }

    /**
	 * @return the sendMemberFailedEmailLog
	 */
	public boolean isSendMemberFailedEmailLog() {
		return sendMemberFailedEmailLog;
	}

	/**
	 * @param sendMemberFailedEmailLog the sendMemberFailedEmailLog to set
	 */
	public void setSendMemberFailedEmailLog(boolean sendMemberFailedEmailLog) {
		// Stored as given; this flag does not change sendMemberFailEmail or the member-fail
		// notification list ID.
		this.sendMemberFailedEmailLog = sendMemberFailedEmailLog;
	}

	/**
	 * @return the sendMemberCanceledEmailLog
	 */
	public boolean isSendMemberCanceledEmailLog() {
		return sendMemberCanceledEmailLog;
	}

	/**
	 * @param sendMemberCanceledEmailLog the sendMemberCanceledEmailLog to set
	 */
	public void setSendMemberCanceledEmailLog(boolean sendMemberCanceledEmailLog) {
		// Stored as given; this flag does not change sendMemberCancelEmail or the member-cancel
		// notification list ID.
		this.sendMemberCanceledEmailLog = sendMemberCanceledEmailLog;
	}
}
