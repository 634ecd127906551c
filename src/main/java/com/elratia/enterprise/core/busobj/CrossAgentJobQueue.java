/*
 * Hands out waiting jobs only for agents that are neither marked unavailable nor locked, and
 * tracks running jobs per agent. poll copies the inherited queue into a priority-ordered holding
 * bin, takes the first eligible job and removes it from the real queue. Running jobs live in a map
 * from agent ID to a set of job history IDs. incrementActiveJobs and decrementActiveJobs keep that
 * map and the inherited priority limiter count in step, and the count, per-agent limit and listing
 * methods read it.
 */
package com.elratia.enterprise.core.busobj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

public class CrossAgentJobQueue extends JobQueue
{
	private Set<Long> unavailableAgents;
	private Set<Long> lockedAgents;
	@SuppressWarnings("squid:S1948")
	private PriorityBlockingQueue<JobHistory> holdingBinQueue;
	/**
	 * Maps an agent ID to the IDs of that agent's running job histories; an entry is created on
	 * first lookup and never removed, so an agent may map to an empty set.
	 */
	private HashMap<Long, HashSet<Long>> runningJobsHM;

	public CrossAgentJobQueue(String name)
	{
		super(name);
		this.unavailableAgents = new HashSet<>();
		this.lockedAgents = new HashSet<>();
		this.runningJobsHM = new HashMap<>();

		initHoldingBin();
	}

	public CrossAgentJobQueue(String name, int activeMax)
	{
		super(name, activeMax);
		this.unavailableAgents = new HashSet<>();
		this.lockedAgents = new HashSet<>();
		this.runningJobsHM = new HashMap<>();

		initHoldingBin();
	}

	public CrossAgentJobQueue()
	{
		super();
		this.unavailableAgents = new HashSet<>();
		this.lockedAgents = new HashSet<>();
		this.runningJobsHM = new HashMap<>();

		initHoldingBin();
	}

	private void initHoldingBin()
	{
		this.holdingBinQueue = new PriorityBlockingQueue<>(initialQueueCapacity, new JobHistoryComparator());
	}

	@Override
	public JobHistory poll()
	{
		// Locks are taken in a fixed order, holding bin first and then the real queue; holding the
		// bin lock makes concurrent poll calls run one at a time.
		synchronized (this.holdingBinQueue)
		{
			synchronized (this.actualJobQueue)
			{
				// Copy all the JobHistory objects from the actual Queue to the holding bin.
				this.holdingBinQueue.addAll(this.actualJobQueue);
			}

			/*
			 * Now, run through the holding bin until we find one whose agent
			 * is available. This keeps us from getting into an endless loop trying
			 * the same jobs multiple times, as the job will be removed from the queue.
			 */

			JobHistory jobHistory = null;

			do
			{
				// Jobs come out in JobHistoryComparator order, and a skipped job is dropped from
				// the bin only, so it stays queued and the loop ends after at most one pass.
				// Example: with a bin of A (agent 1, locked) and B (agent 2), poll returns B and
				// leaves A in the real queue.
				jobHistory = this.holdingBinQueue.poll();
				if (jobHistory != null)
				{
					long agentID = jobHistory.getAgentID();
					if (isAgentAvailable(agentID) && !isAgentLocked(agentID))
					{
						// Stop looping
						break;
					}
				}
			}
			while (jobHistory != null);

			// Both paths clear the bin, so each poll starts from a fresh copy of the real queue.
			if (jobHistory == null)
			{
				// Found no entries to use.
				this.holdingBinQueue.clear();
				return null;
			}
			else
			{
				/*
				 * Empty the holding bin and remove the jobHistory object associated
				 * with the Agent that is ready from the original Queue.
				 */
				this.holdingBinQueue.clear();

				synchronized (this.actualJobQueue)
				{
					this.actualJobQueue.remove(jobHistory);
				}
				return jobHistory;
			}
		}
	}

	@Override
	public synchronized int getActiveJobsCount()
	{
		// Sums the set sizes across all agents; for example, agent 1 running {10, 11} and agent 2
		// running {12} gives 3.
		int count = 0;

		synchronized (runningJobsHM)
		{
			for (HashSet<Long> jobs : runningJobsHM.values())
			{
				count = count + jobs.size();
			}
		}

		return count;
	}

	public int getActiveJobsForAgent(long agentID)
	{
		Set<Long> runningJobsForAgentList = getRunningJobsListForAgent(agentID);
		return runningJobsForAgentList.size();
	}

	/**
	 * Returns the live set held in the map, not a copy, so callers that add or remove IDs change
	 * the running-job record; an unknown agent first gets a new empty set.
	 */
	private synchronized Set<Long> getRunningJobsListForAgent(long agentID)
	{
		// If this is a new agent, let's create a new entry in the HashMap to track the running jobs for the agent
		if (runningJobsHM.get(agentID) == null)
		{
			HashSet<Long> set = new HashSet<>();
			runningJobsHM.put(agentID, set);
		}

		return runningJobsHM.get(agentID);
	}

	@Override
	public synchronized boolean decrementActiveJobs(JobHistory jobHistory)
	{
		long jobID = jobHistory.getId();
		long agentID = jobHistory.getAgentID();

		// The limiter counter is decremented only when the ID was actually present, so repeating
		// the call for the same job leaves the count alone and returns false.
		if (getRunningJobsListForAgent(agentID).remove(jobID))
		{
			if (isLimiterEnabled())
			{
				if(jobHistory.getJobPriority() >= getLimiterMinimumPriority())
				{
					decrementPriorityLimitActiveJobs();
				}
			}

			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public synchronized boolean incrementActiveJobs(JobHistory jobHistory)
	{
		// Increment
		boolean added = getRunningJobsListForAgent(jobHistory.getAgentID()).add(jobHistory.getId());

		// While the limiter is enabled, jobs at or above the limiter's minimum priority also count
		// toward the priority limit; the return value says whether the ID was new for its agent.
		if (isLimiterEnabled())
		{
			if(jobHistory.getJobPriority() >= getLimiterMinimumPriority())
			{
				incrementPriorityLimitActiveJobs();
			}
		}

		return added;
	}

	public boolean isAtMaxActiveForAgent(long agentID)
	{
		Set<Long> runningJobsForAgentList = getRunningJobsListForAgent(agentID);
		Integer totalJobsForAgent = runningJobsForAgentList.size();
		// Example: with a per-agent maximum of 2 and two running IDs for the agent, 2 >= 2 reports
		// the agent as full.
		return totalJobsForAgent >= getMaxActivePerAgent();
	}

	public int getCountForAgent(long agentID)
	{
		int count = 0;

		// Counts waiting jobs, not running ones; the queue lock is held only while copying, and
		// the count runs on the snapshot.
		List<JobHistory> actualJobQueueSnapshot = new ArrayList<>();
		synchronized (this.actualJobQueue)
		{
			actualJobQueueSnapshot.addAll(this.actualJobQueue);
		}

		for (JobHistory jobHistory : actualJobQueueSnapshot)
		{
			if (jobHistory.getAgentID() == agentID)
			{
				count++;
			}
		}

		return count;
	}

	@Override
	public void setAgentUnavailable(long agentID)
	{
		unavailableAgents.add(agentID);
	}

	@Override
	public boolean setAgentAvailable(long agentID)
	{
		return unavailableAgents.remove(agentID);
	}

	@Override
	public boolean isAgentLocked(long agentID)
	{
		return lockedAgents.contains(agentID);
	}

	public void setAgentsLocked(ArrayList<Long> lockedAgentIDs)
	{
		lockedAgents.addAll(lockedAgentIDs);
	}

	@Override
	public void setAgentLocked(long agentID)
	{
		lockedAgents.add(agentID);
	}

	@Override
	public boolean setAgentUnlocked(long agentID)
	{
		return lockedAgents.remove(agentID);
	}

	@Override
	public boolean isAgentAvailable(long agentID)
	{
		return !unavailableAgents.contains(agentID);
	}

	public String getCurrentlyRunningJobs()
	{
		String result = "\nJobs Running from Queue: " + getNameAndID();

		synchronized (runningJobsHM)
		{
			for(long agentID: runningJobsHM.keySet())
			{
				for(long jobHistoryID: runningJobsHM.get(agentID))
				{
					// Each running job becomes one line "agentID: jobHistoryID", and agents with
					// empty sets add nothing.
					result = result + "\n" + agentID + ": " + jobHistoryID;
				}
			}
		}

		return result;
	}


	/** Lists unavailable agents for job queue, in string format.
	 * @return String - unavailable Agents
	 */
	public String listUnavailableAgents()
	{
		String unavailableAgentsAsString = "\nUnavailable Agents:";

		for(long agentID : unavailableAgents)
		{
			unavailableAgentsAsString = unavailableAgentsAsString + "\nAgentID: " + agentID;
		}

		return unavailableAgentsAsString;
	}

	public String listLockedAgents()
	{
		String lockedAgentsAsString = "\nLocked Agents:";

		for(long agentID : lockedAgents)
		{
			lockedAgentsAsString = lockedAgentsAsString + "\nAgentID: " + agentID;
		}

		return lockedAgentsAsString;
	}

	public void clearUnavailableAgents()
	{
		synchronized (unavailableAgents)
		{
			unavailableAgents.clear();
		}
	}

	@Override
	public synchronized Long[] getAllActiveJobHistoryIDs()
	{
		List<Long> allIDs = new ArrayList<>();

		synchronized (runningJobsHM)
		{
			// Loop through HashMap
			for(Map.Entry<Long, HashSet<Long>> set: runningJobsHM.entrySet())
			{
				// Add all job history IDs for agent
				allIDs.addAll(set.getValue());
			}
		}

		return allIDs.toArray(new Long[allIDs.size()]);
	}

	public boolean hasJobsNotForAgent(long agentID)
	{
		boolean hasJobs = false;

		synchronized(this.actualJobQueue)
		{
			for(JobHistory jh: this.actualJobQueue)
			{
				// Returns true at the first queued job that belongs to another agent which passes
				// the same availability and lock test that poll applies.
				if(jh.getAgentID() != agentID && this.isAgentAvailable(jh.getAgentID()) && !this.isAgentLocked(jh.getAgentID()))
				{
					hasJobs = true;
					break;
				}
			}
		}

		return hasJobs;
	}
}
