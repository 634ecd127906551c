/*
 * Announces a change to one job queue, identified by its ID; the action code is 202, and two
 * events are equal when they share GUID and action request.
 */
package com.elratia.enterprise.core.busobj.actions;

public class JobQueueChangeEvent extends ActionEvent
{
	public static final String CMD_NAME = "JOB_QUEUE_CHANGE_EVENT";

	private long jobQueueID;

	public JobQueueChangeEvent()
	{
	}

	public JobQueueChangeEvent(String user, String guid, long jqid)
	{
		super(user, guid);

		setJobQueueID(jqid);
	}

	public boolean equals(Object o)
	{
		if (o instanceof JobQueueChangeEvent)
		{
			JobQueueChangeEvent jqca = (JobQueueChangeEvent) o;
			// The queue ID has no effect on equality.
			return((jqca.getGUID().equals(this.getGUID())) && (jqca.getActionRequest() == this.getActionRequest()));
		}

		return(false);
	}

	public void setActionCode()
	{
		setActionCode(202);
	}

	public void setJobQueueID(long jobQueueID)
	{
		this.jobQueueID = jobQueueID;
	}

	public long getJobQueueID()
	{
		return jobQueueID;
	}

	public String getActionString()
	{
		return("JobQueueChangeEvent");
	}
}
