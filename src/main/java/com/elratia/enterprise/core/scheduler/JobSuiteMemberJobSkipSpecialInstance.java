/*
 * Plain holder of three long values: its own oid, a special instance ID and a job member ID, as
 * returned in arrays by JobSuiteDM.getSuiteMemberSpecialInstancesToSkip.
 */
package com.elratia.enterprise.core.scheduler;

public class JobSuiteMemberJobSkipSpecialInstance {

	private long oid;

	private long specialInstanceID;
	private long jobMemberID;

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public long getSpecialInstanceID() {
		return specialInstanceID;
	}

	public void setSpecialInstanceID(long specialInstanceID) {
		this.specialInstanceID = specialInstanceID;
	}

	public long getJobMemberID() {
		return jobMemberID;
	}

	public void setJobMemberID(long jobMemberID) {
		this.jobMemberID = jobMemberID;
	}

}
