/*
 * Requests the log of a job run identified by job, target and job-history IDs, which the full
 * constructor sets through their setters. Equality depends only on GUID and action request, and
 * the action code is 1006.
 */
package com.elratia.enterprise.core.busobj.actions;

public class GetRunningJobLogEvent extends ActionEvent
{
	private long jobHistoryID;
	private long jobOID;
	private long targetID;

	public long getJobHistoryID()
	{
		return jobHistoryID;
	}

	public void setJobHistoryID(long jobHistoryID)
	{
		this.jobHistoryID = jobHistoryID;
	}

	public GetRunningJobLogEvent()
	{
	}
	
	public GetRunningJobLogEvent(String user, String guid, long jobOID, long targetID, long jobHistoryID)
	{
		super(user, guid);
		setJobOID(jobOID);
		setTargetID(targetID);
		setJobHistoryID(jobHistoryID);
	}

	public void setActionCode()
	{
		setActionCode(1006);
	}

	public String getActionString()
	{
		return("GetRunningJobLog");
	}

	public boolean equals(Object o)
	{
		if (o instanceof GetRunningJobLogEvent)
		{
			GetRunningJobLogEvent dja = (GetRunningJobLogEvent) o;
			// The three IDs are ignored here, and the other event's GUID must be non-null, because
			// equals is called on it.
			return((dja.getGUID().equals(this.getGUID())) && (dja.getActionRequest() == this.getActionRequest()));
		}

		return(false);
	}

	public void setJobOID(long jobOID)
	{
		this.jobOID = jobOID;
	}

	public long getJobOID()
	{
		return jobOID;
	}

	public void setTargetID(long targetID)
	{
		this.targetID = targetID;
	}

	public long getTargetID()
	{
		return targetID;
	}
}
