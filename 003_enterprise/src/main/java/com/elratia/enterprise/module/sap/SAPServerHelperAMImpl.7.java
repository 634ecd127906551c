package com.elratia.enterprise.module.sap;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.AgentReturnCode;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.busobj.sap.SAPEventHistory;
import com.elratia.enterprise.core.busobj.sap.SAPExecutable;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableJob;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptedJob;
import com.elratia.enterprise.core.busobj.sap.SAPJobProcessor;
import com.elratia.enterprise.core.busobj.sap.SAPJobProxy;
import com.elratia.enterprise.core.busobj.sap.SAPJobSelection;
import com.elratia.enterprise.core.busobj.sap.SAPJobSimple;
import com.elratia.enterprise.core.busobj.sap.SAPJobSpoolRequest;
import com.elratia.enterprise.core.busobj.sap.SAPPollJobsInfo;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;
import com.elratia.enterprise.core.busobj.sap.SAPSystemSetup;
import com.elratia.enterprise.core.dm.sap.SAPServerHelperAM;
import com.elratia.enterprise.core.dm.sap.SAPSystemSetupDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.log4j.Logger;

public class SAPServerHelperAMImpl extends SAPConnectionProvider implements SAPServerHelperAM {
	// Standard Log4J logger
	private static final Logger logger = Logger.getLogger(SAPServerHelperAMImpl.class);

	// Pending poll requests for the SAP job collector
	private static PriorityBlockingQueue<SAPPollJobsInfo> collectorPollQueue;
	
	class SAPJobCollectorRunner extends SAPJobProcessor {
		private boolean shutdown = false;
		private long stopPollingForSystemID = 0;
		private Object mainWaitObject = new Object();
		private SAPPollJobsInfo earliestPI;
		private boolean waitingForPollTime = false; 
		private boolean resetForPolling = false;
		private long waitTimeMS;
		
		public void run() {
			logger.debug("SAPJobCollectorRunner is about to start.");

			loadInitialPollInfoObjects();
			
			while (!shutdown) {
				synchronized (mainWaitObject) {						
					try {
						// We lock on mainWaitObject so that we are sure that we get the right info.
						earliestPI = getNextPollInfo(collectorPollQueue);
						
						waitTimeMS = earliestPI.getPollTimeMS();
						if (waitTimeMS == 0) {
							// No systems to poll, wait until we are told to wake up.
							waitingForPollTime = false;
							logger.debug("The Runner currently has no SAP systems to poll and will wait to be notified.");
						} else {
							waitingForPollTime = true;
							waitTimeMS = getNewWaitTime(earliestPI);
						}
						
						// A zero wait means wait until notified, so an empty poll queue parks the
						// thread here instead of spinning; a poll time at or before now skips the
						// wait via NowOrPastException.
						mainWaitObject.wait(waitTimeMS);
						
						logger.debug("SAP Job Collector is waking up...");
						
					} catch(InterruptedException e) {
						logger.debug("The SAP Job Collector was interrupted.");
					} catch (NowOrPastException e) {
						logger.debug("The SAP Job Collector Poll time is in the past or now...");
					}
					// Cleared on every exit from the wait, including interrupts and past poll
					// times, so isPollingThisSystem never reports a waiting thread as polling.
					waitingForPollTime = false;
					
					if (shutdown) {
						continue;
					}
					
					// A reset wakes the thread without polling so the loop re-reads the queue
					// head, which may now be a different or earlier system.
					if (resetForPolling) {
						resetForPolling = false;
						continue;
					}
				} // end synchronized block.
					
				// earliestPI will have the info of the System to poll now
				logger.debug("About to poll SAP jobs from system " + earliestPI.getSapSystemName());
				
				long startTime = System.currentTimeMillis();
				
				// *****************************************************************************************
				// About to poll SAP for jobs!
				processSAPSystemJobs(earliestPI.getSapSystemDefinitionID());
				// *****************************************************************************************
				
				logger.info("Completed polling SAP jobs from system " + earliestPI.getSapSystemName());

				long endTime = System.currentTimeMillis();
				logger.debug("Polling Jobs for SAP System " + earliestPI.getSapSystemName() + " took " + ((endTime - startTime) / 1000) + " seconds.");
				
				// A stop request for the system just polled drops its next poll; clearing the
				// request first lets a later request for another system be seen.
				if (isRequestedToStop(earliestPI.getSapSystemDefinitionID())) {
					resetRequestToStop();
					continue;
				}
				
				processNextPollForThisSystem(earliestPI.getSapSystemDefinitionID());
			}
			
			logger.debug("SAPJobCollectorRunner has ended.");
		}
		
		public boolean isPollingThisSystem(long systemDefinitionID) {
			boolean res = false;
			synchronized (mainWaitObject) {
				// Returns true only while a poll is running, not while waiting for the next poll
				// time, so a system merely queued next does not count as being polled.
				res = (!waitingForPollTime && earliestPI.getSapSystemDefinitionID() == systemDefinitionID);
			}
			return res;
		}
		
		public boolean isRequestedToStop(long systemDefinitionID) {
			synchronized (mainWaitObject) {
				return stopPollingForSystemID == systemDefinitionID;
			}
		}
		
		private void resetRequestToStop() {
			synchronized (mainWaitObject) {
				stopPollingForSystemID = 0;
			}
		}
		
		protected void processNextPollForThisSystem(long systemDefinitionID) {
			long currentTimeMS = Calendar.getInstance().getTimeInMillis();
			
			// Get the SAPSystemDefinition to get the polling interval
			SAPSystemDefinition ssd = null;
			long nextPollTimeMS;
			try {
				ssd = getSAPSystemDefinitionsDM().get(systemDefinitionID);
				
				// When polling has been disabled no new poll info is posted, so this system drops
				// out of the cycle until something posts it again.
				if (!ssd.isPollJobs()) {
					logger.debug("Polling Jobs for SAP System Definition " + ssd.getName() + " is disabled.");
					return;
				}
				
				// The next poll is timed from when this poll finished, not from its scheduled
				// time, so a slow poll pushes later polls back; for example a 300 second interval
				// after a poll ending at time T gives T + 300000 ms.
				nextPollTimeMS = currentTimeMS + (ssd.getPollJobIntervalSeconds() * 1000);
				
				postPollInfo(new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_JOBS, systemDefinitionID, ssd.getName(), nextPollTimeMS), collectorPollQueue);
			} catch (Exception e) {
				logger.error("Error obtaining SAP System Definition for ID " + systemDefinitionID + ". No further polling for this system will be scheduled.", e);
				return;
			}			
		}
		
		public void loadInitialPollInfoObjects() {
			SAPSystemDefinition ssd;
			try {
				Iterator<SAPSystemDefinition> i = getSAPSystemDefinitionsDM().getAllForPollingJobs().iterator();
				long currentTimeMS = Calendar.getInstance().getTimeInMillis();
				while (i.hasNext()) {
					ssd = i.next();
					// Every system is first queued at the current time, so all of them are polled
					// as soon as the loop starts.
					postPollInfo(new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_JOBS, ssd.getOID(), ssd.getName(), currentTimeMS), collectorPollQueue);
					String[] replacementValues = {ssd.getName(), String.valueOf(ssd.getPollJobIntervalInMinutes())};
					ScheduleLogEntry logEntry = RosettaMsg.SAP_POLLING_ENABLED.newLogEntry(replacementValues);
					ScheduleLogger.write(logEntry);
					logger.debug(logEntry.getMessageText());
				}
			} catch (Exception e) {
				logger.error("Error while retrieving SAP System Definitions.", e);
			}
		}

		public void processSAPSystemJobs(long systemDefinitionID) {
			SAPConnection conn = null;
			
			SAPSystemDefinition ssd;
			try {
				ssd = getSAPSystemDefinitionsDM().get(systemDefinitionID);
			} catch (Exception e) {
				logger.error("Error obtaining SAP System Definition for ID " + systemDefinitionID, e);
				return;
			}
			
			// Default selection; switched to ALL when an initial poll is needed.
			SAPJobSelection jobSelection = SAPJobSelection.NO_GENERAL_CONFIRM;
			int jobsLoaded = 0;
			
			try {
				
				// Check to see if we need to do an initial poll.  We do this by checking to see if sap_jobs contains any jobs for this system.
				boolean hasJobsInSAPJobs = getSAPJobsDM().hasJobsForSystem(ssd.getOID());
				// An empty sap_jobs table for this system is taken as the first poll, which
				// selects all jobs instead of only the unconfirmed ones.
				if (!hasJobsInSAPJobs) {
					// We found 0 rows in sap_jobs, so this triggers the initial poll.
					logger.warn("No SAP jobs found in sap_jobs for SAP System Definition " + ssd.getName());
					logger.warn("ATTENTION: About to collect all SAP jobs from SAP System " + ssd.getName() + ".  This may take a while...");
					jobSelection = SAPJobSelection.ALL;
				}

				// Get the connection
				conn = getSAPConnection(ssd);
				
				// Start SAP XMI session
				startSAPXMISession(conn);
	
				logger.debug("About to poll SAP System " + ssd.getName() + " for jobs...");
				logger.debug("Job Selection = " + jobSelection);
				
				// Get all the SAP Jobs and put them into the sap_jobs table
				if (jobSelection == SAPJobSelection.ALL) {
					jobsLoaded = loadSAPJobsIntoSkybotInitialPoll(conn, jobSelection);
					logger.info("Initial Poll of SAP System " + conn.getSapSystemDefinitionName() + " completed.");
				} else {
					jobsLoaded = loadSAPJobsIntoSkybot(conn, jobSelection);
				}
								
				logger.debug("Saved " + jobsLoaded + " unconfirmed SAP Jobs from SAP System " + conn.getSapSystemDefinitionName());
				
				if (isRequestedToStop(systemDefinitionID)) {
					return;
				}	
				
				// Get all the unconfirmed SAP jobs.
				logger.debug("About to confirm all unconfirmed SAP Jobs in Automate Schedule from SAP System " + conn.getSapSystemDefinitionName());
				// Unconfirmed jobs are fetched in batches of at most 5000 and re-fetched after
				// each round until none remain.
				HashMap<String, SAPJobSimple> unconfirmedJobs = getSAPJobsDM().getUnconfirmedSAPJobs(ssd.getOID(), 5000);
				int totalConfirmed = 0;
				if (unconfirmedJobs.size() > 0) {
					int confirmed = 0;
					HashMap<String, SAPJobSimple> singleJobMap;
					ArrayList<SAPJobProxy> confirmProblems = new ArrayList<SAPJobProxy>();
					
					while (unconfirmedJobs.size() > 0) {
						if (isRequestedToStop(systemDefinitionID)) {
							return;
						}	
						
						logger.debug("About to confirm " + unconfirmedJobs.size() + " SAP Jobs.");
						
						confirmed = 0;
						try {
							confirmed = confirmCollectedJobs(conn, unconfirmedJobs);

						} catch (Exception e) {
							// An XM28 error ends all confirming for this poll; status updates
							// below still run.
							if (isXM28Error(e)) {
								break; // Break out of the While loop.
							} else {
								// There was a problem confirming at least one job, so now break down the job batch to be able to isolate it.
								logger.debug("Group confirmation failed.  Attempting one job at a time...");
								// After a batch fails each job is retried alone so one bad job
								// cannot block the rest; the one-entry map is reused and cleared
								// after each job.
								singleJobMap = new HashMap<String, SAPJobSimple>();
								Iterator<SAPJobSimple> iter = unconfirmedJobs.values().iterator();
								SAPJobSimple job;
								while (iter.hasNext()) {
									job = iter.next();
									singleJobMap.put(job.getNameAndCount(), job); // So confirmCollectedJobs can use it.
									
									try {
										int res = confirmCollectedJobs(conn, singleJobMap);
										if (res == 1) {
											confirmed++;
											logger.debug("Confirmed SAP Job " + job.getNameAndCount());
										}
									} catch (Exception e2) {
										// Watch for XM28 error
										if (isXM28Error(e2)) {
											// Break out of the single job loop.
											break;
										}	
										logger.debug("SAP failure while confirming SAP job " + job.getNameAndCount(), e2);
										// Add the job to the list of confirm problems
										confirmProblems.add(job);
									}
									singleJobMap.clear();
								} // end while
							}
						} // end catch

						logger.debug("Confirmed " + confirmed + " out of " + unconfirmedJobs.size());
						totalConfirmed += confirmed;
						logger.debug("Total confirmed so far = " + totalConfirmed);
						
						if (isRequestedToStop(systemDefinitionID)) {
							return;
						}	

						// Refresh the list of unconfirmed SAP jobs
						unconfirmedJobs = getSAPJobsDM().getUnconfirmedSAPJobs(ssd.getOID(), 5000);
						
						// Clear out the unconfirmable jobs from unconfirmedJobs.
						removeConfirmExceptions(unconfirmedJobs, confirmProblems);
					} // end while
					logger.debug("Confirmed a total of " + totalConfirmed + " SAP Jobs collected from SAP System " + conn.getSapSystemDefinitionName());
				} else {
					logger.debug("No unconfirmed SAP jobs found for SAP System " + conn.getSapSystemDefinitionName());
				}
				
				// --------------------
				// Get the status of all non-terminal jobs.
				HashMap<String, SAPJobProxy> nonTerMap = getSAPJobsDM().getNonTerminalForSystemDefinitionID(ssd.getOID());
				
				// If we have no non-terminal jobs to update, bailout...
				if (nonTerMap.size() == 0) {
					// Returning here still runs the finally block, so the XMI session is always
					// ended.
					return;
				}
				
				if (isRequestedToStop(systemDefinitionID)) {
					return;
				}	
				
				logger.debug("About to get updated statuses for " + nonTerMap.size() + " non-terminal SAP jobs on SAP System " + ssd.getName() + " ...");

				long start = System.currentTimeMillis();
				HashMap<String, SAPJobProxy> nonTerMapUpdatedStatuses = getUpdatedStatusFromList(conn, nonTerMap);
				long end = System.currentTimeMillis();
				
				logger.debug("BAPI_XBP_JOBLIST_STATUS_GET took " + ((end - start) / 1000) + " seconds and returned " + nonTerMapUpdatedStatuses.size() + " updated status jobs from " + nonTerMap.size() + " total jobs.");
			
				// Delete any jobs that no longer exist in SAP.
				HashMap<String, SAPJobProxy> deletedSAPJobs = getDeletedSAPJobsFromList(nonTerMapUpdatedStatuses);
				if (!deletedSAPJobs.isEmpty()) {
					logger.debug("About to delete " + deletedSAPJobs.size() + " SAP job(s) that no longer exist(s).");
					int numDeleted = getSAPJobsDM().delete(deletedSAPJobs.values());
					logger.debug("Deleted " + numDeleted + " SAP job(s) that no longer exist(s).");
				}
				
				// Get the updated information for the jobs whose statuses changed.
				if (nonTerMapUpdatedStatuses.size() == 0 ) {
					return;
				}
				
				logger.debug("About to get updated information for " + nonTerMapUpdatedStatuses.size() + " SAP jobs with new statuses on SAP System " + ssd.getName() + " ...");
				processUpdatedJobInfoForJobs(conn, nonTerMapUpdatedStatuses);
			} catch (Exception e) {
				logger.error("Error collecting jobs from SAP System " + ssd.getName(), e);
				return;
			} finally {
				// End SAP XMI session
				endSAPXMISession(conn);
			}
		}
		
		/**
		 * Removes the jobs that could not be confirmed from the unconfirmed jobs map.
		 */
		private void removeConfirmExceptions(HashMap<String, SAPJobSimple> unconfirmedJobs, ArrayList<SAPJobProxy> problems) {
			Iterator<SAPJobProxy> iter = problems.iterator();
			while (iter.hasNext()) {
				unconfirmedJobs.remove(iter.next().getNameAndCount());
			}
		}
	}
	
	private SAPEventHistory getSAPEventHistoryRecord(JCoTable table, long sapSystemDefinitionID) {
		SAPEventHistory eventHistory = new SAPEventHistory();
		eventHistory.setEventGuid(table.getString("EVENTGUID"));
		eventHistory.setEventIdentifier(table.getString("EVENTID"));
		eventHistory.setEventParameters(table.getString("EVENTPARM"));
		eventHistory.setServerName(table.getString("EVENTSERVER"));
		eventHistory.setSapSystemDefinitionID(sapSystemDefinitionID);
		eventHistory.setEventState(table.getString("EVENTSTATE"));
		// The SAP timestamp is converted to epoch milliseconds and stored as UTC.
		BigDecimal rawTimestamp = table.getBigDecimal("EVTTIMESTAMP");
		logger.debug("Using raw data: " + rawTimestamp.toPlainString());
		long timestampMS = convertBigDecimalToLong(rawTimestamp);
		logger.debug("Converted date: " + new Date(timestampMS));
		eventHistory.setEventTimestampUTC(timestampMS);
		eventHistory.setProcessState(table.getString("PROCESSSTATE"));
		return eventHistory;
	}
	
	private long convertBigDecimalToLong(BigDecimal value) {
		return DateTranslator.getDateFromBigDecimal(value).getTime();
	}
	
	private long getFromDate(SAPSystemDefinition ssd, long referenceTime) throws DataException, ResourceUnavailableException {
		// Use the global setup values when the definition uses the startup defaults
		if (ssd.isUseStartupDefaults()) {
			SAPSystemSetup setup = ((SAPSystemSetupDM)ManagerRegistry.getManagerStartsWith("ENTERPRISE.SAPSystemSetupDM")).get();
			return SAPSystemSetup.getStartDate(setup.getReadBacktype(), setup.getReadBackValue(), setup.getReadBackUnitOfMeasure(), referenceTime);
		}
		return SAPSystemSetup.getStartDate(ssd.getReadBackType(), ssd.getReadBackValue(), ssd.getReadbackUnitOfMeasure(), referenceTime);
	}
	
	public SAPJobSpoolRequest[] getSapJobSpoolNumber(String userName, long sapSystemDefinitionID, String jobName, String jobCount)
			throws Exception {
		SAPConnection conn = getSAPConnection(sapSystemDefinitionID);
		JCoFunction function = conn.getFunction("BAPI_XBP_JOB_DEFINITION_GET");
		
		// Start SAP XMI session
		startSAPXMISession(conn);

		function.getImportParameterList().setValue("JOBNAME", jobName);
		function.getImportParameterList().setValue("JOBCOUNT", jobCount);
		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", userName);
		conn.execute(function);
		
		if (SAPFunctionUtility.getSAPReturnMessage(function).isError()) {}
		
		return null;
	}

	/**
	 * Appends a command that releases the run-intercepted SAP jobs of this job.
	 */
	public CommandSetCommand[] getExpandedCSCArray(JobHistory jh, CommandSetCommand[] cscArray, long jobID, boolean rem_prefix) {
		CommandSetCommand[] updatedCSCArray = cscArray;
		
		logger.debug("Job History " + jh.getId() + " is ScheduleType " + ScheduleJobProxy.ScheduleType.SAP_RUN_INTERCEPT + " ");
		ArrayList<SAPInterceptedJob> runInterceptedJobs = new ArrayList<SAPInterceptedJob>();
		String logMessage = "";
		try {
			// A user do releases every intercepted job of the Automate Schedule job; otherwise
			// only those tied to this run's history, or to the restart parent's history on a
			// restart.
			if (jh.getInitiationCode().equals(JobInitCode.USER_DO)) {
				// This is a user do of the entire job.
				logger.debug("User Do on Run Intercepted Job.");
				logMessage = "Automate Schedule job ID " + jobID;
				runInterceptedJobs = getSAPInterceptedJobsDM().getAllForJobID(jobID);
			} else {
				// Look the intercepted jobs up by job history
				long jobHistoryID = jh.getId();
				if (jh.getInitiationCode().equals(JobInitCode.RESTART)) {
					jobHistoryID = jh.getRestartParentHistoryID();
					runInterceptedJobs = getSAPInterceptedJobsDM().getForJobHistoryIDOnRestart(jobHistoryID);
				} else {
					runInterceptedJobs = getSAPInterceptedJobsDM().getForJobHistoryID(jobHistoryID);
				}
				logMessage = "Automate Schedule job history ID " + jobHistoryID;
			}
			ArrayList<CommandSetCommand> csCommands = new ArrayList<CommandSetCommand>();
			// Stays 0 for an empty command array, so the appended command then gets line number 1.
			int lastLineNumber = 0;
			CommandSetCommand newCommand;
			for(CommandSetCommand command: cscArray) {
				csCommands.add(command);
				lastLineNumber = command.getLineNumber();
			}
			
			// The new command goes after the last existing line.
			lastLineNumber++;
			// If there are no non-terminal intercepted jobs
			if (runInterceptedJobs.size() == 0) {
				logMessage = "No non-terminal nor scheduled intercepted jobs found for this Automate Schedule job with schedule type " + ScheduleJobProxy.ScheduleType.SAP_RUN_INTERCEPT;
				logger.warn(logMessage);
				String comment = "REM " + logMessage;
				if (!rem_prefix) {
					comment = "# " + logMessage;
				}
				newCommand = new CommandSetCommand(comment);
				// The comment command for the no-jobs case does not cancel the run on error, while
				// a release command does.
				newCommand.setCancelOnError(false);
				newCommand.setLineNumber(lastLineNumber);
			} else {
				// If there are non-terminal jobs AND not scheduled jobs
				logger.debug("Found " + runInterceptedJobs.size() + " non-terminal intercepted job(s) to run for " + logMessage);

				SAPExecutableJob sExe = new SAPExecutableJob();
				String remMessage = runInterceptedJobs.size() + " Intercepted SAP ";
				if (runInterceptedJobs.size() == 1) {
					// If there is only one non-terminal non-scheduled job, we release it as a single SAP Job
					remMessage = remMessage + "job";
				} else {
					// We have multiple jobs.  We will release these in one batch.
					remMessage = remMessage + "jobs";
				}
				String releaseMessage = "Release " + remMessage;
				if (rem_prefix) {
					remMessage = "REM " + releaseMessage;
				} else {
					remMessage = "# " + releaseMessage;
				}

				// A single job is released as itself and waits for completion by default; several
				// jobs are released as one batch that does not wait.
				if (runInterceptedJobs.size() == 1) {
					SAPInterceptedJob sij = runInterceptedJobs.get(0);
					sExe = new SAPExecutableJob(sij);
					sExe.setExecutableSAPJobType(SAPExecutableJob.ExecutableSAPJobType.SINGLE_INTERCEPTED);
				} else {
					sExe.setWaitOnCompletion(false);
					sExe.setJobName(releaseMessage);
					sExe.setExecutableSAPJobType(SAPExecutableJob.ExecutableSAPJobType.MULTIPLE_INTERCEPTED);
				}
				sExe.setInterceptedJobsToRelease(runInterceptedJobs);
	
				newCommand = new CommandSetCommand(remMessage);
				newCommand.setReturnCode(AgentReturnCode.getInstanceStandard());
				newCommand.setCommandType(6);
				newCommand.setLineNumber(lastLineNumber);
				newCommand.setCancelOnError(true);
				// The batch takes its SAP system from the first intercepted job.
				sExe.setSapSystemDefinitionID(runInterceptedJobs.get(0).getSapSystemDefinitionID());
				newCommand.setSAPExecutable(new SAPExecutable(sExe));
				// The executable is rebuilt from the command after it is first attached, so the
				// command text and prefix setting reach it.
				newCommand.setSAPExecutable(getSAPExecutableFromCommand(newCommand, rem_prefix));
				
			}
			// Adding the new command with the rest of the commands.
			csCommands.add(newCommand);
	
			// Convert the command list back to an array.
			updatedCSCArray = (CommandSetCommand[]) csCommands.toArray(new CommandSetCommand[csCommands.size()]);
			
			// Jobs are marked submitted against this history only after the command array is
			// built; if an exception occurs first, the original array is returned and no jobs are
			// marked.
			if (runInterceptedJobs.size() > 0) {
				// Attach the intercepted jobs to this job history and mark them as submitted.
				getSAPInterceptedJobsDM().update(runInterceptedJobs, jh.getId(), SAPInterceptedJob.InterceptedJobStatus.SUBMITTED);
	
				// Notify the Intercepted Job scheduler to pick them up.
				notifyInterceptedJobScheduler();
			}
		} catch (Exception e) {
			logger.error("Error loading Run Intercepted Jobs for this job.", e);
		}
			
		return updatedCSCArray;
	}
}
