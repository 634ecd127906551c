package com.elratia.enterprise.module.sap;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.sap.SAPFunctionException;
import com.elratia.enterprise.core.busobj.sap.SAPJobSelectParameters;
import com.elratia.enterprise.core.busobj.sap.SAPJobSelection;
import com.elratia.enterprise.core.busobj.sap.SAPJobSimple;
import com.elratia.enterprise.core.busobj.sap.SAPJobTimeType;
import com.elratia.enterprise.core.busobj.sap.SAPPollInfoComparator;
import com.elratia.enterprise.core.busobj.sap.SAPPollJobsInfo;
import com.elratia.enterprise.core.busobj.sap.SAPReturnMessage;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapAM;
import com.elratia.enterprise.core.dm.sap.SAPEventHistoryDM;
import com.elratia.enterprise.core.dm.sap.SAPEventsDM;
import com.elratia.enterprise.core.dm.sap.SAPInterceptedJobMonitorAM;
import com.elratia.enterprise.core.dm.sap.SAPInterceptedJobsDM;
import com.elratia.enterprise.core.dm.sap.SAPJobDefinitionsDM;
import com.elratia.enterprise.core.dm.sap.SAPJobsDM;
import com.elratia.enterprise.core.dm.sap.SAPProcessChainsDM;
import com.elratia.enterprise.core.dm.sap.SAPServerHelperAM;
import com.elratia.enterprise.core.dm.sap.SAPVariantActionsDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.peer.AgentPeer;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.log4j.Logger;

public class SAPServerHelperAMImpl extends SAPConnectionProvider implements SAPServerHelperAM {

	private static final Logger logger = Logger.getLogger(SAPServerHelperAMImpl.class);

	private static final String XBP_30_STRING = "3.0";
	private static final String XBP_20_STRING = "2.0";
	private static NumberFormat numberFormatter = NumberFormat.getNumberInstance();

	static {
		// At least two integer digits, so 5 is formatted as "05".
		numberFormatter.setMinimumIntegerDigits(2);
	}

	/**
	 * These queues are static, so they are shared by every instance of this class. The collector
	 * queue is ordered by SAPPollInfoComparator, and 11 is only its initial capacity.
	 */
	private static PriorityBlockingQueue<SAPPollJobsInfo> collectorPollQueue = new PriorityBlockingQueue<SAPPollJobsInfo>(11, new SAPPollInfoComparator());
	private static BlockingQueue<SAPPollJobsInfo> removerPollQueue = new LinkedBlockingQueue<SAPPollJobsInfo>();

	private ArrayList<Long> requestsToTerminateAL = new ArrayList<Long>();

	private SAPJobDefinitionsDM sapJobDefinitionsDM;
	private SAPEventsDM sapEventsDM;
	private SAPInterceptedJobsDM sapInterceptedJobsDM;
	private SAPVariantActionsDM sapVariantActionsDM;
	private SAPProcessChainsDM sapProcessChainsDM;
	private SAPJobsDM sapJobsDM;

	private AgentPeer peer;

	private Thread sapJobCollectorThread;
	private SAPJobCollectorRunner sapJobCollectorRunner;

	private Thread sapJobRemoverThread;
	private SAPJobRemoverRunner sapJobRemoverRunner;

	private SAPEventHistoryDM sapEventHistoryDM;
	private SAPInterceptedJobMonitorAM sapInterceptedJobMonitorAM;

	private EnterpriseEmailAM enterpriseEmailAM;
	private EnterpriseSNMPTrapAM enterpriseSNMPTrapAM;


	/**
	 * Create a new instance of a JobCollector AMImpl
	 */
	public SAPServerHelperAMImpl(AgentPeer peer, boolean valid) {
		this.setName("ENTERPRISE.SAPServerHelperAM");
		this.peer = peer;

		init(valid);
	}

	/**
	 * Initialization for JobCollectorAMImpl
	 */
	private void init(boolean valid) {

		// check if license contains jobCollector module
		if (valid) {
			logger.debug("License valid for SAP.  OK to start processes.");

			startSAPJobCollector();
			startSAPJobRemover();
		} else {
			logger.debug("License is not valid for SAP.");
		}
	}

	private void startSAPJobCollector() {
		// A new runner and thread are created only when none is alive, so calling this again while
		// collecting does not start a second collector.
		if (sapJobCollectorThread == null || sapJobCollectorThread.isAlive() == false) {
			sapJobCollectorRunner = new SAPJobCollectorRunner();
			sapJobCollectorThread = new Thread(sapJobCollectorRunner);
			sapJobCollectorThread.setName("SAPJobCollector");
			sapJobCollectorThread.start();
		}
	}

	private void startSAPJobRemover() {
		if (sapJobRemoverThread == null || sapJobRemoverThread.isAlive() == false) {
			sapJobRemoverRunner = new SAPJobRemoverRunner();
			sapJobRemoverThread = new Thread(sapJobRemoverRunner);
			sapJobRemoverThread.setName("SAPJobRemover");
			sapJobRemoverThread.start();
		}
	}

	/**
	 * Stop the SAP job collector and SAP job remover threads.
	 */
	@Override
	public void stopCollectorProcesses() {
		stopScheduledJobCollectorRunner();
		stopScheduledJobRemoverRunner();
	}

	private void stopScheduledJobCollectorRunner() {
		if (sapJobCollectorRunner != null) {
			// The flag is set before the interrupt so that a runner woken from a blocking wait
			// sees it has been asked to stop.
			sapJobCollectorRunner.shutdown = true;
			if (sapJobCollectorThread != null && sapJobCollectorThread.isAlive()) {
				sapJobCollectorThread.interrupt();
			}
		}
	}

	private void stopScheduledJobRemoverRunner() {
		if (sapJobRemoverRunner != null) {
			sapJobRemoverRunner.shutdown = true;
			if (sapJobRemoverThread != null && sapJobRemoverThread.isAlive()) {
				sapJobRemoverThread.interrupt();
			}
		}
	}

	/**
	 * SAP counts as on only while both the collector and the remover threads are alive.
	 */
	private boolean isSAPOn() {
		return (sapJobCollectorThread != null && sapJobCollectorThread.isAlive()
				&& sapJobRemoverThread != null && sapJobRemoverThread.isAlive());
	}

	public AgentPeer getPeer() {
		return peer;
	}

	/**
	 * This confirms a collected job.  If the job is not on the SAP System it
	 * will then delete it.
	 * @param connection
	 * @param sapjob
	 * @throws Exception
	 */
	private void confirmCollectedJob(SAPConnection connection, SAPJobSimple sapjob) throws Exception {
		try {
			JCoFunction function = SAPFunctionUtility.getFunctionConfirmJob(connection, sapjob);

			logger.debug("About to confirm SAP Job " + sapjob.getNameAndCount());

			connection.executeMiddleFunction(function);

			SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(function);
			if (returnMessage.isError()) {
				logger.error("Error executing " + function.getName());
				String errorText = "SAP Error " + returnMessage.getFullReturnMessage();
				logger.error(errorText);
				throw new Exception(errorText);
			}

			// A non-empty JOBS table means SAP did not confirm the job. The job is then deleted
			// locally and an Exception is thrown, so updateToConfirmed is only reached when the
			// table is empty.
			JCoTable jobs = function.getTableParameterList().getTable("JOBS");
			if (jobs.getNumRows() > 0) {
				logger.debug("SAP job " + sapjob.getNameAndCount() + " was not confirmed on the SAP System " + connection.getSapSystemDefinitionName() + " and will be deleted from Automate Schedule.");
				String delInfo;

				if (getSAPJobsDM().delete(sapjob)) {
					delInfo = "Deleted SAP Job " + sapjob.getNameAndCount() + " from Automate Schedule because it was not confirmed.";
				} else {
					delInfo = "SAP Job " + sapjob.getNameAndCount() + " for SAP System Definition ID " + sapjob.getSapSystemDefinitionID() + " was not deleted because it was not found in the Automate Schedule database.";
				}
				logger.error(delInfo);
				throw new Exception(delInfo);
			}

			getSAPJobsDM().updateToConfirmed(sapjob);
			logger.debug("Updated SAP Job " + sapjob.getNameAndCount() + " to confirmed in Automate Schedule.");

		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error confirming collected SAP jobs.", e);
		}
	}

	/**
	 * Confirms the collected jobs; jobs that SAP did not confirm are deleted.
	 *
	 * @param connection
	 * @param sapjobs_wait
	 * @return Number of jobs confirmed.
	 * @throws Exception
	 */
	private int confirmCollectedJobs(SAPConnection connection, HashMap<String, SAPJobSimple> sapjobs_wait) throws Exception {
		int numConfirmed = 0;
		ArrayList<SAPJobSimple> sapjobs_notfound = new ArrayList<SAPJobSimple>();
		try {
			JCoFunction function = SAPFunctionUtility.getFunctionConfirmJob(connection, sapjobs_wait.values());

			connection.executeMiddleFunction(function);

			SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(function);
			if (returnMessage.isError()) {
				logger.error("Error executing " + function.getName());
				String errorText = "SAP Error: " + returnMessage.getFullReturnMessage();
				logger.error(errorText);
				throw new SAPFunctionException(errorText, returnMessage);
			}

			JCoTable jobs = function.getTableParameterList().getTable("JOBS");

			int jobcount = 0;
			int numRows = jobs.getNumRows();
			for (int i = 0; i < numRows; i++, jobcount++) {
				jobs.setRow(i);

				String jobname = jobs.getString("JOBNAME");
				String jobnumber = jobs.getString("JOBCOUNT");

				SAPJobSimple sapjob = new SAPJobSimple(jobname, jobnumber);
				sapjobs_notfound.add(sapjob);
				// Removing the returned job from sapjobs_wait is what keeps it out of the
				// updateToConfirmed call below, so a job is either deleted or confirmed, never
				// both. This relies on new SAPJobSimple(jobname, jobnumber) giving the same
				// getNameAndCount() key that was used to fill the map.
				sapjobs_wait.remove(sapjob.getNameAndCount());
			}

			if (sapjobs_notfound.size() > 0) {
				logger.debug(sapjobs_notfound.size() + " jobs were not confirmed on the SAP System " + connection.getSapSystemDefinitionName() + " and will be deleted from Automate Schedule.");
				int numDeleted = getSAPJobsDM().delete(sapjobs_notfound);
				logger.debug("Deleted " + numDeleted + " SAP job(s) that were not confirmed.");
			}

			if (sapjobs_wait.size() > 0) {
				numConfirmed = getSAPJobsDM().updateToConfirmed(sapjobs_wait.values());
			}
		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error confirming collected SAP jobs.", e);
		}
		return numConfirmed;
	}

	/**
	 * Selects jobs in every status and saves them from the JOB_HEAD rows in groups. Returns the
	 * number saved, even when it stops early.
	 */
	private int loadSAPJobsIntoSkybot(SAPConnection connection, SAPJobSelection jobSelect) throws ResourceUnavailableException {

		TimeZone timeZone = connection.getTimeZone();
		int totalSaved = 0;

		HashMap<String, SAPJobSimple> sapjobs_wait = new HashMap<String, SAPJobSimple>(10000);
		SAPJobSimple sapjob = null;
		// All six status flags are set so that jobs in every state are returned.
		SAPJobSelectParameters jobSelectParams = new SAPJobSelectParameters("*", "*", "*");
		jobSelectParams.setField(SAPJobSelectParameters.JobSelectField.PRELIM, "X");
		jobSelectParams.setField(SAPJobSelectParameters.JobSelectField.SCHEDUL, "X");
		jobSelectParams.setField(SAPJobSelectParameters.JobSelectField.READY, "X");
		jobSelectParams.setField(SAPJobSelectParameters.JobSelectField.RUNNING, "X");
		jobSelectParams.setField(SAPJobSelectParameters.JobSelectField.FINISHED, "X");
		jobSelectParams.setField(SAPJobSelectParameters.JobSelectField.ABORTED, "X");

		try {
			JCoFunction function = SAPFunctionUtility.getFunctionJobSelect(connection, jobSelect, jobSelectParams);

			// The SELECTED_JOBS table is not needed here, only JOB_HEAD.
			function.getTableParameterList().setActive("SELECTED_JOBS", false);

			long startTime = System.currentTimeMillis();
			connection.executeMiddleFunction(function);
			long finishTime = System.currentTimeMillis();

			logger.debug("BAPI_XBP_JOB_SELECT took " + ((finishTime - startTime) / 1000) + " seconds");

			SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(function);
			if (returnMessage.isError()) {

				String errorText = "Error executing " + function.getName() + ".  SAP Error " + returnMessage.getFullReturnMessage();
				// XM message number 57 is treated as no jobs to collect: 0 is returned without an
				// exception. Any other XM number only adds a warning before the throw below.
				if (returnMessage.getReturnID().equals("XM")) {
					switch (returnMessage.getReturnNumber()) {
						case 57:
							logger.debug(errorText);
							return totalSaved;
						default:
							logger.warn("Unhandled SAP Message Number " + returnMessage.getReturnNumber() + " for XM message.");
					}
				}
				throw new ResourceUnavailableException(errorText);
			}

			JCoTable jobs = function.getTableParameterList().getTable("JOB_HEAD");

			int jobcount = 0;
			int numRows = jobs.getNumRows();
			logger.debug("Found " + numRows + " job(s) using selection " + jobSelect + " on SAP System " + connection.getSapSystemDefinitionName());

			String jobname = null;
			jobcount = 0;

			long startTime2 = System.currentTimeMillis();
			for (int i = 0; i < numRows; i++, jobcount++) {

				// The stop request is checked once per row, so a large selection can be cancelled
				// partway. Jobs already saved in full groups stay saved, and the partial group in
				// sapjobs_wait is dropped.
				if (sapJobCollectorRunner.isRequestedToStop(connection.getSapSystemDefinitionID()) == true) {
					return totalSaved;
				}

				jobs.setRow(i);

				try {
					sapjob = getSAPJobFromRowJobHead(jobs, connection.getSapSystemDefinitionID(), timeZone);

					sapjobs_wait.put(sapjob.getNameAndCount(), sapjob);
					// Jobs are saved in groups of 10000 so that the map stays bounded. For
					// example, 25000 rows give saves of 10000, 10000 and then 5000 after the loop.
					// The map is cleared after each save so no job is saved twice.
					if (sapjobs_wait.size() >= 10000) {
						totalSaved += saveUnconfirmedGroup(sapjobs_wait);
						logger.debug("Total saved so far = " + totalSaved);
						sapjobs_wait.clear();  // Empty out collection for next group of jobs
					}
				} catch (IllegalArgumentException e) {
					logger.warn("Error collecting SAP Job.", e);
				}
			}

			// Save the remaining jobs of the last, incomplete group.
			if (sapjobs_wait.size() > 0) {
				totalSaved += saveUnconfirmedGroup(sapjobs_wait);
				sapjobs_wait.clear();
			}

			long finishTime2 = System.currentTimeMillis();
			logger.debug("Processing " + numRows + " jobs took " + ((finishTime2 - startTime2) / 1000) + " seconds");


		} catch (JCoException e) {
			// These failures are only logged. The method then returns the count saved so far
			// instead of throwing, and groups already saved are not rolled back.
			logger.error("Error in loadSAPJobsIntoSkybot", e);
		} catch (NotSavedException e) {
			logger.warn("Error saving SAP Jobs collected from SAP System " + connection.getSapSystemDefinitionName(), e);
		} catch (OutOfMemoryError e) {
			logger.error("Error collecting jobs from SAP System " + connection.getSapSystemDefinitionName(), e);
		}

		return totalSaved;
	}

	/**
	 * Initial poll of an SAP System.  Unlike the regular poll, the details of
	 * each job are read separately so that the collected jobs' start and end
	 * times are set.
	 *
	 * @param connection
	 * @param jobSelect
	 * @return Number of jobs saved.
	 * @throws ResourceUnavailableException
	 */
	private int loadSAPJobsIntoSkybotInitialPoll(SAPConnection connection, SAPJobSelection jobSelect) throws ResourceUnavailableException {

		String messagePrefix = "Initial Poll of SAP System " + connection.getSapSystemDefinitionName() + ":  ";

		HashMap<String, SAPJobSimple> sapjobs_wait = new HashMap<String, SAPJobSimple>(10000);
		int totalSaved = 0;
		SAPJobSimple sapjob = null;
		SAPJobSelectParameters jobSelectParams = new SAPJobSelectParameters("*", "*", "*");
		jobSelectParams.setField(SAPJobSelectParameters.JobSelectField.PRELIM, "X");
		jobSelectParams.setField(SAPJobSelectParameters.JobSelectField.SCHEDUL, "X");
		jobSelectParams.setField(SAPJobSelectParameters.JobSelectField.READY, "X");
		jobSelectParams.setField(SAPJobSelectParameters.JobSelectField.RUNNING, "X");
		jobSelectParams.setField(SAPJobSelectParameters.JobSelectField.FINISHED, "X");
		jobSelectParams.setField(SAPJobSelectParameters.JobSelectField.ABORTED, "X");

		try {
			JCoFunction function = SAPFunctionUtility.getFunctionJobSelect(connection, jobSelect, jobSelectParams);
			// The JOB_HEAD table is not needed here, only SELECTED_JOBS.
			function.getTableParameterList().setActive("JOB_HEAD", false);

			long startTime = System.currentTimeMillis();
			connection.executeMiddleFunction(function);
			long finishTime = System.currentTimeMillis();

			logger.debug(messagePrefix + "BAPI_XBP_JOB_SELECT took " + ((finishTime - startTime) / 1000) + " seconds");

			SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(function);
			if (returnMessage.isError()) {

				// We can't proceed because we received an error executing
				// the BAPI that we expected to succeed.
				String errorText = "Error executing " + function.getName() + ".  SAP Error " + returnMessage.getFullReturnMessage();
				logger.warn(messagePrefix + errorText);
				throw new ResourceUnavailableException(errorText);
			}

			JCoTable jobs = function.getTableParameterList().getTable("SELECTED_JOBS");

			int jobcount = 0;
			int numRows = jobs.getNumRows();
			logger.info(messagePrefix + "Found " + numRows + " job(s) using selection " + jobSelect);
			String [] values = new String [] { String.valueOf(numRows), connection.getSapSystemDefinitionName() };
			ScheduleLogEntry logEntry3 = RosettaMsg.SAP_INITIAL_POLL_START.newLogEntry(values);
			ScheduleLogger.write(logEntry3);
			logger.debug(logEntry3.getMessageText());
			logger.info("About to get job details and save into Automate Schedule...");

			String jobname = null;
			jobcount = 0;

			// The following object is used in the catch statement to know
			// what the last job attempted was...
			SAPJobSimple lastJobAttempted = null;

			TimeZone timeZone = connection.getTimeZone();

			long startTime2 = System.currentTimeMillis();
			for (int i = 0; i < numRows; i++, jobcount++) {

				// Check to see if we are requested to stop...
				if (sapJobCollectorRunner.isRequestedToStop(connection.getSapSystemDefinitionID()) == true) {
					logger.info(messagePrefix + "Canceled.  " + totalSaved + " jobs were collected.");
					return totalSaved;
				}

				jobs.setRow(i);

				try {
					// This is reset before each row so the warning below shows "Unknown" when
					// building the job itself failed, rather than the previous row's job.
					lastJobAttempted = null;
					sapjob = getSAPJobFromRowSelectedJobs(jobs, connection.getSapSystemDefinitionID());

					lastJobAttempted = sapjob;

					// Now get detailed information about the job...
					JCoFunction function2 = SAPFunctionUtility.getFunctionJobRead(connection, sapjob, true);

					addSAPJobDetails(sapjob, function2, connection, timeZone);

					sapjobs_wait.put(sapjob.getNameAndCount(), sapjob);
					if (sapjobs_wait.size() >= 10000) {
						totalSaved += saveUnconfirmedGroup(sapjobs_wait);
						logger.info(messagePrefix + "Total saved so far = " + totalSaved);
						sapjobs_wait.clear();  // Empty out collection for next group of jobs
					}
				} catch (IllegalArgumentException e) {
					logger.warn(messagePrefix + "Error collecting SAP Job " + (lastJobAttempted != null ? lastJobAttempted.getNameAndCount() : "Unknown"), e);
				} catch (SAPFunctionException sapFuncEx) {
					// For an XM28 error, every job stored for this SAP System is deleted and the
					// method throws, so the next poll starts from an empty state. Any other
					// SAPFunctionException skips only the current job and the loop continues.
					if (isXM28Error(sapFuncEx)) {
						// Delete all jobs for this SAP System since we got an error and therefore
						// cannot guarantee the integrity of the data collected on the next poll.
						logger.warn("A connection error occurred while performing the initial poll "
								+ "of SAP System Definition " + connection.getSapSystemDefinitionName()
								+ ".  About to clear all jobs to reset for next poll attempt.");

						try {
							int numDeleted = getSAPJobsDM().deleteAll(connection.getSapSystemDefinitionID());
							logger.debug("Deleted " + numDeleted + " SAP jobs from Automate Schedule due to error "
									+ "during initial polling process.");
							sapjobs_wait.clear();
							// The count is reset because the deleteAll above also removed the
							// groups already saved in this run.
							totalSaved = 0;
						} catch (DataException e) {
							throw new ResourceUnavailableException("Error deleting SAP jobs for SAP System Definition " +
									connection.getSapSystemDefinitionName(), e);
						}
						throw new ResourceUnavailableException(sapFuncEx.getMessage());
					}
				}
			}

			// Save the remaining jobs of the last, incomplete group.
			if (sapjobs_wait.size() > 0) {
				totalSaved += saveUnconfirmedGroup(sapjobs_wait);
				sapjobs_wait.clear();
			}

			long finishTime2 = System.currentTimeMillis();
			logger.debug(messagePrefix + "Processing " + numRows + " jobs took " + ((finishTime2 - startTime2) / 1000) + " seconds");

			String [] valuesF = new String [] { String.valueOf(numRows), connection.getSapSystemDefinitionName() };
			ScheduleLogEntry logEntry = RosettaMsg.SAP_INITIAL_POLL_END.newLogEntry(valuesF);
			ScheduleLogger.write(logEntry);
			logger.debug(logEntry.getMessageText());

		} catch (JCoException e) {
			logger.error("Error in loadSAPJobsIntoSkybotInitialPoll", e);
		} catch (NotSavedException e) {
			logger.warn("Error saving SAP Jobs collected from SAP System " + connection.getSapSystemDefinitionName(), e);
		} catch (OutOfMemoryError e) {
			logger.error("Error collecting jobs from SAP System " + connection.getSapSystemDefinitionName(), e);
		}

		return totalSaved;
	}

	/**
	 * True only for an SAPFunctionException whose return message ID and number are "XM28". This
	 * also logs the error.
	 */
	private boolean isXM28Error(Exception e) {
		if (e instanceof SAPFunctionException) {
			SAPReturnMessage sapRetMsg = ((SAPFunctionException) e).getSAPReturnMessage();
			if (sapRetMsg != null && sapRetMsg.getReturnMessageIDAndNumber().equals("XM28")) {
				logger.error("Unable to continue process due to not logged on error.");
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the details of the job and sets them on the given job.  A
	 * JCoException is only logged; an SAP error is thrown as an
	 * SAPFunctionException.
	 *
	 * @param sapjob
	 * @param function2
	 * @param connection
	 * @param timeZone
	 * @throws SAPFunctionException
	 */
	private void addSAPJobDetails(SAPJobSimple sapjob,
			JCoFunction function2, SAPConnection connection, TimeZone timeZone) throws SAPFunctionException {
		try {

			// If we receive an error on executing this function, we don't want to
			// include this job in our collection.
			// Throw SAPFunctionException if there is an error.
			connection.executeMiddleFunction(function2, false);

			SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(function2);
			if (returnMessage.isError()) {
				logger.error("Error executing " + function2.getName() + ".  SAP Error " + returnMessage.getFullReturnMessage());
				String errorText = "SAP Error " + returnMessage.getFullReturnMessage();
				logger.error(errorText);
				throw new SAPFunctionException(errorText, returnMessage);
			}

			// Now get more specific information about the job from the job_head structure
			JCoStructure job_head = function2.getExportParameterList().getStructure("JOBHEAD");
			sapjob.setJobStatusAsString(job_head.getString("STATUS"));
			sapjob.setEventIdentifier(job_head.getString("EVENTID"));
			sapjob.setJobInitiator(job_head.getString("SDLUNAME"));
			// The planned start, actual start and end times each come as a separate date and time
			// pair. They are combined in the connection's time zone.
			Date startdate = job_head.getDate("SDLSTRTDT");
			Date startTime = job_head.getTime("SDLSTRTTM");
			SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.PLANNED_START, sapjob, startdate, startTime, timeZone);
			startdate = job_head.getDate("STRTDATE");
			startTime = job_head.getTime("STRTTIME");
			SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.JOB_START, sapjob, startdate, startTime, timeZone);
			startdate = job_head.getDate("ENDDATE");
			startTime = job_head.getTime("ENDTIME");
			SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.JOB_END, sapjob, startdate, startTime, timeZone);

			sapjob.setPeriodicAsString(job_head.getString("PERIODIC"));

		} catch (JCoException e) {
			logger.error("Error getting job details for SAP Job " + sapjob.getNameAndCount());
		}
	}
}
