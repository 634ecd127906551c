/*
 * Holds one scheduled job's settings as a serializable object with a long run of getter and setter
 * pairs. It covers the job's identity, schedule and job type, hold state, missed-job action,
 * history purge, overrun, underrun and late-start monitors, status-change notifications, email
 * subject and body text, suite-member notifications and a default priority. Only a few methods do
 * more than read or write a field: the job number can be written once, the name is checked for
 * null and kept in the inherited name, and getScheduleType registers itself with the superclass on
 * each call. isJobHeld, isSuite and isSuiteMember work out their answers from stored fields.
 * Setters do no range or cross-field checks, so callers must keep related fields consistent, such
 * as a monitor's selected flag with its option and limits.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.enterprise.core.busobj.JobMonitor;
import com.elratia.enterprise.core.busobj.JobType;

/**
 * Fields that are set in their declarations start from a fixed default, such as NOT_HELD, MANAGE,
 * NONE, false or 0. The rest start at the Java defaults: 0, false or null.
 */
public class ScheduleJobBigProxy extends Proxy implements XMLSerializable {

	/**
	 * A fixed serialVersionUID keeps Java serialization working across builds. Changing it makes
	 * older serialized copies fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 2258989863350266686L;

	/**
	 * A value of 0 means no job number has been assigned yet. setSkybotJobNumber relies on this to
	 * allow exactly one assignment.
	 */
	private long id;

	/**
	 * Left null until setScheduleType is called. getScheduleType returns it as stored.
	 */
	private ScheduleJobProxy.ScheduleType scheduleType;
	/**
	 * Left null until setJobType is called. While it is null, isSuite and isSuiteMember both
	 * return false.
	 */
	private JobType jobType;

	// Hold processing
	private JobHoldFlag jobHoldFlag = JobHoldFlag.NOT_HELD;
	/**
	 * Only stored and returned here. Neither isJobHeld nor any other method in this class reads
	 * it.
	 */
	private boolean holdOnFailure;
	/**
	 * Read by isJobHeld only when the flag is HELD_FOR_X_TIMES. It is compared with heldCount.
	 */
	private int holdTimes;
	/**
	 * Nothing in this class increments it. Whoever processes the hold must update it through
	 * setHeldCount, or a HELD_FOR_X_TIMES job stays held.
	 */
	private int heldCount;
	/**
	 * Stored as a plain long with no unit check. isJobHeld does not consult it.
	 */
	private long holdUntil;

	// Missed Job Processing
	private MissedJobAction missedJobAction = MissedJobAction.MANAGE;

	// History Processing
	private boolean useDefaultsForJobHistoryPurge;
	/**
	 * Kept next to the defaults flag. This class never decides between them, so the reader of
	 * these fields must check useDefaultsForJobHistoryPurge first.
	 */
	private boolean purgeJobHistory;
	/**
	 * Unvalidated counts. Zero or negative values pass through unchanged.
	 */
	private int jobHistoriesToKeep;
	private int jobHistoryDaysToKeep;

	// Overrun Monitoring
	private boolean overrunMonitorSelected = false;
	/**
	 * Starts at NONE, separately from overrunMonitorSelected. The two can disagree unless callers
	 * set both.
	 */
	private JobMonitor.MonitorOption overrunMonitorOption = JobMonitor.MonitorOption.NONE;
	/**
	 * Defaults to 0, and no setter rejects negative or zero minutes.
	 */
	private int overrunMaximumMinutes = 0;

	/**
	 * Stored as a raw int with no conversion or range check. Its meaning is left to the code that
	 * reads it.
	 */
	private int overrunTargetCompletionTime = 0;

	private boolean overrunSendSNMPTrap = false;
	private boolean overrunSendEmail = false;
	private boolean overrunEndJob = false;
	/**
	 * A primitive long, so it is never null. It reads 0 until a list is assigned.
	 */
	private long overrunNotificationListID;

	// Underrun Monitoring
	private boolean underrunMonitorSelected = false;
	/**
	 * The only limit the underrun monitor has. Unlike overrun and late start, it has no option,
	 * end-job flag or target time.
	 */
	private int underrunMinimumMinutes = 0;
	private boolean underrunSendSNMPTrap = false;
	private boolean underrunSendEmail = false;
	private long underrunNotificationListID;

	// Late Start Monitoring
	private boolean lateStartMonitorSelected = false;
	/**
	 * Same shape as the overrun option: it starts at NONE and is independent of
	 * lateStartMonitorSelected.
	 */
	private JobMonitor.MonitorOption lateStartMonitorOption = JobMonitor.MonitorOption.NONE;
	private int lateStartMaximumMinutes = 0;

	/**
	 * Raw int with no range check, kept alongside lateStartMaximumMinutes. This class never
	 * chooses between the two.
	 */
	private int lateStartTargetStartTime = 0;

	private boolean lateStartSendSNMPTrap = false;
	private boolean lateStartSendEmail = false;
	private boolean lateStartEndJob = false;
	/**
	 * Reads 0 until set, the same as every notification list ID here.
	 */
	private long lateStartNotificationListID;

	// Status Change Notifications
	private boolean sendSubmitSNMPTrap = false;
	private boolean sendSubmitEmail = false;
	private long submitNotificationListID;

	private boolean sendRunSNMPTrap = false;
	private boolean sendRunEmail = false;
	private long runNotificationListID;

	private boolean sendCompleteSNMPTrap = false;
	private boolean sendCompleteEmail = false;
	private long completeNotificationListID;
	/**
	 * Job-log flags exist only for the complete, fail and cancel statuses. Run, submit, retry-wait
	 * and skipped have none.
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

	private boolean sendRetryWaitSNMPTrap = false;
	private boolean sendRetryWaitEmail = false;
	private long retryWaitNotificationListID;

	private boolean sendSkippedSNMPTrap = false;
	private boolean sendSkippedEmail = false;
	private long skippedNotificationListID;

	// Schedule e-mail text
	private String emailSubjectOverrun;
	private String emailSubjectUnderrun;
	private String emailSubjectLatestart;
	private String emailSubjectCanceled;
	private String emailSubjectMemberCanceled;
	private String emailSubjectCompleted;
	private String emailSubjectFailed;
	private String emailSubjectMemberFailed;
	private String emailSubjectRunning;
	private String emailSubjectSubmitted;
	private String emailSubjectRetryWait;
	private String emailSubjectSkipped;
	private String emailBodyOverrun;
	private String emailBodyUnderrun;
	private String emailBodyLatestart;
	private String emailBodyCanceled;
	private String emailBodyMemberCanceled;
	private String emailBodyCompleted;
	private String emailBodyFailed;
	private String emailBodyMemberFailed;
	private String emailBodyRunning;
	private String emailBodySubmitted;
	private String emailBodyRetryWait;
	private String emailBodySkipped;

	// Suite properties
	private boolean sendMemberFailSNMPTrap = false;
	private boolean sendMemberFailEmail = false;
	private long memberFailNotificationListID;
	private boolean sendMemberCancelSNMPTrap = false;
	private boolean sendMemberCancelEmail = false;
	private long memberCancelNotificationListID;
	/**
	 * Independent of the per-status job-log flags. This class never combines them.
	 */
	private boolean copyJobLogToServer = false;
	private boolean emailJobLog = false;
	/**
	 * Named with "Id" rather than "ID". The accessors follow that spelling, so any code that looks
	 * these up by name must match it.
	 */
	private long emailNotificationListId;
	private boolean sendMemberFailedEmailLog = false;
	private boolean sendMemberCanceledEmailLog = false;

	// Default priority
	private int defaultPriority;

	/**
	 * Write-once setter for the job number. For example, with id 0, setting 42 stores 42. Setting
	 * 42 again returns quietly. Setting 7 then throws IllegalStateException. Setting 0 while id is
	 * still 0 returns early and changes nothing.
	 */
	public void setSkybotJobNumber(long newNumber) {
		if (newNumber == id) {
			// This allows us to call setSkybotJobNumber() on the newly created
			// job without problems or complex special logic just to avoid the
			// exception below.
			return;
		}

		// Once the id is nonzero, any different value is refused, including 0. A job number can
		// never be cleared through this method.
		if (this.id != 0) {
			throw new IllegalStateException("Changes to the job number are not allowed.");
		}

		this.id = newNumber;
	}

	/**
	 * Returns 0 until setSkybotJobNumber has stored a number.
	 */
	public long getSkybotJobNumber() {
		return id;
	}

	/**
	 * Passes the value to ValidationHelper.checkForNull with a display label, then stores it in
	 * the name held by Proxy. No separate name field exists in this class.
	 */
	public void setSkybotJobName(String schedName) {
		ValidationHelper.checkForNull("Automate Schedule Job Name", schedName);
		super.setName(schedName);
	}

	/**
	 * Reads the same inherited name that setSkybotJobName writes. A direct super setName call
	 * would therefore skip the null check.
	 */
	public String getSkybotJobName() {
		return super.getName();
	}

	public ScheduleJobProxy.ScheduleType getScheduleType() {
		// Registers this getter's own method name with the superclass every time it runs, before
		// returning. The string must match the method name if the method is renamed.
		super.addDoNotInvoke("getScheduleType");

		return scheduleType;
	}

	public JobHoldFlag getJobHoldFlag() {
		return jobHoldFlag;
	}

	/**
	 * No null check. A null flag matches neither HELD nor HELD_FOR_X_TIMES, so isJobHeld then
	 * returns false.
	 */
	public void setJobHoldFlag(JobHoldFlag jobHoldFlag) {
		this.jobHoldFlag = jobHoldFlag;
	}

	/**
	 * Works out the hold from the flag and two counters. HELD always gives true. For
	 * HELD_FOR_X_TIMES with holdTimes 3, heldCount 1 gives true and heldCount 3 gives false.
	 * NOT_HELD, null and any other flag give false.
	 */
	public boolean isJobHeld() {
		if (jobHoldFlag == JobHoldFlag.HELD)
			return true;

		if (jobHoldFlag == JobHoldFlag.HELD_FOR_X_TIMES) {
			// A strict comparison, so the job stops being held exactly when heldCount reaches
			// holdTimes. A holdTimes of 0 never holds.
			if (holdTimes > heldCount) {
				return true;
			}
		}

		return false;
	}

	public int getHoldTimes() {
		return holdTimes;
	}

	/**
	 * Not checked against heldCount. Lowering it below the current count releases a
	 * HELD_FOR_X_TIMES job at the next isJobHeld call.
	 */
	public void setHoldTimes(int holdTimes) {
		this.holdTimes = holdTimes;
	}

	public int getHeldCount() {
		return heldCount;
	}

	/**
	 * The caller owns this counter. Setting it to 0 makes a HELD_FOR_X_TIMES job held again for
	 * the full holdTimes.
	 */
	public void setHeldCount(int heldCount) {
		this.heldCount = heldCount;
	}

	public boolean isHoldOnFailure() {
		return holdOnFailure;
	}

	public void setHoldOnFailure(boolean holdOnFailure) {
		this.holdOnFailure = holdOnFailure;
	}

	/**
	 * Unlike getScheduleType, this setter makes no superclass call. It only replaces the field,
	 * and null is accepted.
	 */
	public void setScheduleType(ScheduleJobProxy.ScheduleType scheduleType) {
		this.scheduleType = scheduleType;
	}

	/**
	 * A null argument replaces the MANAGE default without complaint.
	 */
	public void setMissedJobAction(MissedJobAction missJobAction) {
		this.missedJobAction = missJobAction;
	}

	public MissedJobAction getMissedJobAction() {
		return missedJobAction;
	}

	public void setOverrunTargetCompletionTime(int overrunTargetCompletionTime) {
		this.overrunTargetCompletionTime = overrunTargetCompletionTime;
	}

	public int getOverrunTargetCompletionTime() {
		return overrunTargetCompletionTime;
	}

	/**
	 * The selected flag does not reset the option, limits or notification fields, so those keep
	 * their values while the monitor is deselected.
	 */
	public void setOverrunMonitorSelected(boolean overrunSelected) {
		this.overrunMonitorSelected = overrunSelected;
	}

	public boolean isOverrunMonitorSelected() {
		return overrunMonitorSelected;
	}

	public void setOverrunMonitorOption(JobMonitor.MonitorOption overrunOption) {
		this.overrunMonitorOption = overrunOption;
	}

	public JobMonitor.MonitorOption getOverrunMonitorOption() {
		return overrunMonitorOption;
	}

	public void setOverrunMaximumMinutes(int overrunMaximumMinutes) {
		this.overrunMaximumMinutes = overrunMaximumMinutes;
	}

	public int getOverrunMaximumMinutes() {
		return overrunMaximumMinutes;
	}

	/**
	 * Trap, email and end-job for overrun are separate booleans. Any combination, including all
	 * false, is accepted.
	 */
	public void setOverrunSendSNMPTrap(boolean sendTrap) {
		this.overrunSendSNMPTrap = sendTrap;
	}

	public boolean isOverrunSendSNMPTrap() {
		return overrunSendSNMPTrap;
	}

	public void setOverrunSendEmail(boolean sendEmail) {
		this.overrunSendEmail = sendEmail;
	}

	public boolean isOverrunSendEmail() {
		return overrunSendEmail;
	}

	public void setOverrunEndJob(boolean endJob) {
		this.overrunEndJob = endJob;
	}

	public boolean isOverrunEndJob() {
		return overrunEndJob;
	}

	/**
	 * Stored as given. The id is not checked against any list that exists.
	 */
	public void setOverrunNotificationListID(long notificationListID) {
		this.overrunNotificationListID = notificationListID;
	}

	public long getOverrunNotificationListID() {
		return overrunNotificationListID;
	}

	/**
	 * Underrun monitoring has no option field. Only the flag and the minimum minutes describe it.
	 */
	public void setUnderrunMonitorSelected(boolean underrunSelected) {
		this.underrunMonitorSelected = underrunSelected;
	}

	public boolean isUnderrunMonitorSelected() {
		return underrunMonitorSelected;
	}

	public void setUnderrunMinimumMinutes(int underrunMinimumMinutes) {
		this.underrunMinimumMinutes = underrunMinimumMinutes;
	}

	public int getUnderrunMinimumMinutes() {
		return underrunMinimumMinutes;
	}

	public void setUnderrunSendSNMPTrap(boolean sendTrap) {
		this.underrunSendSNMPTrap = sendTrap;
	}

	public boolean isUnderrunSendSNMPTrap() {
		return underrunSendSNMPTrap;
	}

	public void setUnderrunSendEmail(boolean sendEmail) {
		this.underrunSendEmail = sendEmail;
	}

	public boolean isUnderrunSendEmail() {
		return underrunSendEmail;
	}

	public void setUnderrunNotificationListID(long notificationListID) {
		this.underrunNotificationListID = notificationListID;
	}

	public long getUnderrunNotificationListID() {
		return underrunNotificationListID;
	}

	public void setLateStartMonitorSelected(boolean lateStartSelected) {
		this.lateStartMonitorSelected = lateStartSelected;
	}

	public boolean isLateStartMonitorSelected() {
		return lateStartMonitorSelected;
	}

	/**
	 * Accepts null, which replaces the NONE default.
	 */
	public void setLateStartMonitorOption(JobMonitor.MonitorOption lateStartOption) {
		this.lateStartMonitorOption = lateStartOption;
	}

	public JobMonitor.MonitorOption getLateStartMonitorOption() {
		return lateStartMonitorOption;
	}

	public void setLateStartMaximumMinutes(int lateStartMaximumMinutes) {
		this.lateStartMaximumMinutes = lateStartMaximumMinutes;
	}

	public int getLateStartMaximumMinutes() {
		return lateStartMaximumMinutes;
	}

	public void setLateStartTargetStartTime(int lateStartTargetStartTime) {
		this.lateStartTargetStartTime = lateStartTargetStartTime;
	}

	public int getLateStartTargetStartTime() {
		return lateStartTargetStartTime;
	}

	public void setLateStartSendSNMPTrap(boolean sendTrap) {
		this.lateStartSendSNMPTrap = sendTrap;
	}

	public boolean isLateStartSendSNMPTrap() {
		return lateStartSendSNMPTrap;
	}

	public void setLateStartSendEmail(boolean sendEmail) {
		this.lateStartSendEmail = sendEmail;
	}

	public boolean isLateStartSendEmail() {
		return lateStartSendEmail;
	}

	/**
	 * Like overrun, late start can ask for the job to be ended. Underrun has no such flag.
	 */
	public void setLateStartEndJob(boolean endJob) {
		this.lateStartEndJob = endJob;
	}

	public boolean isLateStartEndJob() {
		return lateStartEndJob;
	}

	public void setLateStartNotificationListID(long notificationListID) {
		this.lateStartNotificationListID = notificationListID;
	}

	public long getLateStartNotificationListID() {
		return lateStartNotificationListID;
	}

	/**
	 * The getters for the status-change notification fields are grouped here and their setters
	 * further down. Each pair reads and writes one field only.
	 */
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

	public boolean isSendRetryWaitSNMPTrap() {
		return sendRetryWaitSNMPTrap;
	}

	public boolean isSendRetryWaitEmail() {
		return sendRetryWaitEmail;
	}

	public long getRetryWaitNotificationListID() {
		return retryWaitNotificationListID;
	}

	public boolean isSendSkippedSNMPTrap() {
		return sendSkippedSNMPTrap;
	}

	public boolean isSendSkippedEmail() {
		return sendSkippedEmail;
	}

	public long getSkippedNotificationListID() {
		return skippedNotificationListID;
	}

	/**
	 * The setters for the status-change notification fields. None of them turns on another field,
	 * so setting a list ID alone leaves both send flags false.
	 */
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

	public void setSendSkippedSNMPTrap(boolean sendSkippedSNMPTrap) {
		this.sendSkippedSNMPTrap = sendSkippedSNMPTrap;
	}

	public void setSendSkippedEmail(boolean sendSkippedEmail) {
		this.sendSkippedEmail = sendSkippedEmail;
	}

	public void setSkippedNotificationListID(long skippedNotificationListID) {
		this.skippedNotificationListID = skippedNotificationListID;
	}

	/**
	 * The purge getters return the raw fields. No default values are substituted here when
	 * useDefaultsForJobHistoryPurge is true.
	 */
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

	public void setUseDefaultsForJobHistoryPurge(boolean useDefaultsForJobHistoryPurge) {
		this.useDefaultsForJobHistoryPurge = useDefaultsForJobHistoryPurge;
	}

	public void setPurgeJobHistory(boolean purgeJobHistory) {
		this.purgeJobHistory = purgeJobHistory;
	}

	/**
	 * Accepts any int, including 0 and negatives, with no link to the days setting.
	 */
	public void setJobHistoriesToKeep(int jobHistoriesToKeep) {
		this.jobHistoriesToKeep = jobHistoriesToKeep;
	}

	public void setJobHistoryDaysToKeep(int jobHistoryDaysToKeep) {
		this.jobHistoryDaysToKeep = jobHistoryDaysToKeep;
	}

	/**
	 * Applies to the job as a whole and is separate from the per-status job-log flags.
	 */
	public void setCopyJobLogToServer(boolean copyJobLogToServer) {
		this.copyJobLogToServer = copyJobLogToServer;
	}

	public boolean isCopyJobLogToServer() {
		return copyJobLogToServer;
	}

	/**
	 * Pairs with emailJobLog. It is stored even when emailJobLog is false.
	 */
	public void setEmailNotificationListId(long emailNotificationListId) {
		this.emailNotificationListId = emailNotificationListId;
	}

	public long getEmailNotificationListId() {
		return emailNotificationListId;
	}

	public void setEmailJobLog(boolean emailJobLog) {
		this.emailJobLog = emailJobLog;
	}

	public boolean isEmailJobLog() {
		return emailJobLog;
	}

	public long getHoldUntil() {
		return holdUntil;
	}

	/**
	 * Any long is accepted. No method in this class compares it with the current time.
	 */
	public void setHoldUntil(long holdUntil) {
		this.holdUntil = holdUntil;
	}

	public int getDefaultPriority() {
		return defaultPriority;
	}

	/**
	 * No range is enforced. The meaning of higher or lower values belongs to the code that reads
	 * it.
	 */
	public void setDefaultPriority(int defaultPriority) {
		this.defaultPriority = defaultPriority;
	}

	public JobType getJobType() {
		return jobType;
	}

	/**
	 * Null is accepted, and then both suite checks below return false.
	 */
	public void setJobType(JobType sched) {
		this.jobType = sched;
	}

	/**
	 * Compares the stored type by reference, which is reliable for enum constants.
	 */
	public boolean isSuite() {
		return getJobType() == JobType.SUITE;
	}

	/**
	 * Cannot be true together with isSuite, because the type holds a single value.
	 */
	public boolean isSuiteMember() {
		return getJobType() == JobType.SUITE_MEMBER;
	}

	/**
	 * Only the complete, fail and cancel statuses have a job-log flag. The getter and setter pairs
	 * for them follow.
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
	 * Suite member-failure fields, kept apart from the job's own fail notification settings.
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

	/**
	 * Member-cancel fields, which follow the same trap, email and list pattern as member-failure.
	 */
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
	 * Plain pass-through accessors for the subject text. Null comes back until a subject is set,
	 * and no default text is filled in here.
	 */
	public String getEmailSubjectOverrun() {
		return emailSubjectOverrun;
	}

	public void setEmailSubjectOverrun(String emailSubjectOverrun) {
		this.emailSubjectOverrun = emailSubjectOverrun;
	}

	public String getEmailSubjectUnderrun() {
		return emailSubjectUnderrun;
	}

	public void setEmailSubjectUnderrun(String emailSubjectUnderrun) {
		this.emailSubjectUnderrun = emailSubjectUnderrun;
	}

	public String getEmailSubjectLatestart() {
		return emailSubjectLatestart;
	}

	public void setEmailSubjectLatestart(String emailSubjectLatestart) {
		this.emailSubjectLatestart = emailSubjectLatestart;
	}

	public String getEmailSubjectCanceled() {
		return emailSubjectCanceled;
	}

	public void setEmailSubjectCanceled(String emailSubjectCanceled) {
		this.emailSubjectCanceled = emailSubjectCanceled;
	}

	public String getEmailSubjectMemberCanceled() {
		return emailSubjectMemberCanceled;
	}

	public void setEmailSubjectMemberCanceled(String emailSubjectMemberCanceled) {
		this.emailSubjectMemberCanceled = emailSubjectMemberCanceled;
	}

	public String getEmailSubjectCompleted() {
		return emailSubjectCompleted;
	}

	public void setEmailSubjectCompleted(String emailSubjectCompleted) {
		this.emailSubjectCompleted = emailSubjectCompleted;
	}

	public String getEmailSubjectFailed() {
		return emailSubjectFailed;
	}

	public void setEmailSubjectFailed(String emailSubjectFailed) {
		this.emailSubjectFailed = emailSubjectFailed;
	}

	public String getEmailSubjectMemberFailed() {
		return emailSubjectMemberFailed;
	}

	public void setEmailSubjectMemberFailed(String emailSubjectMemberFailed) {
		this.emailSubjectMemberFailed = emailSubjectMemberFailed;
	}

	public String getEmailSubjectRunning() {
		return emailSubjectRunning;
	}

	public void setEmailSubjectRunning(String emailSubjectRunning) {
		this.emailSubjectRunning = emailSubjectRunning;
	}

	public String getEmailSubjectSubmitted() {
		return emailSubjectSubmitted;
	}

	public void setEmailSubjectSubmitted(String emailSubjectSubmitted) {
		this.emailSubjectSubmitted = emailSubjectSubmitted;
	}

	public String getEmailSubjectRetryWait() {
		return emailSubjectRetryWait;
	}

	public void setEmailSubjectRetryWait(String emailSubjectRetryWait) {
		this.emailSubjectRetryWait = emailSubjectRetryWait;
	}

	public String getEmailSubjectSkipped() {
		return emailSubjectSkipped;
	}

	public void setEmailSubjectSkipped(String emailSubjectSkipped) {
		this.emailSubjectSkipped = emailSubjectSkipped;
	}

	/**
	 * Body accessors, matched one for one with the subjects above. Empty or null text is stored as
	 * given.
	 */
	public String getEmailBodyOverrun() {
		return emailBodyOverrun;
	}

	public void setEmailBodyOverrun(String emailBodyOverrun) {
		this.emailBodyOverrun = emailBodyOverrun;
	}

	public String getEmailBodyUnderrun() {
		return emailBodyUnderrun;
	}

	public void setEmailBodyUnderrun(String emailBodyUnderrun) {
		this.emailBodyUnderrun = emailBodyUnderrun;
	}

	public String getEmailBodyLatestart() {
		return emailBodyLatestart;
	}

	public void setEmailBodyLatestart(String emailBodyLatestart) {
		this.emailBodyLatestart = emailBodyLatestart;
	}

	public String getEmailBodyCanceled() {
		return emailBodyCanceled;
	}

	public void setEmailBodyCanceled(String emailBodyCanceled) {
		this.emailBodyCanceled = emailBodyCanceled;
	}

	public String getEmailBodyMemberCanceled() {
		return emailBodyMemberCanceled;
	}

	public void setEmailBodyMemberCanceled(String emailBodyMemberCanceled) {
		this.emailBodyMemberCanceled = emailBodyMemberCanceled;
	}

	public String getEmailBodyCompleted() {
		return emailBodyCompleted;
	}

	public void setEmailBodyCompleted(String emailBodyCompleted) {
		this.emailBodyCompleted = emailBodyCompleted;
	}

	public String getEmailBodyFailed() {
		return emailBodyFailed;
	}

	public void setEmailBodyFailed(String emailBodyFailed) {
		this.emailBodyFailed = emailBodyFailed;
	}

	public String getEmailBodyMemberFailed() {
		return emailBodyMemberFailed;
	}

	public void setEmailBodyMemberFailed(String emailBodyMemberFailed) {
		this.emailBodyMemberFailed = emailBodyMemberFailed;
	}

	public String getEmailBodyRunning() {
		return emailBodyRunning;
	}

	public void setEmailBodyRunning(String emailBodyRunning) {
		this.emailBodyRunning = emailBodyRunning;
	}

	public String getEmailBodySubmitted() {
		return emailBodySubmitted;
	}

	public void setEmailBodySubmitted(String emailBodySubmitted) {
		this.emailBodySubmitted = emailBodySubmitted;
	}

	public String getEmailBodyRetryWait() {
		return emailBodyRetryWait;
	}

	public void setEmailBodyRetryWait(String emailBodyRetryWait) {
		this.emailBodyRetryWait = emailBodyRetryWait;
	}

	public String getEmailBodySkipped() {
		return emailBodySkipped;
	}

	public void setEmailBodySkipped(String emailBodySkipped) {
		this.emailBodySkipped = emailBodySkipped;
	}

	/**
	 * A member-failure log flag, separate from sendFailJobLog and from sendMemberFailEmail.
	 */
	public boolean isSendMemberFailedEmailLog() {
		return sendMemberFailedEmailLog;
	}

	public void setSendMemberFailedEmailLog(boolean sendMemberFailedEmailLog) {
		this.sendMemberFailedEmailLog = sendMemberFailedEmailLog;
	}

	public boolean isSendMemberCanceledEmailLog() {
		return sendMemberCanceledEmailLog;
	}

	/**
	 * A member-canceled log flag, set independently of sendMemberCancelEmail. Nothing here keeps
	 * the two in step.
	 */
	public void setSendMemberCanceledEmailLog(boolean sendMemberCanceledEmailLog) {
		this.sendMemberCanceledEmailLog = sendMemberCanceledEmailLog;
	}
}
