/*
 * A field-only holder for a job queue's settings and status, on top of the name and description
 * inherited from Proxy. It covers identity and target, the overall, per-agent and priority-limiter
 * caps on active jobs, hold flags and update bookkeeping. Every accessor reads or writes its field
 * directly, with no checks. JobQueue reads limitActiveJobs, maxActiveJobs and limiterMaxActive
 * from here to answer its limit checks.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.Proxy;

/**
 * The serial warning arises only for Serializable classes, so this class is serializable through
 * Proxy's hierarchy.
 */
@SuppressWarnings("serial")
public class JobQueueProxy extends Proxy
{
	/**
	 * Returned by getOID and shown in JobQueue.getNameAndID next to the name.
	 */
	private long oid;
	private JobQueueType jobQueueType;
	private long targetID;
	private boolean limitActiveJobs;
	/**
	 * Consulted by JobQueue.isAtMaxActiveJobs only while limitActiveJobs is true.
	 */
	private int maxActiveJobs;
	private boolean onHold;

	// Priority limiter fields
	private boolean limiterEnabled;
	private int limiterMinimumPriority;
	/**
	 * The cap compared with JobQueue's priority-limit counter; left at the default 0, the limit
	 * counts as reached at once.
	 */
	private int limiterMaxActive;

	// Per-agent active job limit
	private boolean limitActivePerAgent;
	private int maxActivePerAgent;

	private boolean holdOnFailure;

	private long lastUpdatedUTC;
	private String lastUpdatedInfo;
	private long nextScheduledUpdateUTC;

	public long getOID()
	{
		return oid;
	}

	public void setOID(long oid)
	{
		this.oid = oid;
	}

	public JobQueueType getJobQueueType()
	{
		return jobQueueType;
	}

	public void setJobQueueType(JobQueueType jobQueueType)
	{
		this.jobQueueType = jobQueueType;
	}

	public long getTargetID()
	{
		return targetID;
	}

	public void setTargetID(long targetID)
	{
		this.targetID = targetID;
	}

	/**
	 * Returns the same field as isLimitActiveJobs; both getter names read one value.
	 */
	public boolean getLimitActiveJobs()
	{
		return limitActiveJobs;
	}

	public boolean isLimitActiveJobs()
	{
		return limitActiveJobs;
	}

	public void setLimitActiveJobs(boolean limitActiveJobs)
	{
		this.limitActiveJobs = limitActiveJobs;
	}

	public int getMaxActiveJobs()
	{
		return maxActiveJobs;
	}

	public void setMaxActiveJobs(int maxActiveJobs)
	{
		this.maxActiveJobs = maxActiveJobs;
	}

	/**
	 * Same field as isOnHold.
	 */
	public boolean getOnHold()
	{
		return onHold;
	}

	public boolean isOnHold()
	{
		return onHold;
	}

	public void setOnHold(boolean onHold)
	{
		this.onHold = onHold;
	}

	public boolean isLimiterEnabled()
	{
		return limiterEnabled;
	}

	public void setLimiterEnabled(boolean limiterEnabled)
	{
		this.limiterEnabled = limiterEnabled;
	}

	public int getLimiterMinimumPriority()
	{
		return limiterMinimumPriority;
	}

	public void setLimiterMinimumPriority(int limiterMinimumPriority)
	{
		this.limiterMinimumPriority = limiterMinimumPriority;
	}

	public int getLimiterMaxActive()
	{
		return limiterMaxActive;
	}

	public void setLimiterMaxActive(int limiterMaxActive)
	{
		this.limiterMaxActive = limiterMaxActive;
	}

	public boolean isLimitActivePerAgent()
	{
		return limitActivePerAgent;
	}

	public void setLimitActivePerAgent(boolean limitActivePerAgent)
	{
		this.limitActivePerAgent = limitActivePerAgent;
	}

	public int getMaxActivePerAgent()
	{
		return maxActivePerAgent;
	}

	public void setMaxActivePerAgent(int maxActivePerAgent)
	{
		this.maxActivePerAgent = maxActivePerAgent;
	}

	public boolean isHoldOnFailure()
	{
		return holdOnFailure;
	}

	public void setHoldOnFailure(boolean holdOnFailure)
	{
		this.holdOnFailure = holdOnFailure;
	}

	public long getLastUpdatedUTC()
	{
		return lastUpdatedUTC;
	}

	public void setLastUpdatedUTC(long lastUpdatedUTC)
	{
		this.lastUpdatedUTC = lastUpdatedUTC;
	}

	public String getLastUpdatedInfo()
	{
		return lastUpdatedInfo;
	}

	public void setLastUpdatedInfo(String lastUpdatedInfo)
	{
		this.lastUpdatedInfo = lastUpdatedInfo;
	}

	public long getNextScheduledUpdateUTC()
	{
		return nextScheduledUpdateUTC;
	}

	public void setNextScheduledUpdateUTC(long nextScheduledUpdateUTC)
	{
		this.nextScheduledUpdateUTC = nextScheduledUpdateUTC;
	}

	public String toString()
	{
		String newLine = "\n";
		// One "name: value" line per field, in declaration order, with no newline after the last.
		String queueAsString = "";

		queueAsString += "oid: " + this.oid + newLine;
		// getName and getDescription are inherited, and any null field prints as "null" through
		// string concatenation.
		queueAsString += "name: " + getName() + newLine;
		queueAsString += "description: " + getDescription() + newLine;
		queueAsString += "jobQueueType: " + this.jobQueueType + newLine;
		queueAsString += "targetID: " + this.targetID + newLine;
		queueAsString += "limitActiveJobs: " + this.limitActiveJobs + newLine;
		queueAsString += "maxActiveJobs: " + this.maxActiveJobs + newLine;
		queueAsString += "onHold: " + this.onHold + newLine;
		queueAsString += "limiterEnabled: " + this.limiterEnabled + newLine;
		queueAsString += "limiterMinimumPriority: " + this.limiterMinimumPriority + newLine;
		queueAsString += "limiterMaxActive: " + this.limiterMaxActive + newLine;
		queueAsString += "limitActivePerAgent: " + this.limitActivePerAgent + newLine;
		queueAsString += "maxActivePerAgent: " + this.maxActivePerAgent + newLine;
		queueAsString += "holdOnFailure: " + this.holdOnFailure + newLine;
		queueAsString += "lastUpdatedUTC: " + this.lastUpdatedUTC + newLine;
		queueAsString += "lastUpdatedInfo: " + this.lastUpdatedInfo + newLine;
		queueAsString += "nextScheduledUpdateUTC: " + this.nextScheduledUpdateUTC;

		return queueAsString;
	}
}
