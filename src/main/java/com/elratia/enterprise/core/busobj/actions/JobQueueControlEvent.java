/*
 * Carries a list of job queue IDs and a hold flag taken from a colon-separated parameter string
 * that the constructor parses; the action code is 201, and equality uses only GUID and action
 * request.
 */
package com.elratia.enterprise.core.busobj.actions;

public class JobQueueControlEvent extends ActionEvent
{
	private static final long serialVersionUID = 8282766983259475869L;

	public static final String CMD_NAME = "JOB_QUEUE_CONTROL";
	
	private boolean hold = false;
	private long[] jobQueueIDs;

	public JobQueueControlEvent()
	{
	}
	
	/**
	 * When parms is null the queue IDs are still stored and hold stays false.
	 */
	public JobQueueControlEvent(String user, String guid, long[] jqids, String parms)
	{
		super(user, guid);

		this.jobQueueIDs = jqids;
		if (parms != null)
		{
			parseParms(parms);
		}
	}

	public boolean equals(Object o)
	{
		if (o instanceof JobQueueControlEvent)
		{
			JobQueueControlEvent jqca = (JobQueueControlEvent) o;
			return((jqca.getGUID().equals(this.getGUID())) && (jqca.getActionRequest() == this.getActionRequest()));
		}

		return(false);
	}

	public void setActionCode()
	{
		setActionCode(201);
	}

	public void setJobQueueID(long jobQueueID)
	{
		// Replaces any earlier array with a new one-element array, so a single ID overrides a list
		// that was set before.
		this.jobQueueIDs = new long[1];
		this.jobQueueIDs[0] = jobQueueID;
	}

	public void setJobQueueIDs(long[] jqids)
	{
		this.jobQueueIDs = jqids;
	}

	public long[] getJobQueueIDs()
	{
		return jobQueueIDs;
	}

	public void setHold(boolean hold)
	{
		this.hold = hold;
	}

	public boolean isHold()
	{
		return hold;
	}

	private void parseParms(String parms)
	{
		// Only a string with exactly three fields counts: "a:b:TRUE" sets hold, while "a:b:false"
		// or "a:TRUE" clears it; the check is a case-sensitive prefix match, so "TRUEX" also sets
		// hold.
		String[] split = parms.split(":");

		if (split.length == 3)
		{
			setHold(split[2].startsWith("TRUE"));
		}
		else
		{
			// Error: # != 3
			setHold(false);
		}
	}

	public String getActionString()
	{
		return("JobQueueControlEvent");
	}
}
