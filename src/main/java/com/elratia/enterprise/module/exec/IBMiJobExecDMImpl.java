package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.event.PeerEventListener;
import com.elratia.enterprise.access.ibmi.IBMiJobDMImpl;
import com.elratia.enterprise.access.ibmi.IBMiJobExecDMHelper;
import com.elratia.enterprise.access.ibmi.IBMiJobStateMonitor;
import com.elratia.enterprise.access.ibmi.IBMiJobStatusMonitor;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentEnvironment;
import com.elratia.enterprise.core.busobj.IBMiCallException;
import com.elratia.enterprise.core.busobj.JobData;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobLogHeader;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;
import com.elratia.enterprise.core.dm.AgentCommandAM;
import com.elratia.enterprise.core.dm.IBMiJobDM;
import com.elratia.enterprise.core.dm.IBMiJobExecDM;
import com.elratia.enterprise.core.dm.JobCompletionDM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobMarkRunningAM;
import com.elratia.enterprise.core.dm.SubmitFailedException;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.exec.JobCompletionInfo;
import com.elratia.enterprise.core.exec.JobTimer;
import com.elratia.enterprise.core.ibmi.IBMiJobIdentifier;
import com.elratia.enterprise.core.ibmi.IBMiJobNotFoundException;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.peer.AgentCredentials;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.AgentPeerConfig;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class IBMiJobExecDMImpl extends AbstractManager implements IBMiJobExecDM
{
	private static final Logger logger = Logger.getLogger(IBMiJobExecDMImpl.class);

	private Map<Long, CachedJobInfo> jobCache = new HashMap<Long, CachedJobInfo>();
	private Map<Long, LogFile> logFileCache = new HashMap<Long, LogFile>();

	private IBMiJobExecDMHelper helper = new IBMiJobExecDMHelper();
	private IBMiJobDM jobDM;
	private IBMiJobStatusMonitor jobStatusMonitor;
	private Thread jobStatusMonitorThread;
	private IBMiJobStateMonitor jobStateMonitor;
	private Thread jobStateMonitorThread;
	private AgentPeer myPeer;
	private PeerID myPeerID;
	private Object pauseLock = new Object();

	public IBMiJobExecDMImpl(AgentPeer peer)
	{
		jobDM = new IBMiJobDMImpl();
		jobStatusMonitor = new IBMiJobStatusMonitor(this);
		jobStateMonitor = new IBMiJobStateMonitor(this, jobDM);
		myPeer = peer;
		myPeerID = peer.getRemotePeerID();
		setName("ENTERPRISE.JobExecDM");
		myPeer.addListener(new MyPeerListener());
		initLogDirectory();
	}

	/**
	 * Returns 0 when the count cannot be read, which looks the same as having no active jobs.
	 */
	@Override
	public int activeJobCount()
	{
		try
		{
			return helper.activeJobCount();
		}
		catch (ResourceUnavailableException e)
		{
			logger.error("Unable to obtain the active job count.", e);
		}
		return 0;
	}

	@Override
	public void bypassConditions(String eventID, String user)
	{
		throw new IllegalStateException("The bypassConditions method is not supported on an IBMi agent.");
	}

	@Override
	public void endJob(String eventID)
	{
		throw new IllegalStateException("Program error: Call the method that takes an eventID and user instead.");
	}

	@Override
	public void endJob(String eventID, String user)
	{
		ValidationHelper.checkForNull("Event ID", eventID);
		ValidationHelper.checkForNull("User", user);

		logger.debug(MessageUtil.formatMsg("Received request from {0} to end the job with run ID {1}.", new Object[] { user, eventID }));

		long jobHistoryID = parseJobHistoryID(eventID);

		JobData data = null;
		try
		{
			data = helper.getJobData(jobHistoryID);
		}
		catch (NoDataException e)
		{
			logger.info(MessageUtil.formatMsg(
					"A request was made to end the job with run ID {0}. However, information on that job run can no longer be located on the agent.",
					jobHistoryID));
			// Since we can't find this job, nothing else matters.
			return;
		}
		catch (Exception e)
		{
			logger.error(MessageUtil.formatMsg("Error while attempting to end the job with run ID {0}.", jobHistoryID), e);
			// Again, because we have no more information on this job.
			return;
		}

		String userText = user;

		// The requester text may already read "by user ...", or may name the Job Monitor. For
		// example, "bob" becomes "by user bob", and "Job Monitor" becomes "by the Job Monitor".
		if (!user.contains("by user") && !user.contains("Job Monitor"))
			userText = "by user " + user;
		else if (user.contains("Job Monitor"))
			userText = "by the " + user;

		String msgText = MessageUtil.formatMsg("Job termination requested {0}.", userText);

		LogFile log = logFile(jobHistoryID);
		log.write(timestampedMessage(msgText));

		IBMiJobIdentifier identifier = data.getJobIdentifier();
		// An empty job number means submitJob has not yet stored an identifier. ENDJOB cannot be
		// issued without one, so the run is left as it is.
		if (identifier.getJobNumber().isEmpty())
		{
			// We evidently never got identifier information.
			// The job will never be ended, so no point in continuing.
			msgText = MessageUtil
					.formatMsg(
							"A request was made to end run {0} of job {1}. However, the job identifier information is not yet available. The job will not be ended.",
							jobHistoryID, data.getJobName());
			logger.error(msgText);
			log.write(timestampedMessage("Unable to issue an ENDJOB request. The IBM i job identifier has not yet been assigned."));
			return;
		}
		String cmd = MessageUtil.formatMsg("ENDJOB JOB({0}) OPTION(*IMMED)", identifier);
		log.write(timestampedMessage(MessageUtil.formatMsg("Issued command {0}.", cmd)));

		try
		{
			String retMsg = helper.terminateJob(identifier);
			logger.debug(retMsg);
			log.write(retMsg);
			// Only a CPC1232 reply goes on to finish the job run here.
			if (!retMsg.contains("CPC1232"))
				return;
		}
		catch (Exception e)
		{
			msgText = "Unable to terminate the job, due to an error.";
			if (e instanceof IBMiCallException)
			{
				log.write(msgText);
				log.write(e.getMessage());
				log.write(((IBMiCallException) e).getAS400Messages());
			}
			else
				log.write(msgText, e);
			return;
		}

		// Close the agent's log before the IBM i job log is appended to it.
		long whenEnded = System.currentTimeMillis();
		log.writeJobEndedAndClose(whenEnded);

		processIBMiJobLog(identifier, log);

		removeCachedEntries(jobHistoryID);
		removeDBEntries(jobHistoryID);

		JobCompletionInfo jobCompletionInfo = makeInfo(data);
		jobCompletionInfo.setWhenEnded(whenEnded);
		jobCompletionInfo.setJobLogFilename(logFileVerifiedName(log));
		jobCompletionInfo.setCompletionCode('A');
		boolean completionMessageSent = false;

		if (isConnectedToServer())
		{
			JobCompletionDM jobCompletionDM = getJobCompletionDM();
			if (jobCompletionDM != null)
			{
				jobCompletionDM.jobCompleted(jobHistoryID, data.getServerInitiatedTime(), data.getQueueEndedTime(), jobCompletionInfo);
				completionMessageSent = true;
			}
		}

		if (!completionMessageSent)
			// Something went wrong.
			logger.error(MessageUtil
					.formatMsg(
							"Unable to notify the server of the results of trying to terminate run {0} of job {1}. Consequently, the job log was not copied to the server. However, it should still exist on the agent, at {2}.",
							jobHistoryID, data.getJobName(), logFileVerifiedName(log)));
	}

	/**
	 * This only logs instead of throwing, unlike the other methods this agent does not support.
	 */
	@Override
	public void finishJob(String eventID)
	{
		logger.error("The finishJob method is not supported on an IBMi agent.");
	}

	/**
	 * A cached log is tried first. After the run has ended or the agent has restarted, the path
	 * stored in the database is used. Returns null when the file does not exist.
	 */
	@Override
	public RemoteFile getJobLog(String eventID)
	{
		File file = null;
		long jobHistoryID = parseJobHistoryID(eventID);

		synchronized (logFileCache)
		{
			LogFile log = logFileCache.get(Long.valueOf(jobHistoryID));
			if (log != null)
				file = log.getFile();
		}

		if (file == null)
		{
			// This can occur if the job is no longer running or the agent has been
			// recycled. We don't have the file cached at this time, so check the
			// SKYJOB table.
			JobData jobData = null;
			try
			{
				jobData = getJobData(jobHistoryID);
			}
			catch (ActionFailedException e)
			{
				// No job data; the log can't be located.
			}

			if (jobData != null)
			{
				String logFilename = jobData.getLogFilePathAndName();
				file = new File(logFilename);
			}
		}

		if (file != null && file.exists())
		{
			return new RemoteFile(file);
		}

		return null;
	}

	/**
	 * The cache is searched by start time, then the active job rows. A name is returned only if
	 * the file exists.
	 */
	@Override
	public String getJobLogFilename(long agentStartedTime)
	{
		long jobHistoryID = jobHistoryID(agentStartedTime);

		LogFile theFile;
		synchronized (logFileCache)
		{
			theFile = logFileCache.get(Long.valueOf(jobHistoryID));
		}

		String fileName = null;

		if (theFile != null)
			fileName = logFileVerifiedName(theFile);

		if (fileName == null)
		{
			// This can occur if the job is no longer running or the agent has been
			// recycled. The log file may still be listed in the job info database table.
			JobData[] activeJobs = null;
			try
			{
				activeJobs = helper.getActiveJobs();
			}
			catch (ResourceUnavailableException e)
			{
				// No active jobs to search.
			}

			if (activeJobs != null)
				for (JobData job : activeJobs)
					if (job.getAgentStartedTime() == agentStartedTime)
					{
						fileName = job.getLogFilePathAndName();
						if (!new File(fileName).exists())
						{
							logger.warn("Unable to find job log file: " + fileName);
							fileName = null;
						}
						break;
					}
		}

		return fileName;
	}

	@Override
	public PeerID getPeerID()
	{
		return myPeerID;
	}

	/**
	 * A database row for the run also counts as existing, so runs from before an agent restart are
	 * found.
	 */
	@Override
	public boolean hasJob(String eventID)
	{
		ValidationHelper.checkForNull("Event ID", eventID);
		long jobHistoryID = parseJobHistoryID(eventID);

		synchronized (jobCache)
		{
			if (jobCache.containsKey(Long.valueOf(jobHistoryID)))
				// That was easy.
				return true;
		}

		// Hit up the Job Info table if we don't find it in cache.
		// It is possible that the agent has been recycled, so we
		// must first look in the table to see if the job exists.
		boolean exists = false;
		JobData data = null;
		try
		{
			data = this.getJobData(jobHistoryID);
		}
		catch (ActionFailedException e)
		{
			// Nothing special to do about it.
		}
		exists = (data != null);

		return exists;
	}

	/**
	 * Built from the database rather than the cache, which may not yet hold jobs from before a
	 * restart. Each event ID is the run ID as text.
	 */
	@Override
	public Map<JobTimer, ExecutableJob> listJobs()
	{
		Map<JobTimer, ExecutableJob> jobList = new HashMap<JobTimer, ExecutableJob>();

		// The job cache might not be fully populated at this time, so query
		// the database before accessing that.
		JobData[] jobs = null;
		try
		{
			jobs = helper.getActiveJobs();
		}
		catch (ResourceUnavailableException e)
		{
			logger.error("Unable to get a list of active jobs.", e);
		}

		if (jobs != null)
			for (JobData job : jobs)
			{
				ExecutableJob ejob = new ExecutableJob();
				ejob.setEventID(String.valueOf(job.getJobHistoryID()));
				ejob.setJobUser("");
				ScheduleJob skybotJob = new ScheduleJob();
				skybotJob.setName(job.getJobName());
				ejob.setScheduleJob(skybotJob);
				JobTimer timer = new JobTimer();
				timer.setWhenStarted(job.getAgentStartedTime());
				timer.setTerminating(job.wasTerminatedByServer());

				jobList.put(timer, ejob);
			}

		return jobList;
	}

	@Override
	public void managerRemoved()
	{
		endTheJobStatusMonitor();
		endTheJobStateMonitor();
	}

	@Override
	public void notifyOfJobStatusChange(long jobHistoryID, char statusCode, IBMiJobIdentifier jobIdentifier, long when, int failedCommandSequence)
	{
		// 'S' is only recorded locally by run(). The server learns of submission through
		// addIBMiJobToJobHistory.
		if (statusCode == 'S')
			// The server doesn't need to be notified.
			return;

		LogFile log = logFile(jobHistoryID);

		boolean completed;

		// This block is empty on purpose. It blocks until run() releases the log lock it holds
		// around helper.submitJob and the 'S' entry. Without it, a fast 'R', 'C' or 'F' report
		// could be logged before "submitted", or written after the log was closed.
		synchronized (log)
		{
			// Wait until any thread still writing to this log, such as the submission, is done.
			completed = false;
		}

		// This loop retries until completed is true. While the server is offline it pauses, and a
		// reconnect can cut the pause short. A missing JobCompletionDM or JobMarkRunningAM loops
		// again without pausing. Any exception ends the loop, so a status change is never retried
		// forever.
		do
		{
			if (!isConnectedToServer())
			{
				String msgText = MessageUtil
						.formatMsg(
								"Unable to notify the server that the job with run ID {0} has changed status to {1}, because the server is offline. Will retry as soon as the connection to the server is re-established.",
								jobHistoryID, statusCode);

				logger.debug(msgText);
				pause();
				// go back to the top of the do...while
				continue;
			}

			try
			{
				boolean error = false;
				String msgText;

				switch (statusCode)
				{
					// There is no break here on purpose. 'F' sets error and then falls into the
					// 'C' handling, so a failed job always gets its IBM i job log appended.
					case 'F':
						error = true;
					case 'C':
						// We got one!
						logStatusChange(statusCode, when, jobIdentifier, log);

						// Close the log so the IBM i job log can be appended to it.
						log.writeJobEndedAndClose(when);

						JobCompletionInfo jobCompletionInfo;
						JobData jobData = null;
						CachedJobInfo cachedJobInfo;

						synchronized (jobCache)
						{
							cachedJobInfo = jobCache.get(Long.valueOf(jobHistoryID));
						}

						if (cachedJobInfo != null)
							jobCompletionInfo = makeInfo(cachedJobInfo);
						else
						{
							// This is a catch-all in case we lost the job context in the agent.
							// It should not occur.
							jobData = getJobData(jobHistoryID);
							jobCompletionInfo = makeInfo(jobData);
						}
						jobCompletionInfo.setJobLogFilename(logFileVerifiedName(log));
						jobCompletionInfo.setCompletionCode(statusCode);
						jobCompletionInfo.setWhenEnded(when);

						// A positive sequence marks the command that failed. Zero or less means no
						// single command is blamed.
						if (failedCommandSequence > 0)
						{
							jobCompletionInfo.setFailedAtCommandSequence(failedCommandSequence);
							jobCompletionInfo.setJobEndedReasonCode(JobEndedReasonCode.COMMAND_FAILURE);
						}

						boolean copyLogToServer = false;

						if (cachedJobInfo != null && cachedJobInfo.getScheduleJob() != null && cachedJobInfo.getScheduleJob().isSendCompleteEmail()
								&& cachedJobInfo.getScheduleJob().isSendCompleteJobLog())
							copyLogToServer = true;

						// The IBM i job log is appended on failure, when the job asks for a copy,
						// or when a completion email with the job log is configured.
						if (jobCompletionInfo.getExecutableJob().isCopyJobLogToServer() || copyLogToServer || error)
							processIBMiJobLog(jobIdentifier, log);

						JobCompletionDM jobCompletionDM = getJobCompletionDM();
						if (jobCompletionDM != null)
						{
							if (cachedJobInfo != null)
								jobCompletionDM.jobCompleted(jobCompletionInfo);
							else
								// This is a catch-all in case we lost the job context in the agent.
								// It should not occur.
								jobCompletionDM.jobCompleted(jobHistoryID, jobData.getServerInitiatedTime(), jobData.getQueueEndedTime(),
										jobCompletionInfo);

							removeCachedEntries(jobHistoryID);
							removeDBEntries(jobHistoryID);
							completed = true;
						}
						else
						{
							// Something went wrong.
							msgText = MessageUtil
									.formatMsg(
											"Unable to notify the server that the job with run ID {0} has completed. Will auto retry.",
											jobHistoryID);
							logger.warn(msgText);
						}
						break;

					case 'R':
						logStatusChange(statusCode, when, jobIdentifier, log);

						// Don't delete the cache or write the files. This is an interim status message.
						JobMarkRunningAM jobMarkRunningAM = getJobMarkRunningAM();
						if (jobMarkRunningAM != null)
						{
							cachedJobInfo = null;

							synchronized (jobCache)
							{
								cachedJobInfo = jobCache.get(Long.valueOf(jobHistoryID));
							}

							if (cachedJobInfo != null)
								// Tag! We're it.
								jobMarkRunningAM.markJobAsRunning(cachedJobInfo.getJobHistory(), cachedJobInfo.getScheduleJob(), when);
							else
								// This is a catch-all in case we lost the job context in the agent.
								// It should not occur.
								jobMarkRunningAM.markJobAsRunning(jobHistoryID, when);
							completed = true;
						}
						else
						{
							// Something went wrong.
							msgText = MessageUtil.formatMsg(
									"Unable to notify the server that the job with run ID {0} has started running. Will auto retry.",
									jobHistoryID);
							logger.warn(msgText);
							// Don't pause here. Loop around and attempt again now.
						}
						break;
					default:
						throw new IllegalStateException(MessageUtil.formatMsg("Program error: Job Status {0} is not supported by this method.", statusCode));
				}

			}
			catch (Exception e)
			{
				// This isn't usually an error we'd recover from. Log it and stop
				// retrying, so we don't loop forever.
				String msgText = MessageUtil
						.formatMsg(
								"Unable to notify the server that the job with run ID {0} has changed status to {1}. The status change message will be removed.",
								jobHistoryID, statusCode);

				logger.error(msgText, e);

				// A running job keeps its cached entries.
				if (statusCode != 'R')
				{
					removeCachedEntries(jobHistoryID);
				}

				completed = true;

			}

		} while (!completed);
	}

	@Override
	public void notifyOfJobEndedOrNotFound(long jobHistoryID, IBMiJobIdentifier jobIdentifier)
	{
		// Nothing is done while offline. The cache, database rows and log are left untouched for a
		// later call.
		if (!isConnectedToServer())
			return;

		LogFile log = logFile(jobHistoryID);

		// This block is empty and only waits until any thread holding the log's lock, such as
		// run() during submission, has released it.
		synchronized (log)
		{
			// Wait until any thread still writing to this log is done.
		}

		// First, update the log.
		log.write("The Job State Monitor detected that this job, which it thought was active, has ended. It was likely ended via the IBM i ENDJOB command.");

		// Close the log so the IBM i job log can be appended to it.
		log.writeJobEndedAndClose();

		processIBMiJobLog(jobIdentifier, log);

		JobCompletionInfo jobCompletionInfo;
		JobData jobData = null;
		CachedJobInfo cachedJobInfo;

		synchronized (jobCache)
		{
			cachedJobInfo = jobCache.get(Long.valueOf(jobHistoryID));
		}
		if (cachedJobInfo != null)
			jobCompletionInfo = makeInfo(cachedJobInfo);
		else
		{
			try
			{
				// This is a catch-all in case we lost the job context in the agent.
				// It should not occur.
				jobData = getJobData(jobHistoryID);
			}
			catch (ActionFailedException e)
			{
				String msgText = MessageUtil.formatMsg(
						"Unable to notify the server that the job with run ID {0} has ended.",
						jobHistoryID);
				logger.error(msgText, e);
				// Prevent doing this again.
				removeCachedEntries(jobHistoryID);
				// If we have no data, there's nothing else to do.
				return;
			}

			jobCompletionInfo = makeInfo(jobData);
		}

		jobCompletionInfo.setJobLogFilename(logFileVerifiedName(log));
		jobCompletionInfo.setCompletionCode('F');
		jobCompletionInfo.setJobEndedReasonCode(JobEndedReasonCode.ENDED_MANUALLY);

		JobCompletionDM jobCompletionDM = getJobCompletionDM();
		if (jobCompletionDM != null)
		{
			if (cachedJobInfo != null)
				jobCompletionDM.jobCompleted(jobCompletionInfo);
			else
				// This is a catch-all in case we lost the job context in the agent.
				// It should not occur.
				jobCompletionDM.jobCompleted(jobHistoryID, jobData.getServerInitiatedTime(), jobData.getQueueEndedTime(), jobCompletionInfo);

			removeCachedEntries(jobHistoryID);
			removeDBEntries(jobHistoryID);
		}
	}

	@Override
	public void notifyOfRunningJobWaitingOrHeld(long jobHistoryID, String statusCode)
	{
		String msgText = MessageUtil.formatMsg("The agent has been notified that the job with runID {0} is in the following active sub-status - {1}.", jobHistoryID, statusCode);
		logger.info(msgText);
	}

	@Override
	public void notifyServerOfError()
	{
		if (isConnectedToServer())
		{
			AgentCommandAM agentCommandAM = getAgentCommandAM();
			if (agentCommandAM != null)
			{
				try
				{
					agentCommandAM.notifyServerOfAgentError(getAgentName());
				}
				catch (Exception e)
				{
					logger.warn("Unable to notify the server of an agent error, because of a server error.", e);
				}
				return;
			}
		}
		logger.warn("Unable to notify the server of an agent error, because the server is offline.");
	}

	@Override
	public long run(ExecutableJob job) throws SubmitFailedException
	{
		ValidationHelper.checkForNull("Executable Job", job);

		if (myPeer.isShutdownRequested())
			throw new SubmitFailedException("The agent is shutting down.", SubmitFailedException.Reason.SHUTDOWN_IN_PROGRESS);

		long agentStartedTime = System.currentTimeMillis();
		job.setAgentStartedTime(agentStartedTime);

		long jobHistoryID = job.getJobHistory().getId();

		// This handles a resubmission after lost communication. The run is refused if it reached
		// IBM i. Otherwise the old cache entries, database rows and log file are cleared so the
		// run starts fresh.
		if (job.getJobHistory().isNeedToCheckIfJobRunHasStarted())
		{
			logger.info(MessageUtil
					.formatMsg(
							"The server is requesting that job {0}, with run ID {1} be run and it is also indicating that it had previously requested to run this same job/run but communication was lost before it could be informed of what the disposition was and it was therefore put back on the queue.",
							job.getScheduleJob().getSkybotJobName(), jobHistoryID));

			if (hasBeenSubmittedToIBMi(jobHistoryID))
			{
				throw new SubmitFailedException(MessageUtil.formatMsg(
						"A request was received to run job {0}, with run ID {1}, but it has already started, based on a previous request.",
						job.getScheduleJob().getSkybotJobName(), jobHistoryID),
						SubmitFailedException.Reason.JOB_ALREADY_STARTED);
			}

			// Clear any earlier entries in order to allow a rerun of the job. We will
			// populate them anew as we process the job/log.
			removeCachedEntries(jobHistoryID);
			try
			{
				helper.removeJobInfoAndCommands(jobHistoryID);
			}
			catch (ResourceUnavailableException e)
			{
				// If we can't clean up here, we have a real problem.
				submissionError(new Log4jLogFile(logger), "Error while trying to clean up job and command entries in the database.", e, job);
				// Every failure path still returns agentStartedTime. The failure itself reaches
				// the server through submissionError as completion code 'F' with
				// INITIALIZATION_FAILURE.
				return agentStartedTime;
			}

			// Remove a previous log if it exists.
			try
			{
				deleteLogFile(logFileName(job));
			}
			catch (ActionFailedException ex)
			{
				logger.error("Unable to delete the job log file.", ex);
			}
		}

		LogFile log;
		try
		{
			log = createLogFile(logFileName(job));
		}
		catch (ExistsAlreadyException e)
		{
			logger.error(MessageUtil
				.formatMsg("Trying to create the job log file {0}, but it already exists. All log entries for this job run will be written to the Agent log.", logFileName(job)));
			// With the file already present, this run's entries go to the agent log instead.
			// Log4jLogFile may have no file, so logFileVerifiedName and processIBMiJobLog must
			// handle a null file.
			log = new Log4jLogFile(logger);
		}

		JobLogHeader logHeader = createJobLogHeader(job);
		log.write(logHeader.toStringArray());

		logUnsupportedFeatures(log, job);

		String logFilePathAndName = log.getFile() != null ? log.getFile().getAbsolutePath() : "";

		try
		{
			helper.writeJobInfo(job, logFilePathAndName);
		}
		catch (ResourceUnavailableException e)
		{
			submissionError(log, "Error while trying to write the job information to the database.", e, job);
			return agentStartedTime;
		}

		try
		{
			helper.writeCommands(job);
		}
		catch (ResourceUnavailableException e)
		{
			submissionError(log, "Error while trying to write the commands to the database.", e, job);
			return agentStartedTime;
		}

		// The caches are filled only after the job info and commands are stored. This happens
		// before submitJob so that status reports arriving right after submission find the job
		// context.
		synchronized (logFileCache)
		{
			logFileCache.put(jobHistoryID, log);
		}
		synchronized (jobCache)
		{
			jobCache.put(jobHistoryID, new CachedJobInfo(job));
		}

		IBMiJobIdentifier identifier = null;
		try
		{
			// The log lock is held across submission and the 'S' entry. notifyOfJobStatusChange
			// and notifyOfJobEndedOrNotFound wait on this same lock.
			synchronized (log)
			{
				// Ensure that the job log cannot be appended while we
				// are writing about the job having been submitted.
				identifier = helper.submitJob(job);
				logStatusChange('S', System.currentTimeMillis(), identifier, log);
			}
		}
		catch (Exception e)
		{
			submissionError(log, "Error while trying to submit the job.", e, job);
			return agentStartedTime;
		}

		// This is reached only when submitJob succeeded. A failure to pass on the identifier is
		// logged but does not fail the run.
		notifyServerOfJobIdentifier(jobHistoryID, identifier, log);

		return agentStartedTime;
	}

	@Override
	public void sapXMIAuditLevelChange(long jobHistoryID, SAPXMIAuditLevel newAuditLevel)
	{
		throw new IllegalStateException("The sapXMIAuditLevelChange method is not supported on an IBMi agent.");
	}

	private JobLogHeader createJobLogHeader(ExecutableJob job)
	{
		ValidationHelper.checkForNull("Executable Job", job);

		String envirName = "<private>";
		AgentEnvironment richEnv = job.getSharedAgentEnvironment();
		if (richEnv != null)
			envirName = richEnv.getName();

		// Do not internationalize these messages.
		JobLogHeader logHeader = new JobLogHeader(job.getAgentStartedTime(), job.getJobHistory().getJobName(), job.getScheduleJob().getSkybotJobNumber(), job
				.getScheduleJob().getDescription(), job.getJobHistory().getJobParameters(), job.getEventID(), envirName, job.getAgent().getName(), System
				.getProperty("user.name"), job.getAgent().getOperatingSystem(), job.getAgent().getVersion(), serverName(job.getServerPeerID()));

		return logHeader;
	}

	private LogFile createLogFile(String logFileName) throws ExistsAlreadyException
	{
		String directory = "joblogtmp";
		LogFile log = null;
		try
		{
			log = new LogFile(logFileName, directory, false);
		}
		catch (ExistsAlreadyException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Error while trying to create job log file.", e);
		}
		return log;
	}

	private void deleteLogFile(String logFileName) throws ActionFailedException
	{
		String directory = "joblogtmp";
		String fileName = directory + "/" + logFileName + ".log";
		File file = new File(fileName);
		if (file.exists())
		{
			if (!file.delete())
				throw new ActionFailedException(MessageUtil.formatMsg("Unable to delete file {0}.", file.getAbsolutePath()));
		}
	}

	/**
	 * If endMonitor fails, the thread is interrupted instead. The reference is cleared either way,
	 * so a later connect starts a new monitor.
	 */
	private void endTheJobStatusMonitor()
	{
		if (isJobStatusMonitorActive())
			try
			{
				jobStatusMonitor.endMonitor();
			}
			catch (ActionFailedException e)
			{
				jobStatusMonitorThread.interrupt();
			}
		jobStatusMonitorThread = null;
	}

	private void endTheJobStateMonitor()
	{
		if (isJobStateMonitorActive())
			jobStateMonitor.endMonitor();
		jobStateMonitorThread = null;
	}

	private AgentCommandAM getAgentCommandAM()
	{
		try
		{
			return (AgentCommandAM) ManagerRegistry.getManagerStartsWith(serverPeerID(), "ENTERPRISE.AgentCommandAM");
		}
		catch (Exception e)
		{
			// There was a communications failure. We'll assume that the connection to the server is untenable.
			logger.debug("Unable to communicate with the server ", e);
			return null;
		}
	}

	private String getAgentName()
	{
		try
		{
			AgentCredentials ac = new AgentCredentials();
			ac.loadDefaultAgentSpecifiedName();
			// A configured specified name overrides the stored default. An empty result falls back
			// to the computer name, and then to the printable address.
			String sn = ((AgentPeerConfig) (Object) myPeer.getConfig()).getSpecifiedAgentName();

			if (sn != null && sn.trim().length() > 0)
				ac.setAgentSpecifiedName(sn);

			String agentSpecifiedName = ac.getAgentSpecifiedName();
			if (agentSpecifiedName == null || agentSpecifiedName.trim().isEmpty())
				agentSpecifiedName = myPeer.getPeerDescriptor().getComputerName();

			if (agentSpecifiedName == null || agentSpecifiedName.trim().isEmpty())
				agentSpecifiedName = myPeer.getPeerDescriptor().findPrintableAddress();

			// Only the part before the first dot is used, upper-cased and cut to 50 characters.
			// For example, "host1.corp.local" becomes "HOST1". Any error yields "?".
			String agentName = agentSpecifiedName.split("\\.")[0].toUpperCase();
			if (agentName.length() > 50)
				agentName = agentName.substring(0, 50);

			return agentName;
		}
		catch (Exception e)
		{
			logger.error("Error constructing the agent name.", e);
			return "?";
		}
	}

	private JobCompletionDM getJobCompletionDM()
	{
		JobCompletionDM manager = null;
		try
		{
			manager = (JobCompletionDM) ManagerRegistry.getManagerStartsWith(serverPeerID(), "ENTERPRISE.JobCompletionDM");
		}
		catch (Exception e)
		{
			// There was a communications failure. We'll assume that the connection to the server is untenable.
			logger.debug("Unable to communicate with the server ", e);
		}
		return manager;
	}

	private JobData getJobData(long jobHistoryID) throws ActionFailedException
	{
		JobData data = null;
		RuntimeException exception = null;
		String msgText = "";

		try
		{
			data = helper.getJobData(jobHistoryID);
		}
		catch (NoDataException ex)
		{
			msgText = MessageUtil.formatMsg("Cannot find the job with run ID {0} in the SKYJOB table.", jobHistoryID);
			exception = ex;
		}
		catch (BadDataException ex)
		{
			msgText = MessageUtil.formatMsg("Corrupt data in the SKYJOB table for the job with run ID {0}.", jobHistoryID);
			exception = ex;
		}
		catch (ResourceUnavailableException ex)
		{
			msgText = MessageUtil.formatMsg("Unable to read the data in the SKYJOB table for the job with run ID {0}.", jobHistoryID);
			exception = ex;
		}
		if (data == null)
			if (exception != null)
				throw new ActionFailedException(msgText, exception);
			else
				throw new ActionFailedException(MessageUtil.formatMsg("Unable to read the data in the SKYJOB table for the job with run ID {0}.", jobHistoryID));
		return data;
	}

	private JobHistoryDM getJobHistoryDM()
	{
		JobHistoryDM manager = null;
		try
		{
			manager = (JobHistoryDM) ManagerRegistry.getManagerStartsWith(serverPeerID(), "ENTERPRISE.JobHistoryDM");
		}
		catch (Exception e)
		{
			// There was a communications failure. We'll assume that the connection to the server is untenable.
			logger.debug("Unable to communicate with the server ", e);
		}
		return manager;
	}

	private JobMarkRunningAM getJobMarkRunningAM()
	{
		JobMarkRunningAM manager = null;
		try
		{
			manager = (JobMarkRunningAM) ManagerRegistry.getManagerStartsWith(serverPeerID(), "ENTERPRISE.JobMarkRunningAM");
		}
		catch (Exception e)
		{
			// There was a communications failure. We'll assume that the connection to the server is untenable.
			logger.debug("Unable to communicate with the server ", e);
		}
		return manager;
	}

	private boolean hasBeenSubmittedToIBMi(long jobHistoryID)
	{
		try
		{
			String statusCode = helper.getJobStatusCode(jobHistoryID);
			// If we got past getJobStatusCode, the job exists. It has been started if the status code is not a space.
			return !statusCode.equals(" ");
		}
		catch (ResourceUnavailableException e)
		{
			String msgText = MessageUtil.formatMsg(
					"Unable to determine if the job with run ID {0} has been submitted to IBM i. Will assume yes.", jobHistoryID);
			logger.error(msgText);
			// Assuming it was submitted makes run() refuse with JOB_ALREADY_STARTED, so a job is
			// not started twice when the state is unknown.
			return true;
		}
		catch (NoDataException e)
		{
			// We need to find out if the server has sent the job before believing this.
			if (isConnectedToServer())
			{
				JobHistoryDM manager = getJobHistoryDM();
				if (manager != null)
					return manager.isJobRunningOrHasEnded(jobHistoryID);
			}
			// If we can't check with the server, it could have been submitted.
			String msgText = MessageUtil.formatMsg(
					"Unable to determine if the job with run ID {0} has been submitted to IBM i. Will assume yes.", jobHistoryID);
			logger.error(msgText);
			return true;
		}
	}

	/**
	 * This is relative to the working directory, the same "joblogtmp" used by createLogFile and
	 * deleteLogFile.
	 */
	private void initLogDirectory()
	{
		File logDir = new File("joblogtmp");
		if (!logDir.exists())
			logDir.mkdir();
	}

	private boolean isConnectedToServer()
	{
		return myPeer.getConnectedAgentServer() != null;
	}

	/**
	 * A non-null thread marks the monitor as active. peerDisconnected does nothing, so the monitor
	 * keeps running across disconnects.
	 */
	private boolean isJobStatusMonitorActive()
	{
		// Start the job status monitor on a connection, but don't end it on a disconnect.
		return jobStatusMonitorThread != null;
	}

	private boolean isJobStateMonitorActive()
	{
		// Start the job state monitor on a connection, but don't end it on a disconnect.
		return jobStateMonitorThread != null;
	}

	/**
	 * Returns -1 when no cached job has this start time. The first match wins if two jobs share a
	 * start time.
	 */
	private long jobHistoryID(long agentStartedTime)
	{
		long jobHistoryID = -1;

		synchronized (jobCache)
		{
			for (CachedJobInfo job : jobCache.values())
				if (job.getAgentStartedTime() == agentStartedTime)
				{
					jobHistoryID = job.getJobHistory().getId();
					break;
				}
		}

		return jobHistoryID;
	}

	/**
	 * The lookup order is the cache, then a reopened file taken from the database path, and then
	 * the agent log. Whatever is found is cached, so later calls for this run write to the same
	 * place.
	 */
	private LogFile logFile(long jobHistoryID)
	{
		LogFile logFile = null;

		synchronized (logFileCache)
		{
			logFile = logFileCache.get(Long.valueOf(jobHistoryID));
		}

		JobData data = null;
		if (logFile == null)
		{
			try
			{
				data = getJobData(jobHistoryID);
			}
			catch (ActionFailedException e)
			{
				// No job data; fall back to the agent log below.
			}
			if (data != null)
			{
				logFile = reattachToLogFile(data.getLogFilePathAndName());
				if (logFile != null)
					synchronized (logFileCache)
					{
						logFileCache.put(Long.valueOf(jobHistoryID), logFile);
					}
			}
		}

		String msg;

		if (logFile == null)
		{
			// This fallback is cached as well, so every later message for this run goes to the
			// agent log. It is not retried against the file.
			logFile = new Log4jLogFile(logger);
			synchronized (logFileCache)
			{
				logFileCache.put(jobHistoryID, logFile);
				msg = MessageUtil.formatMsg(
						"Error: Could not reattach to the job log for the job with run ID {0}. " + "Messages will be sent here for this job. ", jobHistoryID);
				if (data != null)
					msg += data.getJobIdentifier();
				logFile.write(msg);
			}
		}

		return logFile;
	}

	private String logFileName(ExecutableJob job)
	{
		String agentName = job.getAgent().getName();
		String jobName = job.getJobHistory().getJobName();

		if (jobName == null)
			jobName = job.getScheduleJob().getName();

		String runID = job.getEventID();

		// The name is agent, job and run ID joined by underscores. For example, agent "AG1", job
		// "NIGHTLY" and run "42" give "AG1_NIGHTLY_42". deleteLogFile adds the "joblogtmp/" prefix
		// and the ".log" suffix.
		return MessageUtil.formatMsg("{0}_{1}_{2}", agentName, jobName, runID);
	}

	/**
	 * Returns null when the log has no file or the file is missing, so the server receives no log
	 * name.
	 */
	private String logFileVerifiedName(LogFile file)
	{
		String fileName = null;
		File theFile = file.getFile();
		if (theFile != null)
		{
			if (theFile.exists())
				fileName = theFile.getAbsolutePath();
			else
				logger.warn("Unable to find job log file: " + theFile.getAbsolutePath());
		}
		return fileName;
	}

	/**
	 * Unknown codes are still logged, with the raw code in the text rather than an exception.
	 */
	private void logStatusChange(char statusCode, long when, IBMiJobIdentifier jobIdentifier, LogFile log)
	{
		String eventName;

		switch (statusCode)
		{
			case 'S':
				eventName = "submitted";
				break;
			case 'R':
				eventName = "started running";
				break;
			case 'F':
				eventName = "failed";
				break;
			case 'C':
				eventName = "completed";
				break;
			default:
				eventName = "status '" + statusCode + "' unknown";
				break;

		}

		String msg = MessageUtil.formatMsg("{0} - Job {1} {2}.", DateTranslator.formatDateTimeWithTZ(new Date(when)), jobIdentifier, eventName);

		log.write(msg);
		logger.debug(msg);
	}

	private void logUnsupportedFeatures(LogFile log, ExecutableJob job)
	{
		if (job.isConditional())

			log.write("Job conditions are not supported on IBM i agents and will be ignored.");

		if (job.isIncludingOutputDistributions())
			log.write("Output Distributions are not supported on IBM i agents and will be ignored.");
	}

	/**
	 * This rebuilds the completion context from what run() cached. The event ID is always the run
	 * ID as text.
	 */
	private JobCompletionInfo makeInfo(CachedJobInfo job)
	{
		ExecutableJob executableJob = new ExecutableJob();
		executableJob.setJobHistory(job.getJobHistory());
		executableJob.setScheduleJob(job.getScheduleJob());
		executableJob.setAgent(job.getAgent());
		executableJob.setAgentStartedTime(job.getAgentStartedTime());
		executableJob.setCopyJobLogToServer(job.isCopyJobLogToServer());
		executableJob.setEventID(String.valueOf(job.getJobHistory().getId()));

		JobCompletionInfo jobCompletionInfo = new JobCompletionInfo(executableJob);
		jobCompletionInfo.setSupportingOutputDistribution(false);
		jobCompletionInfo.setPeerID(getPeerID());

		return jobCompletionInfo;
	}

	/**
	 * The database row gives only a partial context, with no job history or agent, which is why
	 * callers use the overload that passes the run ID and times.
	 */
	private JobCompletionInfo makeInfo(JobData job)
	{
		// Use the information from the database when the job context associated with
		// the jobHistoryID can no longer be found in the cache.
		ExecutableJob executableJob = new ExecutableJob();
		executableJob.setAgentStartedTime(job.getAgentStartedTime());
		executableJob.setCopyJobLogToServer(job.isCopyJobLogToServer());
		executableJob.setEventID(String.valueOf(job.getJobHistoryID()));

		ScheduleJob scheduleJob = new ScheduleJob();
		scheduleJob.setSkybotJobNumber(job.getJobID());
		scheduleJob.setSkybotJobName(job.getJobName());
		executableJob.setScheduleJob(scheduleJob);

		JobCompletionInfo jobCompletionInfo = new JobCompletionInfo(executableJob);
		jobCompletionInfo.setSupportingOutputDistribution(false);
		jobCompletionInfo.setPeerID(getPeerID());

		return jobCompletionInfo;
	}

	private void notifyServerOfJobIdentifier(long jobHistoryID, IBMiJobIdentifier identifier, LogFile log)
	{
		if (identifier != null)
		{
			String jobName = identifier.getJobName();
			String userName = identifier.getJobUser();
			String jobNumber = identifier.getJobNumber();

			String msgText = "due to an error.";
			Exception exc = null;
			JobMarkRunningAM manager = getJobMarkRunningAM();

			if (manager != null)
			{
				try
				{
					// If this succeeds, everything is fine. On failure, fall through and log the problem.
					manager.addIBMiJobToJobHistory(jobHistoryID, jobName, userName, jobNumber);
					return;
				}
				catch (Exception e)
				{
					exc = e;
				}
			}
			else
			{
				msgText = "because the server appears to be offline.";
			}

			msgText = MessageUtil.formatMsg("Unable to notify the server that the job with run ID {0} has been submitted, with job identifier {1}, ", jobHistoryID,
					identifier)
					+ msgText;
			logger.error(msgText, exc);
			log.write(msgText, exc);
		}
	}

	/**
	 * An unparsable event ID yields 0, so callers go on to look up run ID 0 and normally find
	 * nothing.
	 */
	private static long parseJobHistoryID(String eventID)
	{
		try
		{
			return Long.parseLong(eventID);
		}
		catch (NumberFormatException e)
		{
			// Highly unlikely error.
			logger.error(MessageUtil.formatMsg("Unable to convert event ID {0} to a number.", eventID), e);
			return 0;
		}
	}

	/**
	 * This waits up to pauseTime() or until peerConnected calls notify. An interrupt is logged and
	 * the wait simply ends.
	 */
	private void pause()
	{
		synchronized (pauseLock)
		{
			try
			{
				pauseLock.wait(pauseTime());
			}
			catch (InterruptedException e)
			{
				// Just continue.
				logger.warn("An attempt was made to interrupt this Thread. The request was ignored.", e);
			}
		}
	}

	private long pauseTime()
	{
		// The retry pause while offline is one minute, which is 60000 ms.
		return TimeUnit.MINUTES.toMillis(1);
	}

	/**
	 * A missing IBM i job is expected after an ENDJOB and is ignored. Other errors are logged and
	 * never propagated, so completion reporting goes on.
	 */
	private void processIBMiJobLog(IBMiJobIdentifier jobIdentifier, LogFile log)
	{
		String jobLogName = MessageUtil.formatMsg("IBM i job log for {0}.", jobIdentifier);
		String errorMsg = "Unable to append " + jobLogName;

		try
		{
			// Guard against a log that has no file or whose file is missing.
			if (log.getFile() != null && log.getFile().exists())
			{
				String fileName = log.getFile().getAbsolutePath();
				helper.appendIBMiJobLog(jobIdentifier, fileName);
			}
			else
			{
				logger.error("Log file either not specified or does not exist.");
			}
		}
		catch (ActionFailedException e)
		{
			logger.error(e);
		}
		catch (IBMiCallException e)
		{
			logger.error(errorMsg, e);
			String[] messages = e.getAS400Messages();
			// We have messages to show by this Exception.
			for (int i = 0; i < messages.length; i++)
				logger.error(messages[i]);
		}
		catch (IBMiJobNotFoundException e)
		{
			// The IBM i job is gone; there is no job log to append.
		}
		catch (Exception e)
		{
			logger.error("Unexpected error.", e);
		}
	}

	/**
	 * This reopens an existing log for appending. Any failure yields null so the caller can fall
	 * back to the agent log.
	 */
	private LogFile reattachToLogFile(String logFileName)
	{
		LogFile file = null;
		try
		{
			file = new LogFile(logFileName, true);
		}
		catch (Exception e)
		{
			logger.warn(MessageUtil.formatMsg("Unable to reattach to job log file {0}.", logFileName), e);
			return null;
		}
		return file;
	}

	private void removeCachedEntries(long jobHistoryID)
	{
		synchronized (jobCache)
		{
			jobCache.remove(Long.valueOf(jobHistoryID));
		}
		synchronized (logFileCache)
		{
			logFileCache.remove(Long.valueOf(jobHistoryID));
		}
	}

	private void removeDBEntries(long jobHistoryID)
	{
		try
		{
			helper.removeJobInfoAndCommands(jobHistoryID);
		}
		catch (ResourceUnavailableException e)
		{
			String msgText = MessageUtil
					.formatMsg(
							"Unable to remove all of the command entries and/or job information from the database for the job with run ID {0}.",
							jobHistoryID);
			logger.error(msgText, e);
		}
	}

	/**
	 * Falls back to the peer ID text when no descriptor is attached.
	 */
	private String serverName(PeerID serverPeerID)
	{
		PeerDescriptor descriptor = serverPeerID.getPeerDescriptor();
		if (descriptor != null)
			return descriptor.getPeerName();
		// This should never happen.
		return serverPeerID.toString();
	}

	/**
	 * This throws when no server is connected. The get*DM and get*AM lookups catch that and return
	 * null.
	 */
	private PeerID serverPeerID()
	{
		PeerID peerID = myPeer.getConnectedAgentServer();

		if (peerID == null)
		{
			// This should never occur.
			throw new IllegalStateException("Unable to determine the server peer ID since there is no connected server.");
		}
		return peerID;
	}

	/**
	 * Starting a second monitor thread is refused. The caller stores the returned thread, and that
	 * stored thread is what marks the monitor active.
	 */
	private Thread startTheJobStatusMonitor()
	{
		if (isJobStatusMonitorActive())
			// Somehow, we've reentered this method. Do not permit that. Re-entrance
			// would indicate a serious threading or logic error.
			throw new IllegalStateException("Program error: Attempting to start the Job Status Monitor, but it is already active.");

		Thread thread = new Thread(jobStatusMonitor, "IBM i Job Status Monitor");
		thread.setDaemon(true);
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
		return thread;
	}

	private Thread startTheJobStateMonitor()
	{
		if (isJobStateMonitorActive())
			// Somehow, we've reentered this method. Do not permit that. Re-entrance
			// would indicate a serious threading or logic error.
			throw new IllegalStateException("Program error: Attempting to start the Job State Monitor, but it is already active.");

		Thread thread = new Thread(jobStateMonitor, "IBM i Job State Monitor");
		thread.setDaemon(true);
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
		return thread;
	}

	private String timestampedMessage(String msg)
	{
		return MessageUtil.formatMsg("{0} - {1}", DateTranslator.formatDateTimeWithTZ(new Date()), msg);
	}

	/**
	 * This closes the log and reports the run as failed at initialization. Caches and database
	 * rows are cleared only when the server was told, so an unsent failure keeps its records.
	 */
	private void submissionError(LogFile log, String message, Exception e, ExecutableJob job)
	{
		long when = System.currentTimeMillis();
		String errorMsg;
		if (e instanceof IBMiCallException)
		{
			// May as well write the detailed message text, too.
			errorMsg = message;
			log.write(errorMsg);
			log.write(e.getMessage());
			log.write(((IBMiCallException) e).getAS400Messages());
		}
		else
			log.write(message, e);

		log.writeJobEndedAndClose(when);
		JobCompletionInfo info = new JobCompletionInfo(job);
		info.setCompletionCode('F');
		info.setJobEndedReasonCode(JobEndedReasonCode.INITIALIZATION_FAILURE);
		info.setWhenEnded(when);
		info.setPeerID(getPeerID());
		info.setJobLogFilename(logFileVerifiedName(log));

		boolean completionMessageSent = false;
		if (isConnectedToServer())
		{
			JobCompletionDM jobCompletionDM = getJobCompletionDM();
			if (jobCompletionDM != null)
			{
				jobCompletionDM.jobCompleted(info);
				completionMessageSent = true;
				removeCachedEntries(job.getJobHistory().getId());
				removeDBEntries(job.getJobHistory().getId());
			}
		}

		if (!completionMessageSent)
		{
			String msgText = MessageUtil.formatMsg(
					"Unable to notify the server of the submission failure of job {0} with run ID {1}.",
					job.getScheduleJob().getName(), job.getJobHistory().getId());
			logger.error(msgText);
		}
	}

	private class MyPeerListener extends PeerEventListener
	{
		@Override
		protected void peerConnected(PeerID localPeerID, PeerID remotePeerID)
		{
			// The monitors are started or woken only when the local descriptor type is 6; any
			// other type is ignored here.
			if (localPeerID.getPeerDescriptor().getType() == 6)
			{
				// Start the job monitors for the agent.
				if (isJobStatusMonitorActive())
				{
					// The jobStatusMonitorThread may be pausing. Wake it up right now
					// rather than waiting for the pause to run out.
					synchronized (pauseLock)
					{
						pauseLock.notify();
					}
				}
				else
					jobStatusMonitorThread = startTheJobStatusMonitor();

				if (!isJobStateMonitorActive())
					jobStateMonitorThread = startTheJobStateMonitor();
			}
		}

		@Override
		protected void peerDisconnected(PeerID localPeerID, PeerID remotePeerID)
		{
		}
	}

	/**
	 * This is the in-memory context of a submitted run, taken from the ExecutableJob when it is
	 * cached.
	 */
	private class CachedJobInfo
	{
		private JobHistory jobHistory;
		private ScheduleJob scheduleJob;
		private Agent agent;
		private boolean copyJobLogToServer;
		private long agentStartedTime;

		private CachedJobInfo(ExecutableJob job)
		{
			jobHistory = job.getJobHistory();
			scheduleJob = job.getScheduleJob();
			agent = job.getAgent();
			copyJobLogToServer = job.isCopyJobLogToServer();
			agentStartedTime = job.getAgentStartedTime();
		}

		private Agent getAgent()
		{
			return agent;
		}

		private long getAgentStartedTime()
		{
			return agentStartedTime;
		}

		private boolean isCopyJobLogToServer()
		{
			return copyJobLogToServer;
		}

		private JobHistory getJobHistory()
		{
			return jobHistory;
		}

		private ScheduleJob getScheduleJob()
		{
			return scheduleJob;
		}
	}
}
