package com.elratia.enterprise.module;

import com.elratia.common.core.SkybotStackSize;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentJobQueue;
import com.elratia.enterprise.core.busobj.CrossAgentJobQueue;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobQueue;
import com.elratia.enterprise.core.busobj.JobQueueType;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.NotOnQueueException;
import com.elratia.enterprise.core.busobj.RequeueJobException;
import com.elratia.enterprise.core.busobj.actions.ChangeJobPriorityEvent;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobQueuePersisterAM;
import com.elratia.enterprise.core.dm.JobQueuesDM;
import com.elratia.enterprise.core.dm.SubmitFailedException;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessage;
import com.elratia.enterprise.core.messages.SystemMessageQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class JobQueueManager {

	private static Logger logger = Logger.getLogger(JobQueueManager.class);

	private static final String JOB_QUEUE_RUNNER_NAME = "Main Job Queue Runner";

	private JobQueuesDM jobQueuesDM;
	private HashMap<Long, JobQueue> jobQueueHM = new HashMap<Long, JobQueue>();
	private JobQueuePersisterAM jobQueuePersisterAM;
	private Thread runnerThread;
	private boolean stopped;
	private boolean globalHold;
	private LinkedBlockingQueue<Long> activeJobQueues;
	private AgentWorkManagerAMImpl agentWorkManagerAM;
	private Map<Long, Integer> failureOnCPF = new HashMap<Long, Integer>();

	/**
	 * @fsm.description JobQueueManager constructor.
	 * @fsm.processingEntity manager
	 * 
	 * Constructor for JobQueueManager.
	 */
	protected JobQueueManager (AgentWorkManagerAMImpl agentWorkManagerAM){
		
		this.agentWorkManagerAM = agentWorkManagerAM;
		jobQueuePersisterAM = (JobQueuePersisterAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.JobQueuePersisterAM");

		init();
		
		logger.debug("***** The Job Queue Manager has started *****");
	}
	
	/**
	 * @fsm.description Initializes the Job Queue Manager.
	 * @fsm.collaborator JobQueueRunner
	 * 
	 * Initializes the Job Queue Manager. 
	 */
	private void init(){
	
		activeJobQueues = new LinkedBlockingQueue<Long>();
		
		//If there is a global hold, do not start up the job queue runner.
		if (agentWorkManagerAM.isGlobalHoldInEffect()){
			logger.debug("*** Global Hold is in effect.  Job Queue Runner will not be started.");
			globalHold = true;
			stopped = true;
			return;
		}
		
		startJobQueueRunner();
	}
	 
	private void startJobQueueRunner(){
		
		// Already running with a live thread, so do nothing; this keeps a second runner from
		// starting.
		if (stopped == false && runnerThread != null && runnerThread.isAlive()){
			logger.debug("Main Job Queue Runner is already started.");
			return;
		}
		
		// A Thread can be started only once, so a new one is built whenever the old one has ended.
		// If the old thread is still finishing after a stop, it is waited for first, since
		// start() cannot be called on it again.
		if (runnerThread != null && runnerThread.isAlive()){
			try {
				runnerThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		if (runnerThread == null || runnerThread.isAlive() == false){
			JobQueueRunner jqRunner = new JobQueueRunner();
			long stackSize = SkybotStackSize.getStackSize();
			// A stack size of zero means no custom size, so the default Thread constructor is
			// used.
			if (stackSize != 0)
				runnerThread = new Thread(null, jqRunner, JOB_QUEUE_RUNNER_NAME, stackSize);
			else
				runnerThread = new Thread(jqRunner, JOB_QUEUE_RUNNER_NAME);
		}
		
		stopped = false;
		runnerThread.start();
	}
	
	private void stopJobQueueRunner(){

		// Stopping twice is a no-op; the interrupt wakes the runner if it is blocked in take().
		if (stopped) return;
		
		stopped = true;
		if (runnerThread != null){
			runnerThread.interrupt();
		}
	}

	protected void shutDown(){
		stopJobQueueRunner();
	}
	
	/**
	 * @fsm.description Adds a JobHistory to the appropriate job queue's in-memory queue and optionally persists the job to DB.
	 * 
	 * @param	job JobHistory object to be enqueued.
	 * @param	persist boolean Optionally, persist the job.
	 * 
	 * Adds a job to the appropriate job queue's in-memory queue and optionally
	 * persists the job to DB.
	 */
	protected void enqueue(JobHistory job, boolean persist) throws Exception {
		
		//Place the job on the appropriate queue in memory.
		long jobQueueID = job.getJobQueueID();
		JobQueue jobQueue;
		try {
			jobQueue = getJobQueue(job.getJobQueueID());
		} catch (ResourceUnavailableException e) {
			Exception ex = new Exception("Error obtaining job queue record.", e);
			throw ex;
		}

		jobQueue.enqueue(job);
		
		//Persist the job to the DB.
		if (persist){
			jobQueuePersisterAM.processNewJobHistory(job);
		}
		
			
		logger.debug("Placed job: " + job.getJobName() + "(" + job.getId() + ") on the queue: " + jobQueue.getName() + "(" + jobQueueID + ") size:" + jobQueue.size() +  " onHold:" + jobQueue.isOnHold());
		
		//Add this queue to the activeJobQueues collection (if it is not on hold)
		if (persist && !jobQueue.isOnHold() && !jobQueue.isAtMaxActiveJobs() && !jobQueue.isAgentLocked(job.getAgentID()))
			addToActiveJobQueues(jobQueueID);

	}

	/**
	 * @fsm.description Requeues a JobHistory that was sent to an Agent but not started.
	 * 
	 * @param	job JobHistory object to be enqueued.
	 * @param	reason Reason for requeue of the job.
	 * 
	 * Requeues a job that was sent to an Agent and was either not received by the Agent
	 * or otherwise not started for any reason.
	 */
	protected void requeue(JobHistory job, SubmitFailedException.Reason reason) throws ResourceUnavailableException, EndJobException {
		
		long jobQueueID = job.getJobQueueID();

		logger.debug("*** Inside requeue(" + job.getId() + ", " + reason + ").  Queue = " + job.getJobQueueName() + "(" + jobQueueID + ")");
				
		//Get the job queue the job belongs on.
		JobQueue jobQueue = getJobQueue(job.getJobQueueID());
		
		//Decrement the currently running count for the queue:
		decrementActiveJobCount(jobQueue, job);
		
		//Check the reason for the requeue
		if (reason == SubmitFailedException.Reason.CREATE_PROCESS_FAILED){
			
			jobQueue.setAgentUnavailable(job.getAgentID());
			logger.debug("Setting Agent " + job.getAgentName() + "(" + job.getAgentID() + ") unavailable for queue: " + jobQueue.getNameAndID() + " due to " + reason + " on Job " + job.getJobName() + "(" + job.getId() + ").");

			//Start the retry for Agent timer
			agentWorkManagerAM.startRetryForAgentTimer(job);
			
		}

		// The queue-ended time is reset to zero before the job goes back on the queue.
		job.setQueueEndedTime(0L);
		jobQueue.enqueue(job);
		
		logger.debug("Placed job: " + job.getJobName() + " runID(" + job.getId() + ") back on the queue: " + jobQueue.getName() + "(" + jobQueueID + ") size:" + jobQueue.size() +  " onHold:" + jobQueue.isOnHold());

	}
	
	class JobQueueRunner implements Runnable {

		private JobQueue nextJobQueue;
		private JobHistory nextJobHistory;
		private long agentID;

		/**
		 * @fsm.state Main Job Queue Runner
		 * @fsm.guardCondition job at top of a job queue is not null.
		 * @fsm.guardCondition max active jobs are not reached.
		 * @fsm.block agentWorkManagerAM.sendJobToAgent(nextJobHistory).
		 * @fsm.collaborator AgentWorkManager
		 * @fsm.target Main Job Queue Runner
		 * 
		 * Main scheduling loop runs here.
		 */
		public void run(){
			
			logger.info("The Main Job Queue Runner has started.");
							
			try {
				
				// The stopped flag is a plain field set by other threads; the interrupt from
				// stopJobQueueRunner is what reliably wakes the blocking take().
				while (!stopped){
									
					try {
						
						logger.debug("Waiting for next Job Queue...");
						
						nextJobQueue = getNextJobQueue();
						
						// A null queue comes from an interrupt during take() or from an ID whose
						// queue was removed from the map; the loop then rechecks the stopped flag.
						if (nextJobQueue != null){
							
							String msgPrefix = "The next Job Queue: " + nextJobQueue.getName() + "(" + nextJobQueue.getOID() + ") size: " + nextJobQueue.size();
							
							nextJobHistory = nextJobQueue.poll();
					
							logger.debug(msgPrefix);
							
							// Regulation is checked before the null test and before agentID is
							// read for the new job, so getJobQueueCount here uses the agent of the
							// job dispatched in the previous pass.
							checkForRegulation();
							
							// A null poll means no dispatchable job, for example when every agent
							// that has jobs is unavailable or locked, so the queue is dropped from
							// rotation until an agent event re-adds it.
							if (checkForNull()){
								removeFromActiveJobQueues(nextJobQueue.getOID());
								continue;
							}
							
							agentID = nextJobHistory.getAgentID();
							
							logger.debug("Job " + nextJobHistory.getJobName() + " runID(" + nextJobHistory.getId() + ") with target Agent: " + nextJobHistory.getAgentName() + "(" + agentID + ") was pulled off the queue: " + nextJobQueue.getNameAndID());

							//Is the queue at max active?
							if (atMaxActive()){
								nextJobQueue.enqueue(nextJobHistory);
								logger.debug("Placed Job History ID " + nextJobHistory.getId() + " back on the queue " + nextJobQueue.getNameAndID() + " due to max active or priority limit reached.");
								removeFromActiveJobQueues(nextJobQueue.getOID());
								continue;
							}
							
							//Is the agent at max active?
							if (atMaxActiveForAgent()){
								logger.debug("Max active for Agent ID: " + agentID + " reached for Job Queue " + nextJobQueue.getNameAndID());
								nextJobQueue.setAgentUnavailable(agentID);
								logger.debug("Set Agent ID " + agentID + " unavailable for queue: " + nextJobQueue.getNameAndID() + " due to max active for Agent");
								nextJobQueue.enqueue(nextJobHistory);
								//Add the queue back into the activeJobQueues collection if the queue has other available job for other agents.
								if (nextJobQueue.getJobQueueType().equals(JobQueueType.CROSS_AGENT) &&
									((CrossAgentJobQueue)nextJobQueue).hasJobsNotForAgent(agentID))
										addToActiveJobQueues(nextJobQueue.getOID());
								continue;
							}

							//Increment runningJobs count for the queue:
							incrementActiveJobCount(nextJobHistory);
							
							//Tell agent worker manager to send to agent.
							agentWorkManagerAM.sendJobToAgent(nextJobHistory);
														
							//Re-add the job queue to the activeJobQueues collection:
							if (!nextJobQueue.isEmpty())
								addToActiveJobQueues(nextJobQueue.getOID());
							
						} else {
							continue;
						}
					} catch (RequeueJobException e){
												
						logger.debug("RequeueJobException on Job History ID " + nextJobHistory.getId(), e);
						
						if (!e.isJobRequeued()){
							
							nextJobQueue.enqueue(nextJobHistory);
							decrementActiveJobCount(nextJobQueue, nextJobHistory);
							
							logger.debug("Placed job " + nextJobHistory.getJobName() + "(" + nextJobHistory.getId() + ") back on the queue " + nextJobQueue.getNameAndID());
							
						}
						
						//Mark the agent as unavailable for this queue if the Agent is known to be offline:
						if (e.getReason().equals(SubmitFailedException.Reason.AGENT_OFFLINE) ){
							
							// An offline agent is marked unavailable for this queue. An agent
							// queue has only that one agent, so it is not re-added to the active
							// collection; a cross-agent queue falls through and is re-added so
							// jobs for other agents keep moving.
							nextJobQueue.setAgentUnavailable(agentID);
							
							if (nextJobQueue.getJobQueueType().equals(JobQueueType.AGENT))
								continue;
							
						}
						
						//Do not re-add the queue if a retry timer was started:
						if (e.isRetryTimerStarted()) {
							
							logger.debug(e.getClass() + " indicates retry timer was started.", e);
							
							continue;
						}
						
					} catch (EndJobException e) {
						
						// The job has ended without being sent, so only its active count is
						// released; it is not put back on the queue.
						decrementActiveJobCount(nextJobQueue, nextJobHistory);
						
						logger.debug("Job " + nextJobHistory.getJobName() + "(" + nextJobHistory.getId() + ") was not sent to the" +
								     "Agent and was not placed back on the queue " + nextJobQueue.getNameAndID() + ".  " + e.getMessage());
						
					}
					
					// Shared tail for the exception paths that reach this point: the queue goes
					// back into rotation only while it still holds jobs.
					if (!nextJobQueue.isEmpty())
						addToActiveJobQueues(nextJobQueue.getOID());
					
				}
			} catch (Throwable t){
				logger.error("Main Job Queue Runner ended in error.", t);			
			}
			
			logger.info("The Main Job Queue Runner has ended.");
		}
		
		/**
		 * @fsm.description Determines if polling the job queue returned no job.
		 * 
		 * @return boolean true if no job was polled.
		 */
		private boolean checkForNull(){
			
			boolean rc = false;
			if (nextJobHistory == null){
				rc = true;
				logger.debug("Polling " + nextJobQueue.getNameAndID() + " returned no job.");
				if (logger.isDebugEnabled() && nextJobQueue instanceof CrossAgentJobQueue){
					logger.debug("*** Queue " + nextJobQueue.getNameAndID() + ": " + ((CrossAgentJobQueue)nextJobQueue).listUnavailableAgents());
					logger.debug("*** Queue " + nextJobQueue.getNameAndID() + ": " + ((CrossAgentJobQueue)nextJobQueue).listLockedAgents());
				}
			}		
			
			return rc;
			
		}
		
		/**
		 * @fsm.description Resets regulation on all queues once a regulated queue has no more jobs for the Agent.
		 * 
		 * @throws	ResourceUnavailableException
		 */
		private void checkForRegulation() throws ResourceUnavailableException {
		
			//Check to see if the Job Queue is being regulated.
			//If it is, then check to see if there are any other
			//jobs for this Agent queued.  If there are not more,
			//this is the last job and we can reset the regulation
			//flag on all queues.
			synchronized (nextJobQueue){
				if (nextJobQueue.isBeingRegulated()){

					String regulationText = "";
					if (logger.isDebugEnabled()){
						switch (nextJobQueue.getJobQueueType()){
						case AGENT: 
							regulationText += "Max Active: " + nextJobQueue.getMaxActiveJobs();
							break;
						// There is no break after this case, so it falls into the empty default
						// case, which is harmless.
						case CROSS_AGENT:
							regulationText += "Max Active per Agent: " + nextJobQueue.getMaxActivePerAgent();
						default: //do nothing
						}
						
					}
					
					logger.debug(nextJobQueue.getNameAndID() + " is regulating jobs at " + regulationText);

					// Regulation is lifted on every regulated queue once this queue has no jobs
					// left for the agent, not just on this queue.
					if ( getJobQueueCount(nextJobQueue.getOID(), agentID) == 0 ){
						logger.debug("No more jobs queued from " + nextJobQueue.getNameAndID() + " for AgentID " + agentID + ". " +
								"Resetting regulation on all regulated queues.");
						deregulateAllQueues();
					}
				}
			}
		}
		
		/**
		 * @fsm.description Determines if the max active per Agent is met on a Cross Agent job queue.
		 * 
		 * @return boolean
		 */
		private boolean atMaxActiveForAgent(){
			
			boolean rc = false;

			if (nextJobQueue instanceof CrossAgentJobQueue && 
					 nextJobQueue.isLimitActivePerAgent()){
					CrossAgentJobQueue cajq = (CrossAgentJobQueue)nextJobQueue;
					logger.debug("Current Active For AgentID: " + agentID + " = " + cajq.getActiveJobsForAgent(agentID) + " for " + cajq.getNameAndID());
					logger.debug("... Max Active For AgentID: " + agentID + " = " + cajq.getMaxActivePerAgent() + " for " + cajq.getNameAndID());
					if (cajq.isAtMaxActiveForAgent(agentID)){
						rc = true;
					}
				}
			
			return rc;

		}
		
		/**
		 * @fsm.description Determines if either the global max active or limiter max active is met for the specified job queue.
		 * 
		 * @return	boolean true = yes, false = no.
		 */
		private boolean atMaxActive(){

			boolean rc = false;

			//Check the global Max Active Jobs:
			if (nextJobQueue.isAtMaxActiveJobs()){
				
				logger.debug("Max active reached for Job Queue " + nextJobQueue.getNameAndID());
				logger.debug("Max active: " + nextJobQueue.getMaxActiveJobs() + " currently active: " + nextJobQueue.getActiveJobsCount());
				
				rc = true;
				
			} else {
			
				if (nextJobQueue.isLimiterEnabled()){
			
					logger.debug("Current Priority Limit Active = " + nextJobQueue.getPriorityLimitActiveJobs() + " for " + nextJobQueue.getNameAndID());
			
					logger.debug("Priority Limit Max Active     = " + nextJobQueue.getLimiterMaxActive() + " for " + nextJobQueue.getNameAndID());
			
					// The limiter only counts jobs at or above its minimum priority; jobs below it
					// are not held by the priority limit.
					if (nextJobHistory.getJobPriority() >= nextJobQueue.getLimiterMinimumPriority() && nextJobQueue.isAtPriorityLimitMaxActiveJobs()){

						logger.debug("Priority Limit(" + nextJobQueue.getLimiterMinimumPriority() + ") Max active(" + nextJobQueue.getLimiterMaxActive() + ") reached " +
								"for Job Queue: " + nextJobQueue.getNameAndID());
						
						rc = true;
						
					}
				}
			}
			

			return rc;
		}   
	}
	
	/**
	 * @fsm.description	Retrieves a JobQueue object from the JobQueueHashMap and adds it (if it is not already there).
	 * 
	 * @param	jobQueueID long identifying the job queue to be retrieved.
	 * 
	 * @return	a fullly-loaded JobQueue object.
	 * 
	 * @throws	ResourceUnavailableException
	 */
	private JobQueue getJobQueue(long jobQueueID) throws ResourceUnavailableException {
		
		// Queues load lazily on first use and stay cached. A newly loaded queue inherits the
		// current locked-agent list, so locks made before it loaded still apply.
		if (!jobQueueHM.containsKey(jobQueueID)){

			JobQueue jobQueue;
			
			try {
				
				jobQueue = getJobQueuesDM().getJobQueue(jobQueueID);
			
				ArrayList<Long> lockedAgentsList = agentWorkManagerAM.getLockedAgentsList();

				switch (jobQueue.getJobQueueType()){
				
				case AGENT:
					
					// An agent queue serves a single target agent, so it is locked only when that
					// agent is in the list.
					if (lockedAgentsList.contains(jobQueue.getTargetID()))
						((AgentJobQueue)jobQueue).setAgentLocked(jobQueue.getTargetID());
					
					break;
				
				case CROSS_AGENT:

					//Set all locked agents as locked on the queue:
					logger.debug("Loading Job Queue " + jobQueue.getNameAndID() + " with " + lockedAgentsList.size() + " locked Agent IDs.");
					((CrossAgentJobQueue)jobQueue).setAgentsLocked(lockedAgentsList);
					
					break;
					
				default:
					break;
				}
					
		    } catch (Exception e){
		    	ResourceUnavailableException rue = new ResourceUnavailableException("Error obtaining job queue record for ID: " + jobQueueID, e);
		    	throw rue;
		    }
			
			jobQueueHM.put(jobQueue.getOID(), jobQueue);
			logger.debug("Added jobQueueID " + jobQueue.getOID() + " to the JobQueue HashMap with JobQueue: " + jobQueue.getNameAndID());
		}
		
		return jobQueueHM.get(jobQueueID);
	}
	
	/**
	 * @fsm.description	Resets all JobQueue objects to not be regulated.
	 */
	private void deregulateAllQueues() {
		
		// The map lock is taken before each queue lock. jobQueueChanged reloads the settings from
		// the data manager and may re-add the queue to rotation.
		synchronized (jobQueueHM){
			for (JobQueue jobQueue : jobQueueHM.values()){
				synchronized (jobQueue){
					if (jobQueue.isBeingRegulated()){
						jobQueue.setRegulated(false);
						jobQueueChanged(jobQueue.getOID());
					}
				}
			}
		}
	}
	
	/**
	 * @fsm.description	Retrieves the current size of the specified job queue.
	 * 
	 * @return	int	the number of JobHistory objects on the specified job queue.
	 */
	protected int getJobQueueCount(long jobQueueID) throws ResourceUnavailableException {

		if (logger.isTraceEnabled()){
			JobQueue queue = getJobQueue(jobQueueID);
			String traceMsg = "\nActive for Job Queue " + queue.getNameAndID() + ":";
			Long[] running = queue.getAllActiveJobHistoryIDs();
			for (int i = 0; i < running.length; i++){
				traceMsg += "\n" + running[i];
			}
			logger.trace(traceMsg);
		}

		// The count includes jobs for every agent; the overload below narrows it to one agent on
		// cross-agent queues.
		return getJobQueue(jobQueueID).size();
		
	}
	
	/**
	 * @fsm.description Retrieves the current size of the specified job queue for the specified Agent.
	 * @param jobQueueID
	 * @param agentID
	 * @return	int	the number of JobHistory objects on the specified job queue for an Agent.
	 * @throws ResourceUnavailableException 
	 */
	protected int getJobQueueCount(long jobQueueID, long agentID) throws ResourceUnavailableException{
		 
		JobQueue jq = getJobQueue(jobQueueID);
		if (jq instanceof CrossAgentJobQueue)
			return ((CrossAgentJobQueue)jq).getCountForAgent(agentID);
		else
			return jq.size();

	}
		 
		 
	 /**
	 * @fsm.description Retrieves the total number of queued jobs for the specified Agent.
	 * @param agentID
	 * @return	int	the number of JobHistory objects queued for an Agent.
	 */
	protected int getJobQueueCountForAgent(long agentID){
			 
		int count = 0;
		JobQueue jq;
			
		Iterator<JobQueue> iter = jobQueueHM.values().iterator();
		while (iter.hasNext()){
			jq = iter.next();
			// A queue whose target is the agent counts all its jobs; a cross-agent queue counts
			// only that agent's entries.
			if (jq.getTargetID() == agentID)
				count = count + jq.size();
			else if (jq.getJobQueueType().equals(JobQueueType.CROSS_AGENT))
				count = count + ((CrossAgentJobQueue)jq).getCountForAgent(agentID);
		}

		return count;
			 
	}
		 
	protected ArrayList<JobHistory> getJobQueueEntries(long jobQueueID) throws ResourceUnavailableException {
		
		return getJobQueue(jobQueueID).getJobQueueEntries();
		
	}
	
	/**
	 * @fsm.description Retrieves the current number of running (active) jobs for this JobQueue.
	 * 
	 * @return int the current number of running (active) jobs for this JobQueue.
	 */
	protected int getJobQueueRunningCount(long jobQueueID) throws ResourceUnavailableException {
		
		if (logger.isDebugEnabled()){
			JobQueue queue = getJobQueue(jobQueueID);
			Long[] running = queue.getAllActiveJobHistoryIDs();
			if (running.length > 0){
				String traceMsg = "\nJob Queue " + queue.getNameAndID() + " running jobs:";
				for (int i = 0; i < running.length; i++){
					traceMsg += "\n" + i + ":" + running[i];
				}
				logger.debug(traceMsg);
			}
		}
		
		return getJobQueue(jobQueueID).getActiveJobsCount();
	}
	
	protected int getJobQueueRunningCount(long jobQueueID, long agentID) throws ResourceUnavailableException {
		
		JobQueue jq = getJobQueue(jobQueueID);
		if (jq instanceof CrossAgentJobQueue)
			return ((CrossAgentJobQueue)jq).getActiveJobsForAgent(agentID);
		else
			return jq.getActiveJobsCount();
		
	}
	
	/**
	 * @fsm.description	Adds a jobQueueID to the activeJobQueues collection if is not already there.
	 * 
	 * @param jobQueueID
	 */
	protected void addToActiveJobQueues(long jobQueueID){
		
		synchronized (activeJobQueues){
			// The contains check keeps the blocking queue free of duplicates, so one queue ID is
			// never dispatched twice from a single entry. Empty, held or unloaded queues are never
			// added.
			if (!activeJobQueues.contains(jobQueueID)){
				
				//Only add the queue if it has jobs queued and it is not on hold:
				JobQueue queue = jobQueueHM.get(jobQueueID);
				if ( queue != null && !queue.isEmpty() && !queue.isOnHold() ){
					activeJobQueues.add(jobQueueID);
					logger.debug("Added jobQueueID: " + jobQueueID + " to activeJobQueues.");
				}
			
			}
		}
		
	}
	
		/**
		 * @fsm.description	Removes a job queue from the activeJobQueues collection.
		 * 
		 * @param	jobQueueID long identifying the job queue to remove from the activeJobQueues collection.
		 */
	protected void removeFromActiveJobQueues(long jobQueueID){
	
		// Removing an ID that is not present has no effect.
		synchronized (activeJobQueues){
			activeJobQueues.remove(jobQueueID);
			logger.debug("Removed jobQueueID: " + jobQueueID + " from activeJobQueues.");
		}
	
	}
	
		/**
		 * @fsm.description	Processes an Agent connected by adding it to all queues it could process jobs for and adding the queues to the activeJobQueues collection.
		 * 
		 * @param agentID long identifying the connected Agent. 
		 */
	protected void agentConnected(long agentID){
			
		Iterator<Long> iter = jobQueueHM.keySet().iterator();
		while (iter.hasNext()){
			
			JobQueue jq = jobQueueHM.get(iter.next());
			
			switch (jq.getJobQueueType()){
			case AGENT:
				if (jq.getTargetID() == agentID){
					jq.setAgentAvailable(agentID);
					logger.debug("Set Agent ID " + agentID + " available for queue: " + jq.getNameAndID());
				} else continue; //get the next object in the iterator if it isn't this agent.
				break;
			default: 
				jq.setAgentAvailable(agentID);
				logger.debug("Set Agent ID " + agentID + " available for queue: " + jq.getNameAndID());
			}
			
			if (!jq.isOnHold() && !jq.isAgentLocked(agentID) && !jq.isEmpty())
				addToActiveJobQueues(jq.getOID());

		}
		
	}

	/**
	 * @fsm.description Determines the max active number for the specified job queue for lining up jobs based on utilization.
	 * 
	 * @param jobQueueID
	 * 
	 * @return fwMax Number identifying the max number allowed to be active in the job queue.
	 */
	protected int getMaxActiveIndexForUtilization(long jobQueueID) throws ResourceUnavailableException{
		
		int fwMax;

		JobQueue jq = getJobQueue(jobQueueID);
		
		// Per-agent limits take precedence. 999 stands in for unlimited when the queue has no
		// active-job limit.
		if (jq.isLimitActivePerAgent())
			fwMax = jq.getMaxActivePerAgent();
		else if (!jq.isLimitActiveJobs() )
			fwMax = 999;
		else
			fwMax = jq.getMaxActiveJobs();

		return fwMax;
	}
	
	/**
	 * @fsm.description Blocks until the next active job queue is available.
	 * 
	 * @return JobQueue the next active job queue, or null if interrupted.
	 */
	private JobQueue getNextJobQueue(){
		
		try {
			// take() blocks until some queue ID is added, and an interrupt is the normal way to
			// stop waiting.
			long nextJobQueueID = activeJobQueues.take();
			return jobQueueHM.get(nextJobQueueID);
		} catch (InterruptedException e) {
			//Exception due to manual stop of Job Queue Manager thread.
			return null;
		}
		
	}
	
	/**
	 * @fsm.description Gets the JobQueuesDM data manager.
	 * 
	 * @return JobQueuesDM data manager.
	 */
	private JobQueuesDM getJobQueuesDM(){

		if (jobQueuesDM == null)
			jobQueuesDM = (JobQueuesDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.JobQueuesDM");
		
		return jobQueuesDM;
	}
	
	/**
	 * @fsm.description	Sets JobQueue onHold=true if it is in the internal JobQueue HashMap. Persists the hold status of the Job Queue.
	 * 
	 * @param	jobQueueID long identifying the job queue to be put on hold.
	 */
	protected void holdJobQueue(long jobQueueID){
		
		logger.debug("Received notice to hold the job queue with ID: " + jobQueueID);
		
		// Only a loaded queue can be removed from rotation; the hold is persisted either way.
		if (jobQueueHM.containsKey(jobQueueID)){
			JobQueue queue = jobQueueHM.get(jobQueueID);
			synchronized (queue){
				queue.setOnHold(true);
				//We set onHold on the internal JobQueue, so we just need to
				//remove that jobQueue from the activeJobQueues collection.
				if (!queue.isEmpty())
					removeFromActiveJobQueues(jobQueueID);
			}
		}
		
		try {
			
			persistJobQueueHoldStatus(jobQueueID, true);
			
		} catch (ActionFailedException e) {
			logger.error("Failed to persist hold status for Job Queue with ID: " + jobQueueID);
		}

	}
	
	/**
	 * @fsm.description Updates the held status for the specified Job Queue in the DB.
	 * 
	 * @param jobQueueID
	 * @param onHold
	 * @throws ActionFailedException
	 */
	private void persistJobQueueHoldStatus(long jobQueueID, boolean onHold) throws ActionFailedException{
		
		try {	
			JobQueue jobQ = getJobQueuesDM().getJobQueue(jobQueueID);
			// The data manager is written only when the stored hold flag differs from the
			// requested one.
			if ((onHold && !jobQ.isOnHold()) || (!onHold && jobQ.isOnHold())) {			
				getJobQueuesDM().updateHold(jobQueueID, onHold);
			}
		} catch (Exception e) {
			throw new ActionFailedException("Failed to persist Job Queue hold status.", e);
		}
		
	}
	
	/**
	 * @fsm.description	Removes the hold on the JobQueue (if in the internal JobQueue HashMap).
	 * 
	 * @param jobQueueID
	 */
	protected void releaseJobQueue(long jobQueueID){
		
		boolean regulationCleared = false;
		
		JobQueue queue;
		
		logger.debug("Received notice to release the job queue with ID: " + jobQueueID);
		
		// The release is persisted first; the in-memory queue is then cleared of regulation and
		// put back in rotation when it holds jobs.
		try {
			persistJobQueueHoldStatus(jobQueueID, false);
		} catch (ActionFailedException e) {
			logger.error("Failed to persist hold status for Job Queue with ID: " + jobQueueID);
		}
		
		if (jobQueueHM.containsKey(jobQueueID)){
			
			queue = jobQueueHM.get(jobQueueID);
			
			synchronized (queue){
			
				queue.setOnHold(false);
				if (!queue.isEmpty()){
					if (queue.isBeingRegulated()){
						queue.setRegulated(false);
						regulationCleared = true;
					}
				  	addToActiveJobQueues(jobQueueID);
				}
			
			}
			
			// Settings are reloaded after the queue lock is released, so the map lock is never
			// taken while holding a queue lock.
			if (regulationCleared)
				jobQueueChanged(jobQueueID);
		}

	}
	
	protected void setGlobalHold(){
		
		logger.debug("Received notice to set global hold.");
		
		globalHold = true;

		//Stop the Job Queue Runner Thread.
		stopJobQueueRunner();
		
	}
	
	protected void releaseGlobalHold(){
		
		logger.debug("Received notice to release global hold.");
		
		globalHold = false;
		
		//Add all queues that have JobHistory objects queued and are not on hold to activeJobQueues.
		Iterator<Long> keys = jobQueueHM.keySet().iterator();
		JobQueue queue;
		long jobQueueID;
		while (keys.hasNext()){
			jobQueueID = keys.next();
			queue = jobQueueHM.get(jobQueueID);
			if (!queue.isEmpty() && !queue.isOnHold())
				addToActiveJobQueues(jobQueueID);
		}
		
		//Start up the Job Queue Runner Thread.
		startJobQueueRunner();
		
	}
	
	protected void holdAllJobQueues(){
		
		logger.debug("Received notice to hold all job queues.");
		
		//The individual JobQueue.onHold flags are not set.  We just stop
		//the runner thread to hold everything.
		stopJobQueueRunner();
		
	}
	
	protected void releaseAllJobQueues(){
		
		logger.debug("Received notice to release all job queues.");
		
		if (globalHold){
			
			logger.warn("Job Queues not released due to global hold.");
			return;
			
		} else {
		
			//We add only Cross Agent Job Queues to
			//the activeJobQueues collection.
			Iterator<Long> keys = jobQueueHM.keySet().iterator();
			while (keys.hasNext()){
				long queueID = keys.next();
				// Only cross-agent queues are re-added here; agent queues return through
				// agentConnected, job completion or other release paths.
				if (jobQueueHM.get(queueID).getJobQueueType().equals(JobQueueType.CROSS_AGENT))
					addToActiveJobQueues(queueID);
			}
						
			//build the runner thread...
			startJobQueueRunner();
			
		}
		
	}
	
	/**
	 * @fsm.description	Removes a queued JobHistory object.
	 * 
	 * @param jobHistory JobHistory object to be removed.
	 * 
	 * @throws NotOnQueueException
	 * @throws ActionFailedException
	 */
	protected void dequeue(JobHistory jobHistory) throws NotOnQueueException, ActionFailedException, ResourceUnavailableException{
		
		JobQueue jobQueue = getJobQueue(jobHistory.getJobQueueID());
		jobQueue.removeJob(jobHistory);
		
		logger.debug("JobHistory: " + jobHistory.getJobName() + "(" + jobHistory.getId() + ") was removed from the Queue " + jobQueue.getNameAndID());
		
		//Remove it from the queue that it is on in the DB.
		jobQueuePersisterAM.removePersistedEntry(jobHistory.getId(), jobHistory.getQueueEndedTime());
		
	}
	
	/**
	 * @fsm.description Processes a job start on the Agent.
	 * 
	 * @param jobHistory JobHistory object that was sent to the Agent.
	 */
	protected void jobStartedOnAgent(JobHistory jobHistory){

		//Remove the persisted queue entry.
		depersistJob(jobHistory);
		
		//Remove from the requeued map:
		removeJobFromRequeuedOnCPFMap(jobHistory.getId());

	}

	private void removeJobFromRequeuedOnCPFMap(long jobHistoryID) {

		failureOnCPF.remove(jobHistoryID);

		logger.debug("CPF Requeue count: " + failureOnCPF.size());

	}

	/**
	 * @fsm.description	JobHistory processing when the job has completed.
	 * 
	 * @param jobHistory JobHistory object that completed.
	 */
	protected void jobCompleted(JobHistory jobHistory){
		
		logger.debug("Received notice of job completed: " + jobHistory.getId() + " with status code " + jobHistory.getStatusCode());

		//Remove it from the persistent queue.
		depersistJob(jobHistory);
		
		JobQueue queue = jobQueueHM.get(jobHistory.getJobQueueID());

		// A job whose queue was never loaded into the map cannot release its active slot, so the
		// method returns before any hold-on-failure handling.
		if (queue == null){
			logger.warn("Unable to decrement max active.  Job Queue " + jobHistory.getJobQueueName() + "(" + jobHistory.getJobQueueID() + ") is not yet initialized.");
			return;
		}
		
		synchronized (queue){
			
			//Decrement runningJobs count for the queue:
			decrementActiveJobCount(queue, jobHistory);

		}
			
		//If the queue is set to hold on failure,
		//hold it and write system messages and schedule log messages.
		if (queue.isHoldOnFailure()){
			// The queue is held only on the first failure; a queue that is already held is not
			// held again and no duplicate messages are written.
			if (!queue.isOnHold() && jobHistory.getStatusCode().equals(JobStatusCode.FAILED)){
				
				//Hold the Job Queue:
				holdJobQueue(queue.getOID());
				
				String queueName = queue.getName();
				
				//Handle Agent Job Queue exception:
				if (queue instanceof AgentJobQueue){

					try {
						Agent agent = agentWorkManagerAM.getAgent(queue.getTargetID());
						queueName += " for Agent " + agent.getName();
					} catch (ResourceUnavailableException e) { 
						logger.error("Error obtaining Agent name for Agent Job Queue.", e);
					}
					
				}
				
				//Build system message string array
				String[] messageArgs = {queueName, "the Server due to a job failure"};
				
				//Write schedule log entry and system message entry
				ScheduleLogEntry logEntry = RosettaMsg.JOB_QUEUE_HELD_BY_USER.newLogEntry(messageArgs);
				SystemMessage systemMessage = RosettaMsg.JOB_QUEUE_HELD_BY_USER.newSystemMessage(messageArgs);
				
				logger.warn(logEntry.getMessageText());

				ScheduleLogger.write(logEntry);
				SystemMessageQueue.write(systemMessage);
				
			}
		}
		
		//Add the queue back to the activeJobQueues collection if
		//we had another transport to this agent or if this is an 
		//AgentJobQueue.
		agentConnected(jobHistory.getAgentID());
		
	}

	/**
	 * @fsm.description	Removes the persisted job queue entry for the specified JobHistory.
	 * 
	 * @param jobHistory JobHistory object to be depersisted.
	 */
	protected void depersistJob(JobHistory jobHistory){
		
		jobQueuePersisterAM.removePersistedEntry(jobHistory.getId(), jobHistory.getQueueEndedTime());
		logger.trace("Sent remove notice for " + jobHistory.getId() + " to persister.");
	}	

	/**
	 * @fsm.description	Increments the active job count for the job queue.
	 * 
	 * @param	jobHistory JobHistory identifying the job that was started.
	 */
	protected void incrementActiveJobCount(JobHistory jobHistory){
		
		JobQueue queue = jobQueueHM.get(jobHistory.getJobQueueID());
		
		if (queue == null){
			logger.error("Error: JobQueue not in HashMap for ID: " + jobHistory.getJobQueueID());
			return;
		}
		
		boolean rc = queue.incrementActiveJobs(jobHistory); 
		
		if (logger.isDebugEnabled()){
			String result = "JobHistoryID: " + jobHistory.getId() + " for Agent: " + jobHistory.getAgentID();
			if (rc)
				result += " was ";
			else 
				result += " was NOT ";
			result += "added to active jobs list on job queue " + queue.getNameAndID();
			logger.debug(result);
		}
	
	}

	protected void decrementActiveForQueue(JobHistory job){

		try {
			decrementActiveJobCount(getJobQueue(job.getJobQueueID()), job);
		} catch (ResourceUnavailableException e) {
			logger.error("Error decrementing active jobs for job queue ID " + job.getJobQueueID(), e);
		}
		
	}
	
	/**
	 * @fsm.description	Decrements the active job count for the job queue.
	 * 
	 * @param	queue JobQueue object for the job that was started.
	 * @param	jobHistory JobHistory object identifying the job that was started.
	 */
	private void decrementActiveJobCount(JobQueue queue, JobHistory jobHistory){

		boolean rc = queue.decrementActiveJobs(jobHistory); 
		if (logger.isDebugEnabled()){
			String result = "JobHistoryID: " + jobHistory.getId() + " for Agent: " + jobHistory.getAgentID();
			if (rc)
				result += " was ";
			else 
				result += " was NOT ";
			result += "removed from active jobs list on job queue " + queue.getNameAndID();
			logger.debug(result);
		}
		
	}
	
	/**
	 * @fsm.description Changes the priority of a job.
	 * 
	 * @param changeJobPri ChangeJobPriorityEvent object.
	 * 
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 * @throws NotOnQueueException
	 */
	protected void changeJobPriority(ChangeJobPriorityEvent changeJobPri) throws DataException, ResourceUnavailableException, NotOnQueueException{
		
		String user = changeJobPri.getUser();
		long jobHistoryID = changeJobPri.getJobHistoryOID();
		int newPri = changeJobPri.getPriority();
		long jobQueueID = changeJobPri.getJobQueueID();
		
		logger.debug("Received notice from " + user + " to change job priority to " + newPri + " on job history ID: " + jobHistoryID +
				" on job queue ID " + jobQueueID);
		
		JobHistoryDM jhDM = (JobHistoryDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
		
		JobHistory jobHistory = jhDM.getWithAgentEnvironment(jobHistoryID);
		
		String oldPri = String.valueOf(jobHistory.getJobPriority());
		jobHistory.setJobPriority(newPri);
		
		if (jobQueueHM.containsKey(jobQueueID)){
			
			JobQueue jobQueue = jobQueueHM.get(jobQueueID); 
			jobQueue.changeJobPriority(jobHistory);
			
			//update the database
			jhDM.updatePriority(newPri, jobHistoryID);
			
			addToActiveJobQueues(jobQueueID);
			
			//log the event
			String jobHistoryIDStr = String.valueOf(jobHistoryID);
			String newPriStr = String.valueOf(newPri);
			String[] msgArgs = {user, jobHistory.getJobName(), jobHistory.getAgentName(), jobHistoryIDStr, oldPri, newPriStr};
			ScheduleLogEntry logEntry = RosettaMsg.JOB_PRIORITY_CHANGED.newLogEntry(msgArgs);
			logEntry.setJobID(jobHistory.getJobID());
			logEntry.setAgentID(jobHistory.getAgentID());
			logEntry.setJobHistoryID(jobHistoryID);
			ScheduleLogger.write(logEntry);

			logger.debug(logEntry.getMessageText());
			
		} else {
			
			throw new NotOnQueueException("Job Queue with ID " + jobQueueID + " was not found in the list of active job queues.");
			
		}	
		
	}

	/**
	 * @fsm.description Clears the specified Job Queue.
	 * 
	 * @param jobQueueID
	 * 
	 * @return	Collection of JobHistory objects removed from the queue. 
	 * 
	 * @throws Exception 
	 */
	protected Collection<JobHistory> clearJobQueue(long jobQueueID) throws Exception {
		
		logger.debug("Received notice to clear job queue with ID: " + jobQueueID);
		JobQueue jobQueue;
		Collection<JobHistory> rc = new ArrayList<JobHistory>();

		// Clearing a queue that was never loaded returns an empty collection and leaves persisted
		// entries as they are.
		if (jobQueueHM.containsKey(jobQueueID)){
			try {
				jobQueue = getJobQueue(jobQueueID);
				rc = jobQueue.removeAllJobs();
				processDeletePersistedEntries(rc);
			} catch (ResourceUnavailableException e) {
				Exception ex = new Exception("Error obtaining Job Queue from the Job Queue HashMap with ID " + jobQueueID);
				throw ex;
			}
		}
		
		return rc;
		
	}
	
	/**
	 * Persisted entries are deleted on a separate thread, so the caller gets the removed jobs
	 * without waiting on the database.
	 */
	private void processDeletePersistedEntries(final Collection<JobHistory> jobsToRemove){
		new Thread(new Runnable(){
			public void run(){
				ArrayList<Long> removeIDs = new ArrayList<Long>();
				for (JobHistory job : jobsToRemove){ removeIDs.add(job.getId()); }
				jobQueuePersisterAM.deletePersistedJobQueueEntries(removeIDs);
			}
		}).start();
	}
	
	/**
	 * @fsm.description Queries the internal job queue list to determine if the specified job is queued.
	 * 
	 * @param jobHistory
	 * 
	 * @return	boolean true if on the queue, false if not.
	 * 
	 * @throws ResourceUnavailableException
	 */
	protected boolean isJobOnQueue(JobHistory jobHistory) throws ResourceUnavailableException {
		
		JobQueue jobQueue = getJobQueue(jobHistory.getJobQueueID());

		return jobQueue.contains(jobHistory);
		
	}

	/**
	 * @fsm.description Determines if the job queue is on hold or limited to zero active jobs.
	 * 
	 * @param jobQueueID
	 * 
	 * @return boolean
	 * 
	 * @throws ResourceUnavailableException
	 */
	protected boolean isJobQueueHeldForBalancing(long jobQueueID) throws ResourceUnavailableException {
		
		JobQueue jobQueue = getJobQueue(jobQueueID);
		
		// A queue limited to zero active jobs counts as held, the same as an explicit hold.
		if(jobQueue.isOnHold() || (jobQueue.isLimitActiveJobs() && jobQueue.getMaxActiveJobs() == 0)) {
			return true;
		} else {
			return false;
		}
		
	}
	
	protected void lockAgent(long agentID) {

		Iterator<Long> iter = jobQueueHM.keySet().iterator();
		while (iter.hasNext())
			jobQueueHM.get(iter.next()).setAgentLocked(agentID);
	}
	
	protected void unlockAgent(long agentID){
		
		Iterator<Long> iter = jobQueueHM.keySet().iterator();
		while (iter.hasNext()){
			JobQueue jobQueue = jobQueueHM.get(iter.next());
			// A queue is re-added only when the unlock changed something; addToActiveJobQueues
			// still skips empty queues.
			if (jobQueue.setAgentUnlocked(agentID)){
				logger.debug("Unlocked Agent in Job Queue " + jobQueue.getNameAndID());
				if (!jobQueue.isOnHold()){
					addToActiveJobQueues(jobQueue.getOID());
				}
			}
		}
	}
	
	protected int getTotalJobQueueCount(){
		int count = 0;
		Iterator<Long> iter = jobQueueHM.keySet().iterator();
		while (iter.hasNext())
			count = count + jobQueueHM.get(iter.next()).size();
		return count;
	}
	
	protected void jobQueueChanged(long jobQueueID){
		
		logger.debug("Received notice of changed Job Queue for jobQueueID:" + jobQueueID);
		
		if (jobQueueHM.containsKey(jobQueueID)){
			
			try {
				
				JobQueue jobQueue = getJobQueuesDM().getJobQueue(jobQueueID);
				updateLoadedJobQueue(jobQueue);
				
			} catch (NoDataException e){
				
				// When the record is gone, the cached queue is dropped only once it is empty, so
				// queued jobs are not lost.
				if (jobQueueHM.get(jobQueueID).isEmpty()){
					JobQueue removed = jobQueueHM.remove(jobQueueID);
					logger.debug("Removed Job Queue " + removed.getNameAndID() + " from the internal HashMap.");
					removed = null;
				}
				
			}catch (Exception e){
				logger.error("Error updating Job Queue settings for ID " + jobQueueID, e);
			}
					
		}
		
	}
	
	/**
	 * @fsm.description Copies the updated settings onto the loaded job queue.
	 * 
	 * @param updJobQueue
	 */
	private void updateLoadedJobQueue(JobQueue updJobQueue){

		boolean atMax = false;
		
		synchronized (jobQueueHM){
			JobQueue existingQueue = jobQueueHM.get(updJobQueue.getOID());
		
			//Has the queue gone from limited to not limited?
			if (existingQueue.isLimitActiveJobs() && !updJobQueue.isLimitActiveJobs()){
				atMax = true;
			}
			
			//Has the global max active been raised?
			if (!atMax && existingQueue.getMaxActiveJobs() < updJobQueue.getMaxActiveJobs())
				atMax = true;
			
			//Has the priority limiter been disabled?
			if (!atMax && existingQueue.isLimiterEnabled() && !updJobQueue.isLimiterEnabled())
				atMax = true;
			
			//Has the limiter minimum priority been raised?
			if (!atMax && existingQueue.getLimiterMinimumPriority() < updJobQueue.getLimiterMinimumPriority())
				atMax = true;
			
			//Has the priority limit max active been raised?
			if (!atMax && existingQueue.getLimiterMaxActive() < updJobQueue.getLimiterMaxActive() )
				atMax = true;
			
			//Has the queue moved from agent-limited to not limited?
			if (!atMax && existingQueue.isLimitActivePerAgent() && !updJobQueue.isLimitActivePerAgent())
				atMax = true;
			
			//Has max active per agent been raised?
			if (!atMax && existingQueue.getMaxActivePerAgent() < updJobQueue.getMaxActivePerAgent())
				atMax = true;

			//Update fields on the current object
			existingQueue.setLimitActiveJobs(updJobQueue.isLimitActiveJobs());
			existingQueue.setMaxActiveJobs(updJobQueue.getMaxActiveJobs());
			existingQueue.setLimiterEnabled(updJobQueue.isLimiterEnabled());
			existingQueue.setLimiterMinimumPriority(updJobQueue.getLimiterMinimumPriority());
			existingQueue.setLimiterMaxActive(updJobQueue.getLimiterMaxActive());
			existingQueue.setLimitActivePerAgent(updJobQueue.isLimitActivePerAgent());
			existingQueue.setMaxActivePerAgent(updJobQueue.getMaxActivePerAgent());
			existingQueue.setHoldOnFailure(updJobQueue.isHoldOnFailure());
			
			//Clear the unavailable Agents list on queues that require it:
			if (atMax && existingQueue instanceof CrossAgentJobQueue){
				((CrossAgentJobQueue)existingQueue).clearUnavailableAgents();
			}
			
			//Put the updated queue back in the map.
			jobQueueHM.put(existingQueue.getOID(), existingQueue);
			logger.debug("Updated settings for Job Queue " + existingQueue.getNameAndID());
			
		}
		
		//Re-add the jobQueueID to the activeJobQueues collection if necessary.
		if (atMax){
			addToActiveJobQueues(updJobQueue.getOID());
		}
		
	}
	
	public void agentDeleted(long agentID){

		Iterator<Map.Entry<Long, JobQueue>> iter = null;
		ArrayList<Long> deletes = new ArrayList<Long>();
		Map.Entry<Long, JobQueue> currEntry;
		
		//get the list
		for (iter = jobQueueHM.entrySet().iterator(); iter.hasNext();){
			currEntry = iter.next();
			if (currEntry.getValue().getTargetID() == agentID)
				deletes.add(currEntry.getKey());
		}

		//do the removal
		for (Iterator<Long> delIter = deletes.iterator(); delIter.hasNext();){
			// Queues are removed after the scan, so the map is not modified while the entry
			// iterator is in use.
			synchronized (jobQueueHM){
				JobQueue jobQueue = jobQueueHM.remove(delIter.next());
				logger.debug("Removed Job Queue " + jobQueue.getNameAndID() + " from the internal Job Queue HashMap.");
				jobQueue = null;
			}
		}

	}

	protected void releaseAgentForQueue(long jobQueueID, long agentID) throws ResourceUnavailableException{
		
		JobQueue jq = getJobQueue(jobQueueID);
		jq.setAgentAvailable(agentID);
		
		addToActiveJobQueues(jobQueueID);
		
	}
	
	protected void loadRunningJobs(ArrayList<JobHistory> jobList){
		
		for (Iterator<JobHistory> iter = jobList.iterator(); iter.hasNext();){
			JobHistory jobHistory = iter.next();
			if (jobHistory != null){
				try {
					// Jobs already running at startup are counted against their queues so that
					// limits hold from the first dispatch; a null entry is skipped.
					synchronized (getJobQueue(jobHistory.getJobQueueID())){
						incrementActiveJobCount(jobHistory);
					}
				} catch (ResourceUnavailableException e) {
					logger.error("Error loading job queue with ID " + jobHistory.getJobQueueID() + " for running job history ID " + jobHistory.getId(), e);
				}
			}
		}
		
	}
}
