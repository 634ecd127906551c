/*
 * Routes job work between one shared JobQueueManager and one AgentWorkManager per agent, keyed by
 * agent ID. Queue operations such as enqueue, hold, release, counts and priority are passed to a
 * JobQueueManager that is created on first use. Work for a single agent, such as sending,
 * terminating or reading a running log, goes to that agent's manager, which is built on demand
 * from the AgentDM record. A semaphore sized from the agent configuration limits how many sends
 * run at once, and per queue/agent retry timers offer an agent back to a queue ten seconds after a
 * process fails to start. Other managers are looked up by name in ManagerRegistry on first use and
 * cached in fields.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.NotOnQueueException;
import com.elratia.enterprise.core.busobj.RequeueJobException;
import com.elratia.enterprise.core.busobj.RunningJobLogException;
import com.elratia.enterprise.core.busobj.actions.ChangeJobPriorityEvent;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentWorkManagerAM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobMonitorManagerAM;
import com.elratia.enterprise.core.dm.JobTrackerAM;
import com.elratia.enterprise.core.dm.SubmitFailedException;
import com.elratia.enterprise.peer.AgentPeer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

/**
 * Registered under the name set in the constructor; the queue manager it creates gets this
 * instance, so calls such as sendJobToAgent and startRetryForAgentTimer run against the shared
 * state below.
 */
public class AgentWorkManagerAMImpl extends AbstractManager implements AgentWorkManagerAM {

	private static Logger logger = Logger.getLogger(AgentWorkManagerAMImpl.class);

	/**
	 * Fallback permit count, used only when the configured value is zero or negative.
	 */
	private static final int DEFAULT_MAX_PERMITS = 35;

	/**
	 * Non-fair counting semaphore that limits how many sends to agents can be in progress at once.
	 */
	private Semaphore theSemaphore;
	private int semaphorePermits;
	private AgentPeer agentServer;
	private JobQueueManager jobQueueManager;
	private JobMonitorManagerAM jobMonitorManagerAM;
	private JobHistoryDM jobHistoryDM;
	/**
	 * Package-private, unlike the other collaborators, but it is still filled lazily through
	 * getJobTrackerAM.
	 */
	JobTrackerAM jobTrackerAM;
	private AgentDM agentDM;

	/**
	 * Per-agent managers keyed by agent OID; creating, iterating and removing entries is done
	 * while synchronized on this map.
	 */
	private HashMap<Long, AgentWorkManager> agentWorkManagerHM = new HashMap<Long, AgentWorkManager>();
	/**
	 * Set for the length of sendJobToAgent; shutDown polls it once a second before returning.
	 */
	private boolean busySendingJob;
	/**
	 * Maps a job queue ID to the agent IDs that have a retry timer pending for that queue, so each
	 * queue/agent pair gets at most one timer.
	 */
	private HashMap<Long, ArrayList<Long>> jobQueueAgentRetryHM = new HashMap<Long, ArrayList<Long>>();

	public AgentWorkManagerAMImpl(AgentPeer inAgentServer) {
		super();
		setName("ENTERPRISE.AgentWorkManagerAM");

		agentServer = inAgentServer;
		// init reads agentServer, so the field must be assigned first.
		init();

		logger.debug("*** The main Agent Work Manager has started ***");
	}

	private void init() {
		semaphorePermits = agentServer.getAgentConfig().getSemaphorePermits();

		// Example: a configured value of 0 or -3 logs a warning and becomes 35; a value of 10 is
		// used as given.
		if (semaphorePermits <= 0) {
			logger.warn("Semaphore Permits value of " + semaphorePermits + " in entServer.xml invalid.");
			semaphorePermits = DEFAULT_MAX_PERMITS;
		}

		theSemaphore = new Semaphore(semaphorePermits, false);

		logger.info("*** Semaphore Permits set to " + semaphorePermits + " ***");
	}

	/**
	 * The agent's manager is only looked up, never created, so a job from an agent with no manager
	 * only updates the queue side. Even when updateAgent is false, the queue manager is always
	 * told the job completed.
	 */
	@Override
	public void jobCompleted(JobHistory jh, boolean updateAgent) {
		AgentWorkManager agentWorkManager = null;

		try {
			agentWorkManager = getAgentWorkManager(jh.getAgentID(), false);
		} catch(ResourceUnavailableException re) {
		}

		if(agentWorkManager != null && updateAgent) {
			agentWorkManager.jobCompleted(jh.getId());
		}

		getJobQueueManager().jobCompleted(jh);
	}

	/**
	 * Holds the map lock for the whole loop so no agent manager is added or removed while each one
	 * is notified.
	 */
	@Override
	public void notifyAgentsOfLicenseChange() {
		logger.debug("Received notification of license change.");

		synchronized(agentWorkManagerHM) {
			Collection<AgentWorkManager> allAgentWorkManagers = agentWorkManagerHM.values();
			Iterator<AgentWorkManager> it = allAgentWorkManagers.iterator();
			while(it.hasNext()) {
				AgentWorkManager agentWorkManager = it.next();
				agentWorkManager.notifyJobHelperOfLicenseChange();
			}
		}
	}

	/**
	 * Passes the audit level change on to every current agent manager, under the same map lock as
	 * the license notice.
	 */
	@Override
	public void notifyAgentsOfSAPXMIAuditLevelChange(long id, SAPXMIAuditLevel level) {
		synchronized(agentWorkManagerHM) {
			Collection<AgentWorkManager> allAgentWorkManagers = agentWorkManagerHM.values();
			Iterator<AgentWorkManager> it = allAgentWorkManagers.iterator();
			while(it.hasNext()) {
				AgentWorkManager agentWorkManager = it.next();
				agentWorkManager.notifyOfSAPXMIAuditLevelChange(id, level);
			}
		}
	}


	/**
	 * Public entry point for new jobs; reloadPersistedJob uses the same path with newJob set to
	 * false.
	 */
	@Override
	public void processJob(JobHistory jh) throws Exception {
		processJob(jh, true);
	}

	private void processJob(JobHistory jh, boolean newJob)  throws Exception {
		// An EndJobException from the late-start monitor is rethrown, so the job is not enqueued.
		// Any other monitor error is only logged, and the job is still enqueued.
		if(!jh.isBypassJobMonitors()) {
			try {
				getJobMonitorManagerAM().loadLateStartJobMonitor(jh);
			} catch(EndJobException ejex) {
				logger.debug("Job History ID " + jh.getId() + " will not be enqueued. " + ejex.getMessage());
				throw(ejex);
			} catch(Exception ex) {
				logger.error("Error loading Job Monitors for jobHistoryOID " + jh.getId(), ex);
			}
		}

		getJobQueueManager().enqueue(jh, newJob);
	}

	/**
	 * Looked up by registry name on first use and cached; getManagerOrFail is the only lookup
	 * used.
	 */
	private JobMonitorManagerAM getJobMonitorManagerAM() {
		if(jobMonitorManagerAM == null) {
			jobMonitorManagerAM = (JobMonitorManagerAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.JobMonitorManagerAM");
		}

		return jobMonitorManagerAM;
	}

	/**
	 * Only agents that already have a manager are updated; this never creates one.
	 */
	@Override
	public void updateAgentInfo(Agent agent) {
		if(agentWorkManagerHM.containsKey(agent.getOid())) {
			AgentWorkManager agentWorkManager = agentWorkManagerHM.get(agent.getOid());
			agentWorkManager.updateAgentInfo(agent);
		}
	}

	/**
	 * Order matters: the manager is created if needed, marked connected and available, and then
	 * the agent's running jobs are loaded into the queues before the queue manager is told the
	 * agent connected.
	 */
	@Override
	public void agentConnected(Agent inAgent) {
		logger.debug("Received notice of agent " + inAgent.getName() + " connected.");
		// Fetch a new AgentWorkManager for this agent if one doesn't already exist
		AgentWorkManager agentWorkManager;
		try {
			agentWorkManager = getAgentWorkManager(inAgent.getOid());
			// Make sure the new worker knows that it's attached
			agentWorkManager.agentConnected(inAgent);
			// Tell the new worker that it is available to receive jobs
			agentWorkManager.notifyOfAgentAvailable("Agent connected.", true);

			// Load Agent jobs to memory so running jobs appear on queues immediately
			ArrayList<JobHistory> activeJobs = agentWorkManager.getActiveJobsFromAgent();
			logger.debug("Found " + activeJobs.size() + " running jobs on Agent " + inAgent.getName());

			getJobQueueManager().loadRunningJobs(activeJobs);
			getJobQueueManager().agentConnected(inAgent.getOid());
		} catch (ResourceUnavailableException ru) {
			// Nothing good will come of this but the server can keep running
			logger.error("Error establishing AgentWorkManager for connected Agent " + inAgent.getName(), ru);
		}
	}

	/**
	 * Uses lookup without creation, so an agent that never connected gets no new manager just to
	 * be told it disconnected.
	 */
	@Override
	public void agentDisconnected(Agent inAgent) {
		logger.debug("Received notice of agent " + inAgent.getName() + " disconnected.");
		// If an AgentWorkManager for this agent already exists then notify it of the disconnect
		AgentWorkManager agentWorkManager;
		try {
			agentWorkManager = getAgentWorkManager(inAgent.getOid(), false);
			if(agentWorkManager != null) {
				agentWorkManager.agentDisconnected();
			}
		} catch (ResourceUnavailableException ru) {
			// Nothing good will come of this but the server can keep running
			logger.error("Error establishing AgentWorkManager for disconnected Agent " + inAgent.getName(), ru);
		}
	}

	/**
	 * Creates the agent's manager if none exists, then asks it to bypass the job's conditions.
	 */
	@Override
	public void bypassJobConditions(JobHistory jh, String whyBypassed)
			throws ResourceUnavailableException, ActionFailedException, DataException {
		AgentWorkManager agentWM = getAgentWorkManager(jh.getAgentID());
		agentWM.bypassConditionsOnJob(jh, whyBypassed);
	}

	@Override
	public void changeJobPriority(ChangeJobPriorityEvent changeJobPriorityEvent)
			throws DataException, ResourceUnavailableException, NotOnQueueException  {
		this.getJobQueueManager().changeJobPriority(changeJobPriorityEvent);
	}

	/**
	 * Each removed job is marked canceled, with the same end time for the whole batch, then saved
	 * and reported to the job monitors. Example: 5 jobs removed and 1 save fails gives the log
	 * line "Cancelled 4 of 5", and 5 is still returned.
	 */
	@Override
	public int clearJobQueue(long jobQueueID, String jobQueueName) throws Exception  {
		Collection<JobHistory> removedJobList = getJobQueueManager().clearJobQueue(jobQueueID);
		int cnt = removedJobList.size();
		int errCnt = 0;
		long now = System.currentTimeMillis();

		Iterator<JobHistory> it = removedJobList.iterator();
		while(it.hasNext()) {
			JobHistory jh = it.next();
			jh.setStatusCode(JobStatusCode.CANCELED);
			jh.setJobEndedReasonCode(JobEndedReasonCode.REMOVED_MANUALLY);
			jh.setServerEndedTime(now);
			jh.setQueueEndedTime(now);
			try {
				getJobHistoryDM().save(jh, true);
				getJobMonitorManagerAM().jobWasTerminated(jh.getId());
			} catch(Exception e1) {
				errCnt++;
				logger.error("Error cancelling job " + jh.getJobName() + "(" + jh.getId() + ") which was removed from the queue " + jobQueueName, e1);
			}
		}

		logger.debug("Cancelled " + (cnt - errCnt) + " of " + removedJobList.size() + " jobs which were removed from the queue " + jobQueueName);

		return cnt;
	}


	/**
	 * Same lazy registry lookup pattern as the other DM and AM getters.
	 */
	private JobHistoryDM getJobHistoryDM() {
		if(jobHistoryDM == null) {
			jobHistoryDM = (JobHistoryDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
		}

		return jobHistoryDM;
	}


	@Override
	public void jobQueueChanged(long jobQueueID) {
		getJobQueueManager().jobQueueChanged(jobQueueID);
	}

	@Override
	public void jobStartedOnAgent(JobHistory jh) {
		getJobQueueManager().jobStartedOnAgent(jh);
	}

	@Override
	public String loadRunningJobLog(JobHistory jh, String logName)
			throws ResourceUnavailableException, RunningJobLogException {
		AgentWorkManager agentWM = getAgentWorkManager(jh.getAgentID());
		return agentWM.loadRunningJobLog(jh, logName);
	}

	/**
	 * Throws when the agent is already locked. Otherwise the lock is saved first, then the loaded
	 * Agent copy is updated, then a connected agent's manager gets that copy, and last the queue
	 * manager is told. The agent's name is returned.
	 */
	@Override
	public String lockAgent(long agentID) throws Exception {
		Agent agent = getAgentDM().get(agentID);
		if (agent.isQueuesLocked()) {
			throw new Exception("Already locked.");
		} else {
			getAgentDM().updateLock(agentID, true);
			agent.setQueuesLocked(true);
			if(agentWorkManagerHM.containsKey(agentID)) { // If connected then update their Agent information
				getAgentWorkManager(agentID).updateAgentInfo(agent);
			}

			getJobQueueManager().lockAgent(agentID);

			return agent.getName();
		}
	}

	/**
	 * Mirror of lockAgent: throws if the agent is not locked, otherwise clears the lock in the
	 * same order.
	 */
	@Override
	public String unlockAgent(long agentID) throws Exception {
		Agent agent = getAgentDM().get(agentID);
		if (! agent.isQueuesLocked()) {
			throw new Exception("Already unlocked.");
		} else {
			getAgentDM().updateLock(agentID, false);
			agent.setQueuesLocked(false);

			if(agentWorkManagerHM.containsKey(agentID)) { // If connected then update Agent information
				getAgentWorkManager(agentID).updateAgentInfo(agent);
			}

			getJobQueueManager().unlockAgent(agentID);

			return agent.getName();
		}
	}

	@Override
	public void dequeueJob(JobHistory jh) throws NotOnQueueException, ActionFailedException, ResourceUnavailableException {
		getJobQueueManager().dequeue(jh);
	}

	/**
	 * Created on first use with this instance, which the queue manager gets as its link back to
	 * this class.
	 */
	private JobQueueManager getJobQueueManager() {
		if(jobQueueManager == null) {
			jobQueueManager = new JobQueueManager(this);

		}
		return jobQueueManager;
	}

	/**
	 * Uses the in-memory Agent of a connected manager first and falls back to AgentDM. Any
	 * exception gives false, so an error reads as unlocked.
	 */
	@Override
	public boolean isAgentLocked(long agentID) {
		try {
			AgentWorkManager agentWM = getAgentWorkManager(agentID, false);

			if (agentWM != null) {
				return agentWM.getAgent().isQueuesLocked();
			} else {
				Agent agent = getAgentDM().get(agentID);
				return agent.isQueuesLocked();
			}
		} catch (Exception e) {
			logger.error("Error determining if Agent with ID " + agentID + " is locked.", e);
			return false;
		}
	}

	/**
	 * Reads the hold flag from the agent configuration on every call instead of caching it.
	 */
	protected boolean isGlobalHoldInEffect() {
		return agentServer.getAgentConfig().getHoldAgents();
	}

	@Override
	public boolean isJobOnQueue(JobHistory theJob) throws ResourceUnavailableException {
		return getJobQueueManager().isJobOnQueue(theJob);
	}

	@Override
	public boolean isJobQueueHeldForBalancing(long jobqueueID)
			throws ResourceUnavailableException {
		return getJobQueueManager().isJobQueueHeldForBalancing(jobqueueID);
	}

	@Override
	public void holdAllJobQueues() {
		getJobQueueManager().holdAllJobQueues();
	}

	@Override
	public void holdJobQueue(long jobqueueID) {
		getJobQueueManager().holdJobQueue(jobqueueID);
	}

	@Override
	public void releaseAllJobQueues() {
		getJobQueueManager().releaseAllJobQueues();
	}

	@Override
	public void releaseGlobalHold() {
		getJobQueueManager().releaseGlobalHold();
	}

	@Override
	public void releaseJobQueue(long jobqueueID) {
		getJobQueueManager().releaseJobQueue(jobqueueID);
	}

	/**
	 * Only lowers the queue's active job count; the job is not dequeued.
	 */
	@Override
	public void removeFromActiveList(JobHistory job) {
		getJobQueueManager().decrementActiveForQueue(job);
	}

	@Override
	public void requeueJob(JobHistory jobhistory, SubmitFailedException.Reason submitFailedReason)
			throws EndJobException, ResourceUnavailableException {
		getJobQueueManager().requeue(jobhistory, submitFailedReason);
	}

	/**
	 * Each job is dequeued and counted as active before it is sent. The result array holds, in
	 * order, the sent, failed and requeued lists. Example: with three jobs where the second agent
	 * is offline and the third is not on a queue, the lists are [first], [third], [second].
	 */
	@Override
	public Object[] runJobsImmediately(List<JobHistory> inJobsToRun) {
		ArrayList<JobHistory> jobsSent = new ArrayList<JobHistory>();
		ArrayList<JobHistory> jobsFailed = new ArrayList<JobHistory>();
		ArrayList<JobHistory> jobsRequeued = new ArrayList<JobHistory>();

		Iterator<JobHistory> it = inJobsToRun.iterator();
		while(it.hasNext()) {
			JobHistory jh = it.next();
			String errorMessage = "Error performing 'Run Immediately' for Job " + jh.getJobName() + " with Job ID " + jh.getJobID() + " and Job History ID: " + jh.getId();
			try {
				getJobQueueManager().dequeue(jh);
				getJobQueueManager().incrementActiveJobCount(jh);
				sendJobToAgent(jh, true);
				jobsSent.add(jh);
			} catch (RequeueJobException requeueE) {
				if (!requeueE.isJobRequeued()) {
					try {
						getJobQueueManager().enqueue(jh, true);
						logger.debug("Placed job " + jh.getJobName() + "(" + jh.getId() + ") back on the queue " + jh.getJobQueueName() + "(" + jh.getJobQueueID() + ").  Reason: " + requeueE.getMessage());
						getJobQueueManager().decrementActiveForQueue(jh);

					} catch(Exception qe) {
						logger.error("Error placing job " + jh.getJobName() + "(" + jh.getId() + ") back on the queue.", qe);
					}
				}
				jobsRequeued.add(jh);
			} catch (Exception e) {
				// A job that is not on a queue is logged as a warning, since it has most likely
				// been removed already; other errors are logged at error level.
				if (e instanceof NotOnQueueException) {
					logger.warn(errorMessage + ". " + e.getMessage());
				} else {
					logger.error(errorMessage, e);
				}
				jobsFailed.add(jh);
				getJobQueueManager().decrementActiveForQueue(jh);
			}
		}

		Object[] returnObj = {jobsSent, jobsFailed, jobsRequeued};

		return returnObj;
	}

	@Override
	public void reloadPersistedJob(JobHistory jh) throws Exception {
		processJob(jh, false);
	}

	/**
	 * Public overload used for normal queue dispatch, with fromRunNow set to false.
	 */
	public void sendJobToAgent(JobHistory jobhistory) throws RequeueJobException, EndJobException {
		sendJobToAgent(jobhistory, false);
	}

	/**
	 * A permit is acquired before the agent is contacted. This method releases it only when the
	 * agent is unavailable or its manager cannot be obtained. On the path where the agent accepts
	 * the job, or returns an exception, the permit is still held when the method exits;
	 * releaseSemaphore is the matching public call.
	 */
	protected void sendJobToAgent(JobHistory jobhistory, boolean fromRunNow) throws RequeueJobException, EndJobException {
		RequeueJobException requeueException;

		busySendingJob = true;

		logger.debug("Received job " + jobhistory.getJobName() + "(" + jobhistory.getId() + ") from JobQueueManager to send to Agent: " + jobhistory.getAgentName());
		acquireSemaphore();
		try {
			AgentWorkManager agentWorkManager = getAgentWorkManager(jobhistory.getAgentID());

			if (agentWorkManager.isAgentAvailable()) {
				Exception ex = agentWorkManager.processJob(jobhistory, fromRunNow);

				// processJob returns its failure instead of throwing it; only EndJobException and
				// RequeueJobException are rethrown here, and any other returned exception is
				// ignored.
				if (ex != null) {
					if(ex instanceof EndJobException) {
						throw ((EndJobException)ex);
					} else if(ex instanceof RequeueJobException) {
						requeueException = ((RequeueJobException)ex);
						// A retry timer is started only when process creation failed and the agent
						// reports no active jobs from this queue. The exception is flagged so the
						// caller can see that a timer is running.
						if(requeueException.getReason().equals(SubmitFailedException.Reason.CREATE_PROCESS_FAILED) && requeueException.hasNoActiveJobsFromQueue()) {
							startRetryForAgentTimer(jobhistory);
							requeueException.setRetryTimerStarted(true);
						}
						throw(requeueException);
					}
				}
			} else {
				// Released before throwing, because these exceptions are not handled by the catch
				// below and so would otherwise leave the permit held.
				releaseSemaphore();
				if(agentWorkManager.isToBeTerminated(jobhistory.getId())) {
					logger.debug("Job History ID " + jobhistory.getId() + " is flagged to be terminated and will not be requeued.");
					throw new EndJobException("Job was previously terminated.");
				} else {
					throw new RequeueJobException("Agent " + jobhistory.getAgentName() + "(" + jobhistory.getAgentID() + ") is unavailable.", SubmitFailedException.Reason.AGENT_OFFLINE);
				}
			}
		} catch(ResourceUnavailableException ruee) {
			logger.error("Error obtaining AgentWorkManager for Agent ID: " + jobhistory.getAgentID(), ruee);
			jobFailedToStart(jobhistory);

			try {
				getJobTrackerAM().jobCompleted(jobhistory);
			} catch (ActionFailedException afex) {
				logger.debug("Error updating job history", afex);
			}
			releaseSemaphore();
			return;
		} finally {
			busySendingJob = false;
		}
	}

	/**
	 * Example: queue 7 and agent 3 with no timer pending adds 3 to queue 7's list and starts a
	 * thread. A second call for the same pair returns at once until that thread removes 3 again.
	 */
	protected void startRetryForAgentTimer(JobHistory jobhistory) {
		// The DB reports that we have no active jobs belonging to this queue
		// on this Agent.  Wait 10 seconds then release this Agent for the queue.
		final JobHistory jobHistory = jobhistory;
		final long jobQueueID = jobHistory.getJobQueueID();
		final long agentID = jobHistory.getAgentID();

		// Only allow one retry timer per agent/queue combination
		if(getAgentArrayForJobQueue(jobQueueID).contains(agentID)) {
			logger.debug("Already have retry timer active for agentID " + agentID);
			return;
		}

		getAgentArrayForJobQueue(jobQueueID).add(agentID);

		// Start the timer
		Runnable retryTask = new Runnable() {
			@Override
			public void run() {
				logger.debug("Start of Retry timer.");
				try {
					logger.debug("Waiting up to 10 seconds to retry Job " + jobHistory.getJobName() + "(" + jobHistory.getId() + ")");
					// An interrupt ends the 10000 ms wait early, and the retry then goes ahead at
					// once.
					Thread.sleep(10000);
					logger.debug("Retry timeout expired.");
				} catch (InterruptedException e) {
				}
				try {
					// Marks the agent available again, then lets the queue manager offer it to
					// this queue; failures are logged and the cleanup below still runs.
					getAgentWorkManager(agentID).notifyOfAgentAvailable("Retry timer expired.");
					getJobQueueManager().releaseAgentForQueue(jobQueueID, agentID);
				} catch(Exception e2) {
					logger.error("Error during retry process.", e2);
				}
				// General clean-up: remove retry timer
				getAgentArrayForJobQueue(jobQueueID).remove(agentID);
				logger.debug("End of Retry timer.");
			}
		};

		// Start the Retry Timer in its own thread
		new Thread(retryTask, "Retry Timer for Agent " + jobHistory.getAgentName() + "(" + agentID + ") and Job Queue " + jobHistory.getJobQueueName() + "(" + jobQueueID + ")").start();
	}

	/**
	 * Creates the list for a queue the first time it is asked for; the list is never removed, even
	 * when it becomes empty.
	 */
	private ArrayList<Long> getAgentArrayForJobQueue(long jobQueueID) {
		if(!jobQueueAgentRetryHM.containsKey(jobQueueID)) {
			ArrayList<Long> agentArray = new ArrayList<Long>();
			jobQueueAgentRetryHM.put(jobQueueID, agentArray);
		}

		return jobQueueAgentRetryHM.get(jobQueueID);
	}

	private JobTrackerAM getJobTrackerAM() {
		if(jobTrackerAM == null) {
			jobTrackerAM = (JobTrackerAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");
		}

		return jobTrackerAM;
	}

	/**
	 * Any error gives an empty list, so callers see no locked agents.
	 */
	protected ArrayList<Long> getLockedAgentsList() {
		try {
			return getAgentDM().getLockedAgentIDs();
		} catch(Exception ex) {
			logger.error("Error obtaining list of locked Agents.", ex);
			return new ArrayList<Long>();
		}
	}

	@Override
	public int getMaxActiveJobsForUtilization(long jobqueueid) throws ResourceUnavailableException  {
		return getJobQueueManager().getMaxActiveIndexForUtilization(jobqueueid);
	}

	/**
	 * Looks up the agent's manager and creates it if absent; callers that must not create one pass
	 * false to the overload below.
	 */
	private AgentWorkManager getAgentWorkManager(long agentID) throws ResourceUnavailableException {
		return getAgentWorkManager(agentID, true);
	}

	/**
	 * With create false, or when an entry already exists, this is a plain lookup that returns null
	 * for an unknown agent. Creation loads the agent from AgentDM; a DataException becomes "not
	 * found", and a ResourceUnavailableException is rethrown with its message only.
	 */
	private AgentWorkManager getAgentWorkManager(long agentID, boolean create) throws ResourceUnavailableException {
		synchronized(agentWorkManagerHM) {
			// This check-then-put is inside synchronized(agentWorkManagerHM), like the
			// iteration and removal blocks.
			if(!agentWorkManagerHM.containsKey(agentID) && create) {
				Agent agent;
				try {
					agent = getAgentDM().get(agentID);
				} catch (DataException e) {
					throw new ResourceUnavailableException("AgentID " + agentID + " not found.", e);
				} catch (ResourceUnavailableException e) {
					logger.debug("Failed to add an AgentWorkManager to the HashMap for agentID: " + agentID, e);
					throw new ResourceUnavailableException(e.getMessage());
				}
				AgentWorkManager newAgentWorkManager = new AgentWorkManager(agent, agentServer, this);
				agentWorkManagerHM.put(agentID, newAgentWorkManager);
			}

			return agentWorkManagerHM.get(agentID);
		}
	}

	/**
	 * Creates the agent's manager as a side effect if it does not exist yet.
	 */
	@Override
	public Agent getAgent(long agentID) throws ResourceUnavailableException {
		return getAgentWorkManager(agentID).getAgent();
	}

	private AgentDM getAgentDM() {
		if(agentDM == null) {
			agentDM = (AgentDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
		}

		return agentDM;
	}

	@Override
	public void setGlobalHold() throws ActionFailedException {
		getJobQueueManager().setGlobalHold();
	}

	/**
	 * The queue manager is shut down first, then this waits in one-second steps while a send is in
	 * progress. An interrupt ends the wait early.
	 */
	@Override
	public void shutDown() {
		logger.debug("*** Received notice to shut down.");

		getJobQueueManager().shutDown();

		try {
			while(busySendingJob) {
				logger.debug("Waiting while job is being sent to an Agent before shutting down ...");
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {}
	}

	/**
	 * The entry is removed before the manager is shut down, so lookups made after this point
	 * create a new manager instead of returning the old one. The queue manager is told the agent
	 * was deleted.
	 */
	@Override
	public void shutDownForAgent(long agentID) {
		synchronized(agentWorkManagerHM) {
			if(agentWorkManagerHM.containsKey(agentID)) {
				AgentWorkManager agentWorkManager = agentWorkManagerHM.remove(agentID);

				logger.debug("Removed AgentWorkManager for Agent " + agentWorkManager.getAgent().getName() + " (" + agentID + ") from the internal HashMap.");

				agentWorkManager.shutdown();
				agentWorkManager = null;

				getJobQueueManager().agentDeleted(agentID);
			}
		}
	}

	/**
	 * Logs when no permits are left, since the acquire will then block. If interrupted, the
	 * warning is logged and the method returns without holding a permit.
	 */
	@Override
	public void acquireSemaphore() {
		try {
			logger.trace("Before theSemaphore.acquire(). Available = " + theSemaphore.availablePermits());
			if(theSemaphore.availablePermits() == 0) {
				logger.debug("AgentWorkManager semaphore reached 0 available.  Current setting is " + semaphorePermits + ".");
			}
			theSemaphore.acquire();
		} catch(InterruptedException ie) {
			logger.warn("theSemaphore.acquire() was interrupted.", ie);
		}
	}

	@Override
	public void releaseSemaphore() {
		theSemaphore.release();
		logger.trace("After theSemaphore.release() Available = " + theSemaphore.availablePermits());
	}

	/**
	 * A CANCELED status is kept; null or any other status becomes ERROR. The job is removed from
	 * the persisted queue before the tracker is told it completed.
	 */
	@Override
	public void jobFailedToStart(JobHistory job) {
		if (job.getStatusCode() == null || job.getStatusCode() != JobStatusCode.CANCELED) {
			job.setStatusCode(JobStatusCode.ERROR);
		}
		job.setQueueEndedTime(System.currentTimeMillis());
		getJobQueueManager().depersistJob(job);
		try {
			getJobTrackerAM().jobCompleted(job);
		} catch (ActionFailedException e) {
			logger.debug("Error updating job history", e);
		}

	}

	@Override
	public int getJobQueueCount(long jobQueueID) throws ResourceUnavailableException {
		return getJobQueueManager().getJobQueueCount(jobQueueID);
	}

	@Override
	public int getJobQueueCount(long jobQueueID, long agentID) throws ResourceUnavailableException {
		return getJobQueueManager().getJobQueueCount(jobQueueID, agentID);
	}

	@Override
	public int getJobQueueCountForAgent(long agentID) throws ResourceUnavailableException{
		return getJobQueueManager().getJobQueueCountForAgent(agentID);
	}

	/**
	 * Returns 0 for agents with no manager, so asking for a count does not create a manager.
	 */
	@Override
	public int getAgentJobRunningCount(long agentID) throws ResourceUnavailableException{
		if(!agentWorkManagerHM.containsKey(agentID)) {
			return 0;
		}

		return getAgentWorkManager(agentID).getAgentActiveJobCount();
	}

	/**
	 * Creates the agent's manager if absent, the same as getAgent.
	 */
	@Override
	public PeerID getAgentPeerID(long agentID) throws ResourceUnavailableException{
		return getAgentWorkManager(agentID).getAgentPeerID();
	}

	@Override
	public int getTotalJobsQueued() {
		return getJobQueueManager().getTotalJobQueueCount();
	}

	@Override
	public ArrayList<JobHistory> getJobQueueEntries(long jobQueueID) throws ResourceUnavailableException {
		return getJobQueueManager().getJobQueueEntries(jobQueueID);
	}

	@Override
	public int getJobQueueRunningCount(long jobQueueID) throws ResourceUnavailableException{
		return getJobQueueManager().getJobQueueRunningCount(jobQueueID);
	}

	@Override
	public int getJobQueueRunningCount(long jobQueueID, long agentID) throws ResourceUnavailableException {
		return getJobQueueManager().getJobQueueRunningCount(jobQueueID, agentID);
	}

	/**
	 * A job that is not running is only dequeued, and the method returns. If it is not on a queue,
	 * the method falls through and the agent's manager terminates it instead.
	 */
	@Override
	public void terminateJob(JobHistory theJob, String endedReason, boolean jobIsRunning) throws Exception  {
		if(!jobIsRunning) {
			try {
				dequeueJob(theJob);
				return;
			} catch(NotOnQueueException e) {
				logger.debug("Job History " + theJob.getId() + " was not on the queue.");
			}
		}

		getAgentWorkManager(theJob.getAgentID()).terminateJob(theJob, endedReason, jobIsRunning);
	}
}
