package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.scheduler.ScheduleInfo;

public class UpdateJobEvent extends ActionEvent {

	private static final long serialVersionUID = 2835438954232692390L;

	/**
	 * One or more job OIDs. A null value is read back as an empty array.
	 */
	private long     jobOID[];
	/**
	 * The old and new target fields are plain values set through the setters. No constructor fills
	 * them, and equals ignores them.
	 */
	private long     oldTargetID;
	private ScheduleInfo.TargetType oldTargetType;
	private long     newTargetID;
	private ScheduleInfo.TargetType newTargetType;
	/**
	 * False unless a caller sets it. Equality does not look at it.
	 */
	private boolean jobMonitorUpdateOnly = false;

	public UpdateJobEvent() {
		super();
	}

	public UpdateJobEvent(String user, String guid, long jobOID) {
		super(user, guid);
		setJobOID(jobOID);
	}

	public UpdateJobEvent(String user, String guid, long[] jobOID) {
		super(user, guid);
		setJobOID(jobOID);
	}

	public long[] getJobOID() {
		// A default-built event has null here. Returning a new empty array lets callers loop
		// without a null check.
		if (jobOID == null) {
			return new long[0];
		}

		return jobOID;
	}

	public void setJobOID(long jobOID) {
		// A single OID is wrapped so every reader deals only with arrays.
		this.jobOID = new long[1];
		this.jobOID[0] = jobOID;
	}

	public void setJobOID(long jobOID[]) {
		// The caller's array is stored without a copy.
		this.jobOID = jobOID;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof UpdateJobEvent)
		{
			UpdateJobEvent e = (UpdateJobEvent)obj;

			// Only the GUID and the action request decide equality. The OIDs, targets and monitor
			// flag are ignored.
			return (e.getGUID().equals(getGUID()) && e.getActionRequest() == getActionRequest());
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.core.busobj.actions.ActionEvent#setActionCode()
	 */
	@Override
	public void setActionCode()
	{
		// Shares the code 1001 with the calendar, suite and member job events. getActionString
		// tells them apart.
		setActionCode(1001);
	}

	public long getNewTargetID() {
		return newTargetID;
	}

	public void setNewTargetID(long newTargetID) {
		this.newTargetID = newTargetID;
	}

	public ScheduleInfo.TargetType getNewTargetType() {
		return newTargetType;
	}

	public void setNewTargetType(ScheduleInfo.TargetType newTargetType) {
		this.newTargetType = newTargetType;
	}

	public long getOldTargetID() {
		return oldTargetID;
	}

	public void setOldTargetID(long oldTargetID) {
		this.oldTargetID = oldTargetID;
	}

	public ScheduleInfo.TargetType getOldTargetType() {
		return oldTargetType;
	}

	public void setOldTargetType(ScheduleInfo.TargetType oldTargetType) {
		this.oldTargetType = oldTargetType;
	}

	/**
	 * Sets whether this job event is intended for monitor updates only.
	 * @param jobMonitorUpdateOnly if this job event is intended for monitor updates only
	 */
	public void setJobMonitorUpdateOnly(boolean jobMonitorUpdateOnly)
	{
		this.jobMonitorUpdateOnly = jobMonitorUpdateOnly;
	}

	/**
	 * Returns whether this job event is intended for monitor updates only.
	 * @return  boolean - if this job event is intended for monitor updates only.
	 */
	public boolean isJobMonitorUpdateOnly()
	{
		return jobMonitorUpdateOnly;
	}

	/* (non-Javadoc)
	 * @see com.elratia.enterprise.core.busobj.actions.ActionEvent#getActionString()
	 */
	@Override
	public String getActionString()
	{
		return "UpdateJobEvent";
	}

}
