/*
 * Records job completions reported by agents. Each completion is written to a durable map on disk
 * and tracked in an in-memory state map, then queued on a static throttle that starts a limited
 * number of JobCompletionRunner threads at once. Each runner reconciles the completion with the
 * stored job history, transfers agent output through an AgentOutputWorker, reports to the job
 * tracker, and finally calls replyCompletion, which drops the socket entry and unpersists the
 * event. Entries left on disk from a previous run are restored at construction with state 0. They
 * are retried by a daemon BacklogProcessor, and again whenever registerSocket registers a matching
 * event, until five minutes pass and the rest are abandoned. persistenceLock guards durableMap and
 * infoStateMap together, while socketMap and workerMap each use their own monitor.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.common.core.SkybotStackSize;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.DurableMap;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.RunnableThrottle;
import com.elratia.common.core.util.RunnableThrottleObject;
import com.elratia.common.core.util.RunnableThrottleRunner;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentProxy;
import com.elratia.enterprise.core.busobj.InvalidStateException;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.OutputDistribution;
import com.elratia.enterprise.core.busobj.oracle.OracleCommand;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptedJob;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.JobCompletionDM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobTrackerAM;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.core.dm.OutputDistributionHistoryDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.sap.SAPInterceptedJobsDM;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.exec.JobCompletionInfo;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.peer.AgentPeer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Each instance keeps its own socket, worker and state maps, but the throttle and its runner are
 * static, so all instances share one queue and one concurrency limit.
 */
public class JobCompletionDMImpl extends AbstractManager implements JobCompletionDM {

  private static final Logger logger = Logger.getLogger(JobCompletionDMImpl.class);

  /**
   * Turns each queued throttle object back into a JobCompletionInfoBucket and starts a runner
   * thread for it.
   */
  private static final RunnableThrottleRunner jcRunnableThrottleRunner=new JobCompletionThrottleRunner();

  // This number of JC runnables will run at a time in a 'batch'.  This is set to 20 requests.
  private static final RunnableThrottle jcRunnableThrottle=new RunnableThrottle(20,"JobCompletion","jobcompletion",jcRunnableThrottleRunner);
	  
  // This is here just to start it
  static
  {
	// The throttle is a Runnable and does its dispatching on this thread, which no field keeps a
	// reference to.
	Thread newThread = new Thread(jcRunnableThrottle);
    newThread.start();
  }

  /**
   * Maps an event ID to the job whose agent connection is waiting for completion. It is filled by
   * registerSocket and emptied by removeSocket, endJob and replyCompletion, always under its own
   * monitor.
   */
  private HashMap<String, ExecutableJob> socketMap;

  // A map used to track the threads that are transferring files for a
  // given jobID.
  private HashMap<String, AgentOutputWorker> workerMap;
  private AgentPeer agentServer;
  /**
   * On-disk store of JobCompletionInfo keyed by event ID, so completions survive a restart; it is
   * only touched under persistenceLock.
   */
  private DurableMap durableMap;
  /**
   * Processing state per event ID. State 0 marks entries restored from disk or requeued by
   * checkForBackloggedInfo, state 2 marks fresh completions from jobCompleted, and state 1 means
   * agent output was handled or replyCompletion ran for a non-backlog entry. Only states 0 and 1
   * are eligible for checkForBackloggedInfo.
   */
  private HashMap<String, Integer> infoStateMap;
  /**
   * Single monitor for every read or write of durableMap and infoStateMap, keeping the two in
   * step.
   */
  private Object persistenceLock;

  public JobCompletionDMImpl(AgentPeer agentServer) throws IOException {
    super();
    setName("ENTERPRISE.JobCompletionDM");
    this.agentServer = agentServer;
    this.persistenceLock = new Object();
    this.socketMap = new HashMap<String, ExecutableJob>();
    this.workerMap = new HashMap<String, AgentOutputWorker>();
    this.infoStateMap = new HashMap<String, Integer>();

    // The durable map is opened in the tmp folder under the process's working directory, with the
    // remote peer's instance identifier as its second argument.
    String backlog = System.getProperty("user.dir") + "/tmp";
    this.durableMap = new DurableMap(backlog, agentServer.getRemotePeerID().getInstanceIdentifier().toString());

    // Restore any previous incomplete Job Completion info
    if (durableMap.size() > 0)
    {
      // Unreadable entries are counted and deleted. Only the first five get a warning with the
      // stack trace, then one summary follows; for example, seven failures give five warnings and
      // a summary naming 7 jobs.
      int discardCount = 0;
      @SuppressWarnings("rawtypes")
      Set keys = durableMap.keySet();
      Iterator<String> jiks = keys.iterator();

      while (jiks.hasNext()) {
        String jk = jiks.next();

        try {
          Serializable sob = durableMap.get(jk);

          // Readable completions are marked state 0 so the BacklogProcessor and registerSocket
          // will retry them; other object types are logged and left in the map.
          if (sob instanceof JobCompletionInfo)
          {
            String eventID = ((JobCompletionInfo)sob).getExecutableJob().getEventID();
            logger.debug("Adding eventID to backlog: " + eventID + 
              " complcode: " + ((JobCompletionInfo)sob).getCompletionCode());
            infoStateMap.put(eventID, Integer.valueOf(0));
          }
          else
          {
            logger.debug("Ignoring non-JobInfo object: " + 
              sob.getClass().getName() + ":" + sob);
          }
        }
        catch (Exception exc) {
          discardCount++;
          if (discardCount <= 5)
            logger.warn(
              "Unable to restore off-line job completion information from " + backlog + "/" + jk, 
              exc);
          try
          {
            durableMap.remove(jk);
          }
          catch (Exception exc2) {
            logger.debug("Unable to delete file " + backlog + "/" + jk, exc2);
          }
        }

      }

      if (discardCount > 0) {
        String countPhrase;
        if (discardCount == 1)
          countPhrase = "a job";
        else
          countPhrase = discardCount + " jobs";
        logger.warn(
          "Unable to restore off-line job completion info for " + countPhrase + ". If a job is still active, it will need to be ended manually.");
      }

      // The backlog thread is only started when the map had entries at all, and as a daemon it
      // does not keep the process alive.
      Thread bpt = null;
      long nSkybotStackSize = com.elratia.common.core.SkybotStackSize.getStackSize();
      BacklogProcessor bp = new BacklogProcessor();
      // A non-zero configured stack size is passed to the Thread constructor; zero leaves the
      // platform default.
      if (nSkybotStackSize != 0L){
    	  bpt = new Thread(null, bp, "BacklogProcessor", nSkybotStackSize);
      }
      else
    	  bpt = new Thread(bp);
      bpt.setDaemon(true);
      bpt.start();
    }
  }

  /**
   * Writes the info to disk first and records the state only if that write succeeded, so a failed
   * put leaves infoStateMap unchanged. An existing entry for the same event is overwritten.
   */
  private void persist(JobCompletionInfo jobInfo, int state)
  {
    String eventID = jobInfo.getExecutableJob().getEventID();

    synchronized (persistenceLock)
    {
      try {
        durableMap.put(eventID, jobInfo);
      }
      catch (Exception exc) {
        logger.debug("Unable to persist job completion history.", exc);
        return;
      }
      
      infoStateMap.put(eventID, Integer.valueOf(state));
    }
  }

  /**
   * Answers from the durable map rather than infoStateMap; a read failure is logged and reported
   * as false.
   */
  public boolean hasJob(String eventID)
  {
    synchronized (persistenceLock)
    {
      try {
        return durableMap.get(eventID) != null;
      }
      catch (Exception exc) {
        logger.debug("Unable to check for persisted job info.", exc);
      }
      return false;
    }
  }

  /**
   * Removes the state entry even when deleting from disk fails, so the event is no longer eligible
   * for backlog retries in this run.
   */
  private void unpersist(String eventID)
  {
    synchronized (persistenceLock)
    {
      try {
        durableMap.remove(eventID);
      }
      catch (Exception exc) {
        logger.debug("Unable to un-persist job completion history.", exc);
      }
      
      logger.debug("Removing eventID from backlog: " + eventID);
      infoStateMap.remove(eventID);
    }
  }

  @Override
  @Deprecated
  public void jobCompleted(JobCompletionInfo jobInfo, boolean killedByServer)
  {
    jobInfo.setTerminatedByServer(killedByServer);
    jobCompleted(jobInfo);
  }
  
  @Override
  public void jobCompleted(long jobHistoryID, long serverInitTime, long queueTime, JobCompletionInfo jobInfo)
  {    
    ValidationHelper.checkForNull("Job Completion Info", jobInfo);
    ExecutableJob execJob = jobInfo.getExecutableJob();

    //-- set up the job info
    try {
      JobHistoryDM jobHistoryDM = getJobHistoryDM();
      JobHistory jobHistory = jobHistoryDM.get(jobHistoryID);

      if (jobHistory.getServerInitiatedTime() != serverInitTime)
      {
        // The stored record was initiated at a different time, so it is not
        // updated; a fresh record with an unknown agent is used instead.
        jobHistory = new JobHistory();
        jobHistory.setId(jobHistoryID);
        jobHistory.setServerInitiatedTime(serverInitTime);

        Agent unknownAgent = new Agent();
        unknownAgent.setName("Unknown");
        execJob.setAgent(unknownAgent);
      }
      else {
        jobHistory.setQueueEndedTime(queueTime);

        ScheduleJob schedJob = getScheduleJobDM().get(jobHistory.getJobID());
        execJob.setScheduleJob(schedJob);
        Agent exAgent = getAgentDM().get(jobHistory.getAgentID());
        execJob.setAgent(exAgent);
      }
      execJob.setJobHistory(jobHistory);
    } catch (Exception exc) {
      logger.error(MessageUtil.formatMsg("Unable to mark the job history with run ID {0} as completed.", new Object[] { Long.valueOf(jobHistoryID) }), exc);
      return;
    }

    jobCompleted(jobInfo); //-- finish processing
  }

  @Override
  public void jobCompleted(JobCompletionInfo jobInfo)
  {
	  // Fresh completions enter with state 2.
	  jobCompleted(jobInfo, 2);
  }
  
  /**
   * Persisting before queuing means a completion survives a restart even if its runner never
   * starts. The bucket carries this manager because the throttle runner is static.
   */
  private void jobCompleted(JobCompletionInfo jobInfo, int state)
  {
    persist(jobInfo, state);
    // The real work is done in a thread; the runnables are throttled
    // so only a limited number run at a time.
    if (logger.isTraceEnabled()) {logger.trace("Queuing Job Completion RunnableThrottle entry...");}
    jcRunnableThrottle.queue(new RunnableThrottleObject("JobCompletion",new JobCompletionInfoBucket(this,jobInfo,state)));
    
  }
  
  /**
   * Called by the throttle runner. The runner thread releases rtp's semaphore when it ends, which
   * is what lets the next queued completion start.
   */
  protected void startJobCompletedRunner(JobCompletionInfo jobCompletionInfo, int state, RunnableThrottle rtp)
  {
    Thread thread = null;
    JobCompletionRunner jcr = new JobCompletionRunner(jobCompletionInfo,state,rtp);
    long nSkybotStackSize = com.elratia.common.core.SkybotStackSize.getStackSize();
    if (nSkybotStackSize != 0L){
    	thread = new Thread(null, jcr, "JobCompletionRunner", nSkybotStackSize);
    }
    else
    	thread = new Thread(jcr);
    thread.start();
  }

  /**
   * Stops any output transfer still running for the event, drops its persisted info and state, and
   * returns the waiting job from socketMap, or null when none was registered.
   */
  public ExecutableJob endJob(String jobID)
  {
    synchronized (workerMap) {
      AgentOutputWorker w = workerMap.remove(jobID);
      if (w != null)
        w.terminate();
    }
    unpersist(jobID);
    return removeSocket(jobID);
  }

  /**
   * After registering, a restored or requeued completion for the same event may now pass the
   * socket check in checkForBackloggedInfo and be queued again, with the agent-readiness check
   * enabled.
   */
  public void registerSocket(String jobID, ExecutableJob exec) {
    synchronized (socketMap) {
      socketMap.put(jobID, exec);
    }
    checkForBackloggedInfo(jobID, true);
  }

  /**
   * Returns null when no socket is registered; replyCompletion uses that null to decide whether
   * the completion could be delivered.
   */
  public ExecutableJob removeSocket(String jobID) {
    synchronized (socketMap)
    {
      ExecutableJob removed = socketMap.remove(jobID);
      logger.debug("Removing socket for eventID: " + jobID);
      return removed;
    }
  }

  /**
   * Final step of every runner. With no socket and finished false, the persisted info is kept
   * unless isStartError is set, so an undelivered completion stays on disk for a later retry. In
   * every other case the info is unpersisted.
   */
  public void replyCompletion(String jobID, char compCode, boolean finished, boolean isStartError)
  {
    // Entries that are not in the backlog state are moved to state 1
    synchronized (persistenceLock)
    {
      // State 0 is left alone so a backlog entry stays a backlog entry; any other tracked state
      // becomes 1, which keeps it eligible for checkForBackloggedInfo.
      if ((infoStateMap.get(jobID) != null) && 
        (infoStateMap.get(jobID).intValue() != 0))
      {
        infoStateMap.put(jobID, Integer.valueOf(1));
      }
    }

    ExecutableJob removed = removeSocket(jobID);

    if ((removed == null) && (!finished)) {
      if (!isStartError) {
        logger.debug("Unable to notify the scheduler that a job completed. Event ID: " + jobID);
        return;
      }
      else {
        logger.warn("No Job History record exists to update for Event ID: " + jobID);
      }
    }

    try {
      unpersist(jobID);
    } catch (Exception exc) {
      logger.error("Error communicating with the scheduler, Job Event ID: " + jobID, exc);
    }
  }

  /**
   * Builds the full filtered array just to count it.
   */
  public int countWaitingSockets(String hwHash, String instanceID)
  {
    return getWaitingSockets(hwHash, instanceID).length;
  }

  /**
   * A null hwHash or instanceID matches any agent, and when both are given a job must match both.
   * The result is a snapshot copied under the socketMap lock.
   */
  public ExecutableJob[] getWaitingSockets(String hwHash, String instanceID) {
    List<ExecutableJob> tempList = new ArrayList<ExecutableJob>();

    synchronized (socketMap)
    {
      for (ExecutableJob ej : socketMap.values()) {
        boolean match = true;
        AgentProxy proxy = ej.getAgent();

        if ((hwHash != null) && (!Equal.isEqual(hwHash, proxy.getHardwareHash()))) {
          match = false;
        }

        if ((instanceID != null) && (!Equal.isEqual(instanceID, proxy.getInstanceIdentifier()))) {
          match = false;
        }

        if (match) {
          tempList.add(ej);
        }
      }
    }

    ExecutableJob[] waitingSockets = new ExecutableJob[tempList.size()];
    tempList.toArray(waitingSockets);

    return waitingSockets;
  }

  /**
   * Requeues a persisted completion in state 0 or 1. It returns without acting while a
   * non-terminal job has no registered socket. When risky is true, it also waits while the job log
   * is unprocessed and the agent's peer is missing from the routing table. An entry that cannot be
   * read is deleted from disk but keeps its state entry.
   */
  private void checkForBackloggedInfo(String eventID, boolean risky)
  {
    JobCompletionInfo info = null;

    synchronized (persistenceLock)
    {
      if (!infoStateMap.containsKey(eventID)) {
        return;
      }
      int state = infoStateMap.get(eventID).intValue();
      if ((state != 1) && (state != 0)) {
        return;
      }
      try {
        info = (JobCompletionInfo)durableMap.get(eventID);
      } catch (Exception exc) {
        logger.debug("Unable to restore off-line job info for event " + eventID + ".  The event will be removed.", exc);
        try {
          durableMap.remove(eventID);
        }
        catch (Exception exc2) {
        }
        return;
      }
    }

    // A non-terminal job is only processed once its socket is registered
    if ((info != null) && (!isTerminalState(info.getCompletionCode()))) {
      synchronized (socketMap) {
        if (socketMap.get(eventID) == null) {
          logger.debug("Socket for eventID " + eventID + " is not present");
          return;
        }
      }
    }

    if ((!info.isJobLogProcessFinished()) && 
      (this.agentServer.getPeerFromRoutingTable(info.getPeerID()) == null) && risky) {
      logger.debug("The Joblog has not been processed, but the Agent is not ready.");
      return;
    }

    // Output distributions are checked here only for code 'C'. The transfer is then marked
    // finished, so a later checkAgentOutput call made by the runner returns early.
    if (info.getCompletionCode() == 'C') {
      checkAgentOutput(info);
    }

    info.setFileTransferFinished(true);
    // Requeued with state 0, so JobCompletionRunner posts no delayed-completion message when
    // history is missing, and doAgentOutput keeps the entry in state 0.
    jobCompleted(info, 0);
  }

  /**
   * Marks the run's pending output distribution history rows as failed and returns the count the
   * DM reports; IDs of zero or below are skipped and give 0.
   */
  private int failPendingOPDHRecord(long jobHistoryID)
  {
    int failedFlag = 0;

    if (jobHistoryID > 0L) {
      OutputDistributionHistoryDM opdhDM = (OutputDistributionHistoryDM)ManagerRegistry.getManager("ENTERPRISE.OutputDistributionHistoryDM");

      failedFlag = opdhDM.markPendingFailed(jobHistoryID, 0);
    }

    return failedFlag;
  }

  private AgentDM getAgentDM()
  {
    return (AgentDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
  }

  private JobHistoryDM getJobHistoryDM()
  {
    return (JobHistoryDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
  }

  private ScheduleJobDM getScheduleJobDM()
  {
    return (ScheduleJobDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleJobDM");
  }

  /**
   * Fetches the output distributions by job number rather than taking them from a caller.
   */
  private void checkAgentOutput(JobCompletionInfo info)
  {
    checkAgentOutput(info, true, null);
  }

  /**
   * Nothing happens without an executable job or schedule job, or when the transfer is already
   * marked finished. The event ID is parsed as the job history ID, and when no distributions exist
   * or their lookup fails, pending history rows are failed. Otherwise the first distribution
   * flagged fail-on-missing-files fails the pending rows. If at least one row changed, the
   * completion becomes 'F' with reason OUTPUT_DISTRIBUTION; distributions without the flag change
   * nothing.
   */
  private void checkAgentOutput(JobCompletionInfo info, boolean fetchOutputDistribution, OutputDistribution[] distribs) {
    if (info.getExecutableJob() == null) {
      logger.debug("Executable Job info missing for the current job");
      return;
    }

    ScheduleJob schedJob = info.getExecutableJob().getScheduleJob();

    if (schedJob == null) {
      logger.debug("Schedule Job info missing for the current job.");
      return;
    }

    String jobName = schedJob.getName();

    if (info.isFileTransferFinished()) {
      logger.debug("File Transfer marked as already completed for Job " + jobName);
      return;
    }

    long jobHistoryID = Long.parseLong(info.getExecutableJob().getEventID());

    OutputDistribution[] oDistributions = null;
    if (fetchOutputDistribution) {
      // The lookup is serialized across all instances by the class monitor.
      synchronized(JobCompletionDMImpl.class){
        long skybotJobNumber = info.getExecutableJob().getScheduleJob().getSkybotJobNumber();
        try{oDistributions = MRHelper.getOutputDistributionDM().getByJobId(skybotJobNumber);}
        catch (Exception exc) {
          String errMsg = "Error while retrieving the output distribution for job "+jobName;
          logger.debug(errMsg, exc);
          failPendingOPDHRecord(jobHistoryID);
          return;
        }
      }
    } else {
      oDistributions = distribs;
    }

    if ((oDistributions == null) || (oDistributions.length < 1)) {
      if (info.isSupportingOutputDistribution())
        logger.debug("No Agent Output Distribution info found for job " + jobName);
      else {
        logger.debug("Any File Distributions were not loaded.");
      }
      failPendingOPDHRecord(jobHistoryID);
      return;
    }

    for (int i = 0; i < oDistributions.length; i++) {
      OutputDistribution oDistribution = oDistributions[i];

      if (oDistribution.isFailOnMissingFiles()) {
        int updates = failPendingOPDHRecord(jobHistoryID);

        if (updates > 0) {
          info.setCompletionCode('F');
          info.setJobEndedReasonCode(JobEndedReasonCode.OUTPUT_DISTRIBUTION);
        }
        return;
      }
    }
  }

  /**
   * Maps the single-letter code to JobStatusCode and tests membership in TERMINAL_STATES.
   */
  private boolean isTerminalState(char completionCode)
  {
    JobStatusCode status = JobStatusCode.persistanceCodeToEnum(String.valueOf(completionCode));

    if (JobStatusCode.TERMINAL_STATES.contains(status)) {
      return true;
    }
    return false;
  }

  /**
   * Runs one completion on its own thread; state is the value it was queued with, 0 for backlog
   * entries and 2 for fresh ones.
   */
  class JobCompletionRunner implements Runnable {
    JobCompletionInfo info;
    int state;
    String mainThreadName;
    RunnableThrottle rtp=null;
    
    
    JobCompletionRunner(JobCompletionInfo inInfo, int inState, RunnableThrottle rtp){
      super();
      info = inInfo;
      state = inState;
      this.rtp=rtp;
      // Computed up front so later phases can append to it when renaming the thread.
      mainThreadName = "Job Completion Runner for " + info.getExecutableJob().getScheduleJob().getSkybotJobName() + ":" + info.getExecutableJob().getEventID();
    }
    
    /**
     * The finally block releases the throttle slot even when runJCR throws.
     */
    public void run(){
      try{
        Thread.currentThread().setName(mainThreadName);
        runJCR();
      }
      finally{
        if (rtp!=null){rtp.releaseSemaphore();}
      }
    }

    /**
     * Reconciles the completion with the stored history. missingHistory is set when no record
     * exists or its server initiated time differs, and mismatchedHistory is set only in the latter
     * case. With a record, the history is updated, output is transferred if still pending, and the
     * job tracker is told. Without one, a delayed-completion log entry is posted unless state is
     * 0. finished and missingHistory are then passed to replyCompletion.
     */
    public void runJCR(){
      boolean finished = false;
      boolean missingHistory = false;
      boolean mismatchedHistory = false;

      String jobID = info.getExecutableJob().getEventID();
      char completionCode = info.getCompletionCode();
      int failedCmdSeq = info.getFailedAtCommandSequence();
      logger.debug("Job completed - name: " + 
        info.getExecutableJob().getJobHistory().getJobName() + 
        " eventID: " + jobID + 
        " Code: " + completionCode + 
        " CMD Seq#: " + failedCmdSeq, 
        info.getCause());

      processOracleRequestResults(jobID);

      // Intercepted SAP jobs started by this job are marked COMPLETED; a failure is logged and
      // does not stop completion.
      if (info.getStartedSAPInterceptedJobIDs().size() > 0) {
        SAPInterceptedJobsDM sapInterceptedJobsDM = (SAPInterceptedJobsDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPInterceptedJobsDM");

        try
        {
          sapInterceptedJobsDM.update(info.getStartedSAPInterceptedJobIDs(), SAPInterceptedJob.InterceptedJobStatus.COMPLETED);
        }
        catch (ResourceUnavailableException rue)
        {
          logger.error("Error updating intercepted jobs with the status of " + SAPInterceptedJob.InterceptedJobStatus.COMPLETED);
        }
      }

      JobHistoryDM jobHistoryDM = (JobHistoryDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
      JobHistory jobHistory = null;
      try
      {
        jobHistory = jobHistoryDM.get(new Long(jobID).longValue());

        // Same server-initiated-time test as in jobCompleted with a history ID: a record from
        // another run is treated as missing.
        if ((jobHistory != null) && (jobHistory.getServerInitiatedTime() != info.getExecutableJob().getJobHistory().getServerInitiatedTime())) {
          missingHistory = true;
          mismatchedHistory = true;

          jobHistory = null;
        }
      }
      catch (NoDataException node)
      {
        missingHistory = true;
      }
      catch (Exception exc) {
        logger.error("Error obtaining Job History record for completed job.", exc);
      }

      if (jobHistory != null)
      {
        // Only a zero queue end time is filled from the agent's copy.
        if (jobHistory.getQueueEndedTime() == 0L) {
          try {
            jobHistory.setQueueEndedTime(info.getExecutableJob().getJobHistory().getQueueEndedTime());
          }
          catch (Exception exc) {
            logger.warn("*** Potential backlevel Agent.  Unable to get Queue Ended Time from JobCompletionInfo.", exc);
          }

        }

        String agentName = null;
        agentName = info.getExecutableJob().getAgent().getName();
        // The name of the agent reporting completion replaces the name recorded at start.
        if (!agentName.equals(jobHistory.getAgentName()))
        {
          logger.debug("An agent name change was detected: The starting agent name was " + jobHistory.getAgentName() + " the agent the job finished is " + agentName);
          jobHistory.setAgentName(agentName);
        }

        jobHistory.setAgentEndedTime(info.getWhenEnded());

        // log discrepancies between agent completion codes and server starting job history records (in some cases)
        if (jobHistory.getStatusCode().isTerminalState()) {
          // A history already in a terminal state keeps its status; the completion is treated as
          // server-terminated and only disagreements are logged.
          info.setTerminatedByServer(true);

          processDiscrepancyLogEntries(jobID, jobHistory, info);
        }
        else {
          // Reason codes for FAILED, CANCELED and ERROR follow a fixed precedence. The agent's
          // reason comes first, keeping the command sequence only for COMMAND_FAILURE. Otherwise a
          // sequence of 0 or more means COMMAND_FAILURE, so a sequence of 3 is recorded as 3, and
          // a negative sequence such as -1 gives INITIALIZATION_FAILURE.
          jobHistory.setStatusCode_asStr(String.valueOf(completionCode));
          if ((jobHistory.getStatusCode().equals(JobStatusCode.FAILED)) || (jobHistory.getStatusCode().equals(JobStatusCode.CANCELED)) || (jobHistory.getStatusCode().equals(JobStatusCode.ERROR)))
          {
            if (info.getJobEndedReasonCode() != null) {
              jobHistory.setJobEndedReasonCode(info.getJobEndedReasonCode());
              if (jobHistory.getJobEndedReasonCode().equals(JobEndedReasonCode.COMMAND_FAILURE)) {
                jobHistory.setFailedAtCommandSequence(failedCmdSeq);
              }
            } else if (failedCmdSeq >= 0) {
              jobHistory.setFailedAtCommandSequence(failedCmdSeq);
              jobHistory.setJobEndedReasonCode(JobEndedReasonCode.COMMAND_FAILURE);
            }
            else
            {
              jobHistory.setJobEndedReasonCode(JobEndedReasonCode.INITIALIZATION_FAILURE);
            }
          }
        }

        // doAgentOutput can turn the code into 'F' through checkAgentOutput. When the history has
        // just taken COMPLETED without a reason, the new code and reason are copied. For example,
        // a fail-on-missing-files distribution with pending history rows turns a completed run
        // into a failure with OUTPUT_DISTRIBUTION.
        if (!info.isJobLogProcessFinished())
        {
          doAgentOutput();
          if ((jobHistory.getStatusCode().equals(JobStatusCode.COMPLETED)) && 
            (jobHistory.getJobEndedReasonCode() == null) && 
            (info.getCompletionCode() == 'F')) {
            jobHistory.setStatusCode_asStr(String.valueOf(info.getCompletionCode()));
            jobHistory.setJobEndedReasonCode(info.getJobEndedReasonCode());
          }
        }

        Thread.currentThread().setName(mainThreadName + "-" + " Finalizing Completion");
        jobHistory.setCopiedJobLogToServer(info.isJobExecLogTransferred());

        // Populate termination info.
        jobHistory.setTerminationData(info.getTerminationData());

        // Disconnects from the peer used for file transfer, when the info recorded one.
        PeerID filePeer = info.getFilePeerID();
        if (filePeer != null) {
          JobCompletionDMImpl.this.agentServer.disconnectFromPeer(filePeer);
        }

        // Agent start time is only filled when the history lacks one.
        if (jobHistory.getAgentStartedTime() == 0L) {
          jobHistory.setAgentStartedTime(info.getWhenStarted());
        }

        JobTrackerAM jobTrackerAM = (JobTrackerAM)ManagerRegistry.getManagerOrFail("ENTERPRISE.JobTrackerAM");
        try
        {
          // finished becomes true when the tracker accepts the completion. For server-terminated
          // jobs it also becomes true when only the agent fields were updated after the tracker
          // refused it.
          jobTrackerAM.jobCompletedByAgent(jobHistory, info.wasTerminatedByServer());
          finished = true;
        } catch (ActionFailedException afe) {
          if ((afe.getCause() instanceof InvalidStateException)) {
            logger.debug(afe.getCause().getMessage());
          }

          try
          {
            if (info.wasTerminatedByServer()) {
              jobHistoryDM.updateAgentInfo(jobHistory.getId(), info.getWhenEnded());
              finished = true;
            }
          } catch (Exception exc) {
            logger.error("Error updating Job History for completed job.", exc);
          }
        }
      } else if (state != 0)
      {
        // Backlog entries with state 0 are resolved silently; others log why no history was
        // updated.
        postDelayedCompletionMessage(info, mismatchedHistory);
      }

      // The worker entry is removed before replying so endJob no longer finds it.
      synchronized (JobCompletionDMImpl.this.workerMap)
      {
        JobCompletionDMImpl.this.workerMap.remove(jobID);
      }

      JobCompletionDMImpl.this.replyCompletion(jobID, completionCode, finished, missingHistory);
    }
   
    /**
     * Only logs each Oracle request's status; any failure is logged and ignored.
     */
    private void processOracleRequestResults(String jobID) {
      try {
        HashMap<Integer, OracleCommand> map = info.getExecutableJob().getOracleRequestsHM();
        for (Integer requestID : map.keySet()) {
          OracleCommand oracleCommand = map.get(requestID);
          logger.debug("Oracle Command " + oracleCommand.getOID() +
            " of type " + oracleCommand.getOracleCommandType() + " in eventID " + jobID +
            " has Oracle Request ID: " + requestID +
            " and status " + oracleCommand.getOracleStatusCode().getDescription());
        }
      } catch (Exception e) {
        logger.error("Error processing Oracle request results.", e);
      }
    }

    /**
     * Runs the output transfer synchronously on this runner thread, registered in workerMap so
     * endJob can terminate it. Failures, including Errors, are recorded as the termination reason
     * and processing continues. Afterwards the worker's distributions, or null if the worker could
     * not be built, are checked and the job log is marked processed. The info is then persisted as
     * state 0 if it already was, else 1, so a restart does not transfer it again.
     */
    private void doAgentOutput() {
      String jobName = info.getExecutableJob().getScheduleJob().getName();
      String jobID = info.getExecutableJob().getEventID();
      String stateChar = "";

      if (state == 0) {
        stateChar = "- Transferring Backlog Files";
      } else {
        stateChar = "- Transferring Files";
      }
      Thread.currentThread().setName(mainThreadName + stateChar);

      AgentOutputWorker worker = null;
      OutputDistribution[] oDistributions = null;

      try {
        worker = new AgentOutputWorker(info, agentServer);
        oDistributions = worker.getOutputDistributions();

        synchronized (JobCompletionDMImpl.this.workerMap) {
          JobCompletionDMImpl.this.workerMap.put(jobID, worker);
        }

        worker.run();
      } catch (Throwable ta) {
        String msg = "Unable to process agent output for job " + jobName;
        logger.error(msg, ta);
        info.setTerminationReason(msg);
      }

      JobCompletionDMImpl.this.checkAgentOutput(info, false, oDistributions);

      info.setJobLogProcessingFinished(true);

      int updatedState = 1;
      synchronized (JobCompletionDMImpl.this.persistenceLock)
      {
        if ((JobCompletionDMImpl.this.infoStateMap.get(jobID) != null) && 
          (JobCompletionDMImpl.this.infoStateMap.get(jobID).intValue() == 0))
        {
          updatedState = 0;
        }
      }
      logger.debug("Persisting EventID: " + jobID + " as State: " + updatedState);
      JobCompletionDMImpl.this.persist(info, updatedState);
    }
  }

  /**
   * Captures the state-0 event IDs once at construction; later completions are not added.
   */
  class BacklogProcessor implements Runnable {
    private HashSet<String> oldInfoSet = new HashSet<String>();

    BacklogProcessor() {
      synchronized (JobCompletionDMImpl.this.persistenceLock) {
        for (Map.Entry<String,Integer> entry : JobCompletionDMImpl.this.infoStateMap.entrySet()){
          if (entry.getValue().intValue() == 0) {
            oldInfoSet.add(entry.getKey());
          }
        }
      }
    }

    public void run()
    {
      Thread.currentThread().setName("Backlog Processor");

      long initTime = System.currentTimeMillis();

      // oldInfoSet is only filled in the constructor, so a non-empty set keeps the loop going
      // until the five-minute branch, at roughly one pass every 30 seconds, about ten in all. That
      // branch makes a final pass that ignores agent readiness, logs every tracked entry, and
      // unpersists every captured ID.
      while (oldInfoSet.size() > 0) {
        processBackloggedEntries(true);

        if (System.currentTimeMillis() - initTime > 300000L) {
          processBackloggedEntries(false);
          abandonMap();

          for (String jk : oldInfoSet) {
            JobCompletionDMImpl.this.unpersist(jk);
          }
          return;
        }
        try
        {
          Thread.sleep(30000L);
        }
        catch (InterruptedException ie)
        {
        }
      }
    }

    /**
     * risky true skips unprocessed jobs whose agent is not routable; false requeues them anyway.
     */
    private void processBackloggedEntries(boolean risky) {
      for (String jk : oldInfoSet)
        JobCompletionDMImpl.this.checkForBackloggedInfo(jk, risky);
    }

    /**
     * Logs at debug level every event still in infoStateMap, not only the captured ones, with job
     * name, event ID, agent and start date; the key set is copied first. The agent falls back to
     * the peer's computer name, and the job name and date fall back to Unknown. Unreadable entries
     * are skipped.
     */
    private void abandonMap()
    {
      StringBuilder msg = new StringBuilder();
      msg.append("Abandoning the following old job completion info:");

      synchronized (JobCompletionDMImpl.this.persistenceLock) {

        Set<String> eventIDs = new HashSet<String>(infoStateMap.keySet());
        
        for (String eventID : eventIDs) {
          JobCompletionInfo jci = null;
          try
          {
            jci = (JobCompletionInfo)durableMap.get(eventID);
          }
          catch (Exception exc) {
            logger.debug("Unable to restore off-line job info for event " + eventID, exc);
            continue;
          }

          ExecutableJob execJob = jci.getExecutableJob();
          String agentName = jci.getPeerID().getPeerDescriptor().getComputerName();
          if ((execJob != null) && (execJob.getAgent() != null) && (execJob.getAgent().getName() != null)) {
            agentName = execJob.getAgent().getName();
          }

          String jobName = "Unknown";
          if ((execJob != null) && (execJob.getScheduleJob() != null) && (execJob.getScheduleJob().getName() != null)) {
            jobName = execJob.getScheduleJob().getName();
          }

          long whenStarted = jci.getWhenStarted();
          String startedDate = "Unknown";
          if (whenStarted > 0L) {
            startedDate = DateTranslator.formatDateTime(new Date(whenStarted));
          }

          msg.append("\nJob= " + jobName + ", EventID= " + eventID);
          msg.append(", Agent= " + agentName + ", Date Started= ");
          msg.append(startedDate);
        }

        logger.debug(msg);
      }
    }
  }

  /**
   * Reads the persisted info under the lock; the result is null when absent or unreadable.
   */
  public JobCompletionInfo getJobCompletionInfo(String eventID) {
    JobCompletionInfo jci = null;
    synchronized (persistenceLock)
    {
      try {
        jci = (JobCompletionInfo)durableMap.get(eventID);
      }
      catch (Exception exc) {
        logger.debug("Unable to choose for persisted job info.", exc);
      }
    }
    return jci;
  }

  /**
   * In this class it is called only when the stored history is already terminal. badNews is set
   * for these combinations only: COMPLETED with 'A', 'E' or 'F'; CANCELED with 'C', 'E' or 'F';
   * FAILED with 'A', 'C' or 'E'. For instance, CANCELED with 'C' is logged, while FAILED with 'B'
   * or any other status is not.
   */
  public void processDiscrepancyLogEntries(String jobID, JobHistory jobHistory, JobCompletionInfo info)
  {
    // Log when the agent's completion code disagrees with the job history status
    boolean badNews = false;
    switch (jobHistory.getStatusCode()) {
    case COMPLETED:
      switch (info.getCompletionCode()) {
      case 'A':
      case 'E':
      case 'F':
        badNews = true; break;
      case 'B':
      }
      break;
    case CANCELED:
      switch (info.getCompletionCode()) {
      case 'C':
      case 'E':
      case 'F':
        badNews = true; break;
      case 'D':
      }
      break;
    case FAILED:
      switch (info.getCompletionCode()) {
      case 'A':
      case 'C':
      case 'E':
        badNews = true; break;
      case 'B':
      case 'D':
      }
      break;
    }

    if (badNews)
    {
      String s_startJobReason = "";
      String s_completionJobReason = null;
      String s_ac_jobStatusCode = "";

      if (jobHistory.getJobEndedReasonCode() != null) {
        s_startJobReason = jobHistory.getJobEndedReasonCode().name();
      }

      JobStatusCode ac_jobStatusCode = JobStatusCode.persistanceCodeToEnum(String.valueOf(info.getCompletionCode()));

      if (info.getJobEndedReasonCode() != null) {
        s_completionJobReason = info.getJobEndedReasonCode().name();
      }
      s_ac_jobStatusCode = ac_jobStatusCode.name();

      String s_failedAt = String.valueOf(info.getFailedAtCommandSequence());
      ScheduleLogEntry entry = null;

      String[] tokens = { jobHistory.getAgentName(), jobHistory.getJobName(), jobID, s_ac_jobStatusCode, s_completionJobReason, s_failedAt, jobHistory.getStatusCode_asText(), s_startJobReason };

      // An agent reason with a failed sequence above 0 gives the command-failure message, a reason
      // alone gives the reason message, and no reason gives the plain one; all three get the same
      // eight tokens.
      if (s_completionJobReason != null) {
        if (info.getFailedAtCommandSequence() > 0)
        {
          entry = RosettaMsg.JOB_DELAYED_COMMAND_FAILURE_WITH_PRIOR_INFO.newLogEntry(tokens);
        }
        else
        {
          entry = RosettaMsg.JOB_DELAYED_COMPLETION_WITH_REASON_AND_PRIOR_INFO.newLogEntry(tokens);
        }

      }
      else
      {
        entry = RosettaMsg.JOB_DELAYED_COMPLETION_WITH_PRIOR_INFO.newLogEntry(tokens);
      }

      // The entry is tied to the agent, job and history records before it is written.
      entry.setAgentID(jobHistory.getAgentID());
      entry.setJobID(jobHistory.getJobID());
      entry.setJobHistoryID(jobHistory.getId());
      ScheduleLogger.write(entry);
    }
  }

  /**
   * Posted when no usable history exists. The mismatch message takes precedence; otherwise a
   * COMPLETED code, a failed sequence above 0, or neither picks the message. Six tokens are
   * shared, the history ID is parsed from the event ID, and any exception is only logged.
   */
  private void postDelayedCompletionMessage(JobCompletionInfo info, boolean mismatchedHistory)
  {
    try
    {
      ExecutableJob eJob = info.getExecutableJob();
      ScheduleLogEntry entry = null;
      JobStatusCode ac_jobStatusCode = JobStatusCode.persistanceCodeToEnum(String.valueOf(info.getCompletionCode()));
      String s_jobCompletionCode = "";

      if (info.getJobEndedReasonCode() != null) {
        s_jobCompletionCode = info.getJobEndedReasonCode().name();
      }
      
      String[] tokens = { eJob.getAgent().getName(), eJob.getScheduleJob().getName(), eJob.getEventID(), ac_jobStatusCode.name(), s_jobCompletionCode, String.valueOf(info.getFailedAtCommandSequence()) };

      if (mismatchedHistory)
        entry = RosettaMsg.JOB_HISTORY_RECORD_MISMATCH.newLogEntry(tokens);
      else if (ac_jobStatusCode.equals(JobStatusCode.COMPLETED))
        entry = RosettaMsg.JOB_DELAYED_COMPLETION_INFO.newLogEntry(tokens);
      else if (info.getFailedAtCommandSequence() > 0)
      {
        entry = RosettaMsg.JOB_DELAYED_COMMAND_FAILURE_INFO.newLogEntry(tokens);
      }
      else {
        entry = RosettaMsg.JOB_DELAYED_FAILURE_INFO.newLogEntry(tokens);
      }
      entry.setAgentID(eJob.getAgent().getOid());
      entry.setJobID(eJob.getScheduleJob().getSkybotJobNumber());
      entry.setJobHistoryID(Long.valueOf(eJob.getEventID()));
      ScheduleLogger.write(entry);
    } catch (Exception exc) {
      logger.error("Error posting Schedule Log Entry.", exc);
    }
  }

  /**
   * Carries the manager, info and state through the throttle, which hands the request back as an
   * untyped object that startThread casts.
   */
  private class JobCompletionInfoBucket
  {
    JobCompletionInfo info;
    int state;
    JobCompletionDMImpl jobCompletionDMImpl;
    
    public JobCompletionInfoBucket(JobCompletionDMImpl jcdm,JobCompletionInfo inInfo, int inState)
    {
      info = inInfo;
      state = inState;
      jobCompletionDMImpl=jcdm;
    }
  }
  
  /**
   * Static and shared by every instance; each bucket names the manager that should start its
   * runner.
   */
  protected static class JobCompletionThrottleRunner implements RunnableThrottleRunner
  {
    /**
     * Does not run the completion itself; it only starts the runner thread, which later releases
     * rtp's semaphore.
     */
    public void startThread(RunnableThrottleObject rto, RunnableThrottle rtp){
      JobCompletionInfoBucket jcib=(JobCompletionInfoBucket)rto.getRequest();
      
      jcib.jobCompletionDMImpl.startJobCompletedRunner(jcib.info,jcib.state,rtp);
    }
  }
  
}
