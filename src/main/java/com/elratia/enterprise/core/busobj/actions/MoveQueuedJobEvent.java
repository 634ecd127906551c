/*
 * Requests moving a queued job run, identified by its job-history OID, to a target agent and job
 * queue, with a load-balance flag; the full constructor sets all four values through their
 * setters. Equality uses only GUID and action request, and the action code is 1007.
 */
package com.elratia.enterprise.core.busobj.actions;

public class MoveQueuedJobEvent extends ActionEvent
{
	private static final long serialVersionUID = -8212905133408992972L;

	public static final String CMD_NAME = "MOVE_QUEUED_JOB";

	private long jobHistoryOID;
	private long targetAgentOID;
	private long targetJobQueueOID;
	private boolean loadBalance;

	public MoveQueuedJobEvent()
	{
	}

	/**
	 * The fifth argument, jobQueueOID, is stored as the target job queue OID.
	 */
	public MoveQueuedJobEvent(String user, String guid, long jobHistoryOID, long targetAgentOID, long jobQueueOID, boolean loadBalance)
	{
		super(user, guid);
		setJobHistoryOID(jobHistoryOID);
		setTargetAgentOID(targetAgentOID);
		setTargetJobQueueOID(jobQueueOID);
		setLoadBalance(loadBalance);
	}

	public void setJobHistoryOID(long jobHistoryOID)
	{
		this.jobHistoryOID = jobHistoryOID;
	}

	public long getJobHistoryOID()
	{
		return jobHistoryOID;
	}

	public boolean equals(Object o)
	{
		if (o instanceof MoveQueuedJobEvent)
		{
			MoveQueuedJobEvent requeue = (MoveQueuedJobEvent) o;
			// Job, agent, queue and load-balance values have no effect on equality; the other
			// event's GUID must be non-null.
			return((requeue.getGUID().equals(this.getGUID())) && (requeue.getActionRequest() == this.getActionRequest()));
		}

		return(false);
	}

	public void setActionCode()
	{
		setActionCode(1007);
	}

	public void setTargetAgentOID(long poolOID)
	{
		this.targetAgentOID = poolOID;
	}

	public long getTargetAgentOID()
	{
		return targetAgentOID;
	}

	public long getTargetJobQueueOID()
	{
		return targetJobQueueOID;
	}

	public void setTargetJobQueueOID(long targetJobQueueOID)
	{
		this.targetJobQueueOID = targetJobQueueOID;
	}

	/**
	 * @return the loadBalance
	 */
	public boolean isLoadBalance()
	{
		return loadBalance;
	}

	/**
	 * @param loadBalance
	 *            the loadBalance to set
	 */
	public void setLoadBalance(boolean loadBalance)
	{
		this.loadBalance = loadBalance;
	}

	public String getActionString()
	{
		return("MovedQueuedJobEvent");
	}
}
