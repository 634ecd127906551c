package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.scheduler.JobSuiteStatus;

/**
 * ActionEvent asking the Scheduler to terminate the job suite with the given
 * <code>suiteHistoryID</code>, using the JobSuiteStatus <code>statusToUse</code>.
 * 
 */

public class TerminateJobSuiteEvent extends ActionEvent {

	private static final long serialVersionUID = 3530168481035247301L;

	private long suiteHistoryID;

	private JobSuiteStatus statusToUse;

	/**
	 * No no-argument constructor. suiteHistoryID and statusToUse are fixed at construction and
	 * have no setters; statusToUse may be null.
	 */
	public TerminateJobSuiteEvent(final String user, String guid, long suiteHistoryID, JobSuiteStatus statusToUse) {
		super(user, guid);

		this.suiteHistoryID = suiteHistoryID;
		this.statusToUse = statusToUse;
	}

	/**
	 * @return Returns the suiteHistoryID.
	 */
	public long getSuiteHistoryID() {
		return this.suiteHistoryID;
	}

	/**
	 * @return the status to use
	 */
	public JobSuiteStatus getStatusToUse() {
		return this.statusToUse;
	}

	/**
	 * Indicates whether some other Object is "equal to" this one.
	 */
	public boolean equals(Object o) {
		// Equal when GUID and action request match; the suite ID and status are ignored. A null
		// receiver GUID throws.
		if (o instanceof TerminateJobSuiteEvent) {
			TerminateJobSuiteEvent tjse = (TerminateJobSuiteEvent) o;
			return (tjse.getGUID().equals(this.getGUID()) && (tjse.getActionRequest() == this.getActionRequest()));
		}
		return false;
	}

	/**
	 * Set the action code for a <code>TerminateJobSuiteEvent</code>.
	 */
	public void setActionCode() {
		// 1500 terminates a job suite; the managed variant uses 1501.
		setActionCode(1500);
	}

	public String getActionString() {
		return "TerminateJobSuiteEvent";
	}
}
