package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.busobj.JobStatusCode;

/**
 * Event class used to request that a running job be terminated (and job status
 * updated to the indicated <code>jobStatusCode</code>).
 *
 *
 */
public class TerminateJobEvent extends ActionEvent {

	private static final long serialVersionUID = -283158058702821482L;

	private long jobHistoryOID;
	private JobStatusCode jobStatusCode = JobStatusCode.CANCELED;
	private boolean endRunningJobs = false;
	private boolean endManagedJob = false;

	/**
	 * No-argument constructor.
	 */
	public TerminateJobEvent() {
		// Repeats the field initialisers, so the no-argument constructor always starts as
		// CANCELED, with endRunningJobs and endManagedJob false.
		this.setJobStatusCode(JobStatusCode.CANCELED);
		this.endRunningJobs = false;
		this.setEndManagedJob(false);
	}

	/**
	 * endManagedJob is not a parameter and stays false. endRunningJobs is assigned directly rather
	 * than through its setter.
	 */
	public TerminateJobEvent(String user, final String guid, long jobHistoryOID, final int status,
			final boolean endRunningJobs) {
		super(user, guid);
		this.setJobHistoryOID(jobHistoryOID);
		this.endRunningJobs = endRunningJobs;
		// 1 = failed, 2 = completed, any other value = canceled
		switch (status) {
		// Any status outside 1 and 2 falls to CANCELED. For example, 0, 5 and -1 all map to
		// CANCELED.
		case 1:
			this.setJobStatusCode(JobStatusCode.FAILED);
			break;
		case 2:
			this.setJobStatusCode(JobStatusCode.COMPLETED);
			break;
		default:
			this.setJobStatusCode(JobStatusCode.CANCELED);
			break;
		}
	}

	public void setJobHistoryOID(long jobHistoryOID) {
		this.jobHistoryOID = jobHistoryOID;
	}

	public long getJobHistoryOID() {
		return jobHistoryOID;
	}

	/**
	 * Indicates whether some other Object is "equal to" this one.
	 */
	public boolean equals(Object o) {
		// Equality rests on GUID and action request only. The job and status are ignored.
		if (o instanceof TerminateJobEvent) {
			TerminateJobEvent tje = (TerminateJobEvent) o;
			return (tje.getGUID().equals(this.getGUID()) && (tje.getActionRequest() == this.getActionRequest()));
		} else {
			return false;
		}
	}

	/**
	 * Set the action code for an <code>TerminateJobEvent</code>.
	 */
	public void setActionCode() {
		// 1004 terminates a job; the start events use 1003.
		setActionCode(1004);
	}

	/**
	 * @param jobStatusCode
	 *            The jobStatusCode to set.
	 */
	public void setJobStatusCode(JobStatusCode jobStatusCode) {
		this.jobStatusCode = jobStatusCode;
	}

	/**
	 * @return Returns the jobStatusCode.
	 */
	public JobStatusCode getJobStatusCode() {
		return jobStatusCode;
	}

	public void setEndRunningJobs(boolean endRunningJobs) {
		this.endRunningJobs = endRunningJobs;
	}

	public boolean getEndRunningJobs() {
		return isEndRunningJobs();
	}

	public boolean isEndRunningJobs() {
		return endRunningJobs;
	}

	public void setEndManagedJob(boolean b) {
		endManagedJob = b;
	}

	public boolean isEndManagedJob() {
		return endManagedJob;
	}

	public String getActionString() {
		return "TerminateJobEvent";
	}
}
