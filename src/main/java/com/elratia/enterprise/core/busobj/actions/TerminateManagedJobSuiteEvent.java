package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.scheduler.JobSuiteStatus;

/**
 * ActionEvent asking the Scheduler to terminate the managed job suite with
 * <code>suiteHistoryID</code>, using the JobSuiteStatus <code>statusToUse</code>.
 */

public class TerminateManagedJobSuiteEvent extends ActionEvent {

	private static final long serialVersionUID = -6102255688843845560L;
	
	private long suiteHistoryID;
	private JobSuiteStatus statusToUse;

	/**
	 * Fields are set only here and have no setters. statusToUse is stored as given, null included.
	 */
	public TerminateManagedJobSuiteEvent(final String user, String guid,
	        long suiteHistoryID, JobSuiteStatus statusToUse) {
		super(user, guid);
		this.suiteHistoryID = suiteHistoryID;
		this.statusToUse = statusToUse;
	}

	/**
	 * @return Returns the suiteHistoryID.
	 */
	public long getSuiteHistoryID() {
		return suiteHistoryID;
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
		// Only GUID and action request decide equality. The suite ID and status are not compared.
		if (o instanceof TerminateManagedJobSuiteEvent) {
			TerminateManagedJobSuiteEvent tjse = (TerminateManagedJobSuiteEvent) o;
			return (tjse.getGUID().equals(this.getGUID()) && (tjse
			        .getActionRequest() == this.getActionRequest()));
		} else {
			return false;
		}
	}

	/**
	 * Set the action code for a <code>TerminateManagedJobSuiteEvent</code>.
	 */
	public void setActionCode() {
		// 1501 is one above the unmanaged suite terminate code 1500.
		setActionCode(1501);
	}

	public String getActionString() {
		return "TerminateManagedJobSuiteEvent";
	}
}
