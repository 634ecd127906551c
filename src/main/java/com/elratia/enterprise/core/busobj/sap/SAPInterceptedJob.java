/*
 * Represents one SAP job reported through interception. To SAPJob it adds the owner and client
 * that SAPInterceptCriterion compares against. It also holds the Skybot job, agent, history and
 * release-time values that are filled in once a criterion is chosen. InterceptedJobStatus stores
 * each state as an integer code and converts codes back through a lookup map, and a new job starts
 * in NO_MATCH.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public class SAPInterceptedJob extends SAPJob {
    private static final long serialVersionUID = -1L;

    /**
     * Codes are looked up through the map and not by ordinal, so they need not be contiguous: the
     * first five run 0 to 4, while COMPLETED is 99. Changing a code changes what already stored
     * values decode to.
     */
    public static enum InterceptedJobStatus implements PersistableEnum<Integer>, SAPObject {
	NO_MATCH(0), SCHEDULED(1), SUBMITTED(2), HELD(3), SKIPPED(4), COMPLETED(99);

	private int persistanceCode;
	private static PersistanceCodeToEnumMap<Integer, InterceptedJobStatus> map = new PersistanceCodeToEnumMap<Integer, InterceptedJobStatus>(
		InterceptedJobStatus.values());

	private InterceptedJobStatus(int persistanceCode) {
	    this.persistanceCode = persistanceCode;
	}

	@Override
	public Integer persistanceCode() {
	    return persistanceCode;
	}

	/**
	 * Throws IllegalStateException naming the enum and the code when no constant has that code.
	 * For example, 5 falls between SKIPPED and COMPLETED and fails.
	 */
	public static InterceptedJobStatus persistanceCodeToEnum(int code) {
	    InterceptedJobStatus status = map.get(code);
	    if (status == null) {
		String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] { map.getEnumName(), code });
		throw new IllegalStateException(message);
	    }
	    return status;
	}


    }

    private String jobOwner;
    private String client;

    private long skybotJobID;
    private long skybotAgentID;
    private long skybotJobHistoryID;
    private long skybotScheduledReleaseMS;

    /**
     * Stays NO_MATCH until a caller sets another status, since nothing else in this class changes
     * it.
     */
    private InterceptedJobStatus status = InterceptedJobStatus.NO_MATCH;

    private String sapSystemName;
    private String skybotJobName;
    private String skybotAgentName;

    public SAPInterceptedJob() {
    }

    /**
     * Puts the system definition ID, job name and count on SAPJob and keeps the system name,
     * client and owner here. Criterion matching calls methods on the name, owner and client, so
     * all three must be non-null before matching.
     */
    public SAPInterceptedJob(long sapSystemDefinitionID, String sapSystemName, String jobName, String jobCount, String client, String jobOwner) {
	super();
	super.setSapSystemDefinitionID(sapSystemDefinitionID);
	this.sapSystemName = sapSystemName;
	super.setJobName(jobName);
	super.setJobCount(jobCount);
	this.client = client;
	this.jobOwner = jobOwner;
    }

    /**
     * Leaves owner, client and system values unset, so a job built this way needs setJobOwner and
     * setClient before it is matched against criteria.
     */
    public SAPInterceptedJob(String jobName, String jobCount) {
	super.setJobName(jobName);
	super.setJobCount(jobCount);
    }

    // Name of the SAP System definition that got the intercept notification.
    public String getSapSystemName() {
	return sapSystemName;
    }

    /**
     * @return the skybotJobName
     */
    public String getSkybotJobName() {
	return skybotJobName;
    }

    /**
     * @param skybotJobName the skybotJobName to set
     */
    public void setSkybotJobName(String skybotJobName) {
	this.skybotJobName = skybotJobName;
    }

    public String getSkybotAgentName() {
	return skybotAgentName;
    }

    /**
     * @param skybotAgentName the skybotAgentName to set
     */
    public void setSkybotAgentName(String skybotAgentName) {
	this.skybotAgentName = skybotAgentName;
    }

    /**
     * @return the client
     */
    public String getClient() {
	return client;
    }

    /**
     * @param client the client to set
     */
    public void setClient(String client) {
	this.client = client;
    }

    public void setJobOwner(String jobOwner) {
	this.jobOwner = jobOwner;
    }

    public String getJobOwner() {
	return jobOwner;
    }

    /**
     * @return the skybotJobID
     */
    public long getSkybotJobID() {
	return skybotJobID;
    }

    /**
     * @param skybotJobID the skybotJobID to set
     */
    public void setSkybotJobID(long skybotJobID) {
	this.skybotJobID = skybotJobID;
    }

    /**
     * @return the skybotAgentID
     */
    public long getSkybotAgentID() {
	return skybotAgentID;
    }

    /**
     * @param skybotAgentID the skybotAgentID to set
     */
    public void setSkybotAgentID(long skybotAgentID) {
	this.skybotAgentID = skybotAgentID;
    }

    /**
     * @return the skybotJobHistoryID
     */
    public long getSkybotJobHistoryID() {
        return skybotJobHistoryID;
    }

    /**
     * @param skybotJobHistoryID the skybotJobHistoryID to set
     */
    public void setSkybotJobHistoryID(long skybotJobHistoryID) {
        this.skybotJobHistoryID = skybotJobHistoryID;
    }

    @Override
    public String toString() {
	StringBuilder sb = new StringBuilder();
	sb.append("SAP System: ").append(getSapSystemName()).append("(").append(getSapSystemDefinitionID()).append("); ");
	// Uses SAPJob's name-and-count instead of the bare name, so each run of a same-named job can
	// be told apart in the logs.
	sb.append("SAP Job:").append(super.getNameAndCount()).append("; ");
	sb.append("Job Owner:").append(jobOwner).append("; ");
	sb.append("client:").append(client);

	return sb.toString();
    }

    /**
     * @return the skybotScheduledReleaseMS
     */
    public long getSkybotScheduledReleaseMS() {
        return skybotScheduledReleaseMS;
    }

    /**
     * @param skybotScheduledReleaseMS MS of date/time to release SkybotJob
     */
    public void setSkybotScheduledReleaseMS(long skybotScheduledReleaseMS) {
        this.skybotScheduledReleaseMS = skybotScheduledReleaseMS;
    }

    /**
     * @return the status
     */
    public InterceptedJobStatus getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(InterceptedJobStatus status) {
        // Replaces the status without checking the transition, so any state may follow any other.
        this.status = status;
    }

}
