/*
 * Requests purging the job history for one run ID; the action code is 1005, and equality depends
 * only on GUID and action request.
 */
package com.elratia.enterprise.core.busobj.actions;

public class PurgeJobHistoryEvent extends ActionEvent
{
	private static final long serialVersionUID = -4645867283157442654L;
	private long runId;

	public PurgeJobHistoryEvent()
	{
	}

	public PurgeJobHistoryEvent(String user, String guid, long runId)
	{
		super(user, guid);
		// The constructor assigns the field directly, which has the same effect as calling
		// setJobHistoryRunId.
		this.runId = runId;
	}

	public boolean equals(Object o)
	{
		if (o instanceof PurgeJobHistoryEvent)
		{
			PurgeJobHistoryEvent pjha = (PurgeJobHistoryEvent) o;
			return((pjha.getGUID().equals(this.getGUID())) && (pjha.getActionRequest() == this.getActionRequest()));
		}

		return(false);
	}

	public void setJobHistoryRunId(long runId)
	{
		this.runId = runId;
	}

	public long getJobHistoryRunId()
	{
		return runId;
	}

	public void setActionCode()
	{
		setActionCode(1005);
	}

	public String getActionString()
	{
		return("PurgeJobHistoryEvent");
	}
}
