/*
 * Holds one run record of a scheduled job as a mutable bean: ids and names for the job, agent,
 * queue, agent group and suite, a series of lifecycle timestamps, command sequence positions,
 * retry and timezone data, and several coded states. Each coded state is kept as an enum, with
 * paired accessors that turn it into and out of a string or integer persistence code through the
 * enum's persistanceCode and persistanceCodeToEnum methods. A static helper picks between an
 * override and a default job name. Setters are independent, so no call order is needed. Equality
 * rests on the superclass plus id, jobID and agentID, and the hash on id alone.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Equal;

/**
 * The superclass's equals is part of this class's equals.
 */
public class JobHistory extends CommonVersionedObject {
    /**
     * A fixed serial version lets serialized instances still deserialize after recompiles, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = -558988551105679634L;

    // The maximum length of a job name
    private static final int MAX_JOB_NAME_LEN = 50;

    private long id;
    private long jobID;
    private String jobName = ""; //Default to something non-null
    private long agentID;
    private String agentName = ""; //Default to something non-null
    private long jobQueueID;
    private String jobQueueName = ""; //Default to something non-null
    /**
     * Starts as INITIATED, and getStatusCode_asText and getStatusCode_asStr dereference this
     * field, so those getters need it to stay non-null.
     */
    private JobStatusCode statusCode = JobStatusCode.INITIATED;
    private long scheduledTime;
    private long serverInitiatedTime;
    private long serverSubmittedTime;
    private long serverRunningTime;
    private long serverEndedTime;
    private long agentStartedTime;
    private long agentEndedTime;
    private long queueEndedTime;
    /**
     * Starts at 1, while failedAtCommandSequence starts at 0.
     */
    private int startAtCommandSequence = 1;
    private long restartParentHistoryID;
    private long restartChildHistoryID;
    /**
     * The _asInt accessors for reactCode, initiationCode and missedCode dereference these
     * defaults, so the fields must stay non-null for those getters to work.
     */
    private JobReactCode reactCode = JobReactCode.PERFORM_REACTIVITY;
    private JobInitCode initiationCode = JobInitCode.SCHEDULE;
    private String initiationData = "";
    private int failedAtCommandSequence = 0;
    private JobMissedCode missedCode = JobMissedCode.NOT_MISSED;
    private boolean copiedJobLogToServer = false;
    private boolean manuallyStarted = false;
    /**
     * Null means no ended reason has been recorded, and the string setter below puts null back for
     * blank input.
     */
    private JobEndedReasonCode endedReasonCode = null;
    private boolean bypassJobMonitors = false;
    private String terminationData = "";
    private boolean bypassConditions = false;
    private String timezoneType;
    private String agentTimezone;
    private String jobTimezone;
    /**
     * Zero means no agent group has been assigned.
     */
    private long agentGroupID = 0L;
    private String agentGroupName = ""; // Default to something non-null
    private long jobSuiteHistoryID;
    /**
     * Zero means the record is not a suite member, which isJobSuiteMember and isJobSuite test.
     */
    private long jobSuiteMemberID;
    private long jobSuiteMemberInstanceID;
    /**
     * A non-zero value with a zero jobSuiteMemberID marks the record as a suite itself in
     * isJobSuite.
     */
    private long jobSuiteID = 0L;
    private String jobSuiteName = ""; // Default to something non-null
    private int jobPriority;
    private boolean clearPrereqStatus = false;
    private long movedFromScheduledDateTime = 0L;
    private int retryNumber = 0;
    private long retryNextTime;
    private boolean subsequentSubmit;
    private String agentEnvironmentType;
    /**
     * Any non-empty value here makes isIBMiJobSubmitted return true.
     */
    private String iBMiJobName;
    private String iBMiJobUser;
    private String iBMiJobNumber;
    private boolean needToCheckIfJobRunHasStarted;
    private String jobParameters;
    private String defaultSuiteParameters;
    private long estimatedRuntime;

    /**
     * Builds the overriden job name based on a default job name and passed in overriding job name.
     *
     * @return a non-null, potentially non-empty overriden job name. Job name will be trimmed and truncated if necessary
     */
    public static String buildOverridenJobName(String defaultJobName, String overridingJobName) {
        // A whitespace-only override counts as absent, so it falls through to the default; for
        // example "   " returns defaultJobName.
        if (overridingJobName != null && overridingJobName.trim().length() > 0) {
            // Trimming comes before the length check, so surrounding spaces do not count toward
            // the limit; "  Nightly  " becomes "Nightly".
            String overridenJobName = overridingJobName.trim();

            // Truncate the string if necessary.
            if (overridenJobName.length() > MAX_JOB_NAME_LEN) {
                // Keeps characters 0 to 49; a 60-character override comes back as its first 50
                // characters.
                overridenJobName = overridenJobName.substring(0, MAX_JOB_NAME_LEN);
            }

            return overridenJobName;
        }

        // try to return the defaultJobName and verify that it isn't null
        if (defaultJobName != null) {
            // The default is returned exactly as given, neither trimmed nor truncated, unlike the
            // override.
            return defaultJobName;
        }

        // this is an invalid case as the default job name should never be null.
        else {
            // Reached only when the override is null or blank and the default is also null. A
            // usable override with a null default still returns normally.
            throw new NullPointerException("Default job name is null.");
        }
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return the jobID
     */
    public long getJobID() {
        return jobID;
    }

    /**
     * @param jobID the jobID to set
     */
    public void setJobID(long jobID) {
        this.jobID = jobID;
    }

    /**
     * @return the jobName
     */
    public String getJobName() {
        return jobName;
    }

    /**
     * @param jobName the jobName to set
     */
    public void setJobName(String jobName) {
        // There is no null check, so null can replace the non-null default; toString then prints
        // "null".
        this.jobName = jobName;
    }

    /**
     * @return the agentID
     */
    public long getAgentID() {
        return agentID;
    }

    /**
     * @param agentID the agentID to set
     */
    public void setAgentID(long agentID) {
        this.agentID = agentID;
    }

    /**
     * @return the agentName
     */
    public String getAgentName() {
        return agentName;
    }

    /**
     * @param agentName the agentName to set
     */
    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    /**
     * @return the jobQueueID
     */
    public long getJobQueueID() {
        return jobQueueID;
    }

    /**
     * @param jobQueueID the jobQueueID to set
     */
    public void setJobQueueID(long jobQueueID) {
        this.jobQueueID = jobQueueID;
    }

    /**
     * @return the jobQueueName
     */
    public String getJobQueueName() {
        return jobQueueName;
    }

    /**
     * @param jobQueueName the jobQueueName to set
     */
    public void setJobQueueName(String jobQueueName) {
        this.jobQueueName = jobQueueName;
    }

    /**
     * @return the statusCode
     */
    public JobStatusCode getStatusCode() {
        return statusCode;
    }

    /**
     * @param statusCode the statusCode to set
     */
    public void setStatusCode(JobStatusCode statusCode) {
        // There is no null check; after passing null, getStatusCode_asText and getStatusCode_asStr
        // throw NullPointerException.
        this.statusCode = statusCode;
    }

    public String getStatusCode_asText() {
        // Uses the enum's toString for display, which is kept apart from the persistence code
        // returned by getStatusCode_asStr.
        return statusCode.toString();
    }

    public String getStatusCode_asStr() {
        // Returns the string form used for storage, which setStatusCode_asStr turns back into the
        // enum.
        return statusCode.persistanceCode();
    }

    public void setStatusCode_asStr(String statusCode) {
        // Parses a stored string code back into the enum by calling
        // JobStatusCode.persistanceCodeToEnum.
        this.statusCode = JobStatusCode.persistanceCodeToEnum(statusCode);
    }

    /**
     * @return the scheduledTime
     */
    public long getScheduledTime() {
        return scheduledTime;
    }

    /**
     * @param scheduledTime the scheduledTime to set
     */
    public void setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    /**
     * @return the serverInitiatedTime
     */
    public long getServerInitiatedTime() {
        return serverInitiatedTime;
    }

    /**
     * @param serverInitiatedTime the serverInitiatedTime to set
     */
    public void setServerInitiatedTime(long serverInitiatedTime) {
        this.serverInitiatedTime = serverInitiatedTime;
    }

    /**
     * @return the serverSubmittedTime
     */
    public long getServerSubmittedTime() {
        return serverSubmittedTime;
    }

    /**
     * @param serverSubmittedTime the serverSubmittedTime to set
     */
    public void setServerSubmittedTime(long serverSubmittedTime) {
        this.serverSubmittedTime = serverSubmittedTime;
    }

    /**
     * @return the serverRunningTime
     */
    public long getServerRunningTime() {
        return serverRunningTime;
    }

    /**
     * @param serverRunningTime the serverRunningTime to set
     */
    public void setServerRunningTime(long serverRunningTime) {
        this.serverRunningTime = serverRunningTime;
    }

    /**
     * @return the serverEndedTime
     */
    public long getServerEndedTime() {
        return serverEndedTime;
    }

    /**
     * @param serverEndedTime the serverEndedTime to set
     */
    public void setServerEndedTime(long serverEndedTime) {
        this.serverEndedTime = serverEndedTime;
    }

    /**
     * @return the agentStartedTime
     */
    public long getAgentStartedTime() {
        return agentStartedTime;
    }

    /**
     * @param agentStartedTime the agentStartedTime to set
     */
    public void setAgentStartedTime(long agentStartedTime) {
        this.agentStartedTime = agentStartedTime;
    }

    /**
     * @return the agentEndedTime
     */
    public long getAgentEndedTime() {
        return agentEndedTime;
    }

    /**
     * @param agentEndedTime the agentEndedTime to set
     */
    public void setAgentEndedTime(long agentEndedTime) {
        this.agentEndedTime = agentEndedTime;
    }

    /**
     * @return the queueEndedTime
     */
    public long getQueueEndedTime() {
        return queueEndedTime;
    }

    /**
     * @param queueEndedTime the queueEndedTime to set
     */
    public void setQueueEndedTime(long queueEndedTime) {
        this.queueEndedTime = queueEndedTime;
    }

    /**
     * @return the startAtCommandSequence
     */
    public int getStartAtCommandSequence() {
        return startAtCommandSequence;
    }

    /**
     * @param startAtCommandSequence the startAtCommandSequence to set
     */
    public void setStartAtCommandSequence(int startAtCommandSequence) {
        this.startAtCommandSequence = startAtCommandSequence;
    }

    /**
     * @return the initiationData
     */
    public String getInitiationData() {
        return initiationData;
    }

    /**
     * @param initiationData the initiationData to set
     */
    public void setInitiationData(String initiationData) {
        this.initiationData = initiationData;
    }

    /**
     * @return the restartParentHistoryID
     */
    public long getRestartParentHistoryID() {
        return restartParentHistoryID;
    }

    /**
     * @param restartParentHistoryID the restartParentHistoryID to set
     */
    public void setRestartParentHistoryID(long restartParentHistoryID) {
        this.restartParentHistoryID = restartParentHistoryID;
    }

    /**
     * @return the restartChildHistoryID
     */
    public long getRestartChildHistoryID() {
        return restartChildHistoryID;
    }

    /**
     * @param restartChildHistoryID the restartChildHistoryID to set
     */
    public void setRestartChildHistoryID(long restartChildHistoryID) {
        this.restartChildHistoryID = restartChildHistoryID;
    }

    /**
     * @return the reactCode
     */
    public JobReactCode getReactCode() {
        return reactCode;
    }

    /**
     * @param reactCode the reactCode to set
     */
    public void setReactCode(JobReactCode reactCode) {
        this.reactCode = reactCode;
    }

    public int getReactCode_asInt() {
        // Stores the react code as an integer, which setReactCode_asInt reads back through
        // JobReactCode.persistanceCodeToEnum.
        return reactCode.persistanceCode();
    }

    public void setReactCode_asInt(int reactCode) {
        this.reactCode = JobReactCode.persistanceCodeToEnum(reactCode);
    }

    /**
     * @return the initiationCode
     */
    public JobInitCode getInitiationCode() {
        return initiationCode;
    }

    /**
     * @param initiationCode the initiationCode to set
     */
    public void setInitiationCode(JobInitCode initiationCode) {
        this.initiationCode = initiationCode;
    }

    public int getInitiationCode_asInt() {
        // Stores the initiation code as an integer, which setInitiationCode_asInt reads back.
        return initiationCode.persistanceCode();
    }

    public void setInitiationCode_asInt(int initiationCode) {
        this.initiationCode = JobInitCode.persistanceCodeToEnum(initiationCode);
    }

    /**
     * @return the failedAtCommandSequence
     */
    public int getFailedAtCommandSequence() {
        return failedAtCommandSequence;
    }

    /**
     * @param failedAtCommandSequence the failedAtCommandSequence to set
     */
    public void setFailedAtCommandSequence(int failedAtCommandSequence) {
        this.failedAtCommandSequence = failedAtCommandSequence;
    }

    /**
     * @return the missedCode
     */
    public JobMissedCode getMissedCode() {
        return missedCode;
    }

    /**
     * @param missedCode the missedCode to set
     */
    public void setMissedCode(JobMissedCode missedCode) {
        this.missedCode = missedCode;
    }

    public int getMissedCode_asInt() {
        // Stores the missed code as an integer, which setMissedCode_asInt reads back through
        // JobMissedCode.persistanceCodeToEnum.
        return missedCode.persistanceCode();
    }

    public void setMissedCode_asInt(int missedCode) {
        this.missedCode = JobMissedCode.persistanceCodeToEnum(missedCode);
    }

    public JobEndedReasonCode getJobEndedReasonCode() {
        return endedReasonCode;
    }

    public void setJobEndedReasonCode(JobEndedReasonCode reasonCode) {
        this.endedReasonCode = reasonCode;
    }

    public String getJobEndedReasonCode_asString() {
        // Null stays null instead of being dereferenced, so a record with no ended reason
        // round-trips through the string setter as null.
        if (endedReasonCode == null) {
            return null;
        }

        return endedReasonCode.persistanceCode();
    }

    public void setJobEndedReasonCode_asString(String persistanceCode) {
        // Null, empty and whitespace-only codes all clear the reason and never reach
        // persistanceCodeToEnum. A non-blank code is passed on untrimmed.
        if (persistanceCode == null || persistanceCode.trim().length() <= 0) {
            endedReasonCode = null;
        } else {
            endedReasonCode = JobEndedReasonCode.persistanceCodeToEnum(persistanceCode);
        }

    }

    @Override
    public int hashCode() {
        // The id attribute serves as the unique identifier.
        return (int) id;
    }

    @Override
    public boolean equals(Object object) {
        // Compares exact runtime classes, so an instance of a subclass never equals a plain
        // JobHistory, and the reverse holds too.
        if (object == null || !getClass().equals(object.getClass())) {
            return false;
        }
        JobHistory compareItem = (JobHistory) object;
        // The superclass must agree, and so must id, jobID and agentID. Every other field, such as
        // the status or the timestamps, is ignored.
        return (super.equals(object) && Equal.isEqual(id, compareItem.id) && Equal.isEqual(jobID, compareItem.jobID) && Equal.isEqual(agentID, compareItem.agentID));

    }

    /**
     * @param copiedJobLogToServer the copiedJobLogToServer to set
     */
    public void setCopiedJobLogToServer(boolean copiedJobLogToServer) {
        this.copiedJobLogToServer = copiedJobLogToServer;
    }

    /**
     * Reads the same field as isCopiedJobLogToServer, so both accessors always agree.
     */
    public boolean getCopiedJobLogToServer() {
        return this.copiedJobLogToServer;
    }

    /**
     * @return the copiedJobLogToServer
     */
    public boolean isCopiedJobLogToServer() {
        return copiedJobLogToServer;
    }

    /**
     * @param manuallyStarted the manuallyStarted to set
     */
    public void setManuallyStarted(boolean manuallyStarted) {
        this.manuallyStarted = manuallyStarted;
    }

    /**
     * @return the manuallyStarted
     */
    public boolean isManuallyStarted() {
        return manuallyStarted;
    }

    public boolean isClearPrereqStatus() {
        return clearPrereqStatus;
    }

    public void setClearPrereqStatus(boolean clearPrereqStatus) {
        this.clearPrereqStatus = clearPrereqStatus;
    }

    public long getMovedFromScheduledDateTime() {
        return movedFromScheduledDateTime;
    }

    public void setMovedFromScheduledDateTime(long movedFromScheduledDateTime) {
        this.movedFromScheduledDateTime = movedFromScheduledDateTime;
    }

    /**
     * Alternative accessor for isBypassJobMonitors.
     *
     * @return the bypassJobMonitors
     */
    public boolean getBypassJobMonitors() {
        // Goes through isBypassJobMonitors instead of the field, so an override of that method
        // also changes this result.
        return this.isBypassJobMonitors();
    }

    /**
     * @return the bypassJobMonitors
     */
    public boolean isBypassJobMonitors() {
        return bypassJobMonitors;
    }

    /**
     * @param bypassJobMonitors the bypassJobMonitors to set
     */
    public void setBypassJobMonitors(boolean bypassJobMonitors) {
        this.bypassJobMonitors = bypassJobMonitors;
    }

    /**
     * @return the retryNumber
     */
    public int getRetryNumber() {
        return retryNumber;
    }

    /**
     * @param retryNumber the retryNumber to set
     */
    public void setRetryNumber(int retryNumber) {
        this.retryNumber = retryNumber;
    }

    /**
     * @return the retryNextTime
     */
    public long getRetryNextTime() {
        return retryNextTime;
    }

    /**
     * @param retryNextTime the retryNextTime to set
     */
    public void setRetryNextTime(long retryNextTime) {
        this.retryNextTime = retryNextTime;
    }

    /**
     * @return the terminationData
     */
    public String getTerminationData() {
        return terminationData;
    }

    /**
     * @param terminationData the terminationData to set
     */
    public void setTerminationData(String terminationData) {
        this.terminationData = terminationData;
    }

    /**
     * @return the bypassConditions
     */
    public boolean isBypassConditions() {
        return bypassConditions;
    }

    /**
     * @param bypassConditions the bypassConditions to set
     */
    public void setBypassConditions(boolean bypassConditions) {
        this.bypassConditions = bypassConditions;
    }

    public String getAgentTimezone() {
        return agentTimezone;
    }

    public void setAgentTimezone(String agentTimezone) {
        this.agentTimezone = agentTimezone;
    }

    public String getJobTimezone() {
        return jobTimezone;
    }

    public void setJobTimezone(String jobTimezone) {
        this.jobTimezone = jobTimezone;
    }

    public String getTimezoneType() {
        return timezoneType;
    }

    public void setTimezoneType(String timezoneType) {
        this.timezoneType = timezoneType;
    }

    public long getAgentGroupID() {
        return agentGroupID;
    }

    public void setAgentGroupID(long agentGroupID) {
        this.agentGroupID = agentGroupID;
    }

    public String getAgentGroupName() {
        return agentGroupName;
    }

    public void setAgentGroupName(String agentGroupName) {
        this.agentGroupName = agentGroupName;
    }

    public int getJobPriority() {
        return jobPriority;
    }

    public void setJobPriority(int jobPriority) {
        this.jobPriority = jobPriority;
    }

    public long getJobSuiteHistoryID() {
        return jobSuiteHistoryID;
    }

    public void setJobSuiteHistoryID(long jobSuiteHistoryID) {
        this.jobSuiteHistoryID = jobSuiteHistoryID;
    }

    public boolean isJobSuiteMember() {
        // Any non-zero member id counts, whatever the value of jobSuiteID.
        return jobSuiteMemberID != 0L;
    }

    public boolean isJobSuite() {
        // True only for the suite record itself. With jobSuiteID 7 and jobSuiteMemberID 0 it
        // returns true; with jobSuiteMemberID 3 it returns false, and isJobSuiteMember returns
        // true instead. When both ids are zero, both methods return false.
        return jobSuiteID != 0L && jobSuiteMemberID == 0L;
    }

    public long getJobSuiteMemberID() {
        return jobSuiteMemberID;
    }

    public void setJobSuiteMemberID(long jobSuiteMemberID) {
        this.jobSuiteMemberID = jobSuiteMemberID;
    }

    public long getJobSuiteMemberInstanceID() {
        return jobSuiteMemberInstanceID;
    }

    public void setJobSuiteMemberInstanceID(long jobSuiteMemberInstanceID) {
        this.jobSuiteMemberInstanceID = jobSuiteMemberInstanceID;
    }

    public long getJobSuiteID() {
        return jobSuiteID;
    }

    public void setJobSuiteID(long jobSuiteID) {
        this.jobSuiteID = jobSuiteID;
    }

    public String getJobSuiteName() {
        return jobSuiteName;
    }

    public void setJobSuiteName(String jobSuiteName) {
        this.jobSuiteName = jobSuiteName;
    }

    public boolean isSubsequentSubmit() {
        return subsequentSubmit;
    }

    public void setSubsequentSubmit(boolean subsequentSubmit) {
        this.subsequentSubmit = subsequentSubmit;
    }

    public String getAgentEnvironmentType() {
        return agentEnvironmentType;
    }

    public void setAgentEnvironmentType(String agentEnvironmentType) {
        this.agentEnvironmentType = agentEnvironmentType;
    }

    public String getIBMiJobName() {
        return iBMiJobName;
    }

    public void setIBMiJobName(String iBMiJobName) {
        this.iBMiJobName = iBMiJobName;
    }

    public String getIBMiJobUser() {
        return iBMiJobUser;
    }

    public void setIBMiJobUser(String iBMiJobUser) {
        this.iBMiJobUser = iBMiJobUser;
    }

    public String getIBMiJobNumber() {
        return iBMiJobNumber;
    }

    public void setIBMiJobNumber(String iBMiJobNumber) {
        this.iBMiJobNumber = iBMiJobNumber;
    }

    /**
     * @return true if the job has been submitted on an IBM i agent
     *
     * Note: we rely on the job name to determine if a job has been submitted.
     */
    public boolean isIBMiJobSubmitted() {
        // Null and "" both mean not submitted. The length is checked without trimming, so a
        // whitespace-only name counts as submitted.
        return (iBMiJobName != null && iBMiJobName.length() > 0);
    }

    public boolean isNeedToCheckIfJobRunHasStarted() {
        return needToCheckIfJobRunHasStarted;
    }

    public void setNeedToCheckIfJobRunHasStarted(boolean needToCheckIfJobRunHasStarted) {
        this.needToCheckIfJobRunHasStarted = needToCheckIfJobRunHasStarted;
    }

    public String getJobParameters() {
        return jobParameters;
    }

    public void setJobParameters(String jobParameters) {
        this.jobParameters = jobParameters;
    }

    public String getDefaultSuiteParameters() {
        return defaultSuiteParameters;
    }

    public void setDefaultSuiteParameters(String defaultSuiteParameters) {
        this.defaultSuiteParameters = defaultSuiteParameters;
    }

    public long getEstimatedRuntime() {
        return estimatedRuntime;
    }

    public void setEstimatedRuntime(long estimatedRuntime) {
        this.estimatedRuntime = estimatedRuntime;
    }

    @Override
    public String toString() {

        // Each field is added after a newline, so the result begins with a newline and puts one
        // "name:value" pair on each line. Null strings and a null endedReasonCode print as "null".
        String ret = "";

        ret += "\n id:" + id;
        ret += "\n jobID:" + jobID;
        ret += "\n jobName:" + jobName;
        ret += "\n agentID:" + agentID;
        ret += "\n agentName:" + agentName;
        ret += "\n jobQueueID: " + jobQueueID;
        ret += "\n jobQueueName: " + jobQueueName;
        // Enum fields print through their toString, not through their persistence codes.
        ret += "\n statusCode:" + statusCode;
        ret += "\n scheduledTime:" + scheduledTime;
        ret += "\n serverInitiatedTime:" + serverInitiatedTime;
        ret += "\n serverSubmittedTime:" + serverSubmittedTime;
        ret += "\n serverRunningTime:" + serverRunningTime;
        ret += "\n serverEndedTime:" + serverEndedTime;
        ret += "\n agentStartedTime:" + agentStartedTime;
        ret += "\n agentEndedTime:" + agentEndedTime;
        ret += "\n queueEndedTime:" + queueEndedTime;
        ret += "\n startAtCommandSequence:" + startAtCommandSequence;
        ret += "\n restartParentHistoryID:" + restartParentHistoryID;
        ret += "\n restartChildHistoryID:" + restartChildHistoryID;
        ret += "\n reactCode:" + reactCode;
        ret += "\n initiationCode:" + initiationCode;
        ret += "\n failedAtCommandSequence:" + failedAtCommandSequence;
        ret += "\n missedCode:" + missedCode;
        ret += "\n copiedJobLogToServer:" + copiedJobLogToServer;
        ret += "\n manuallyStarted:" + manuallyStarted;
        ret += "\n endedReasonCode:" + endedReasonCode;
        ret += "\n bypassJobMonitors:" + bypassJobMonitors;
        ret += "\n terminationData:" + terminationData;
        ret += "\n bypassConditions:" + bypassConditions;
        ret += "\n timezoneType:" + timezoneType;
        ret += "\n agentTimezone:" + agentTimezone;
        ret += "\n jobTimezone:" + jobTimezone;
        ret += "\n agentGroupID:" + agentGroupID;
        ret += "\n agentGroupName:" + agentGroupName;
        ret += "\n jobSuiteHistoryID:" + jobSuiteHistoryID;
        ret += "\n jobSuiteMemberID:" + jobSuiteMemberID;
        ret += "\n jobSuiteMemberInstanceID:" + jobSuiteMemberInstanceID;
        ret += "\n jobSuiteID:" + jobSuiteID;
        ret += "\n jobSuiteName:" + jobSuiteName;
        ret += "\n jobPriority:" + jobPriority;
        ret += "\n clearPrereqStatus:" + clearPrereqStatus;
        ret += "\n movedFromScheduledDateTime:" + movedFromScheduledDateTime;
        ret += "\n retryNumber:" + retryNumber;
        ret += "\n retryNextTime:" + retryNextTime;
        ret += "\n subsequentSubmit:" + subsequentSubmit;
        ret += "\n agentEnvironmentType:" + agentEnvironmentType;
        ret += "\n iBMiJobName:" + iBMiJobName;
        ret += "\n iBMiJobUser:" + iBMiJobUser;
        ret += "\n iBMiJobNumber:" + iBMiJobNumber;
        ret += "\n jobParameters:" + jobParameters;
        ret += "\n defaultSuiteParameters:" + defaultSuiteParameters;

        return ret;
    }

}
