/*
 * Requests a priority change for one queued job. Besides user and GUID it carries a job history
 * object id, a job queue id and the new priority. Its action code is 1008 and its action string is
 * ChangeJobPriorityEvent.
 */
package com.elratia.enterprise.core.busobj.actions;

public class ChangeJobPriorityEvent extends ActionEvent {

	private long jobHistoryOID;
	private long jobQueueID;
	private int priority;

	public ChangeJobPriorityEvent() {

	}

	public ChangeJobPriorityEvent(String user, String guid, long jobHistoryOID, long jobQueueID, int priority) {
		super(user, guid);
		setJobHistoryOID(jobHistoryOID);
		setJobQueueID(jobQueueID);
		setPriority(priority);
	}

	public void setJobHistoryOID(long oid) {
		this.jobHistoryOID = oid;
	}

	public long getJobHistoryOID() {
		return this.jobHistoryOID;
	}

	public boolean equals(Object obj) {
		if (obj instanceof ChangeJobPriorityEvent) {
			ChangeJobPriorityEvent ce = (ChangeJobPriorityEvent) obj;
			// The job ids and priority are ignored, so two requests with equal GUID and action
			// request are equal even when they target different jobs.
			return (ce.getGUID().equals(this.getGUID()) && ce.getActionRequest() == this.getActionRequest());
		} else {
			return false;
		}
	}

	public void setActionCode() {

		this.setActionCode(1008);
	}

	public String getActionString() {
		return "ChangeJobPriorityEvent";
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getJobQueueID() {
		return jobQueueID;
	}

	public void setJobQueueID(long jobQueueID) {
		this.jobQueueID = jobQueueID;
	}
}
