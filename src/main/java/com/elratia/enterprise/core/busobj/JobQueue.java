/*
 * An abstract job queue that keeps pending JobHistory entries in a PriorityBlockingQueue ordered
 * by JobHistoryComparator. It adds duplicate rejection, removal with status checks, and reordering
 * after a priority change. It also keeps counters for active-job limits, whose thresholds come
 * from the JobQueueProxy fields it extends. Subclasses supply the active-job count and all agent
 * availability and lock tracking. Compound steps lock on the inner queue, while the limit checks
 * and counters lock on the JobQueue itself, so the two groups use separate monitors.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.access.ActionFailedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class JobQueue extends JobQueueProxy
{
	/**
	 * Sizes only the queue's starting array, since a PriorityBlockingQueue grows as needed.
	 */
	protected static final int DEFAULT_INITIAL_QUEUE_CAPACITY = 11;

	/**
	 * Its head is the lowest entry by JobHistoryComparator; iterating it (toString,
	 * getJobQueueEntries) does not follow priority order.
	 */
	protected PriorityBlockingQueue<JobHistory> actualJobQueue = null;
	/**
	 * Read only by init, so it must be set before init runs; changing it later does not resize the
	 * existing queue.
	 */
	protected int initialQueueCapacity = DEFAULT_INITIAL_QUEUE_CAPACITY;
	// this is needed for implementing limiter
	private AtomicInteger priorityLimitActiveJobs = new AtomicInteger(0);

	/**
	 * Stored and returned by the regulated accessors; nothing else in this class reads it.
	 */
	private boolean beingRegulated = false;

	public JobQueue(String name)
	{
		this(name, DEFAULT_INITIAL_QUEUE_CAPACITY);
	}

	public JobQueue(String name, int initialSize)
	{
		setName(name);
		// Capacity is assigned before init because init builds the queue from it.
		this.initialQueueCapacity = initialSize;
		init();
	}

	public JobQueue()
	{
		// Leaves the name unset and uses the default capacity.
		init();
	}

	private void init()
	{
		this.actualJobQueue = new PriorityBlockingQueue<JobHistory>(this.initialQueueCapacity, new JobHistoryComparator());
	}

	public void enqueue(JobHistory jobHistory) throws IllegalStateException
	{
		synchronized (this.actualJobQueue)
		{
			// Check and add happen under one lock so that two threads using enqueue cannot both
			// pass the check; duplicates are found through JobHistory's equals.
			if (this.actualJobQueue.contains(jobHistory))
			{
				throw new IllegalStateException("Job History " + jobHistory.getId() + " is already on the queue.");
			}
			this.actualJobQueue.add(jobHistory);
		}
	}

	public void updatedQueueWithJobs(JobHistory job)
	{
		synchronized (this.actualJobQueue)
		{
			// Removing and re-adding makes the heap place the job again after its sort keys
			// changed; a job not on the queue is not added.
			if (this.actualJobQueue.remove(job))
			{
				this.actualJobQueue.add(job);
			}
		}
	}

	public JobHistory dequeue() throws InterruptedException
	{
		// Blocks until an entry is present; an interrupt during the wait raises
		// InterruptedException.
		return this.actualJobQueue.take();
	}

	public JobHistory poll()
	{
		// Returns null right away when the queue is empty.
		return this.actualJobQueue.poll();
	}

	public String toString()
	{
		// The inner queue's hashCode tells queue instances apart in log output.
		String returnMe = "The raw JobQueue(" + this.actualJobQueue.hashCode() + ") (size = " + this.actualJobQueue.size() + "):";
		JobHistory jobHist;
		Iterator<JobHistory> iter = this.actualJobQueue.iterator();
		while (iter.hasNext())
		{
			jobHist = iter.next();
			returnMe += "\n" + jobHist.getId() + " priority:" + jobHist.getJobPriority() + " server init time: " + jobHist.getServerInitiatedTime() + " server submit time: " + jobHist.getServerSubmittedTime();
		}
		return returnMe;
	}

	public boolean isEmpty()
	{
		return this.actualJobQueue.isEmpty();
	}

	public int size()
	{
		return this.actualJobQueue.size();
	}

	public abstract int getActiveJobsCount();

	public ArrayList<JobHistory> getJobQueueEntries()
	{
		// A snapshot copy: changing the returned list does not touch the queue.
		return new ArrayList<JobHistory>(this.actualJobQueue);
	}

	public String getNameAndID()
	{
		return getName() + "(" + getOID() + ")";
	}

	public void removeJob(JobHistory jh)
		throws NotOnQueueException, ActionFailedException
	{
		// A null status is turned into CANCELED by the two-argument overload.
		removeJob(jh, null);
	}

	public void removeJob(JobHistory jh, JobStatusCode status) throws NotOnQueueException, ActionFailedException
	{
		synchronized(this.actualJobQueue)
		{
			// A null job raises NullPointerException and an absent one NotOnQueueException, both
			// before anything changes.
			nullAndNotOnQueueCheck(jh);

			// Under the same lock, remove returning false after the membership check passed is
			// reported as ActionFailedException.
			if (!this.actualJobQueue.remove(jh))
			{
				throw new ActionFailedException("Failed to remove job " + jh + " from the queue.");
			}
			// If we got this far, remove worked
		}
		// The end time is stamped outside the lock, once the job is already off the queue.
		jh.setQueueEndedTime(System.currentTimeMillis());

        JobStatusCode sc = status;
        if (status == null) {
        	sc = JobStatusCode.CANCELED;
        }

		// This check runs after removal and stamping, so an invalid code raises
		// ActionFailedException with the job already removed and its end time set.
		if (!isJobStatusCodeValid(sc)) {
			throw new ActionFailedException("Could not update Job History completion record.  Invalid Job Status code: " + sc + ".");
		}
	}

	private boolean isJobStatusCodeValid(JobStatusCode sc) {
    	// A status is valid only if it is in JobStatusCode.ENDABLE_JOB_STATES.
    	if (JobStatusCode.ENDABLE_JOB_STATES.contains(sc)) {
    		return true;
    	} else {
    		return false;
    	}
    }

	private void nullAndNotOnQueueCheck(JobHistory jh) throws NotOnQueueException
	{
		if (jh == null) {
			throw new NullPointerException("Job passed is null.");
		}
		else if (!this.actualJobQueue.contains(jh)) {
			throw new NotOnQueueException("Job with JobHistoryID " + jh.getId() + " is not on the queue " + getName());
		}
	}
	public Collection<JobHistory> removeAllJobs()
	{
		ArrayList<JobHistory> removedJobs = new ArrayList<JobHistory>();
		synchronized (this.actualJobQueue){
			// drainTo moves every entry into the list and leaves the queue empty.
			this.actualJobQueue.drainTo(removedJobs);
		}
		return removedJobs;
	}

	public void removeJobs(ArrayList<JobHistory> jobHistoryList)
		throws CollectedExceptions
	{
		// Failures are collected so that one bad entry does not stop the rest from being removed
		// with the default CANCELED status.
		CollectedExceptions exceptions = new CollectedExceptions();

		for (JobHistory jh : jobHistoryList)
		{
			try
			{
				removeJob(jh);
			}
			catch (Exception e)
			{
				exceptions.add(e);
			}
		}

		// If we had any exceptions, throw them up.
		if (!exceptions.isEmpty())
		{
			// Successful removals stay done; all failures are thrown together as one
			// CollectedExceptions.
			throw exceptions;
		}
	}

	public boolean contains(JobHistory jobHistory)
	{
		return this.actualJobQueue.contains(jobHistory);
	}

	public synchronized boolean isAtMaxActiveJobs()
	{
		// True only when limiting is on and the count has reached the cap: with max 5, four active
		// gives false and five gives true; with limiting off the answer is always false.
		if (isLimitActiveJobs())
		{
			if (getActiveJobsCount() >= getMaxActiveJobs())
			{
				return true;
			}
		}
		return false;
	}


	public abstract boolean setAgentAvailable(long agentID);

	public abstract void setAgentUnavailable(long agentID);

	public abstract boolean isAgentLocked(long agentID);

	public abstract void setAgentLocked(long agentID);

	public abstract boolean setAgentUnlocked(long agentID);

	public abstract boolean isAgentAvailable(long agentID);

	public abstract Long[] getAllActiveJobHistoryIDs();

	// Updates JobQueue to reflect that job is "active" and thus should be used
	// in count towards the max number of active jobs
	public abstract boolean incrementActiveJobs(JobHistory job);

	// Updates JobQueue to reflect that job is no longer "active" in regard to counting
	// towards the max number of active jobs
	public abstract boolean decrementActiveJobs(JobHistory history);

	public synchronized int getPriorityLimitActiveJobs ()
	{
		return this.priorityLimitActiveJobs.get();
	}

	public synchronized boolean isAtPriorityLimitMaxActiveJobs()
	{
		// Uses limiterMaxActive without checking isLimiterEnabled, so callers test that flag; with
		// max 3 and count 3 the answer is true, and a max of 0 is always reached.
		if (this.priorityLimitActiveJobs.get() >= getLimiterMaxActive())
		{
			return true;
		}
		return false;
	}

	public synchronized void incrementPriorityLimitActiveJobs()
	{
		this.priorityLimitActiveJobs.incrementAndGet();
	}

	public synchronized void decrementPriorityLimitActiveJobs()
	{
		// Clamps at zero: decrementing 0 gives -1, which is reset to 0, so surplus decrements
		// cannot drive the count negative; the lock on this hides the brief -1 from the other
		// synchronized methods.
		int decrementedVal = this.priorityLimitActiveJobs.decrementAndGet();

		if (decrementedVal < 0)
		{
			this.priorityLimitActiveJobs.set(0);
		}
	}

	public void changeJobPriority(JobHistory job)
		throws NotOnQueueException
	{
		// Job needs to be removed from the queue so the comparator will move it
		synchronized(this.actualJobQueue) {
			// Null and absent jobs are rejected before the job is taken out for re-sorting.
			nullAndNotOnQueueCheck(job);
			// Taking the job out and adding it back is what moves it to the place its new priority
			// calls for.
			if (!this.actualJobQueue.contains(job) || !this.actualJobQueue.remove(job))
			{
				throw new NotOnQueueException("Job " + job.getJobName() + "(" + job.getId() + ") is not on the queue " + getNameAndID());
			}
			// Job is off the queue
			this.actualJobQueue.add(job);
		}
	}

	public boolean isBeingRegulated()
	{
		return this.beingRegulated;
	}

	public void setRegulated(boolean beingRegulated)
	{
		this.beingRegulated = beingRegulated;
	}
}
