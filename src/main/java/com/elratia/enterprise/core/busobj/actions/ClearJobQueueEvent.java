/*
 * Asks for a job queue to be cleared, naming the queue by its object id. It uses command name
 * CLEAR_JOB_QUEUE_EVENT, action code 200 and action string ClearJobQueueEvent.
 */
package com.elratia.enterprise.core.busobj.actions;

public class ClearJobQueueEvent extends ActionEvent {

	public static final String CMD_NAME = "CLEAR_JOB_QUEUE_EVENT";

	
	/**
	 * This is zero until a constructor or the setter assigns it.
	 */
	private long jobQueueOID;

	public ClearJobQueueEvent() {

		super();
	}

	public ClearJobQueueEvent(String user, String guid, long jobQueueOID) {

		super(user, guid);
		this.setJobQueueOID(jobQueueOID);
	}

	public long getJobQueueOID() {
		return jobQueueOID;
	}

	public void setJobQueueOID(long jobQueueOID) {
		this.jobQueueOID = jobQueueOID;
	}

	public boolean equals(Object obj) {
		if (obj instanceof ClearJobQueueEvent) {
			ClearJobQueueEvent ce = (ClearJobQueueEvent) obj;
			// Equality uses the GUID and action request, not the queue id.
			return (ce.getGUID().equals(this.getGUID()) && ce.getActionRequest() == this.getActionRequest());
		} else {
			return false;
		}
	}

	public void setActionCode() {

		this.setActionCode(200);
	}

	@Override
	public String getActionString() {
		return "ClearJobQueueEvent";
	}
}
