/*
 * Holds the summary of one job run: job and agent ids and names, status and missed codes, end
 * times, priority and job-suite links. Each code can be read and set either as an enum or in its
 * stored form. Equality and hashing rest only on identifiers, so names, codes and times can change
 * without affecting how two instances compare.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Equal;

public class JobHistoryProxy extends CommonVersionedObject {

	private static final long serialVersionUID = -558988552055679634L;

	private long id;
	private long jobID;
	private String jobName = "";
	private long agentID;
	private String agentName = "";
	private boolean copiedJobLogToServer = false; 		// True if the job log was copied to the server.
	private JobStatusCode statusCode = JobStatusCode.INITIATED;	// The current status of the job.
	private JobMissedCode missedCode = JobMissedCode.NOT_MISSED;	// Indicates whether (and how) the job was missed
	private long serverEndedTime = 0;
	private long agentEndedTime;
	private int jobPriority;
	private long jobSuiteID;
	private long jobSuiteMemberID;
	private long jobSuiteHistoryID;

	// getters and setters


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getJobID() {
		return jobID;
	}

	public void setJobID(long jobID) {
		this.jobID = jobID;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public long getAgentID() {
		return agentID;
	}

	public void setAgentID(long agentID) {
		this.agentID = agentID;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public JobStatusCode getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(JobStatusCode statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusCode_asText() {
		return statusCode.toString();
	}

	public String getStatusCode_asStr() {
		return statusCode.persistanceCode();
	}

	public void setStatusCode_asStr(String code) {
		// Converts the stored string through JobStatusCode, so the field keeps an enum rather than
		// the raw string; getStatusCode_asStr returns that enum's own code.
		this.statusCode = JobStatusCode.persistanceCodeToEnum(code);
	}

	public JobMissedCode getMissedCode() {
		return missedCode;
	}

	public void setMissedCode(JobMissedCode missedCode) {
		this.missedCode = missedCode;
	}

	public int getMissedCode_asInt() {
		return missedCode.persistanceCode();
	}

	public void setMissedCode_asInt(int persistanceCode) {
		// An int with no matching JobMissedCode, such as 7, makes persistanceCodeToEnum throw
		// IllegalStateException before the assignment, so missedCode keeps its old value.
		this.missedCode = JobMissedCode.persistanceCodeToEnum(persistanceCode);
	}

	public void setCopiedJobLogToServer(boolean copiedJobLogToServer) {
		this.copiedJobLogToServer = copiedJobLogToServer;
	}

	public boolean getCopiedJobLogToServer() {
		// Reads the same flag as isCopiedJobLogToServer, so the two accessors can never disagree.
		return copiedJobLogToServer;
	}

	public boolean isCopiedJobLogToServer() {
		return copiedJobLogToServer;
	}

	public long getServerEndedTime() {
		return serverEndedTime;
	}

	public void setServerEndedTime(long serverEndedTime) {
		this.serverEndedTime = serverEndedTime;
	}

	public long getAgentEndedTime() {
		return agentEndedTime;
	}

	public void setAgentEndedTime(long agentEndedTime) {
		this.agentEndedTime = agentEndedTime;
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
	
	// Returns true if this job was part of a job suite
	public boolean isJobSuiteMember() {
		// Only the member id is checked: memberID 7 counts as a member whatever the suite id is,
		// and memberID 0 never does.
		return(jobSuiteMemberID != 0);
	}
	
	// Returns true if this job is an actual job suite (meaning if it is just a placeholder for the suite). The members
	// of this suite are actually independent jobs
	public boolean isJobSuite() {
		// With suiteID 5 and memberID 0 this gives true; with suiteID 5 and memberID 7 it gives
		// false, because that row is a member instead.
		return(jobSuiteID != 0 && jobSuiteMemberID == 0);		
	}

	public long getJobSuiteMemberID() {
		return jobSuiteMemberID;
	}

	public void setJobSuiteMemberID(long jobSuiteMemberID) {
		this.jobSuiteMemberID = jobSuiteMemberID;
	}

	public long getJobSuiteID() {
		return jobSuiteID;
	}

	public void setJobSuiteID(long jobSuiteID) {
		this.jobSuiteID = jobSuiteID;
	}

	// hashcode and equals

	public int hashCode(){
		// Narrows the long id to its low 32 bits, so 13579 stays 13579 while ids that differ by
		// 2^32 share a hash; equal objects share an id and so share the hash.
		return (int)id;
	}

	public boolean equals( Object o ){
		// Requires an exact class match, so a subclass instance never equals a JobHistoryProxy;
		// null returns false before the cast.
		if( o == null || !this.getClass().equals( o.getClass() ) )
			return false;

		JobHistoryProxy p = (JobHistoryProxy)o;

		// The superclass check must also pass; of this class's own fields only id, jobID and
		// agentID are compared, so jobName, statusCode and the end times play no part.
		return super.equals(o) &&
			Equal.isEqual(id, p.id) &&
			Equal.isEqual(jobID, p.jobID) &&
			Equal.isEqual(agentID, p.agentID);
	}

}
