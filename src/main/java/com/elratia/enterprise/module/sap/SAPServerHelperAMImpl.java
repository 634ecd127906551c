/*
 * Connects the scheduler to SAP systems through JCo. Two background threads poll each system that
 * has job polling enabled: one copies jobs into the local SAP job table, confirms them on SAP and
 * refreshes the status of unfinished jobs, and the other purges finished jobs that SAP no longer
 * holds once a day at 1 a.m. Request methods wrap single BAPI calls, most of them between
 * startSAPXMISession and endSAPXMISession, on connections from the inherited provider. These cover
 * intercept criteria and criterion profiles, job details, logs and spool, reports, variants and
 * output devices, and copying, starting, cancelling or deleting jobs. A separate path reads
 * raised-event history, matches each record against event monitor filters, and writes history
 * rows, schedule log entries, e-mails and SNMP traps. The two threads share static poll queues and
 * a per-runner lock object, which stop and reset requests from other threads change before
 * notifying the waiting runner.
 */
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
import com.elratia.enterprise.core.busobj.DeleteJobException;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableJob;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriteria;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriterion;
import com.elratia.enterprise.core.busobj.sap.SAPJobProxy;
import com.elratia.enterprise.core.busobj.sap.SAPJobStatus;
import com.elratia.enterprise.core.busobj.sap.SAPProfileTypeSelection;
import com.sap.conn.jco.JCoParameterList;
import java.security.InvalidParameterException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.sap.SAPConnectionType;
import com.elratia.enterprise.core.busobj.sap.SAPCriteriaField;
import com.elratia.enterprise.core.busobj.sap.SAPCriteriaItem;
import com.elratia.enterprise.core.busobj.sap.SAPCriteriaNode;
import com.elratia.enterprise.core.busobj.sap.SAPCriterion;
import com.elratia.enterprise.core.busobj.sap.SAPCriterionProfile;
import com.elratia.enterprise.core.busobj.sap.SAPCriterionProfiles;
import com.elratia.enterprise.core.busobj.sap.SAPEvent;
import com.elratia.enterprise.core.busobj.sap.SAPExecutable;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableProcessChain;
import com.elratia.enterprise.core.busobj.sap.SAPSystem;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;
import com.elratia.enterprise.core.busobj.sap.SAPSystemEnvironment;
import com.elratia.enterprise.core.busobj.sap.SAPVariantActionList;
import com.sap.conn.jco.JCoDestination;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import com.elratia.enterprise.core.busobj.sap.SAPABAPStep;
import com.elratia.enterprise.core.busobj.sap.SAPABAPStepSet;
import com.elratia.enterprise.core.busobj.sap.SAPChildJob;
import com.elratia.enterprise.core.busobj.sap.SAPJob;
import com.elratia.enterprise.core.busobj.sap.SAPJobNotFoundException;
import com.elratia.enterprise.core.busobj.sap.SAPJobSpoolRequest;
import com.elratia.enterprise.core.busobj.sap.SAPLanguageKeys;
import com.elratia.enterprise.core.busobj.sap.SAPVariantAction;
import com.sap.conn.jco.JCoRuntimeException;
import java.util.Set;
import com.elratia.enterprise.core.busobj.sap.SAPABAPProgram;
import com.elratia.enterprise.core.busobj.sap.SAPOutputDevice;
import com.elratia.enterprise.core.busobj.sap.SAPXBPVersion;
import com.elratia.enterprise.core.busobj.sap.actions.SAPPollJobsEvent;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.enterprise.core.busobj.EnterpriseLicenseInfo;
import com.elratia.enterprise.core.busobj.EnterpriseProductLicense;
import com.elratia.enterprise.core.busobj.sap.SAPEventHistory;
import com.elratia.enterprise.core.busobj.sap.SAPEventMonitor;
import com.elratia.enterprise.core.busobj.traps.SAPEventSNMPTrap;
import com.elratia.enterprise.core.dm.EnterpriseLicenseInfoAM;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.sap.SAPEventMonitorDM;
import java.sql.Timestamp;
import com.elratia.enterprise.core.busobj.AgentReturnCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptedJob;
import com.elratia.enterprise.core.busobj.sap.SAPJobProcessor;
import com.elratia.enterprise.core.busobj.sap.SAPSystemSetup;
import com.elratia.enterprise.core.dm.sap.SAPSystemSetupDM;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;

public class SAPServerHelperAMImpl extends SAPConnectionProvider implements SAPServerHelperAM {

	// Standard Log4J logger
	private static final Logger logger = Logger.getLogger(SAPServerHelperAMImpl.class);

	private static final String XBP_30_STRING = "3.0";
	private static final String XBP_20_STRING = "2.0";
	/**
	 * Shared integer formatter padded to at least two digits by the static block below, so 5
	 * formats as "05" and 12 stays "12"; NumberFormat instances are not synchronized, so
	 * concurrent use from several threads needs outside locking.
	 */
	private static NumberFormat numberFormatter = NumberFormat.getNumberInstance();

	static {
		numberFormatter.setMinimumIntegerDigits(2);
	}

	/**
	 * These queues are static, so they are shared by every instance of this class. The collector
	 * queue is ordered by SAPPollInfoComparator, and 11 is only its initial capacity.
	 */
	// Pending poll requests for the SAP job collector
	private static PriorityBlockingQueue<SAPPollJobsInfo> collectorPollQueue = new PriorityBlockingQueue<SAPPollJobsInfo>(11, new SAPPollInfoComparator());
	/**
	 * Queue of terminal-job poll requests used only by the remover runner; it has no comparator,
	 * so the queue itself keeps only insertion order, and like the collector queue it is static
	 * and therefore shared by every instance.
	 */
	private static BlockingQueue<SAPPollJobsInfo> removerPollQueue = new LinkedBlockingQueue<SAPPollJobsInfo>();

	/**
	 * Command IDs recorded by terminateCommand; entries are only appended here, never removed, and
	 * the list is a plain ArrayList without synchronization.
	 */
	private ArrayList<Long> requestsToTerminateAL = new ArrayList<Long>();

	/**
	 * Data managers cached on first use by their getter methods through ManagerRegistry, keyed to
	 * the agent server that peer is connected to; a null field means the lookup has not happened
	 * yet.
	 */
	private SAPJobDefinitionsDM sapJobDefinitionsDM;
	private SAPEventsDM sapEventsDM;
	private SAPInterceptedJobsDM sapInterceptedJobsDM;
	private SAPVariantActionsDM sapVariantActionsDM;
	private SAPProcessChainsDM sapProcessChainsDM;
	private SAPJobsDM sapJobsDM;

	/**
	 * Peer that links this manager to its agent server; it supplies the server for every registry
	 * lookup and the hardware key that isLicensedForSAP checks against the license.
	 */
	private AgentPeer peer;

	/**
	 * Thread and runner for job collection; the pair is replaced together by startSAPJobCollector,
	 * and stopScheduledJobCollectorRunner signals through the runner's shutdown flag before
	 * interrupting the thread.
	 */
	private Thread sapJobCollectorThread;
	private SAPJobCollectorRunner sapJobCollectorRunner;

	/**
	 * Thread and runner for purging terminal jobs, handled the same way as the collector pair by
	 * startSAPJobRemover and stopScheduledJobRemoverRunner.
	 */
	private Thread sapJobRemoverThread;
	private SAPJobRemoverRunner sapJobRemoverRunner;

	/**
	 * Cached through ManagerRegistry.getManager on first use by getSAPEventHistoryDM, without a
	 * server argument, unlike the job data managers above.
	 */
	private SAPEventHistoryDM sapEventHistoryDM;
	/**
	 * Fetched with getManagerOrFail on first use, so a missing monitor manager surfaces as an
	 * exception from getSAPInterceptedJobMonitorAM rather than a null field.
	 */
	private SAPInterceptedJobMonitorAM sapInterceptedJobMonitorAM;

	/**
	 * E-mail and SNMP trap managers used by the event-monitor path; each is looked up by name
	 * prefix on first use and then reused.
	 */
	private EnterpriseEmailAM enterpriseEmailAM;
	private EnterpriseSNMPTrapAM enterpriseSNMPTrapAM;


	/**
	 * Create a new instance of a JobCollector AMImpl
	 */
	public SAPServerHelperAMImpl(AgentPeer peer, boolean valid) {
		// The manager name is set first, then peer is stored before init runs, because init may
		// start the runner threads and those resolve their data managers through peer's connected
		// server.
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
			// Only a valid license starts the background threads; with an invalid one the instance
			// still serves request methods, and notifyOfLicenseChange can start the threads later.
			logger.debug("License valid for SAP.  OK to start processes.");

			// Collector and remover are started independently; each start method checks only its
			// own thread, so a live collector does not stop a dead remover from being restarted.
			startSAPJobCollector();
			startSAPJobRemover();
		} else {
			logger.debug("License is not valid for SAP.");
		}
	}

	private void startSAPJobCollector() {
		// A new thread is created only when none exists or the previous one has ended, so repeated
		// calls never run two collectors for one instance.
		if (sapJobCollectorThread == null || sapJobCollectorThread.isAlive() == false) {
			// A fresh runner is needed each time because a stopped runner keeps its shutdown flag
			// set and would end its loop immediately.
			sapJobCollectorRunner = new SAPJobCollectorRunner();
			sapJobCollectorThread = new Thread(sapJobCollectorRunner);
			// A fixed thread name makes the collector easy to find in thread dumps and log output.
			sapJobCollectorThread.setName("SAPJobCollector");
			sapJobCollectorThread.start();
		}
	}

	private void startSAPJobRemover() {
		// Same guard as the collector: the remover thread is replaced only when missing or no
		// longer alive.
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
		// Stops both runners, collector first; neither call waits for the thread to end, so a poll
		// already running finishes in the background.
		stopScheduledJobCollectorRunner();
		stopScheduledJobRemoverRunner();
	}

	private void stopScheduledJobCollectorRunner() {
		if (sapJobCollectorRunner != null) {
			// The flag is set before the interrupt so that when wait() is broken the loop's
			// shutdown check sees true and leaves run(); a collector that is mid-poll outside its
			// lock only notices the flag once that poll returns.
			sapJobCollectorRunner.shutdown = true;
			if (sapJobCollectorThread != null && sapJobCollectorThread.isAlive()) {
				sapJobCollectorThread.interrupt();
			}
		}
	}

	private void stopScheduledJobRemoverRunner() {
		if (sapJobRemoverRunner != null) {
			// Same shutdown order as the collector: flag first, then interrupt to break the runner
			// out of its timed or indefinite wait.
			sapJobRemoverRunner.shutdown = true;
			if (sapJobRemoverThread != null && sapJobRemoverThread.isAlive()) {
				sapJobRemoverThread.interrupt();
			}
		}
	}

	private boolean isSAPOn() {
		// SAP counts as on only when both threads are alive; notifyOfLicenseChange uses this, so
		// with one thread dead an enable request calls both start methods and only the dead one is
		// recreated.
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
		// Confirms one job with the confirm BAPI and reconciles the stored row: a row in the
		// returned JOBS table means SAP did not confirm the job, so the stored record is deleted
		// and an Exception is thrown, while an empty table marks it confirmed. copySAPJob saves
		// the job before calling this, because both outcomes act on an existing row. JCo transport
		// failures become ResourceUnavailableException; SAP return errors become a plain
		// Exception.
		try {
			JCoFunction function = SAPFunctionUtility.getFunctionConfirmJob(connection, sapjob);

			logger.debug("About to confirm SAP Job " + sapjob.getNameAndCount());

			connection.executeMiddleFunction(function);

			SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(function);
			// The return message is checked before the JOBS table is read, because on a BAPI error
			// the table contents cannot be used to decide confirmation.
			if (returnMessage.isError()) {
				logger.error("Error executing " + function.getName());
				String errorText = "SAP Error " + returnMessage.getFullReturnMessage();
				logger.error(errorText);
				throw new Exception(errorText);
			}

			JCoTable jobs = function.getTableParameterList().getTable("JOBS");
			// Any returned row marks the single job as unconfirmed; the job is removed locally
			// whether or not a stored row was found, and both branches end in an exception so the
			// caller never counts it as confirmed.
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

			// Reached only when SAP returned no rows for the job, so the stored record can be
			// flagged as confirmed.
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
		// Batch version: every job in sapjobs_wait goes to SAP in one confirm call. Rows in the
		// returned JOBS table are taken as unconfirmed; they are removed from the caller's map,
		// which is changed in place, and deleted locally, and the rest are marked confirmed.
		// Example: 5000 jobs sent and 3 rows returned give 3 deletions and 4997 jobs passed to
		// updateToConfirmed, whose count is returned. An SAP error is thrown as
		// SAPFunctionException carrying the return message so isXM28Error can inspect it.
		int numConfirmed = 0;
		ArrayList<SAPJobProxy> sapjobs_notfound = new ArrayList<SAPJobProxy>();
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
			// jobcount advances with i but only i drives the loop; each row is read after setRow
			// positions the table cursor.
			for (int i = 0; i < numRows; i++, jobcount++) {
				jobs.setRow(i);

				String jobname = jobs.getString("JOBNAME");
				String jobnumber = jobs.getString("JOBCOUNT");

				// The job is rebuilt from name and count alone; getNameAndCount on it yields the
				// same key the caller used, so the remove below finds the matching map entry.
				SAPJobSimple sapjob = new SAPJobSimple(jobname, jobnumber);
				sapjobs_notfound.add(sapjob);
				sapjobs_wait.remove(sapjob.getNameAndCount());
			}

			// Deletion runs only when SAP returned rows, so an empty result never calls delete
			// with an empty list.
			if (sapjobs_notfound.size() > 0) {
				logger.debug(sapjobs_notfound.size() + " jobs were not confirmed on the SAP System " + connection.getSapSystemDefinitionName() + " and will be deleted from Automate Schedule.");
				int numDeleted = getSAPJobsDM().delete(sapjobs_notfound);
				logger.debug("Deleted " + numDeleted + " SAP job(s) that were not confirmed.");
			}

			// If every job came back unconfirmed the map is now empty, updateToConfirmed is
			// skipped and 0 is returned.
			if (sapjobs_wait.size() > 0) {
				numConfirmed = getSAPJobsDM().updateToConfirmed(sapjobs_wait.values());
			}
		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error confirming collected SAP jobs.", e);
		}
		return numConfirmed;
	}

	private int loadSAPJobsIntoSkybot(SAPConnection connection, SAPJobSelection jobSelect) throws ResourceUnavailableException {

		// Regular poll: one job-select call with wildcard parameters, all six status groups
		// flagged and the given selection. Only JOB_HEAD rows are read, because they already carry
		// status, step count, initiator, planned, start and end times, periodicity and event ID.
		// Jobs are saved unconfirmed in batches of up to 10000, and the number saved is returned.
		TimeZone timeZone = connection.getTimeZone();
		int totalSaved = 0;

		// Initial capacity matches the 10000-job batch size below, so the map does not rehash
		// while a batch fills.
		HashMap<String, SAPJobSimple> sapjobs_wait = new HashMap<String, SAPJobSimple>(10000);
		SAPJobSimple sapjob = null;
		// All three selection fields are wildcards; the job set is narrowed only by the status
		// flags and by the jobSelect passed to the BAPI.
		SAPJobSelectParameters jobSelectParams = new SAPJobSelectParameters("*", "*", "*");
		// Each status group is switched on with "X", the ABAP true flag, so every listed status is
		// included in one call.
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

			// Durations use integer division, so 1999 ms is logged as 1 second and anything under
			// a second as 0.
			logger.debug("BAPI_XBP_JOB_SELECT took " + ((finishTime - startTime) / 1000) + " seconds");

			SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(function);
			if (returnMessage.isError()) {

				String errorText = "Error executing " + function.getName() + ".  SAP Error " + returnMessage.getFullReturnMessage();
				// An XM message with number 57 ends the load quietly and returns 0; any other XM
				// number is logged as unhandled and then, like every other error, thrown as
				// ResourceUnavailableException.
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

			// JOB_HEAD holds one row per selected job; its row count drives the loop and the log
			// line below.
			JCoTable jobs = function.getTableParameterList().getTable("JOB_HEAD");

			int jobcount = 0;
			int numRows = jobs.getNumRows();
			logger.debug("Found " + numRows + " job(s) using selection " + jobSelect + " on SAP System " + connection.getSapSystemDefinitionName());

			String jobname = null;
			jobcount = 0;

			long startTime2 = System.currentTimeMillis();
			for (int i = 0; i < numRows; i++, jobcount++) {

				// A stop request for this system is checked before every row; the count saved so
				// far is returned and jobs still waiting in the batch map are dropped without
				// being saved.
				if (sapJobCollectorRunner.isRequestedToStop(connection.getSapSystemDefinitionID()) == true) {
					return totalSaved;
				}

				jobs.setRow(i);

				try {
					// Row conversion wraps any failure in IllegalArgumentException, which the
					// catch below logs, so one bad row skips only that job.
					sapjob = getSAPJobFromRowJobHead(jobs, connection.getSapSystemDefinitionID(), timeZone);

					// Keyed by name and count, so a second row with the same key replaces the
					// first within a batch instead of being saved twice.
					sapjobs_wait.put(sapjob.getNameAndCount(), sapjob);
					// With 25000 rows, batches are saved at 10000 and 20000 jobs, and the last
					// 5000 are saved after the loop.
					if (sapjobs_wait.size() >= 10000) {
						totalSaved += saveUnconfirmedGroup(sapjobs_wait);
						logger.debug("Total saved so far = " + totalSaved);
						// The map is cleared after each save so the next batch starts empty and no
						// job is saved twice.
						sapjobs_wait.clear();  // Empty out collection for next group of jobs
					}
				} catch (IllegalArgumentException e) {
					logger.warn("Error collecting SAP Job.", e);
				}
			}

			// Save the remaining jobs of the last, incomplete group.
			if (sapjobs_wait.size() > 0) {
				// Saves the final partial batch, for example the last 5000 of 25000 rows; nothing
				// is saved when the row count was an exact multiple of 10000.
				totalSaved += saveUnconfirmedGroup(sapjobs_wait);
				sapjobs_wait.clear();
			}

			long finishTime2 = System.currentTimeMillis();
			logger.debug("Processing " + numRows + " jobs took " + ((finishTime2 - startTime2) / 1000) + " seconds");


		} catch (JCoException e) {
			// JCo, save and out-of-memory failures are logged and the method falls through to
			// return the count saved so far, so the caller still goes on to confirmation with
			// whatever reached the table.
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

		// The prefix is added to each log line so initial-poll messages for this system can be
		// told apart from regular polls. The initial path costs one extra read call per job,
		// because SELECTED_JOBS holds only names and counts.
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
			// Unlike the regular poll, no XM message number is tolerated here; any error aborts
			// the initial poll with ResourceUnavailableException.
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
			// The row count and system name fill the start message written to the schedule log;
			// the matching end message is written after the loop.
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
					// The marker is cleared before each row so that a conversion failure logs
					// "Unknown" rather than the name of the previous job.
					lastJobAttempted = null;
					sapjob = getSAPJobFromRowSelectedJobs(jobs, connection.getSapSystemDefinitionID());

					lastJobAttempted = sapjob;

					// Now get detailed information about the job...
					JCoFunction function2 = SAPFunctionUtility.getFunctionJobRead(connection, sapjob, true);

					// Fills status, event ID, initiator, the three time pairs and periodicity into
					// the job in place; an SAP error from the read arrives as
					// SAPFunctionException, which the catch below handles.
					addSAPJobDetails(sapjob, function2, connection, timeZone);

					// Batching and saving follow the same 10000-job rule as the regular poll.
					sapjobs_wait.put(sapjob.getNameAndCount(), sapjob);
					if (sapjobs_wait.size() >= 10000) {
						totalSaved += saveUnconfirmedGroup(sapjobs_wait);
						logger.info(messagePrefix + "Total saved so far = " + totalSaved);
						sapjobs_wait.clear();  // Empty out collection for next group of jobs
					}
				} catch (IllegalArgumentException e) {
					logger.warn(messagePrefix + "Error collecting SAP Job " + (lastJobAttempted != null ? lastJobAttempted.getNameAndCount() : "Unknown"), e);
				} catch (SAPFunctionException sapFuncEx) {
					// An XM28 error triggers deletion of every stored job for this system. An
					// empty table makes the collector's hasJobsForSystem check fail on the next
					// cycle, so the initial poll is rerun from scratch. The resulting
					// ResourceUnavailableException propagates out of this method. Any other
					// SAPFunctionException drops only the current job, with nothing logged.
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
							totalSaved = 0;
						} catch (DataException e) {
							throw new ResourceUnavailableException("Error deleting SAP jobs for SAP System Definition " +
									connection.getSapSystemDefinitionName(), e);
						}
						// The exception is thrown after the cleanup and is not among this method's
						// catch clauses, so it reaches processSAPSystemJobs, which logs it and
						// ends the cycle.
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

			// Writes the matching end message with the same row count and system name as the start
			// message.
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
	 * Matches on the combined message ID and number string, so only exactly "XM28" counts.
	 * Exceptions that are not SAPFunctionException, or that carry no return message, give false. A
	 * match is also logged at error level as a side effect.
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
		// Runs the job-read function built by the caller and copies fields from its JOBHEAD export
		// structure into sapjob. An SAP error is thrown so the caller can skip the job or react to
		// XM28. A JCo failure is only logged, and the caller then stores the job with whatever
		// fields it already had.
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
			// Each date and time pair is handed to setSAPJobTime with the system's time zone and a
			// slot type; the two local variables are reused for the start and end pairs.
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
			// Swallowed here, so a transport failure on one job does not abort the whole initial
			// poll.
			logger.error("Error getting job details for SAP Job " + sapjob.getNameAndCount());
		}
	}

    
    /**
     * Sends the given criteria with append set and contents-only off, so rows are added through
     * the modify-criteria BAPI; the criteria object returned in that mode is empty and is
     * discarded.
     */
    @Override
    public void appendSAPCriteria(String sessionID, long systemDefID, SAPInterceptCriteria interceptCriteria) throws ResourceUnavailableException {

        // Get and save the criteria.
        getInterceptCriteria(systemDefID, interceptCriteria, true, false);
    }

    /**
     * Parses a bracketed list of brace-delimited criteria and sends them with append off. For
     * "[{a:1,b:2}]", stripping brackets and splitting on commas gives "{a:1" and "b:2}". The first
     * opens a new criterion and passes ["a","1"] to setValue, and the second passes ["b","2"] and
     * closes it, so it is added. Commas, colons or brackets inside a value also act as separators.
     */
    @Override
    public void replaceSAPCriteriaTable(String sessionID, long systemDefID, String interceptCriteriaString) throws ResourceUnavailableException {

        // Get the SAP System Definition name to use for this SAPInterceptCriteria.
        String sapSystemDefName = getSAPSystemDefinition(systemDefID).getName();

        // Initialize empty criteria object.
        SAPInterceptCriteria sapInterceptCriteria = new SAPInterceptCriteria(sapSystemDefName);
        logger.debug("Starting criteria string: " + interceptCriteriaString);

        // Strip the square brackets and split the criteria string by commas.
        String[] criteriaStrings = interceptCriteriaString.replace("[", "").replace("]", "").split(",");

        // Loop to build individual interceptCriteria and add them to sapInterceptCriteria.
        logger.trace("criteria split into " + criteriaStrings.length + " by comma.");
        // Parse state: in-progress is true between an opening and a closing brace, and complete
        // marks that the current segment carried the closing brace.
        boolean allCriteriaParsed = false;
        boolean individualCriteriaInProgess = false;
        boolean individualCriteriaComplete = false;
        SAPInterceptCriterion sapInterceptCriterion = null;
        // Segments are walked in order; the loop also checks allCriteriaParsed, but only the array
        // length ends it in the code shown.
        for (int n = 0; !allCriteriaParsed && n < criteriaStrings.length; n++) {

            String thisCriterion = criteriaStrings[n];

            // A leading "{" starts a fresh criterion for this system definition and discards the
            // brace before the segment's fields are read.
            if (thisCriterion.startsWith("{")) {
                individualCriteriaInProgess = true;
                individualCriteriaComplete = false;
                thisCriterion = thisCriterion.replace("{", "");
                sapInterceptCriterion = new SAPInterceptCriterion(systemDefID);
            }
            // A segment can both open and close, so "{a:1}" makes a complete one-field criterion
            // in a single pass.
            if (thisCriterion.endsWith("}")) {
                individualCriteriaComplete = true;
                thisCriterion = thisCriterion.replace("}", "");
            }

            // Segments outside any braces are ignored, because no criterion is in progress to
            // receive them.
            if (individualCriteriaInProgess) {
                // Each segment is split on ":" into name and value parts; setValue decides how to
                // use the components and signals bad input with InvalidParameterException.
                String[] criterionComponents = thisCriterion.split(":");

                try {
                    sapInterceptCriterion.setValue(criterionComponents);
                } catch (InvalidParameterException ex) {
                    // Turned into the checked exception this interface uses, so a malformed
                    // criterion aborts the whole replace before anything is sent to SAP.
                    throw new ResourceUnavailableException("Error setting criterion value.", ex);
                }

                if (individualCriteriaComplete) {
                    individualCriteriaInProgess = false;
                    sapInterceptCriterion.setSapSystemDefinitionName(sapSystemDefName);
                    sapInterceptCriteria.addSAPInterceptCriterion(sapInterceptCriterion);
                }
            }
        }

        // Get and save the criteria.
        getInterceptCriteria(systemDefID, sapInterceptCriteria, false, false);
        
        // Logging happens only after the criteria reached SAP, since any failure earlier has
        // already thrown. An empty set logs one entry with "no" as the count; otherwise one
        // summary entry is followed by one entry per criterion with creator, job name, client,
        // system name and session.
        if (sapInterceptCriteria.isEmpty()) {
            String[] replacementTokens = {sapInterceptCriteria.getSapSystemDefinitionName(), "no", sessionID};
            ScheduleLogEntry logEntry = RosettaMsg.SAP_INTERCEPT_CRITERIA_SET.newLogEntry(replacementTokens);
            ScheduleLogger.write(logEntry);
            logger.debug(logEntry.getMessageText());
        } else {
            ArrayList<SAPInterceptCriterion> interceptCriteria = sapInterceptCriteria.getSAPInterceptCriterions();
            String[] replacementTokens = {sapInterceptCriteria.getSapSystemDefinitionName(), String.valueOf(interceptCriteria.size()), sessionID};
            ScheduleLogEntry logEntry = RosettaMsg.SAP_INTERCEPT_CRITERIA_SET.newLogEntry(replacementTokens);
            ScheduleLogger.write(logEntry);
            logger.debug(logEntry.getMessageText());
            for (SAPInterceptCriterion criterion : interceptCriteria) {
                String[] criterionReplacements = {criterion.getJobCreator(), criterion.getJobName(), criterion.getClient(), criterion.getSapSystemDefinitionName(), sessionID};
                logEntry = RosettaMsg.SAP_INTERCEPT_CRITERION_SET.newLogEntry(criterionReplacements);
                ScheduleLogger.write(logEntry);
                logger.debug(logEntry.getMessageText());                
            }
        }
    }

    @Override
    public void replaceSAPCriterionProfile(String sessionID, long systemDefID, SAPProfileTypeSelection profileTypeSelection, int profileID, String profileXML) throws ResourceUnavailableException {

        logger.debug("About to set SAP " + profileTypeSelection + " criterion profile ID " + profileID + " with XML: " + profileXML);
        // The connection is fetched before the try, so the finally block ends an XMI session only
        // on a connection that was actually obtained.
        SAPConnection conn = getSAPConnection(systemDefID);
        try {
            startSAPXMISession(conn);

            JCoFunction CMCriteriaSet = SAPFunctionUtility.getFunctionCMCriteriaSet(conn, sessionID, profileID, profileTypeSelection, profileXML);
            // The profile XML is sent as given; an SAP-side error becomes
            // ResourceUnavailableException, and a JCo failure is wrapped with the XML text in the
            // message.
            conn.execute(CMCriteriaSet);

            SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(CMCriteriaSet);
            if (returnMessage.isError()) {
                String error = "Error executing " + CMCriteriaSet.getName() + ".  SAP Error " + returnMessage.getFullReturnMessage();
                logger.error(error);
                throw new ResourceUnavailableException(error);
            }
        } catch (JCoException ex) {
            throw new ResourceUnavailableException("Error setting SAP " + profileTypeSelection + " criterion profile ID " + profileID + " with XML: " + profileXML, ex);
        } finally {
            endSAPXMISession(conn);
        }
    }    

    /**
     * Update the SAP Job Repository Table with a group of SAP Jobs.
     */
    private int saveUnconfirmedGroup(HashMap<String, SAPJobSimple> confirmedSAPJobs) throws NotSavedException, ResourceUnavailableException {

        // Saves a batch and returns how many rows were inserted. save reports the jobs it could
        // not insert, which the comment below treats as duplicates. Those existing rows are
        // flipped back to unconfirmed so the confirm pass checks them again. Example: a batch of
        // 10000 with 12 failures returns 9988.
        int insertCount = 0;

        // Save each added job.
        ArrayList<SAPJobSimple> saveFailures = getSAPJobsDM().save(confirmedSAPJobs.values());
        if (saveFailures.size() > 0) {

            // Revert the duplicate SAP Jobs to unconfirmed.
            int updateCount = getSAPJobsDM().updateToUnconfirmed(saveFailures);
            logger.debug(updateCount + " duplicate SAP jobs were reverted to unconfirmed.");
        }

        insertCount += (confirmedSAPJobs.size() - saveFailures.size());

        return insertCount;
    }

    /**
     * Builds a job from the row the caller positioned with setRow; the table cursor is not moved
     * here.
     */
    private SAPJobSimple getSAPJobFromRowJobHead(JCoTable row, long sapSystemDefinitionID, TimeZone timeZone) throws IllegalArgumentException {

        // Every failure, whether a missing field or a bad value, is rethrown as
        // IllegalArgumentException, the one type the poll loops catch per row.
        try {

            // Get the Job Name and Count for comparison.
            String jname = row.getString("JOBNAME");
            SAPJobSimple sapJob = new SAPJobSimple(sapSystemDefinitionID);
            sapJob.setJobName(jname);
            String jcount = row.getString("JOBCOUNT");
            sapJob.setJobCount(jcount);
            logger.trace("jobName(jobCount): " + jname + "(" + jcount + ")");

            // Get the planned job times.
            Date sdlstrtdt = row.getDate("SDLSTRTDT");
            Date sdlstrttm = row.getTime("SDLSTRTTM");
            logger.trace("plannedStartDate: " + sdlstrtdt);
            logger.trace("plannedStartTime: " + sdlstrttm);
            // The planned start comes from the scheduled date and time pair and is interpreted in
            // the SAP system's time zone passed in by the caller.
            SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.PLANNED_START, sapJob, sdlstrtdt, sdlstrttm, timeZone);

            // Get the Job Status.
            String status = row.getString("STATUS");
            sapJob.setJobStatusAsString(status);

            // Get the Job Step Count.
            sapJob.setJobStepCount(row.getInt("STEPCOUNT"));

            // Get the Job Initiator
            sapJob.setJobInitiator(row.getString("SDLUNAME"));

            // Then deal with the actual start date/time.
            Date strtdate = row.getDate("STRTDATE");
            Date strttime = row.getTime("STRTTIME");
            SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.JOB_START, sapJob, strtdate, strttime, timeZone);

            // Then deal with the actual end date/time.
            Date enddate = row.getDate("ENDDATE");
            Date endtime = row.getTime("ENDTIME");
            SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.JOB_END, sapJob, enddate, endtime, timeZone);

            // Set the periodicity.
            String periodic = row.getString("PERIODIC");
            sapJob.setPeriodicAsString(periodic);
            
            // Set the event ID.
            String eventid = row.getString("EVENTID");
            sapJob.setEventIdentifier(eventid);

            return sapJob;

        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * SELECTED_JOBS rows carry only name and count, so the returned job has no status or times
     * until addSAPJobDetails fills them.
     */
    private SAPJobSimple getSAPJobFromRowSelectedJobs(JCoTable row, long sapSystemDefinitionID) throws IllegalArgumentException {

        try {

            // Get the Job Name and Count for comparison.
            String jname = row.getString("JOBNAME");
            SAPJobSimple sapJob = new SAPJobSimple(sapSystemDefinitionID);
            sapJob.setJobName(jname);
            String jcount = row.getString("JOBCOUNT");
            sapJob.setJobCount(jcount);
            logger.trace("jobName(jobCount): " + jname + "(" + jcount + ")");

            return sapJob;

        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Re-reads the JOB_HEAD row of each job whose new status indicates new data and copies its
     * times and periodicity into the proxy. Then every entry in the map, read again or not, is
     * written back in one update call, so jobs skipped here still get their new status stored.
     */
    private void processUpdatedJobInfoForJobs(SAPConnection conn, HashMap<String, SAPJobProxy> sapJobsWithNewData) {

        TimeZone sapSystemTimeZone = conn.getTimeZone();

        // For jobs with new data, get the updated planned date/time.
        for (SAPJobProxy sapJob : sapJobsWithNewData.values()) {

            // Jobs whose new status does not call for fresh details keep their times unchanged and
            // are written back with only the status change.
            if (!sapJob.getJobStatus().isIndicativeOfNewData()) {
                continue;
            }

            // Selection by exact name and count with the ALL selection, so the single job is found
            // whatever its confirmation state.
            SAPJobSelectParameters selectParams = new SAPJobSelectParameters(sapJob.getJobName(), sapJob.getJobCount());

            try {

                // Execute the job select function.
                JCoFunction getBAPIJobSelect = SAPFunctionUtility.getFunctionJobSelect(conn, SAPJobSelection.ALL, selectParams);
                conn.executeMiddleFunction(getBAPIJobSelect, false);

                // Check for BAPI errors.
                SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(getBAPIJobSelect);
                if (returnMessage.isError()) {
                    logger.error("Error executing " + getBAPIJobSelect.getName() + ".  SAP Error " + returnMessage.getFullReturnMessage());
                    // A failed re-read skips only this job's details; it still takes part in the
                    // bulk update below with its changed status.
                    continue;
                }

                // Get the job_head container.
                JCoTable jobHead = getBAPIJobSelect.getTableParameterList().getTable("JOB_HEAD");
                int jobHeadSize = jobHead.getNumRows();
                logger.trace("Found " + jobHeadSize + " job(s) on SAP System " + conn.getJCoDestination().getApplicationServerHost());

                // One row is expected for a name and count; if several come back, each overwrites
                // the proxy and the last row's values win.
                for (int i=0; i < jobHeadSize; i++) {
                    jobHead.setRow(i);

                    // Get and set the planned job times.
                    Date sdlstrtdt = jobHead.getDate("SDLSTRTDT");
                    Date sdlstrttm = jobHead.getTime("SDLSTRTTM");
                    SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.PLANNED_START, sapJob, sdlstrtdt, sdlstrttm, sapSystemTimeZone);

                    // Then deal with the actual start date/time.
                    Date strtdate = jobHead.getDate("STRTDATE");
                    Date strttime = jobHead.getTime("STRTTIME");
                    SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.JOB_START, sapJob, strtdate, strttime, sapSystemTimeZone);

                    // Then deal with the actual end date/time.
                    Date enddate = jobHead.getDate("ENDDATE");
                    Date endtime = jobHead.getTime("ENDTIME");
                    SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.JOB_END, sapJob, enddate, endtime, sapSystemTimeZone);

                    // Set the periodicity; the event ID field is not read here.
                    String periodic = jobHead.getString("PERIODIC");
                    sapJob.setPeriodicAsString(periodic);
                }
                
            } catch (JCoException ex) {
                logger.error("Error processing updated information for " + sapJob.getNameAndCount(), ex);
            }
        }

        // Any failure of the bulk update is logged and not rethrown, so the collector cycle ends
        // normally.
        try {
            // Update the SAP Job table with the updated SAP Jobs.
            int updateCount = getSAPJobsDM().update(sapJobsWithNewData.values());
            logger.debug(updateCount + " SAP job(s) were updated.");
        } catch (Exception ex) {
            logger.error("Error updating SAP jobs.", ex);
        }
    }

    /**
     * Moves jobs with a deleted status out of sapJobs into a new map and returns it. The first
     * loop only collects, and the removal runs over the new map, because removing from sapJobs
     * while iterating its values would throw ConcurrentModificationException. The caller's map is
     * changed in place.
     */
    private HashMap<String, SAPJobProxy> getDeletedSAPJobsFromList(HashMap<String, SAPJobProxy> sapJobs) {

        // Build a list of sapJobsToDelete based on the jobs with a deleted status.
        HashMap<String, SAPJobProxy> sapJobsToDelete = new HashMap<String, SAPJobProxy>();
        for (SAPJobProxy sapJob : sapJobs.values()) {
            if (sapJob.getJobStatus().isDeleted()) {
                sapJobsToDelete.put(sapJob.getNameAndCount(), sapJob);
            }
        }

        // Remove the deleted jobs from the given list of jobs.
        for (SAPJobProxy sapJobToDelete : sapJobsToDelete.values()) {
            sapJobs.remove(sapJobToDelete.getNameAndCount());
        }

        return sapJobsToDelete;
    }

    /**
     * One status call covers every job in sapJobs. Each returned row updates the matching proxy in
     * place, and only proxies whose status actually changed go into the result map. On a BAPI
     * error or a JCo failure the map is returned empty or partly filled, so callers treat the
     * result as "changed so far".
     */
    private HashMap<String, SAPJobProxy> getUpdatedStatusFromList(SAPConnection conn, HashMap<String, SAPJobProxy> sapJobs) throws ResourceUnavailableException {

        HashMap<String, SAPJobProxy> sapJobsToUpdate = new HashMap<String, SAPJobProxy>();
        try {
            // Call the job list status function to get the status for all given jobs.
            JCoFunction jobListStatusGet = SAPFunctionUtility.getFunctionJobListStatusGet(conn, sapJobs.values());
            conn.executeMiddleFunction(jobListStatusGet);

            // Check for BAPI errors.
            SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(jobListStatusGet);
            if (returnMessage.isError()) {
                logger.error("Error executing " + jobListStatusGet.getName() + ".  SAP Error " + returnMessage.getFullReturnMessage());
                // An empty result tells the caller nothing changed, so no deletes or updates
                // follow from a failed call.
                return sapJobsToUpdate;
            }

            // Get the JobList Container.
            JCoTable jobList = jobListStatusGet.getTableParameterList().getTable("JOBLIST");

            // Process each row of jobList container which contains the updated data for each SAP job.
            int jobListSize = jobList.getNumRows();
            logger.debug(jobListStatusGet.getName() + " returned the latest status of " + jobListSize + " job(s)");

            for (int i=0; i < jobListSize; i++) {
                jobList.setRow(i);

                String jobName = jobList.getString("JOBNAME");
                String jobCount = jobList.getString("JOBCOUNT");
                String jobStatusAsString = jobList.getString("STATUS");
                
                try {
                    // persistanceCodeToEnum throws IllegalStateException for a code it does not
                    // know, and the catch below skips that job with a warning.
                    SAPJobStatus jobStatus = SAPJobStatus.persistanceCodeToEnum(jobStatusAsString);
                    // The temporary proxy exists only to produce the name-and-count key used to
                    // find the caller's proxy.
                    SAPJobProxy sapJobProxy = new SAPJobProxy(conn.getSapSystemDefinitionID(), jobName, jobCount, jobStatus);

                    // Add the sap job to the update list if its status changed.
                    SAPJobProxy sapJob = sapJobs.get(sapJobProxy.getNameAndCount());
                    // The caller's proxy is updated in place, so after this call sapJobs already
                    // holds the new statuses, including for jobs later split off as deleted.
                    if (!sapJob.getJobStatus().equals(sapJobProxy.getJobStatus())) {
                        sapJob.setJobStatus(sapJobProxy.getJobStatus());
                        sapJobsToUpdate.put(sapJobProxy.getNameAndCount(), sapJob);
                    }
                } catch (IllegalStateException ex) {
                    logger.warn("SAP Job " + jobName + "(" + jobCount + ") on SAP System Definition " + conn.getSapSystemDefinitionName() + " has an unknown status of '" + jobStatusAsString + "' and will not be updated in Automate Schedule.");
                }
            }
        } catch (JCoException ex) {
            logger.error("Error getting updated statuses for SAP jobs.", ex);
        }

        return sapJobsToUpdate;
    }

    /**
     * Deletes the job on SAP through BAPI_XBP_JOB_DELETE on behalf of userAccount. The stored
     * record is not touched here; callers handle it. SAP errors become DeleteJobException with a
     * reason, and JCo failures become DeleteJobException with the cause attached.
     */
    private void deleteSAPJob(SAPConnection conn, SAPJobProxy sapJob, String userAccount) throws DeleteJobException {

        try {
            // Set up the RFC to call.
            JCoFunction jobDelete = conn.getFunction("BAPI_XBP_JOB_DELETE");
            JCoParameterList jobDeleteInput = jobDelete.getImportParameterList();
            jobDeleteInput.setValue("JOBNAME", sapJob.getJobName());
            jobDeleteInput.setValue("JOBCOUNT", sapJob.getJobCount());
            // The external user name is passed with the request, so SAP carries out the delete for
            // that user.
            jobDeleteInput.setValue("EXTERNAL_USER_NAME", userAccount);

            // Call the RFC.
            conn.execute(jobDelete);

            // Get the return message and throw a DeleteJobException if there is an error.
            SAPReturnMessage jobDeleteReturn = SAPFunctionUtility.getSAPReturnMessage(jobDelete);
            if (jobDeleteReturn.isError()) {
                String error = "SAP Error " + jobDeleteReturn.getFullReturnMessage() + ".  " + sapJob.getNameAndCount() + " was not deleted on the SAP System " + conn.getSapSystemDefinitionName() + ".";
                DeleteJobException.Reason reason = DeleteJobException.Reason.OTHER;

                // Revise the reason if we can.
                if (jobDeleteReturn.getReturnID().equals("XM")) {

                    switch(jobDeleteReturn.getReturnNumber()) {

                        case 57:
                            reason = DeleteJobException.Reason.JOB_DOES_NOT_EXIST;
                            break;

                        case 85:
                            reason = DeleteJobException.Reason.JOB_IS_ACTIVE;
                            break;

                        default:
                            logger.warn("Unhandled SAP Message Number " + jobDeleteReturn.getReturnNumber() + " for XM message.");
                            break;
                    }
                }

                throw new DeleteJobException(error, reason);
            }

            // Log the successful delete.
            String message = "SAP Job " + sapJob.getNameAndCount() + " was deleted from SAP System " + conn.getSapSystemDefinitionName();
            logger.debug(message);

        } catch (JCoException ex) {
            throw new DeleteJobException("Error deleting SAP job " + sapJob.getNameAndCount(), ex);
        }
    }

    /**
     * If SAP rejects the start, the error is logged and thrown without updating the stored record.
     * A JCo failure is thrown as well.
     */
    private void startSAPJob(SAPConnection conn, SAPExecutableJob sapJob) throws Exception {

        // Starts the job on SAP, then refreshes its stored record. Start failures from SAP or JCo
        // are logged and thrown as Exception, so the refresh below runs only after a successful
        // start.
        try {
            // Build and call the job start function.
            JCoFunction it = SAPFunctionUtility.getFunctionJobStart(sapJob, conn.getExternalUserName(), conn);
            conn.executeMiddleFunction(it);

            // Process the resulting return value.
            SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(it);
            if (returnMessage.isError()) {
                String error = "SAP Error " + returnMessage.getFullReturnMessage() + ".  " + sapJob.getNameAndCount() + " was not started.";
                logger.error(error);
                throw new Exception(error);
            }

            // Log start action was successful.
            String message = "Successfully started SAP Job " + sapJob.getNameAndCount() + " " + SAPFunctionUtility.getStartString(sapJob.isStartImmediately()) + " on SAP System " + conn.getSapSystemDefinitionName();
            logger.debug(message);

        } catch (JCoException ex) {
            String errorMessage = "Error starting intercepted SAP Job " + sapJob.getNameAndCount() + ".  " + ex.getMessage();
            logger.error(errorMessage);
            // Wrapped with the JCo message in the text and the original kept as cause.
            throw new Exception(errorMessage, ex);
        }

        // Give the SAP system a chance to finish processing the update.
        Thread.sleep(500);
        
        // Update the SAP job in Automate Schedule to reflect the start action.
        try {
            // After a half-second pause for SAP to apply the start, the job is read again with all
            // statuses selected and its stored row updated. A failure here is only logged, so a
            // successful start is never reported as failed.
            SAPJobSelectParameters selectParams = new SAPJobSelectParameters(sapJob.getJobName(), sapJob.getJobCount());
            selectParams.setAllStatuses(true);
            SAPJobProxy sapJobProxy = getSAPJob(conn, sapJob, selectParams, SAPJobSelection.ALL);
            getSAPJobsDM().update(sapJobProxy);
            logger.debug("Successfully updated Automate Schedule record for SAP job " + sapJobProxy.getNameAndCount() + ".");
        } catch (Exception ex) {
            logger.warn("Error updating Automate Schedule record for " + sapJob.getNameAndCount() + " on SAP System " + conn.getSapSystemDefinitionName());
        }
    }

    /**
     * Selects one job by the given parameters and selection and converts its JOB_HEAD row into a
     * new SAPJobSimple; the sapJob argument is used only in messages. An SAP error, zero rows or
     * more than one row all throw Exception.
     */
    private SAPJobSimple getSAPJob(SAPConnection conn, SAPJobProxy sapJob, SAPJobSelectParameters selectParams, SAPJobSelection selection) throws Exception {

        SAPJobSimple sapJobUpdated;

        // Execute the job select function.
        JCoFunction getBAPIJobSelect = SAPFunctionUtility.getFunctionJobSelect(conn, selection, selectParams);
        conn.executeMiddleFunction(getBAPIJobSelect);

        // Validate the result.
        SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(getBAPIJobSelect);
        if (returnMessage.isError()) {
            logger.warn("Error executing " + getBAPIJobSelect.getName() + ".  SAP Error " + returnMessage.getFullReturnMessage());
            logger.warn("Error getting updated record for SAP Job " + sapJob.getNameAndCount() + " with JobSelectParameters " + selectParams + ".");
            throw new Exception("Error getting updated record for SAP Job " + sapJob.getNameAndCount() + " with JobSelectParameters " + selectParams + ". " + returnMessage.getFullReturnMessage());
        }

        // Exactly one job is expected here; anything else is an error.
        JCoTable jobHead = getBAPIJobSelect.getTableParameterList().getTable("JOB_HEAD");
        int jobHeadSize = jobHead.getNumRows();
        // Exactly one row is accepted: 0 means the job was not found, and 2 or more means the
        // parameters did not identify a single job.
        if (jobHeadSize == 0 || jobHeadSize > 1) {
            String errorMessage = "Found " + jobHeadSize + " job(s) polling for " + sapJob.getNameAndCount() + " on SAP System " + conn.getSapSystemDefinitionName();
            logger.error(errorMessage);
            logger.error("Error polling SAP Job " + sapJob.getNameAndCount() + ". " + errorMessage);
            throw new Exception("Error polling SAP Job " + sapJob.getNameAndCount() + ". " + errorMessage);
        }

        // Create a SAP Job object based on the resulting row from the jobHead container.
        jobHead.setRow(0);
        // The row is converted in the SAP system's time zone, the same way the poll loops do it.
        TimeZone sapSystemTimeZone = conn.getTimeZone();
        sapJobUpdated = getSAPJobFromRowJobHead(jobHead, conn.getSapSystemDefinitionID(), sapSystemTimeZone);        

        return sapJobUpdated;
    }

    /**
     * Aborts the job on SAP and then re-reads it to store its new status. XM 49 maps to
     * JOB_DOES_NOT_EXIST: the stored record is deleted and the exception thrown at once, with no
     * re-read. XM 55 maps to JOB_NOT_ACTIVE, and other errors keep OTHER. For those cases the
     * re-read still runs and the exception is thrown at the end, so the stored status is refreshed
     * even when the abort was refused.
     */
    private void terminateSAPJob(SAPJobProxy sapJob, SAPConnection conn) throws JCoException, EndJobException {

        // Instantiate the function to call.
        JCoFunction it = SAPFunctionUtility.getFunctionJobAbort(conn, sapJob);

        // Call the function and check return value.
        conn.executeMiddleFunction(it);
        // The return message decides the outcome; JCo failures from the call are declared and
        // passed to the caller unchanged.
        SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(it);
        EndJobException endJobException = null;
        if (returnMessage.isError()) {
            String error = "Error terminating SAP job " + sapJob.getNameAndCount() + ". " + returnMessage.getFullReturnMessage();
            EndJobException.Reason reason = EndJobException.Reason.OTHER;

            // Revise the reason if we can.
            if (returnMessage.getReturnID().equals("XM")) {

                switch(returnMessage.getReturnNumber()) {

                    case 49:
                        reason = EndJobException.Reason.JOB_DOES_NOT_EXIST;
                        logger.info("Unable to cancel the SAP Job " + sapJob.getNameAndCount() + " on SAP System " + conn.getSapSystemDefinitionName() + ".  The job does not exist.");
                        break;

                    case 55:
                        reason = EndJobException.Reason.JOB_NOT_ACTIVE;
                        break;

                    default:
                        logger.warn("Unhandled SAP Message Number " + returnMessage.getReturnNumber() + " for XM message.");
                        break;
                }
            }

            endJobException = new EndJobException(error, reason);

            // Delete the job from Automate Schedule if it doesn't exist on the SAP system.
            if (reason.equals(EndJobException.Reason.JOB_DOES_NOT_EXIST)) {
                // A failed local delete is only logged; the exception is thrown either way, and
                // the re-poll is skipped because SAP has no job to read.
                try {
                    boolean deleteSuccessful = getSAPJobsDM().delete(sapJob);
                    if (deleteSuccessful) {
                        logger.info("Successfully deleted Automate Schedule record for non-existant SAP job " + sapJob.getNameAndCount() + " on SAP System " + conn.getSapSystemDefinitionName());
                    }
                } catch (Exception ex) {
                    logger.error("Error deleting Automate Schedule record for SAP job " + sapJob.getNameAndCount(), ex);
                }

                throw endJobException;
            }

        } else {
            logger.debug("Successfully canceled SAP job " + sapJob.getNameAndCount() + ".");
        }

        // Give the abort a chance to do its work before we poll.
        try {
            // All statuses are selected, so the job is found whether it ended up cancelled,
            // finished or still active; a 500 ms pause before the read lets the abort take effect.
            SAPJobSelectParameters selectParams = new SAPJobSelectParameters(sapJob.getJobName(), sapJob.getJobCount());
            selectParams.setAllStatuses(true);
            Thread.sleep(500);
            SAPJobSimple sapJobUpdated = getSAPJob(conn, sapJob, selectParams, SAPJobSelection.ALL);
            logger.trace(sapJobUpdated.getNameAndCount() + " status = " + sapJobUpdated.getJobStatus());
            HashMap<String, SAPJobProxy> sapJobsToUpdate = new HashMap<String, SAPJobProxy>();
            // A one-entry map lets the collection form of update be reused for a single job.
            sapJobsToUpdate.put(sapJobUpdated.getNameAndCount(), sapJobUpdated);
            getSAPJobsDM().update(sapJobsToUpdate.values());
            logger.debug("Successfully updated Automate Schedule record for SAP job " + sapJobUpdated.getNameAndCount() + " to status " + sapJobUpdated.getJobStatus());
        } catch (Exception ex) {
            logger.warn("Error updating Automate Schedule record for " + sapJob.getNameAndCount() + " on SAP System " + conn.getSapSystemDefinitionName(), ex);
        }

        // Throw the EndJobException if there is one.
        if (endJobException != null) {
            // Reached for JOB_NOT_ACTIVE and OTHER after the stored row was refreshed, so the
            // caller still learns the abort was refused.
            logger.debug(endJobException);
            throw endJobException;
        }
    }

    /*
     * Implementation of the SAPServerHelperAM interface.
     */
    private String getSAPCriteriaTable(SAPConnection sapConnection) throws ResourceUnavailableException {

        // Reads SAP's intercept criteria table in contents-only mode and renders each row as an
        // object with user, job and client keys. Two rows give
        // [{"user":"U1","job":"J1","client":"100"},{"user":"U2","job":"J2","client":"200"}]; no
        // rows give "[]". Values are inserted as they are, without escaping.
        String criteriaJSON = "[";
        int i = 0;
        for (SAPInterceptCriterion criterionRow : getInterceptCriteria(sapConnection, null, false, true).getSAPInterceptCriterions()) {
            if (i != 0) {
                criteriaJSON += ",";
            }

            criteriaJSON += "{";
            criteriaJSON += "\"user\":\"" + criterionRow.getJobCreator() + "\",";
            criteriaJSON += "\"job\":\"" + criterionRow.getJobName() + "\",";
            criteriaJSON += "\"client\":\"" + criterionRow.getClient() + "\"}";

            i++;
        }

        criteriaJSON += "]";

        return criteriaJSON;
    }

    @Override
    public String getSAPCriteriaTable(long sapSystemDefinitionID) throws ResourceUnavailableException {
        // Same rendering as the connection-based overload, but the connection is taken from the
        // system definition ID.
        String criteriaJSON = "[";
        int i = 0;
        for (SAPInterceptCriterion criterionRow : getInterceptCriteria(sapSystemDefinitionID, null, false, true).getSAPInterceptCriterions()) {
            if (i != 0) {
                criteriaJSON += ",";
            }

            criteriaJSON += "{";
            criteriaJSON += "\"user\":\"" + criterionRow.getJobCreator() + "\",";
            criteriaJSON += "\"job\":\"" + criterionRow.getJobName() + "\",";
            criteriaJSON += "\"client\":\"" + criterionRow.getClient() + "\"}";

            i++;
        }

        criteriaJSON += "]";

        return criteriaJSON;
    }

    @Override
    public String getSAPProcessChains(long sapSystemDefinitionID, String searchPattern) throws ResourceUnavailableException {
        // Delegates with bypassCache false, so the chain lookup keeps whatever cached behaviour
        // getFunctionGetChains applies by default.
        return getSAPProcessChains(sapSystemDefinitionID, searchPattern, false);
    }
    
    @Override
    public String getSAPProcessChains(long sapSystemDefinitionID, String searchPattern, boolean bypassCache) throws ResourceUnavailableException {

        // Builds a JSON array of chain name and description objects from E_T_CHAINS. A JCo failure
        // is logged with function details and not rethrown, so the caller gets whatever text was
        // built so far.
        String processChainsJSON = "[";

        SAPConnection mySAPConnection = getSAPConnection(sapSystemDefinitionID);
        JCoFunction function = null;
        try {
            startSAPXMISession(mySAPConnection);

            function = SAPFunctionUtility.getFunctionGetChains(mySAPConnection, searchPattern, bypassCache);

            // Runs inside an XMI session started just above; the finally block ends it whatever
            // happens.
            mySAPConnection.execute(function);

            JCoTable rfcTable = function.getTableParameterList().getTable("E_T_CHAINS");
            int count = rfcTable.getNumRows();

            logger.debug("*** Found " + count + " process chain(s) for search '" + searchPattern + "'.");

            int i = 0;
            for (int r = 0; r < count; r++) {
                rfcTable.setRow(r);

                String language = rfcTable.getString("LANGU");
                String chainName = rfcTable.getString("CHAIN_ID");
                String objectVersion = rfcTable.getString("OBJVERS");
                String description = rfcTable.getString("TXTLG");

                // escape double quotes so the description stays valid inside JSON
                if (description.contains("\"")) {
                    // Double quotes in descriptions are escaped so each value stays one JSON
                    // string: 'Load "daily"' becomes 'Load \"daily\"'. In the regex replacement
                    // the argument "\\\\\"" yields a literal backslash followed by a quote.
                    logger.debug("*** Found \" in description: " + description + ". Converting to \\\"");
                    description = description.replaceAll("\"", "\\\\\"");
                }

                // A comma goes before every object except the first, so one chain gives [{…}] and
                // two give [{…},{…}].
                if (i != 0) {
                    processChainsJSON += ",";
                }

                processChainsJSON += "{";
                processChainsJSON += "\"name\":\"" + chainName + "\",";
                processChainsJSON += "\"description\":\"" + description + "\"}";

                i++;

                // Language and object version are read only for this debug line and do not appear
                // in the JSON.
                logger.debug(language + " | " + chainName + " | " + objectVersion + " | " + description);
            }

            processChainsJSON += "]";
        } catch (JCoException e) {
            logger.error("JCoException in getSAPBWProcessChains:", e);
            SAPFunctionUtility.logExceptionDetails(function, true);
        } finally {
            // A session that fails to end raises ResourceUnavailableException from the finally
            // block, replacing any normal return, even after the chains were read.
            if (false == endSAPXMISession(mySAPConnection)) {
                throw new ResourceUnavailableException("Error ending SAP XMI session.");
            }
        }

        return processChainsJSON;
    }

    /**
     * Interface method implementation
     * 
     */
    @Override
    public String getSAPEventHistoryCriterionProfiles(String asCurrentUsername, long sapSystemDefinitionID) throws ResourceUnavailableException {

        // Lists event-history criterion profiles as JSON objects with seven string-valued keys;
        // the profile lookup runs in its own XMI session inside getCriterionProfiles.
        String eventHistoryCriterionProfilesJSON = "[";
        int i = 0;

        // An empty or null user name makes getCriterionProfiles fall back to the connection's
        // external user.
        SAPCriterionProfiles ehCriterionProfiles = getCriterionProfiles(asCurrentUsername, sapSystemDefinitionID, SAPProfileTypeSelection.EVENT_HISTORY);
        ArrayList<SAPCriterionProfile> criterionProfileList = ehCriterionProfiles.getSAPCriterionProfiles();
        for (SAPCriterionProfile criterionProfile : criterionProfileList) {
            if (i != 0) {
                eventHistoryCriterionProfilesJSON += ",";
            }

            eventHistoryCriterionProfilesJSON += "{";
            eventHistoryCriterionProfilesJSON += "\"profileID\":\"" + criterionProfile.getProfileID() + "\",";
            eventHistoryCriterionProfilesJSON += "\"criterionType\":\"" + criterionProfile.getCriterionType() + "\",";
            eventHistoryCriterionProfilesJSON += "\"description\":\"" + criterionProfile.getDescription() + "\",";
            eventHistoryCriterionProfilesJSON += "\"profileStatus\":\"" + criterionProfile.getProfileStatus() + "\",";
            eventHistoryCriterionProfilesJSON += "\"createUser\":\"" + criterionProfile.getCreateUser() + "\",";
            eventHistoryCriterionProfilesJSON += "\"lastChangeUser\":\"" + criterionProfile.getLastchUser() + "\",";
            eventHistoryCriterionProfilesJSON += "\"lastChangeTimeUTC\":\"" + criterionProfile.getLastChTimeUTC() + "\"}";

            i++;
        }

        eventHistoryCriterionProfilesJSON += "]";

        return eventHistoryCriterionProfilesJSON;
    }

    /**
     * Getter for interface
     * 
     */
    @Override
    public String getSAPInterceptCriterionProfiles(String asCurrentUsername, long sapSystemDefinitionID) throws ResourceUnavailableException {
        // Same seven keys as the event-history listing, but for job-interception profiles.
        String interceptCriterionProfilesJSON = "[";
        int i = 0;

        SAPCriterionProfiles interceptCriterionProfiles = getCriterionProfiles(asCurrentUsername, sapSystemDefinitionID, SAPProfileTypeSelection.JOB_INTERCEPTION);
        ArrayList<SAPCriterionProfile> criterionProfileList = interceptCriterionProfiles.getSAPCriterionProfiles();
        for (SAPCriterionProfile criterionProfile : criterionProfileList) {
            if (i != 0) {
                interceptCriterionProfilesJSON += ",";
            }

            interceptCriterionProfilesJSON += "{";
            interceptCriterionProfilesJSON += "\"profileID\":\"" + criterionProfile.getProfileID() + "\",";
            interceptCriterionProfilesJSON += "\"criterionType\":\"" + criterionProfile.getCriterionType() + "\",";
            interceptCriterionProfilesJSON += "\"description\":\"" + criterionProfile.getDescription() + "\",";
            interceptCriterionProfilesJSON += "\"profileStatus\":\"" + criterionProfile.getProfileStatus() + "\",";
            interceptCriterionProfilesJSON += "\"createUser\":\"" + criterionProfile.getCreateUser() + "\",";
            interceptCriterionProfilesJSON += "\"lastChangeUser\":\"" + criterionProfile.getLastchUser() + "\",";
            interceptCriterionProfilesJSON += "\"lastChangeTimeUTC\":\"" + criterionProfile.getLastChTimeUTC() + "\"}";

            i++;
        }

        interceptCriterionProfilesJSON += "]";

        return interceptCriterionProfilesJSON;
    }

    public void setSAPInterceptCriteriaJSON(String asCurrentUsername, long sapSystemDefinitionID, int profileID, String interceptCriteriaJSOn) {
    }

    @Override
    public String getSAPInterceptCriteriaJSON(String asCurrentUsername, long sapSystemDefinitionID, int profileID) throws ResourceUnavailableException {

        // Produces {"interceptProfile": {profile fields…, "nodes": [node, …]}}; each node comes
        // from getSAPCriteriaNodeString, so nested nodes appear inside their parent's insideNodes
        // array.
        String interceptCriteriaJSON = "{\"interceptProfile\": {";

        SAPCriterionProfile criterionProfile = getSAPCriteriaProfile(asCurrentUsername, sapSystemDefinitionID, profileID, SAPProfileTypeSelection.JOB_INTERCEPTION);
        interceptCriteriaJSON += "\"profileDescription\":\"" + criterionProfile.getDescription() + "\",";
        interceptCriteriaJSON += "\"profileStatus\":\"" + criterionProfile.getProfileStatus() + "\",";
        interceptCriteriaJSON += "\"profileLastChangeUser\":\"" + criterionProfile.getLastchUser() + "\",";
        interceptCriteriaJSON += "\"profileLastChangeTime\":\"" + criterionProfile.getLastChTimeUTC() + "\",";
        interceptCriteriaJSON += "\"profileCreateUser\":\"" + criterionProfile.getCreateUser() + "\",";
        interceptCriteriaJSON += "\"nodes\": ";

        // The node list comes from the criteria the profile built from SAP's XML; an empty list
        // yields "nodes": [].
        ArrayList<SAPCriteriaNode> criteriaNodes = criterionProfile.getSapCriteria().getNodes();
        logger.debug("criterion profile contains " + criteriaNodes.size() + " node(s).");

        interceptCriteriaJSON += "[";
        int i = 0;
        for (SAPCriteriaNode node : criteriaNodes) {
            String criteriaNodeJSON = getSAPCriteriaNodeString(node);

            if (i != 0)
                interceptCriteriaJSON += ",";

            interceptCriteriaJSON += criteriaNodeJSON;

            i++;
        }
        interceptCriteriaJSON += "]";

        // The first closing brace ends the interceptProfile object and the second ends the outer
        // object.
        interceptCriteriaJSON += "}";

        interceptCriteriaJSON += "}";

        return interceptCriteriaJSON;
    }

    private String getSAPCriteriaNodeString(SAPCriteriaNode node) {
        // Renders one node recursively: {"nodeType":"T", "insideNodes": [child, …], "items":
        // [...]}. Each child is rendered by this same method, so output depth follows criteria
        // nesting. A node with no children gets "insideNodes": [].
        String nodeJSON = "{ \"nodeType\":\"" + node.getNodeType() + "\", ";

        nodeJSON += "\"insideNodes\": [";

        ArrayList<SAPCriteriaNode> criteriaNodes = node.getInsideNodes();
        // The size check only guards the debug line; the loop itself would emit nothing for an
        // empty list.
        if (criteriaNodes.size() > 0) {
            logger.debug("currentNode of type " + node.getNodeType() + " contains " + criteriaNodes.size() + " inside node(s).");

            int i = 0;
            for (SAPCriteriaNode subNode : criteriaNodes) {
                String subNodeJSON = getSAPCriteriaNodeString(subNode);

                if (i != 0)
                    nodeJSON += ",";

                nodeJSON += subNodeJSON;

                i++;
            }
        }

        nodeJSON += "], \"items\": ";

        ArrayList<SAPCriteriaItem> criteriaItems = node.getItems();
        String itemsJSON = getSAPCriteriaItemsString(criteriaItems);
        nodeJSON += itemsJSON;
        nodeJSON += "}";

        return nodeJSON;
    }

    private String getSAPCriteriaItemsString(ArrayList<SAPCriteriaItem> items) {
        // Builds [{"itemDescription":"D", "fields": [{"fieldName":"F", "criterions":
        // [{"fieldSign":…,"fieldOption":…,"fieldLow":…,"fieldHigh":…}]}]}]; separate counters i, j
        // and k place the commas at each of the three levels.
        String itemsJSON = "[";

        Iterator<SAPCriteriaItem> iter = items.iterator();
        int i = 0;
        while (iter.hasNext()) {
            if (i != 0) {
                itemsJSON += ",";
            }

            SAPCriteriaItem item = iter.next();
            itemsJSON += "{\"itemDescription\":\"" + item.getDescription() + "\", \"fields\": [";

            int j = 0;
            ArrayList<SAPCriteriaField> fields = item.getFields();
            for (SAPCriteriaField field : fields) {
                if (j != 0) {
                    itemsJSON += ",";
                }

                itemsJSON += "{\"fieldName\":\"" + field.getFieldName() + "\", \"criterions\": [";

                int k = 0;
                ArrayList<SAPCriterion> criterions = field.getSAPCriterions();
                for (SAPCriterion criterion : criterions) {
                    if (k != 0)
                        itemsJSON += ",";

                    // Sign and option are written with their persistence codes rather than enum
                    // names, the same codes used when profiles are stored.
                    itemsJSON += "{\"fieldSign\":\"" + criterion.getSapCriterionSign().persistanceCode() + "\"";
                    itemsJSON += ",\"fieldOption\":\"" + criterion.getSapCriterionOption().persistanceCode() + "\"";
                    itemsJSON += ",\"fieldLow\":\"" + criterion.getLowValue() + "\"";
                    itemsJSON += ",\"fieldHigh\":\"" + criterion.getHighValue() + "\"}";
                    k++;
                }
                itemsJSON += "]}";
                j++;
            }

            itemsJSON += "]";

            itemsJSON += "}";

            i++;
        }

        itemsJSON += "]";

        return itemsJSON;
    }

    private SAPCriterionProfile getSAPCriteriaProfile(String currentUserName, long serverID, int profileID, SAPProfileTypeSelection profileType) throws ResourceUnavailableException {

        // Fetches one criterion profile's XML with the CM criteria-get function and wraps it in
        // SAPCriterionProfile. Every failure, including the ResourceUnavailableException thrown
        // for an SAP error, is caught by the broad catch and wrapped again with the profile ID and
        // definition ID.
        SAPCriterionProfile retSAPCriterionProfile = new SAPCriterionProfile();

        SAPConnection mySAPConnection = getSAPConnection(serverID);
        try {
            startSAPXMISession(mySAPConnection);

            // An empty or null caller name falls back to the connection's configured external
            // user.
            String username = mySAPConnection.getExternalUserName();
            if (currentUserName != null && currentUserName.length() > 0)
                username = currentUserName;

            JCoFunction function = SAPFunctionUtility.getFunctionCMCriteriaGet(mySAPConnection, username, profileID, profileType);

            mySAPConnection.execute(function);

            SAPReturnMessage srm = SAPFunctionUtility.getSAPReturnMessage(function);

            if (srm.isError()) {
                String errorMessage = "Error obtaining " + profileType + " criteria for profileID " + profileID + " on SAP system " + mySAPConnection.getSapSystemDefinitionName() + ". " + srm.getFullReturnMessage();
                logger.error(errorMessage);
                throw new ResourceUnavailableException(errorMessage);
            }

            JCoParameterList paramList = function.getExportParameterList();
            String rfcField = "E_CRITERIA_XML";
            // The XML is kept as text and parsed by the SAPCriterionProfile constructor, which
            // getSAPInterceptCriteriaJSON later walks as nodes and items.
            String xmlCriteria = paramList.getString(rfcField);

            retSAPCriterionProfile = new SAPCriterionProfile(profileID, xmlCriteria);
        } catch (Exception e) {
            throw new ResourceUnavailableException("Error obtaining SAP " + profileType + " Criteria for Profile ID " + profileID + " on SAP System Definition ID " + serverID, e);
        } finally {
            endSAPXMISession(mySAPConnection);
        }

        return retSAPCriterionProfile;
    }

    private SAPCriterionProfiles getCriterionProfiles(String r3username, long serverID, SAPProfileTypeSelection argType) throws ResourceUnavailableException {
        // Lists the profiles of one type from E_T_PROFILES, one addSAPCriteriaProfile call per
        // row. An SAP error is thrown directly; a JCo failure is wrapped. The XMI session ends in
        // finally either way.
        SAPCriterionProfiles returnValue = new SAPCriterionProfiles();
        SAPConnection mySAPConnection = getSAPConnection(serverID);
        try {
            startSAPXMISession(mySAPConnection);

            String username = mySAPConnection.getExternalUserName();
            if (r3username != null && r3username.length() > 0) {
                username = r3username;
            }
            JCoFunction function = SAPFunctionUtility.getFunctionCMProfilesGet(mySAPConnection, username, argType);

            mySAPConnection.execute(function);

            SAPReturnMessage srm = SAPFunctionUtility.getSAPReturnMessage(function);
            if (srm.isError()) {
                String errorMessage = "Error obtaining " + argType + " criteria profiles for SAP system " + mySAPConnection.getSapSystemDefinitionName() + ". " + srm.getFullReturnMessage();
                logger.error(errorMessage);
                throw new ResourceUnavailableException(errorMessage);
            }

            JCoParameterList paramList = function.getExportParameterList();
            String rfcTableName = "E_T_PROFILES";
            JCoTable rfcTable = paramList.getTable(rfcTableName);

            int count = rfcTable.getNumRows();
            logger.debug("Found " + count + argType + " criteria profiles on SAP System " + mySAPConnection.getSapSystemDefinitionName());

            for (int r = 0; r < count; r++) {
                rfcTable.setRow(r);

                int profileID = rfcTable.getInt("ID");
                String type = rfcTable.getString("TYPE");
                String description = rfcTable.getString("DESCRIPTION");
                String profileState = rfcTable.getString("STATE");
                String createuser = rfcTable.getString("CREATEUSER");
                String lastchuser = rfcTable.getString("LASTCHUSER");
                // The last-change timestamp stays a BigDecimal here and is passed through
                // unconverted to the profile list.
                BigDecimal lastchtmstmp = rfcTable.getBigDecimal("LASTCHTMSTMP");

                returnValue.addSAPCriteriaProfile(profileID, type, description, profileState, createuser, lastchuser, lastchtmstmp);
            }
        } catch (JCoException e) {
            throw new ResourceUnavailableException("Error obtaining SAP Intercept Criterion Profiles from SAP System Definition ID " + serverID, e);
        } finally {
            endSAPXMISession(mySAPConnection);
        }

        return returnValue;
    }

    /**
     * Implementation of the method declared in the SAPServerHelperAM interface.
     * 
     */
    @Override
    public String getSAPInterceptCriteriaTable(SAPConnectionType connType, String asCurrentUsername, String ashost, String sysNumber, String sapsystem, String messageServer, String groupOrServer, String router, String userName, String password, String language, String sysClient, String environmentName) throws Exception {

        // Reads the intercept criteria of a system described only by the given connection values,
        // using a throwaway definition named "for_criteria". Communication and logon failures are
        // logged and the method returns null. Any other JCo failure is rethrown wrapped in
        // Exception.
        SAPSystemDefinition sysDef = new SAPSystemDefinition();
        sysDef.setName("for_criteria");

        StringBuffer showMessage;
        // Group server selection needs the message server and logon group; every other type is
        // handled as a direct application-server connection with a host and system number.
        if (connType.equals(SAPConnectionType.GROUP_SERVER_SELECTION)) {
            sysDef.setConnectionType(SAPConnectionType.GROUP_SERVER_SELECTION.persistanceCode());
            sysDef.setMessageServer(messageServer);
            sysDef.setGroupOrServer(groupOrServer);
            showMessage = new StringBuffer("Message Server(").append(messageServer).append(")");
        } else {
            // assume APPLICATION_SERVER_SELECTION (i.e. a direct connection)
            sysDef.setSystemNumber(sysNumber);
            sysDef.setAshost(ashost);
            showMessage = new StringBuffer(ashost);
        }

        sysDef.setR3name(sapsystem);
        sysDef.setRouter(router);
        // The temporary definition takes the JVM's default time zone, because no SAP time zone is
        // known for an ad-hoc connection.
        sysDef.setTimeZoneString(TimeZone.getDefault().getID());

        SAPSystemEnvironment sysEnv;
        // build env w/ props generated from test destination param values
        if (sysClient != null && sysClient.length() > 0) {
            // The client is passed only when one was given; otherwise the shorter environment
            // constructor is used.
            sysEnv = new SAPSystemEnvironment("test", "for criteria", environmentName, userName, password, language, sysClient, 0L);
        } else {
            sysEnv = new SAPSystemEnvironment("test", "for criteria", environmentName, userName, password, language, 0L);
        }

        SAPSystem sapServer = new SAPSystem(sysDef, sysEnv);
        JCoDestination myDestination = getDestination(sapServer);

        Throwable theCause = null;
        try {
            // Creating the connection may throw JCoException, which the catch below sorts by error
            // group.
            SAPConnection mySAPConnection = new SAPConnection(myDestination, sapServer);
            logger.debug("Connection established to " + showMessage);

            // The readable host or message-server label becomes the name used in
            // getInterceptCriteria's log line.
            mySAPConnection.setUsableSystemName(showMessage.toString());

            return getSAPCriteriaTable(mySAPConnection);
        } catch (JCoException e) {
            // Switch on the error group and throw an appropriate exception

            String errorMessage = "Error connecting to SAP System " + sysDef.getName() + ".";
            String detailedErrorMessage;
            // Only communication and logon groups get detailed messages and the null return; every
            // other group leaves by the default branch's throw.
            switch (e.getGroup()) {
            case JCoException.JCO_ERROR_COMMUNICATION:
                detailedErrorMessage = errorMessage + " Communication error: " + e.getMessage();
                break;

            case JCoException.JCO_ERROR_LOGON_FAILURE:
                detailedErrorMessage = errorMessage + " Logon error: " + e.getMessage();
                break;

            // For all other errors just rethrow the exception with
            // our custom error string.
            default:
                throw new Exception(errorMessage, e);
            }
            logger.error(detailedErrorMessage + ": " + e.getMessage());
            theCause = e.getCause();
            logger.debug("theCause = " + theCause);
        }

        return null;
    }

    private SAPExecutable getSAPExecutableFromCommand(CommandSetCommand csc, boolean storedJob) throws ResourceUnavailableException {
        // An empty map means no variable substitution is applied to variants, event parameters or
        // variant action values.
        return getSAPExecutableFromCommand(csc, new HashMap<String, String>(), storedJob);
    }
    
    @Override
    public SAPExecutable getSAPExecutableFromCommand(CommandSetCommand csc, Map<String, String> sapJobParameters, boolean storedJob) throws ResourceUnavailableException {
        // Builds the SAPExecutable for a command by its type: jobs, events, variant action lists
        // and process chains are loaded through their data managers with their own environments.
        // Run-intercept commands use the executable the command already carries. Every path then
        // sets the command string and system definition, and falls back to the definition's
        // default environment when no environment was set.
        long commandID = csc.getOid();
        long sapJobID = 0;

        int commandType = csc.getCommandType();

        SAPExecutable retSAPExecutable = new SAPExecutable();

        SAPSystemEnvironment sapSystemEnvironment = null;
        switch (commandType) {
        case CommandSetCommand.COMMAND_TYPE_SAP_JOB: // SAP job
            sapJobID = getSAPJobIDFromCommandID(commandID);
            SAPExecutableJob sapJob = getSAPJobViaSAPJobID(sapJobID, sapJobParameters, storedJob);

            retSAPExecutable.setSapCommand(sapJob);
            sapSystemEnvironment = getSAPSystemEnvironment(sapJob.getSAPSystemEnvironmentID());
            retSAPExecutable.setSapSystemEnvironment(sapSystemEnvironment);
            break;
        case CommandSetCommand.COMMAND_TYPE_SAP_EVENT: // SAP event
            SAPEvent sapEvent = getSAPEvent(commandID, sapJobParameters, storedJob);

            retSAPExecutable.setSapCommand(sapEvent);
            sapSystemEnvironment = getSAPSystemEnvironment(sapEvent.getSAPSystemEnvironmentID());
            retSAPExecutable.setSapSystemEnvironment(sapSystemEnvironment);
            break;
        case CommandSetCommand.COMMAND_TYPE_SAP_VARIANT_ACTION: // SAP variant action list
            SAPVariantActionList pvar = new SAPVariantActionList();
            pvar = getSAPVariantActionList(commandID, sapJobParameters, storedJob);

            retSAPExecutable.setSapCommand(pvar);
            sapSystemEnvironment = getSAPSystemEnvironment(pvar.getSAPSystemEnvironmentID());
            retSAPExecutable.setSapSystemEnvironment(sapSystemEnvironment);
            break;
        case CommandSetCommand.COMMAND_TYPE_SAP_RUN_INTERCEPT: // executable carried by the command itself
            // No environment is looked up here, so the fallback below supplies the definition's
            // default environment.
            retSAPExecutable = csc.getSAPExecutable();
            break;
        case CommandSetCommand.COMMAND_TYPE_SAP_PROCESS_CHAIN: // SAP process chain
            SAPExecutableProcessChain sapProcessChain = getSAPProcessChain(commandID);

            retSAPExecutable.setSapCommand(sapProcessChain);
            sapSystemEnvironment = getSAPSystemEnvironment(sapProcessChain.getSAPSystemEnvironmentID());
            retSAPExecutable.setSapSystemEnvironment(sapSystemEnvironment);
            break;
        default:
            String errorMessage = "Invalid SAP commandType of " + commandType + " for line number " + csc.getLineNumber();
            // InvalidParameterException is unchecked, so an unknown command type is not converted
            // into ResourceUnavailableException.
            throw new InvalidParameterException(errorMessage);
        }

        retSAPExecutable.setCommandString(csc.getCommandString());

        // The definition ID comes from the executable filled in above, so it reflects the job,
        // event, list, chain or carried executable chosen by the switch.
        SAPSystemDefinition sapSystemDefinition = getSAPSystemDefinition(retSAPExecutable.getSapSystemDefinitionID());
        retSAPExecutable.setSapSystemDefinition(sapSystemDefinition);
        // in some instances the command's environment may be unknown or unused
        if (sapSystemEnvironment == null) {
            // Applies only when the switch set no environment, which in the code shown is the
            // run-intercept case.
            retSAPExecutable.setSapSystemEnvironment(getSAPSystemEnvironment(sapSystemDefinition.getDefaultEnvironmentID()));
        }
        return retSAPExecutable;
    }

    /**
     * The process-chains data manager is cached on first use, and any lookup or read failure is
     * wrapped in ResourceUnavailableException with the command ID.
     */
    private SAPExecutableProcessChain getSAPProcessChain(long commandID) throws ResourceUnavailableException {

        SAPExecutableProcessChain retSAPExecutableProcessChain = null;

        try {
            if (sapProcessChainsDM == null) {
                sapProcessChainsDM = (SAPProcessChainsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.SAPProcessChainsDM");
            }

            retSAPExecutableProcessChain = sapProcessChainsDM.getViaCommandID(commandID);
        } catch (Exception e) {
            throw new ResourceUnavailableException("Error obtaining SAPExecutableProcessChain for command ID " + commandID, e);
        }

        return retSAPExecutableProcessChain;
    }

    /**
     * Maps a command ID to its SAP job ID; a NoDataException means no job definition is tied to
     * the command.
     */
    private long getSAPJobIDFromCommandID(long commandID) throws ResourceUnavailableException {

        long sapJobID = 0;

        try {
            sapJobID = getSAPJobDefinitionsDM().getSAPJobIDViaCommandID(commandID);
        } catch (NoDataException e) {
            throw new ResourceUnavailableException("Error obtaining SAP Job ID for command ID " + commandID, e);
        }

        return sapJobID;
    }

    private SAPJobDefinitionsDM getSAPJobDefinitionsDM() {
        // Looked up by name prefix under the connected agent server on first use and then reused.
        if (sapJobDefinitionsDM == null) {
            sapJobDefinitionsDM = (SAPJobDefinitionsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.SAPJobDefinitionsDM");
        }

        return sapJobDefinitionsDM;
    }

	/**
	 * Loads the stored job definition and resolves variables in each step's variant name with the
	 * given map; empty or null variant names are skipped. Any failure is wrapped with the job ID.
	 */
	private SAPExecutableJob getSAPJobViaSAPJobID(long customerObjectID, Map<String, String> envVars, boolean useOldStyle) throws ResourceUnavailableException {
		SAPExecutableJob sapJob;
		try {
			sapJob = getSAPJobDefinitionsDM().getViaSAPJobID(customerObjectID);

			SAPABAPStepSet sapABAPStepSet = sapJob.getAbapStepSet();
			Iterator<SAPABAPStep> it = sapABAPStepSet.getStepList().iterator();
			while (it.hasNext()) {
				SAPABAPStep s = it.next();
				String vrnt = s.getAbapProgramVariantName();

				if (vrnt != null && vrnt.length() > 0) {
					vrnt = getResolvedWithEnvironmentVariables(vrnt, envVars, useOldStyle);
					s.setAbapProgramVariantName(vrnt);
				}
			}
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error obtaining SAPJob for SAP Job ID " + customerObjectID, e);
		}

		return sapJob;
	}

	/**
	 * Loads the event for the command and resolves variables in its parameter string; the events
	 * data manager is cached on first use.
	 */
	private SAPEvent getSAPEvent(long customerObjectID, Map<String, String> envVars, boolean useOldStyle) throws ResourceUnavailableException {
		SAPEvent sapEvent;
		try {
			if (sapEventsDM == null)
				sapEventsDM = (SAPEventsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.SAPEventsDM");

			sapEvent = sapEventsDM.getViaCommandID(customerObjectID);
			sapEvent.setEventParameters(getResolvedWithEnvironmentVariables(sapEvent.getEventParameters(), envVars, useOldStyle));
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error obtaining SAPEvent for command ID " + customerObjectID, e);
		}
		return sapEvent;
	}

	/**
	 * Replaces every occurrence of each variable. The old style uses %KEY%, and the new style uses
	 * $KEY. Example: "VAR_$DAY" with {DAY=MON} becomes "VAR_MON", and "%DAY%_X" in old style
	 * becomes "MON_X". With an empty map the input is returned as it is. Keys are applied in the
	 * map's iteration order, so with keys DAY and DAYS, plain substring matching makes "$DAYS"
	 * depend on which key comes first.
	 */
	private String getResolvedWithEnvironmentVariables(String in, Map<String, String> envVars, boolean useOldStyle) {
		String out = in;

		if (envVars.isEmpty()) {
			return out;
		}

		Set<String> keys = envVars.keySet();
		Iterator<String> it = keys.iterator();

		while (it.hasNext()) {
			String key = it.next();
			// The contains check avoids building a replaced string when the marker is absent;
			// replace then substitutes every occurrence at once.
			if (useOldStyle) {
				if (out.contains("%" + key + "%")) {
					out = out.replace("%" + key + "%", envVars.get(key));
				}
			} else {
				if (out.contains("$" + key)) {
					out = out.replace("$" + key, envVars.get(key));
				}
			}
		}

		return out;
	}

	private SAPInterceptedJobsDM getSAPInterceptedJobsDM() {
		// Resolved on first use from the registry under the connected agent server, the same way
		// as the other job data managers.
		if (sapInterceptedJobsDM == null)
			sapInterceptedJobsDM = (SAPInterceptedJobsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.SAPInterceptedJobsDM");

		return this.sapInterceptedJobsDM;
	}

	/**
	 * Loads the variant action list for the command and, when variables are given, resolves them
	 * in each action's low and high parameter values before returning the list.
	 */
	private SAPVariantActionList getSAPVariantActionList(long customerObjectID, Map<String, String> envVars, boolean useOldStyle) throws ResourceUnavailableException {
		SAPVariantActionList varActs;
		try {
			if (sapVariantActionsDM == null)
				sapVariantActionsDM = (SAPVariantActionsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.SAPVariantActionsDM");

			varActs = sapVariantActionsDM.getViaCommandID(customerObjectID);

			if (!envVars.isEmpty()) {
				for (SAPVariantAction va : varActs.getSAPVariantActions()) {
					String low = va.getParameterLowValue();
					String high = va.getParameterHighValue();

					low = getResolvedWithEnvironmentVariables(low, envVars, useOldStyle);
					high = getResolvedWithEnvironmentVariables(high, envVars, useOldStyle);

					va.setParameterLowValue(low);
					va.setParameterHighValue(high);
				}
			}
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error obtaining SAPVariantActions for command ID " + customerObjectID, e);
		}
		return varActs;
	}

	@Override
	public SAPExecutableJob getSAPExecutableJob(String externalUserName, long sapSystemID, String jobName, String jobCount) throws ResourceUnavailableException {
		// Reads one job definition live from SAP: execution server and job class from JOBHEAD,
		// spool recipient and its four flags from RECIPIENT, and one ABAP step per STEPS row with
		// language key converted to an ISO code. Every failure is wrapped in
		// ResourceUnavailableException and the XMI session is ended in finally.
		SAPExecutableJob job = new SAPExecutableJob(sapSystemID, jobName, jobCount);
		SAPConnection conn = getSAPConnection(sapSystemID);

		try {
			startSAPXMISession(conn);

			JCoFunction function = SAPFunctionUtility.getFunctionJobRead(conn, job, false);
			conn.executeFinalFunction(function);

			SAPReturnMessage retMsg = SAPFunctionUtility.getSAPReturnMessage(function);

			if (retMsg.isError()) {
				String errMsg = "Error obtaining job details for SAP job " + job.getNameAndCount() + " on SAP system " + conn.getSapSystemDefinitionName() + ". "
						+ retMsg.getFullReturnMessage();
				logger.error(errMsg);
				throw new ResourceUnavailableException(errMsg);
			}

			JCoStructure jobHead = function.getExportParameterList().getStructure("JOBHEAD");
			String sapExecServer = jobHead.getString("EXECSERVER");
			String sapJobClass = jobHead.getString("JOBCLASS");

			job.setSapExecTarget(sapExecServer);
			job.setSapJobClassAsString(sapJobClass);

			// Recipient data is optional: a JCoRuntimeException while reading it is logged and the
			// job is still returned with its steps.
			try {
				JCoStructure recipient = function.getExportParameterList().getStructure("RECIPIENT");
				String recName = recipient.getString("RECIPIENT");
				String recCopy = recipient.getString("COPY");
				String recBlindCopy = recipient.getString("BLIND_COPY");
				String recExpress = recipient.getString("EXPRESS");
				String recNoForward = recipient.getString("NO_FORWARDING");

				job.setSapSpoolListRecipient(recName);
				// The four recipient flags become a colon-joined string, for example "1:0:1:0".
				job.setSapRecipientAttributes(getSAPRecipientSettingsString(recCopy, recBlindCopy, recExpress, recNoForward));
			} catch (JCoRuntimeException jre) {
				logger.warn("Error obtaining Recipient information for SAP job " + job.getNameAndCount(), jre);
			}

			JCoTable steps = function.getTableParameterList().getTable("STEPS");

			logger.debug("SAP Job " + job.getNameAndCount() + " contains " + steps.getNumRows() + " steps.");

			SAPABAPStepSet abapSteps = new SAPABAPStepSet();

			// One SAPABAPStep per STEPS row, added in table order, so step order matches SAP.
			for (int i = 0; i < steps.getNumRows(); i++) {
				steps.setRow(i);
				SAPABAPStep step = new SAPABAPStep();

				String abapName = steps.getString("PROGRAM");
				String stepType = steps.getString("TYP");
				String abapVariant = steps.getString("PARAMETER");
				String sapLanguageKey = steps.getString("LANGUAGE");

				// Only a non-empty SAP language key is converted; otherwise the step keeps no
				// language code.
				if (sapLanguageKey != null && sapLanguageKey.length() > 0) {
					String iso = SAPLanguageKeys.getISOCodeForKey(sapLanguageKey);
					step.setLanguageCode(iso);
					logger.debug("SAP Language key " + sapLanguageKey + " converted to isoLanguageCode = " + iso);
				}

				String userName = steps.getString("AUTHCKNAM");

				step.setStepType(stepType);
				step.setAbapProgramName(abapName);
				step.setAbapProgramVariantName(abapVariant);
				step.setSapUserName(userName);

				abapSteps.addStep(step);
			}

			job.setAbapStepSet(abapSteps);
		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error obtaining job definition for SAP job " + job.getNameAndCount() + " on SAP System ID " + sapSystemID, e);
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error obtaining job definition for SAP job " + job.getNameAndCount() + " on SAP System ID " + sapSystemID, e);
		} finally {
			endSAPXMISession(conn);
		}

		return job;
	}

	/**
	 * Joins four flag codes in the order copy, blind copy, express, no forwarding; "X", "", "",
	 * "X" gives "1:0:0:1".
	 */
	private String getSAPRecipientSettingsString(String recCopy, String recBlindCopy, String recExpress, String recNoForward) {
		String rec = "";

		rec = rec + getSkybotCodeForAttribute(recCopy);
		rec = rec + ":";
		rec = rec + getSkybotCodeForAttribute(recBlindCopy);
		rec = rec + ":";
		rec = rec + getSkybotCodeForAttribute(recExpress);
		rec = rec + ":";
		rec = rec + getSkybotCodeForAttribute(recNoForward);

		return rec;
	}

	private String getSkybotCodeForAttribute(String sapAtt) {
		// Only an exact "X" maps to "1"; an empty string or any other value maps to "0".
		String att = "0";

		if (sapAtt.equals("X"))
			att = "1";

		return att;
	}

	@Override
	public String getSAPJobLog(String externalUserName, long sapSystemID, String jobName, String jobCount) throws SAPJobNotFoundException, ResourceUnavailableException {

		// Reads the job log from JOB_PROTOCOL_NEW and renders each row with "=>" separators, for
		// example [{"date"=>"20240101", "time"=>"120000", "text"=>"…", "class"=>"…",
		// "number"=>"…", "type"=>"…"}], and an empty log as "[]". An XM 49 error becomes
		// SAPJobNotFoundException; other SAP errors and JCo failures become
		// ResourceUnavailableException.
		SAPJobProxy job = new SAPJobProxy(jobName, jobCount);

		String jobLog = "[";

		SAPConnection conn = getSAPConnection(sapSystemID);

		try {
			startSAPXMISession(conn);

			JCoFunction function = SAPFunctionUtility.getFunctionJobJoblogRead(conn, job, externalUserName);
			conn.executeFinalFunction(function);

			SAPReturnMessage retMsg = SAPFunctionUtility.getSAPReturnMessage(function);

			if (retMsg.isError()) {
				String errMsg = "Error obtaining joblog for SAP job " + job.getNameAndCount() + " on SAP system " + conn.getSapSystemDefinitionName() + ". "
						+ retMsg.getFullReturnMessage();
				if (retMsg.getReturnID().equals("XM")) {
					switch (retMsg.getReturnNumber()) {
					case 49:
						errMsg = "Job does not exist on SAP System " + conn.getSapSystemDefinitionName() + ".";
						throw new SAPJobNotFoundException(errMsg);
					// Other XM numbers fall out of the switch to the generic
					// ResourceUnavailableException below.
					default: {
						// do nothing
					}
					}
				}

				throw new ResourceUnavailableException(errMsg);
			}

			JCoTable jobLogRows = function.getTableParameterList().getTable("JOB_PROTOCOL_NEW");

			logger.debug("SAP Joblog for " + job.getNameAndCount() + " contains " + jobLogRows.getNumRows() + " rows.");

			boolean wrotePrevious = false;

			for (int i = 0; i < jobLogRows.getNumRows(); i++) {
				jobLogRows.setRow(i);

				// wrotePrevious places a comma between rows only, so no trailing comma is left
				// before the closing bracket.
				if (wrotePrevious)
					jobLog = jobLog + ",";

				String s = "{\"date\"=>\"" + jobLogRows.getString("ENTERDATE") + "\", " + "\"time\"=>\"" + jobLogRows.getString("ENTERTIME") + "\", " + "\"text\"=>\""
						+ jobLogRows.getString("TEXT") + "\", " + "\"class\"=>\"" + jobLogRows.getString("MSGID") + "\", " + "\"number\"=>\"" + jobLogRows.getString("MSGNO")
						+ "\", " + "\"type\"=>\"" + jobLogRows.getString("MSGTYPE") + "\"" + "}";
				jobLog = jobLog + s;
				logger.debug("Joblog row " + i + ": " + s);
				wrotePrevious = true;
			}

			jobLog = jobLog + "]";
		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error obtaining joblog for SAP job " + job.getNameAndCount() + " on SAP System ID " + sapSystemID, e);
		} finally {
			endSAPXMISession(conn);
		}

		return jobLog;
	}

	@Override
	public SAPJobSpoolRequest[] getSAPJobSpoolRequests(String externalUserName, long sapSystemID, String jobName, String jobCount) throws ResourceUnavailableException {
		// Reads the job definition and turns each SPOOL_ATTR row into a spool request with step
		// number, spool ID, owner and language. The result starts as an empty array, so an empty
		// spool list returns a zero-length array rather than null.
		SAPJobSpoolRequest[] spoolFiles = new SAPJobSpoolRequest[0];

		SAPJobProxy job = new SAPJobProxy(jobName, jobCount);

		SAPConnection conn = getSAPConnection(sapSystemID);

		try {
			startSAPXMISession(conn);

			JCoFunction function = SAPFunctionUtility.getFunctionJobDefinitionGet(conn, job);
			conn.executeFinalFunction(function);

			SAPReturnMessage retMsg = SAPFunctionUtility.getSAPReturnMessage(function);

			if (retMsg.isError()) {
				String errMsg = "Error obtaining job definition for SAP job " + job.getNameAndCount() + " on SAP system " + conn.getSapSystemDefinitionName() + ". "
						+ retMsg.getFullReturnMessage();
				logger.error(errMsg);
				throw new ResourceUnavailableException(errMsg);
			}

			// The step table is read only for debug logging; nothing from it reaches the result.
			JCoTable stepTab = function.getTableParameterList().getTable("STEP_TBL");
			int numSteps = stepTab.getNumRows();

			logger.debug("SAP Job Definition Step table for " + job.getNameAndCount() + " contains " + numSteps + " rows.");

			for (int i = 0; i < numSteps; i++) {
				stepTab.setRow(i);

				String program = stepTab.getString("PROGRAM");
				String type = stepTab.getString("TYP");
				String language = stepTab.getString("LANGUAGE");
				String spoolName = stepTab.getString("PRDSN");

				logger.debug("Step " + i + ": Program: " + program + " Type: " + type + " Language: " + language + " Spool File: " + spoolName);
			}

			JCoTable spoolTab = function.getTableParameterList().getTable("SPOOL_ATTR");
			int numSpoolRequests = spoolTab.getNumRows();

			logger.debug("SAP Job spool list for " + job.getNameAndCount() + " contains " + numSpoolRequests + " rows.");

			// The array is sized from the row count, so every slot is filled by the loop below.
			spoolFiles = new SAPJobSpoolRequest[numSpoolRequests];

			for (int i = 0; i < numSpoolRequests; i++) {
				spoolTab.setRow(i);

				int stepNum = spoolTab.getInt("STEPNO");
				int spoolID = spoolTab.getInt("SPOOLID");
				String owner = spoolTab.getString("OWNER");
				String language = spoolTab.getString("LANGU");

				SAPJobSpoolRequest spoolReq = new SAPJobSpoolRequest(sapSystemID, jobName, jobCount, stepNum, spoolID, owner, language);

				spoolFiles[i] = spoolReq;
			}
		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error obtaining job spool requests for SAP job " + job.getNameAndCount() + " on SAP System ID " + sapSystemID, e);
		} finally {
			endSAPXMISession(conn);
		}

		return spoolFiles;
	}

	@Override
	public String getSAPJobSingleSpool(String externalUserName, long sapSystemID, int spoolReqID, boolean acceptPartialSpoolList) throws Exception {
		// Reads one spool request's SPOOL_LIST lines and joins them with newlines, so three lines
		// give "a\nb\nc" with no trailing newline, and no lines give an empty string. SAP errors
		// and JCo failures become ResourceUnavailableException.
		String singleSpool = "";

		SAPConnection conn = getSAPConnection(sapSystemID);

		try {
			startSAPXMISession(conn);

			JCoFunction function = SAPFunctionUtility.getFunctionJobReadSingleSpool(conn, spoolReqID, acceptPartialSpoolList, 0, 0);
			conn.executeFinalFunction(function);

			SAPReturnMessage retMsg = SAPFunctionUtility.getSAPReturnMessage(function);

			if (retMsg.isError()) {
				String errMsg = "Error obtaining job spool for request " + spoolReqID + " on SAP system " + conn.getSapSystemDefinitionName() + ". " + retMsg.getFullReturnMessage();
				logger.error(errMsg);
				throw new ResourceUnavailableException(errMsg);
			}

			JCoTable spoolTab = function.getTableParameterList().getTable("SPOOL_LIST");
			int numLines = spoolTab.getNumRows();

			logger.debug("SAP SPOOL_LIST table for request " + spoolReqID + " contains " + numLines + " rows.");
			boolean wrotePrevious = false;

			for (int i = 0; i < numLines; i++) {
				spoolTab.setRow(i);

				String line = spoolTab.getString("LINE");

				logger.debug("Row[" + i + "]: " + line);

				if (wrotePrevious)
					singleSpool = singleSpool + "\n";

				singleSpool = singleSpool + line;
				wrotePrevious = true;
			}
		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error obtaining job spool for request " + spoolReqID + " on SAP System ID " + sapSystemID, e);
		} finally {
			endSAPXMISession(conn);
		}

		return singleSpool;
	}

	/**
	 * Convenience overload that resolves the connection from the system definition ID.
	 */
	private SAPInterceptCriteria getInterceptCriteria(long sapSystemID, SAPInterceptCriteria crits, boolean append, boolean contentOnly) throws ResourceUnavailableException {
		SAPConnection conn = getSAPConnection(sapSystemID);
		return getInterceptCriteria(conn, crits, append, contentOnly);
	}

	private SAPInterceptCriteria getInterceptCriteria(SAPConnection con, SAPInterceptCriteria crits, boolean append, boolean contentOnly) throws ResourceUnavailableException {

		// In contents-only mode this object is filled from SAP's table; in modify mode it comes
		// back empty.
		SAPInterceptCriteria criteria = new SAPInterceptCriteria(con.getSapSystemDefinitionName());

		JCoFunction function = null;

		try {
			startSAPXMISession(con);

			// The function is built for the connection's external user; the append and contentOnly
			// flags decide whether it reads or writes the table.
			function = getModifyCriteriaTableFunction(con.getExternalUserName(), append, contentOnly, crits, con);
			con.execute(function);

			// Rows come back only in contents-only mode; a modify call's table holds what was
			// sent, so it is not read.
			if (contentOnly) {
				JCoTable criTab = function.getTableParameterList().getTable("TBCICPT_TABLE");
				int numCrits = criTab.getNumRows();

				logger.debug("Found " + numCrits + " intercept criterion(s) on " + con.getUsableSystemName());

				for (int i = 0; i < numCrits; i++) {
					criTab.setRow(i);

					String client = criTab.getString("CLNT");
					String jobName = criTab.getString("JOBNAME");
					String jobCreator = criTab.getString("JOBCREATOR");

					// Each criterion is tagged with the connection's definition name and
					// environment ID besides client, job name and creator.
					criteria.addSAPInterceptCriterion(con.getSapSystemDefinitionName(), con.getSapSystemEnvironmentID(), client, jobName, jobCreator);
				}
			}

		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error obtaining SAP Intercept Criteria from SAP System Definition " + con.getSapSystemDefinitionName(), e);
		} finally {
			endSAPXMISession(con);
		}

		return criteria;
	}

	private JCoFunction getModifyCriteriaTableFunction(String userName, boolean append, boolean contentOnly, SAPInterceptCriteria criteria, SAPConnection con) throws JCoException {

		// Prepares BAPI_XBP_MODIFY_CRITERIA_TABLE for the given user. Contents-only mode sets
		// CONTENTS to "X" and returns before any rows or APPEND value are set. Otherwise APPEND is
		// blanked when replacing and left at its default when appending, and one TBCICPT_TABLE row
		// is added per criterion.
		String functionName = "BAPI_XBP_MODIFY_CRITERIA_TABLE";

		JCoFunction function = con.getFunction(functionName);
		// getFunction can return null when the function is not available on the system, so a
		// RuntimeException names the missing function.
		if (function == null)
			throw new RuntimeException(functionName + " not found in SAP.");

		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", userName);

		if (contentOnly) {
			function.getImportParameterList().setValue("CONTENTS", "X");
			return function;
		}

		if (!append)
			function.getImportParameterList().setValue("APPEND", "");

		JCoTable criTab = function.getTableParameterList().getTable("TBCICPT_TABLE");

		// With null criteria no rows are appended and the table is sent empty.
		if (criteria != null) {
			Iterator<SAPInterceptCriterion> it = criteria.getSAPInterceptCriterions().iterator();

			while (it.hasNext()) {
				SAPInterceptCriterion crit = it.next();

				// appendRow moves the table cursor to the new row, so the setValue calls that
				// follow fill that row.
				criTab.appendRow();
				criTab.setValue("CLNT", crit.getClient());
				criTab.setValue("JOBNAME", crit.getJobName());
				criTab.setValue("JOBCREATOR", crit.getJobCreator());
			}
		}

		return function;
	}

	@Override
	public void terminateCommand(long commandID) {
		// Records the command ID in requestsToTerminateAL; nothing else happens here.
		logger.debug("Received notification to terminate the process for Automate Schedule event " + commandID);
		requestsToTerminateAL.add(commandID);
	}

	@Override
	public SAPChildJob[] getSAPChildJobs(String externalUserName, long sapSystemID, SAPJob job) throws ResourceUnavailableException {

		// Lists the child jobs of a parent through BAPI_XBP_JOB_CHILDREN_GET. NR_OF_CHILDREN is
		// only logged, and the result array is sized from the JOB_CHILDREN rows. Each child
		// carries the parent's job name and its own name and count.
		SAPChildJob[] childJobs = new SAPChildJob[0];

		try {
			SAPConnection connection = getSAPConnection(sapSystemID);

			// Job count comes before job name in this helper's parameter order.
			JCoFunction function = getJobChildrenGetFunction(connection, job.getJobCount(), job.getJobName(), externalUserName);
			connection.executeMiddleFunction(function);

			int numChildren = function.getExportParameterList().getInt("NR_OF_CHILDREN");
			logger.debug("NR_OF_CHILDREN = " + numChildren);

			JCoTable childTable = function.getTableParameterList().getTable("JOB_CHILDREN");

			int numRows = childTable.getNumRows();
			logger.debug("Found " + numRows + " child jobs " + " for parent job " + job.getNameAndCount() + " on SAP System " + connection.getSapSystemDefinitionName());

			childJobs = new SAPChildJob[numRows];

			for (int r = 0; r < numRows; r++) {
				childTable.setRow(r);
				String childJobName = childTable.getString("JOBNAME");
				String childJobCount = childTable.getString("JOBCOUNT");

				logger.debug("ChildJob[" + r + "]: " + childJobName + "(" + childJobCount + ")");

				childJobs[r] = new SAPChildJob(job.getJobName(), childJobName, childJobCount);
			}
		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error getting child jobs for SAP job " + job.getNameAndCount(), e);
		}

		return childJobs;
	}

    @Override
    public int getABAPReportCount(String externalUsername, long sapSystemDefinitionId, String reportPattern) throws ResourceUnavailableException {

        // Counts matching reports by running the report search with a maximum of 0, which leaves
        // COUNT unset and returns the full table. Only a null user falls back to the connection's
        // external user; an empty string is passed as it is.
        int reportCount = 0;
        SAPConnection sapConnection = getSAPConnection(sapSystemDefinitionId);
        try {
            startSAPXMISession(sapConnection);
            String username = sapConnection.getExternalUserName();
            if (externalUsername != null) {
                username = externalUsername;
            }
            JCoFunction f = getABAPReportSelectFunction(sapConnection, reportPattern, username, 0);
            sapConnection.execute(f);
            JCoTable reports = f.getTableParameterList().getTable("REPORTS");
            reportCount = reports.getNumRows();

        } catch (JCoException jce) {
            throw new ResourceUnavailableException("Error obtaining count of ABAP Reports from SAP System Definition ID " + sapSystemDefinitionId, jce);
        } finally {
            endSAPXMISession(sapConnection);
        }
        return reportCount;
    }

    @Override
    public SAPABAPProgram[] getABAPReports(String externalUsername, long sapSystemDefinitionId, String reportPattern, int maxAbapReportToBeReturned) throws ResourceUnavailableException {

        logger.debug("Received request for ABAP Reports.");

        // Returns one SAPABAPProgram per REPORTS row, with name and text. A maximum of 0 or less
        // leaves COUNT unset, and an empty pattern leaves REPORT unset, so those inputs do not
        // narrow the search.
        SAPABAPProgram[] reports = new SAPABAPProgram[0];

        SAPConnection sapConnection = getSAPConnection(sapSystemDefinitionId);
        try {
            startSAPXMISession(sapConnection);
            String username = sapConnection.getExternalUserName();
            if (externalUsername != null) {
                username = externalUsername;
            }
            JCoFunction f = getABAPReportSelectFunction(sapConnection, reportPattern, username, maxAbapReportToBeReturned);
            sapConnection.execute(f);
            JCoTable reportTable = f.getTableParameterList().getTable("REPORTS");
            int rows = reportTable.getNumRows();
            logger.debug("BAPI_XBP_REPORT_SEARCH(REPORT:" + reportPattern + ", COUNT:" + maxAbapReportToBeReturned + ") returned "
                    + rows + " ABAP Reports on SAP System " + sapConnection.getSapSystemDefinitionName());
            reports = new SAPABAPProgram[rows];
            for (int i = 0; i < rows; i++) {
                reportTable.setRow(i);
                String name = reportTable.getString("NAME");
                String desc = reportTable.getString("TEXT");
                SAPABAPProgram r = new SAPABAPProgram(name, desc);
                reports[i] = r;
            }
        } catch (JCoException jce) {
            throw new ResourceUnavailableException("Error obtaining ABAP Reports from SAP System Definition ID " + sapSystemDefinitionId, jce);
        } finally {
            endSAPXMISession(sapConnection);
        }
        return reports;
    }

    private JCoFunction getABAPReportSelectFunction(SAPConnection sapConnection, String reportPattern, String externalUsername, int maxReportCount)
            throws JCoException {
        // Builds the report-search function. REPORT and COUNT are set only for a non-empty pattern
        // and a positive maximum, and the debug line shows whatever values the parameters hold
        // afterwards.
        JCoFunction f = sapConnection.getFunction("BAPI_XBP_REPORT_SEARCH");

        if (f == null) {
            throw new RuntimeException("BAPI_XBP_REPORT_SEARCH not found in SAP.");
        }

        if (reportPattern.length() > 0) {
            f.getImportParameterList().setValue("REPORT", reportPattern);
        }
        f.getImportParameterList().setValue("EXTERNAL_USER_NAME", externalUsername);

        if (maxReportCount > 0) {
            f.getImportParameterList().setValue("COUNT", maxReportCount);
        }

        logger.debug("BAPI_XBP_REPORT_SEARCH function REPORT:" + f.getImportParameterList().getValue("REPORT") + " COUNT:" + f.getImportParameterList().getValue("COUNT"));
        return f;
    }

    private JCoFunction getJobChildrenGetFunction(SAPConnection sapConnection, String jobCount, String jobName, String externalUsername)
            throws JCoException {
        // Builds the children-get function with SELECTION fixed to "AL" and the caller's external
        // user.
        JCoFunction f = sapConnection.getFunction("BAPI_XBP_JOB_CHILDREN_GET");

        if (f == null) {
            throw new RuntimeException("BAPI_XBP_JOB_CHILDREN_GET not found in SAP.");
        }

        f.getImportParameterList().setValue("JOBCOUNT", jobCount);
        f.getImportParameterList().setValue("JOBNAME", jobName);
        f.getImportParameterList().setValue("SELECTION", "AL");
        f.getImportParameterList().setValue("EXTERNAL_USER_NAME", externalUsername);
        return f;
    }

    @Override
    public void copySAPJob(String externalUser, long sapSystemDefinitionID,
            String jobName, String jobCount, String copyToJobName)
            throws Exception {
        // Copies step 1 of a job to a new job name on SAP, then brings the copy into the local
        // table. The copy is selected by its new count with the scheduled and preliminary flags,
        // saved unconfirmed and then confirmed. The save must come first, because
        // confirmCollectedJob updates or deletes an existing row. Failures are thrown as they are,
        // and the XMI session ends in finally.
        SAPJobSimple job = new SAPJobSimple(jobName, jobCount);
        SAPConnection sapConnection = getSAPConnection(getSAPSystemDefinition(sapSystemDefinitionID));
        String acionDescription = "SAP job " + job.getNameAndCount() + " to " + copyToJobName + " on SAP system " + sapConnection.getSapSystemDefinitionName() + ".";
        logger.debug("About to copy " + acionDescription);
        try {
            startSAPXMISession(sapConnection);
            // Step number 1 is passed to BAPI_XBP_JOB_COPY through getCopyJobFunction.
            JCoFunction f = getCopyJobFunction(sapConnection, job, copyToJobName, 1);
            sapConnection.executeMiddleFunction(f);
            SAPReturnMessage rmsg = SAPFunctionUtility.getSAPReturnMessage(f);
            if (rmsg.isError()) {
                String error = "Error copying " + acionDescription + " " + rmsg.getFullReturnMessage();
                logger.error(error);
                throw new Exception(error);
            }
            // SAP assigns the copy's job count; it is read from TARGET_JOBCOUNT and used for every
            // later step.
            String newJobCount = f.getExportParameterList().getString("TARGET_JOBCOUNT");
            logger.debug("SAP Job " + job.getNameAndCount() + " copied to " + copyToJobName + "(" + newJobCount + ")." );
            SAPJobProxy copiedJobProxy = new SAPJobProxy(copyToJobName, newJobCount);
            SAPJobSelectParameters jobParms = new SAPJobSelectParameters(copyToJobName, newJobCount);
            // Only the scheduled and preliminary status groups are flagged, and getSAPJob needs
            // exactly one row to come back.
            jobParms.setField(SAPJobSelectParameters.JobSelectField.SCHEDUL, "X");
            jobParms.setField(SAPJobSelectParameters.JobSelectField.PRELIM, "X");
            // NO_GENERAL_CONFIRM selection is used here, as in the collector's regular poll.
            SAPJobSimple newJob = getSAPJob(sapConnection, copiedJobProxy, jobParms, SAPJobSelection.NO_GENERAL_CONFIRM);
            getSAPJobsDM().save(newJob);
            confirmCollectedJob(sapConnection, newJob);
            logger.debug("Successfully copied, polled, confirmed and saved newly copied SAP Job " + copyToJobName + "(" + newJobCount + ")."  );
        } finally {
            endSAPXMISession(sapConnection);
        }
    }

    private SAPInterceptedJobMonitorAM getSAPInterceptedJobMonitorAM() throws ResourceUnavailableException {
        // getManagerOrFail makes a missing monitor manager an immediate exception rather than a
        // cached null.
        if (sapInterceptedJobMonitorAM == null) {
            sapInterceptedJobMonitorAM = (SAPInterceptedJobMonitorAM) ManagerRegistry
                    .getManagerOrFail("ENTERPRISE.SAPInterceptedJobMonitorAM");
        }
        return sapInterceptedJobMonitorAM;
    }

    private JCoFunction getCopyJobFunction(SAPConnection sapConnection,
            SAPJobSimple sourceJob, String targetJobName, int stepNumber) throws JCoException {
        // Builds BAPI_XBP_JOB_COPY with source name and count, target name, step number and the
        // connection's external user.
        JCoFunction f = sapConnection.getFunction("BAPI_XBP_JOB_COPY");

        if (f == null) {
            throw new RuntimeException("BAPI_XBP_JOB_COPY not found in SAP.");
        }
        f.getImportParameterList().setValue("SOURCE_JOBCOUNT", sourceJob.getJobCount());
        f.getImportParameterList().setValue("SOURCE_JOBNAME", sourceJob.getJobName());
        f.getImportParameterList().setValue("TARGET_JOBNAME", targetJobName);
        f.getImportParameterList().setValue("EXTERNAL_USER_NAME", sapConnection.getExternalUserName());
        f.getImportParameterList().setValue("STEP_NUMBER", stepNumber);
        return f;
    }

    @Override
    public String[] getSAPABAPVariants(long sapSystemDefinitionId, String progName) throws ResourceUnavailableException {
        // Lists variant names of one ABAP program from ABAP_VARIANT_TABLE; a program without
        // variants returns a zero-length array.
        String[] abapVariants = new String[0];
        SAPConnection sapConnection = getSAPConnection(sapSystemDefinitionId);

        try {
            startSAPXMISession(sapConnection);
            JCoFunction f = getVariantInfoGetFunction(sapConnection, progName);
            sapConnection.execute(f);
            JCoTable variantsTable = f.getTableParameterList().getTable("ABAP_VARIANT_TABLE");
            int rows = variantsTable.getNumRows();
            logger.debug("Found " + rows + " variants for  ABAP Program '" + progName + "' jobs on SAP System " + sapConnection.getSapSystemDefinitionName());
            abapVariants = new String[rows];
            for (int i = 0; i < rows; i++) {
                variantsTable.setRow(i);
                String vName = variantsTable.getString("VARIANT");
                abapVariants[i] = vName;
            }
        } catch (JCoException jce) {
            throw new ResourceUnavailableException("Error obtaining Variants for ABAP Program "
                    + progName + " from SAP System Definition ID " + sapSystemDefinitionId, jce);
        } finally {
            endSAPXMISession(sapConnection);
        }
        return abapVariants;
    }

    private JCoFunction getVariantInfoGetFunction(SAPConnection sapConnection, String progName) throws JCoException {
        // VARIANT_SELECT_OPTION is fixed to "A", and the request runs as the connection's external
        // user.
        JCoFunction f = sapConnection.getFunction("BAPI_XBP_VARIANT_INFO_GET");

        if (f == null) {
            throw new RuntimeException("BAPI_XBP_VARIANT_INFO_GET not found in SAP.");
        }

        f.getImportParameterList().setValue("ABAP_PROGRAM_NAME", progName);
        f.getImportParameterList().setValue("EXTERNAL_USER_NAME", sapConnection.getExternalUserName());
        f.getImportParameterList().setValue("VARIANT_SELECT_OPTION", "A");
        return f;

    }

    @Override
    public SAPOutputDevice[] getSAPOutputDevices(String externalUser, long sapSystemDefinitionID, String outputDeviceShortNamePattern,
            String outputDeviceLongNamePattern) throws ResourceUnavailableException {
        // Searches output devices. With XBP 3.0 the OUTPUT_DEVICES_LONG table supplies long name,
        // access method, host printer and lock flag. Other versions read OUTPUT_DEVICES with short
        // name and layout only. Fields a version does not provide stay as empty strings or false.
        SAPOutputDevice[] outDevs = new SAPOutputDevice[0];
        SAPConnection sapConnection = getSAPConnection(sapSystemDefinitionID);

        try {
            startSAPXMISession(sapConnection);
            JCoFunction f = SAPFunctionUtility.getFunctionOutputDeviceSearch(sapConnection, 
                    outputDeviceShortNamePattern, outputDeviceLongNamePattern, externalUser);
            sapConnection.executeMiddleFunction(f);
            JCoTable outputDeviceTable = null;

            // The connection's reported XBP version decides which result table to read; the same
            // test repeats per row to choose the field names.
            if (sapConnection.getXBPVersion().equals(SAPXBPVersion.XBP_30)) {
                logger.debug("Using XBP 3.0 version of BAPI_XBP_OUTPUT_DEVICE_SEARCH");
                outputDeviceTable = f.getTableParameterList().getTable("OUTPUT_DEVICES_LONG");
            } else {
                outputDeviceTable = f.getTableParameterList().getTable("OUTPUT_DEVICES");
            }
            int rows = outputDeviceTable.getNumRows();
            logger.debug("Found " + rows + " output device(s) for search strings short:'" + outputDeviceShortNamePattern + 
                    "' and long:'" + outputDeviceLongNamePattern + "' on SAP System " +
                    sapConnection.getSapSystemDefinitionName());
            outDevs = new SAPOutputDevice[rows];
            for (int i = 0; i < rows; i++) {
                outputDeviceTable.setRow(i);
                String shortName = "";
                String longName = "";
                String deviceType = "";
                String layout = "";
                String state = "";
                String acessMethod = "";
                String hostPrinter = "";
                boolean locked = false;
                if (sapConnection.getXBPVersion().equals(SAPXBPVersion.XBP_30)) {
                    longName = outputDeviceTable.getString("DEVICELONG");
                    shortName = outputDeviceTable.getString("DEVICESHORT");
                    deviceType = outputDeviceTable.getString("DEVICETYPE");
                    acessMethod = outputDeviceTable.getString("ACCESSMETHOD");
                    hostPrinter = outputDeviceTable.getString("HOSTPRINTER");
                    state = outputDeviceTable.getString("STATE_LOCA");
                    // The lock flag is true only when DEVICELOCKED holds exactly "X".
                    locked = outputDeviceTable.getString("DEVICELOCKED").equals("X");
                } else {
                    shortName = outputDeviceTable.getString("DEVICE");
                    deviceType = outputDeviceTable.getString("DEVICETYPE");
                    layout = outputDeviceTable.getString("LAYOUT");
                    state = outputDeviceTable.getString("STATE_LOCA");
                }

                SAPOutputDevice outDev = new SAPOutputDevice(longName, shortName, deviceType, acessMethod, layout, hostPrinter, state, locked);
                logger.debug("device[" + i + "] = " + outDev);
                outDevs[i] = outDev;
            }
        } catch (JCoException jce) {
            throw new ResourceUnavailableException("Error obtaining Output Devices from SAP System Definition ID " + sapSystemDefinitionID, jce);
        } finally {
            endSAPXMISession(sapConnection);
        }
        return outDevs;
    }

    @Override
    public void deleteInterceptedSAPJob(String externalUser, long sapSystemDefinitionId, String jobName, String jobCount) throws Exception {
        // Deletes on SAP and locally first; if that throws, the intercepted-job record is left in
        // place.
        deleteSAPJob(externalUser, sapSystemDefinitionId, jobName, jobCount);
        getSAPInterceptedJobMonitorAM().deleteInterceptedJob(sapSystemDefinitionId, jobName, jobCount);
    }

    @Override
    public void notifyInterceptedJobScheduler() {
        try {
            // A registry failure is only logged, so callers are never interrupted by a failed
            // notification.
            getSAPInterceptedJobMonitorAM().notifyOfScheduleChange();
        } catch (ResourceUnavailableException e) {
            logger.error("Error notifying Intercepted Job Scheduler of schedule change.", e);
        }
    }

    @Override
    public void notifyOfLicenseChange(boolean enabled) {
        // Enabling while both threads run, or disabling while either one is stopped, does nothing
        // here.
        if (enabled && !isSAPOn()) {
            logger.debug("Received notification that Automate Schedule is now licensed for SAP.");
            startSAPJobCollector();
            startSAPJobRemover();
        } else if (!enabled && isSAPOn()) {
            logger.debug("Received notification that Automate Schedule is no longer licensed for SAP.");
            stopCollectorProcesses();
        }
    }


    @Override
    public void deleteSAPJob(String externalUser, long sapSystemDefinitionID, String jobName, String jobCount) throws Exception {
        // Deletes the job on SAP and then its local record. A job that no longer exists on SAP is
        // logged at info level and still removed locally. Other delete failures rethrow a JCo
        // cause for the mapping below, or are wrapped. Communication errors get a connection
        // message, and other JCo groups point to the diagnostic log.
        SAPJobProxy job = new SAPJobProxy(jobName, jobCount);
        job.setSapSystemDefinitionID(sapSystemDefinitionID);
        SAPConnection sapConnection = getSAPConnection(sapSystemDefinitionID);
        try {
            startSAPXMISession(sapConnection);
            try {
                deleteSAPJob(sapConnection, job, externalUser);
            } catch (DeleteJobException djex) {
                if (djex.getReason().equals(DeleteJobException.Reason.JOB_DOES_NOT_EXIST)) {
                    logger.info("Unable to delete the SAP Job " + job.getNameAndCount() +
                            " on SAP System " + sapConnection.getSapSystemDefinitionName() + ".  The job does not exist.");
                    // Log as info and continue on
                } else {
                    logger.error(djex);
                    // A JCo cause is rethrown so the outer catch maps it by error group into one
                    // of two messages.
                    if (djex.getCause() != null && djex.getCause() instanceof JCoException) {
                        throw (JCoException)djex.getCause();
                    } else {
                        throw new ResourceUnavailableException("Error deleting SAP job " + job.getNameAndCount(), djex);
                    }
                }
            }
            // Runs both after a successful SAP delete and after the does-not-exist case, so the
            // local row is removed either way.
            getSAPJobsDM().delete(job);
            logger.debug("The Automate Schedule record for SAP Job " + job.getNameAndCount() +
                    " on SAP System " + sapConnection.getSapSystemDefinitionName() + " was deleted.");
        } catch (JCoException jce) {
            logger.error("Error deleting SAP job " + job.getNameAndCount(), jce);
            if (jce.getGroup() == JCoException.JCO_ERROR_COMMUNICATION) {
                throw new ResourceUnavailableException("Error connecting to SAP System " +
                        sapConnection.getSapSystemDefinitionName() + ".", jce);
            }
            throw new ResourceUnavailableException("See Server Diagnostic Log.", jce);
        } catch (DataException e) {
            throw new ResourceUnavailableException("Error deleting SAP job " + job.getNameAndCount() + " from the Automate Schedule table.", e);
        } finally {
            endSAPXMISession(sapConnection);
        }
    }

    @Override
    public void deleteSAPSystemDefinition(String externalUser, long sapSystemDefinitionID) throws ResourceUnavailableException {
        // Stops all polling for the definition and deletes its stored jobs. The name is only for
        // messages, and the ID is used when the definition cannot be read. The remover is stopped
        // first, then the collector, whose current poll is awaited in 5-second sleeps. The
        // intercepted-job monitor is stopped next, and deleteAll runs last so no running poll can
        // save new rows afterwards.
        String sapSystemName = "";
        try {
            sapSystemName = getSAPSystemDefinition(sapSystemDefinitionID).getName();
        } catch (Exception e) {
            logger.warn("Unable to obtain SAP System Definition for ID " + sapSystemDefinitionID + ".  Using ID.");
            sapSystemName = "ID " + sapSystemDefinitionID;
        }

        if (sapJobRemoverRunner != null) {
            sapJobRemoverRunner.stopPollingForSystem(sapSystemDefinitionID);
        }
        if (sapJobCollectorRunner != null) {
            sapJobCollectorRunner.stopPollingForSystem(sapSystemDefinitionID);
            // Sleeps in 5-second steps until the collector is no longer working on this system; an
            // interrupt is logged and the loop keeps checking.
            while (sapJobCollectorRunner.isPollingThisSystem(sapSystemDefinitionID)) {
                try {
                    logger.debug("Waiting on polling to stop for SAP System " + sapSystemName + " before deleting jobs.");
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    logger.warn("Sleep thread was interrupted in deleteSAPJobs.", e);
                }
            }
        }

        getSAPInterceptedJobMonitorAM().stopPollingForSystem(sapSystemDefinitionID);

        try {
            // The count of deleted rows, the system name and the requesting user fill the schedule
            // log message.
            int numberDeleted = getSAPJobsDM().deleteAll(sapSystemDefinitionID);
            String[] rosettaArgs = {String.valueOf(numberDeleted), sapSystemName, externalUser};
            ScheduleLogEntry le = RosettaMsg.SAP_JOBS_DELETED.newLogEntry(rosettaArgs);
            ScheduleLogger.write(le);
            logger.debug(le.getMessageText());

        } catch (DataException e) {
            throw new ResourceUnavailableException("Error deleting SAP jobs for SAP System Definition " + sapSystemName, e);
        }
    }

    private SAPJobsDM getSAPJobsDM() {
        // Cached after the first lookup under the connected agent server; the runner threads and
        // request methods share this instance.
        if (sapJobsDM == null) {
            sapJobsDM = (SAPJobsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.SAPJobsDM");
        }
        return sapJobsDM;
    }

    @Override
    public void cancelSAPJob(String externalUser, long sapSystemDefinitionID, String jobName, String jobCount) throws EndJobException {
        SAPJobProxy job = new SAPJobProxy(jobName, jobCount);
        job.setSapSystemDefinitionID(sapSystemDefinitionID);
        // Starts as null so the finally block can run even when getSAPConnection itself throws.
        SAPConnection sapConnection = null;

        try {
            sapConnection = getSAPConnection(sapSystemDefinitionID);
            startSAPXMISession(sapConnection);
            // Resource and JCo failures are wrapped in EndJobException; EndJobException raised by
            // terminateSAPJob passes through unchanged.
            terminateSAPJob(job, sapConnection);
        } catch (ResourceUnavailableException e) {
            throw new EndJobException("Error ending SAP Job " + job.getNameAndCount(), e);
        } catch (JCoException jce) {
            throw new EndJobException("Error ending SAP Job " + job.getNameAndCount(), jce);
        } finally {
            endSAPXMISession(sapConnection);
        }
    }

    @Override
    public void runSAPJob(String externalUser, long sapSystemDefinitionID, String sapJobName, String sapJobCount, boolean runExternallyToo)
            throws ResourceUnavailableException {
        // Starts an existing SAP job inside an XMI session. The flag passed in is handed to the
        // SAPExecutableJob constructor, and any failure becomes ResourceUnavailableException with
        // the job name and count.
        SAPConnection sapConnection = null;
        try {
            sapConnection = getSAPConnection(sapSystemDefinitionID);
            startSAPXMISession(sapConnection);
            startSAPJob(sapConnection, new SAPExecutableJob(sapSystemDefinitionID, sapJobName, sapJobCount, runExternallyToo));
        } catch (Exception e) {
            throw new ResourceUnavailableException("Error starting SAP Job " + sapJobName + "(" + sapJobCount + ")", e);
        } finally {
            endSAPXMISession(sapConnection);
        }
    }

    @Override
    public void pollJobsInfoUpdate(SAPPollJobsEvent event) {
        logger.debug("Received notification of changes to the poll jobs settings for SAP System Definition ID " +
                event.getSAPSystemDefinitionID());
        try {
            // Re-reads the definition and either stops both runners or reschedules both. The
            // collector's next poll uses the definition's interval in seconds. The remover ignores
            // that value and schedules the next 1 a.m. Each outcome is written to the schedule
            // log, and failures are only logged.
            SAPSystemDefinition sysdef = getSAPSystemDefinitionsDM().get(event.getSAPSystemDefinitionID());
            String[] rosettaArgs = {sysdef.getName(), String.valueOf(sysdef.getPollJobIntervalInMinutes())};
            if (!sysdef.isPollJobs()) {
                sapJobCollectorRunner.stopPollingForSystem(sysdef.getOID());
                sapJobRemoverRunner.stopPollingForSystem(sysdef.getOID());
                ScheduleLogEntry le = RosettaMsg.SAP_POLLING_DISABLED.newLogEntry(rosettaArgs);
                ScheduleLogger.write(le);
                logger.info(le.getMessageText());
            } else {
                sapJobCollectorRunner.resetPollingForSystem(sysdef.getOID(), sysdef.getName(), sysdef.getPollJobIntervalSeconds());
                sapJobRemoverRunner.resetPollingForSystem(sysdef.getOID(), sysdef.getName(), sysdef.getPollJobIntervalSeconds());
                ScheduleLogEntry le = RosettaMsg.SAP_POLLING_ENABLED.newLogEntry(rosettaArgs);
                ScheduleLogger.write(le);
                logger.info(le.getMessageText());
            }
        } catch (Exception e) {
            logger.error("Error updating SAP Job Collector for changes to SAP System Definition ID " + event.getSAPSystemDefinitionID(), e);
        }
    }

    @Override
    public String getSAPXBPVersions(String server, long sapSystemDefID)
            throws ResourceUnavailableException {
        // Lists the XBP versions a system reports as entries like {"version"=>"3.0"}. A JCo
        // failure is logged and "[]" or the text built so far is returned. A system with no
        // VERSIONS rows throws ResourceUnavailableException, which is not caught here.
        String result = "[";
        SAPConnection sapConn = this.getSAPConnection(sapSystemDefID);
        ArrayList<String> vList = new ArrayList<String>();

        try {
            JCoFunction func = SAPFunctionUtility.getFunctionSXMIVersionsGet(sapConn);
            sapConn.execute(func);

            JCoTable versions = func.getTableParameterList().getTable("VERSIONS");
            int rows = versions.getNumRows();
            logger.debug("VERSIONS contains " + versions.getNumRows() + " row(s).");
            if (rows == 0) {
                throw new ResourceUnavailableException("XBP not found on SAP System "
                        + sapConn.getJCoDestination().getApplicationServerHost());
            }

            for (int i = 0; i < rows; i++) {
                versions.setRow(i);
                String version = versions.getString("VERSION");
                logger.debug("*** XBP Version = " + version);
                vList.add(version);
            }

            // A system that reports only XBP 3.0 is also offered as supporting 2.0.
            if (vList.size() == 1 && vList.contains("3.0")) {
                vList.add("2.0");
            }

            // A system reporting only "3.0" therefore renders as
            // [{"version"=>"3.0"},{"version"=>"2.0"}].
            int cnt = 0;
            Iterator<String> iter = vList.iterator();
            while (iter.hasNext()) {

                String version = iter.next();

                // add delimiter for next entry
                if (cnt != 0) {
                    result += ',';
                }

                result += '{';
                result += "\"version\"=>\"" + version + "\"";
                result += '}';

                // cnt only records that the first entry was written, so each later entry gets a
                // leading comma.
                cnt = 1;
            }

        } catch (JCoException e) {
            logger.error("Error obtaining XBP Versions from SAP System " + sapConn.getSapSystemDefinitionName(), e);
        }

        result += ']';
        return result;
    }

    @Override
    public void createSAPJob(String server, long sapSystemDefID, String name)
            throws ResourceUnavailableException {
        logger.debug("Received request to create SAP job " + name + " on SAP System Definition ID "
                + sapSystemDefID + ".  Note: This code is not complete.");
    }

    @Override
    public int createSAPCriterionProfile(String server, long sapSystemDefID,
            SAPProfileTypeSelection profileType, int processType, String profileDesc)
            throws ResourceUnavailableException {

        // Creates a criterion profile from XML built for the type, process type and description,
        // and returns the ID from E_PROFILEID. SAP errors are thrown directly, and JCo failures
        // are wrapped with the XML. The XMI session ends in finally.
        int profileNumber = -1;
        String cmProfileXML = SAPFunctionUtility.getCreateCMProfileXML(profileType, processType,
                profileDesc);

        SAPConnection sapConn = this.getSAPConnection(sapSystemDefID);

        try {
            this.startSAPXMISession(sapConn);

            JCoFunction func = SAPFunctionUtility.getFunctionCMProfileCreate(sapConn, server,
                    cmProfileXML);
            sapConn.execute(func);

            SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(func);
            if (returnMessage.isError()) {
                String errorMsg = "Error executing " + func.getName() + ".  SAP Error "
                        + returnMessage.getFullReturnMessage();
                logger.error(errorMsg);
                throw new ResourceUnavailableException(errorMsg);
            }

            // The ID assigned by SAP replaces the initial -1, which is never returned because
            // every failure path throws.
            profileNumber = func.getExportParameterList().getInt("E_PROFILEID");
        } catch (JCoException e) {
            throw new ResourceUnavailableException(
                    "Error creating SAP criterion profile using XML: " + cmProfileXML, e);
        } finally {
            this.endSAPXMISession(sapConn);
        }

        return profileNumber;
    }

    @Override
    public int validateSAPConnection(String server, String applicationServerHost, String systemNumber,
            String r3name, String router, String connectionUser, String connectionPwd,
            String connectionLanguage, String poolSize, String clientNumber) throws Exception {
        // Direct application-server form: passes the host and system number, with null message
        // server and logon group, as a custom application-server type.
        return validateSAPConnection(SAPConnectionType.CUSTOM_APPLICATION_SERVER, null, null,
                applicationServerHost, systemNumber, r3name, router, connectionUser, connectionPwd,
                connectionLanguage, poolSize, clientNumber);
    }

    @Override
    public int validateSAPConnectionLB(String server, String msgServer, String logonGroup,
            String r3name, String router, String connectionUser, String connectionPwd,
            String connectionLanguage, String poolSize, String clientNumber) throws Exception {
        // Load-balanced form: passes the message server and logon group, with null host and system
        // number, as a group server selection.
        return validateSAPConnection(SAPConnectionType.GROUP_SERVER_SELECTION, msgServer,
                logonGroup, null, null, r3name, router, connectionUser, connectionPwd,
                connectionLanguage, poolSize, clientNumber);

    }

    /**
     * Validates the specified connection information by attempting to connect to SAP via JCO.
     * 
     * @param connectionType - Custom Application server or Group Server Selection
     * @param msgServer - message server hostname
     * @param logonGroup - of SAP system
     * @param applicationServerHost - custom hostname
     * @param systemNumber - of SAP system
     * @param r3name
     * @param router
     * @param connectionUser
     * @param connectionPassword
     * @param connectionLanguage
     * @param requestedPoolSize
     * @param clientNumber
     * 
     * @return (0) = success / (1) = communication exception / (2) = login exception
     * @throws Exception
     */
    private int validateSAPConnection(SAPConnectionType connectionType, String msgServer,
            String logonGroup, String applicationServerHost, String systemNumber,
            String r3name, String router, String connectionUser, String connectionPassword,
            String connectionLanguage, String requestedPoolSize, String clientNumber)
            throws Exception {

        // Any JCo group other than communication or logon rethrows wrapped in Exception, so
        // callers see 0 only when the connection was created without error.
        int result = 0;
        SAPSystemDefinition testDef = new SAPSystemDefinition();

        testDef.setName("test");
        testDef.setConnectionType(connectionType.persistanceCode());

        // The server label is used only in the success debug line.
        String server = null;
        if (connectionType.equals(SAPConnectionType.GROUP_SERVER_SELECTION)) {
            server = "Message Server(" + msgServer + ") Group(" + logonGroup + ")";
            testDef.setMessageServer(msgServer);
            testDef.setGroupOrServer(logonGroup);
        } else {
            server = applicationServerHost;
            testDef.setAshost(applicationServerHost);
            testDef.setSystemNumber(systemNumber);
        }

        testDef.setR3name(r3name);
        testDef.setRouter(router);
        testDef.setTimeZoneString(TimeZone.getDefault().getID());

        SAPSystemEnvironment testEnv;
        // A non-empty pool size selects the environment constructor that takes it; otherwise the
        // shorter constructor is used.
        if (requestedPoolSize != null && requestedPoolSize.length() > 0) {
            testEnv = new SAPSystemEnvironment("test", "testing connection", clientNumber, connectionUser, connectionPassword, connectionLanguage, requestedPoolSize, 0L);
        } else {
            testEnv = new SAPSystemEnvironment("test", "testing connection", clientNumber, connectionUser, connectionPassword, connectionLanguage, 0L);
        }

        SAPSystem testSys = new SAPSystem(testDef, testEnv);
        JCoDestination tempDest = this.getDestination(testSys);

        @SuppressWarnings("unused")
        SAPConnection conn;
        String message = "";
        try {
            // Success is only that the constructor returned; the connection object is not used
            // afterwards.
            conn = new SAPConnection(tempDest, testSys);
            logger.debug("Connection established to " + server);

        } catch (JCoException jce) {
            message = "Error connecting to SAP System " + testDef.getName() + ".";

            // Handle JCO Group/Errors and map to correct status
            switch (jce.getGroup()) {
                case JCoException.JCO_ERROR_COMMUNICATION:
                    message += " Communication error: " + jce.getMessage();
                    result = 1;
                    break;
                case JCoException.JCO_ERROR_LOGON_FAILURE:
                    message += " Logon error: " + jce.getMessage();
                    result = 2;
                    break;
                default:
                    // throw other JCO Errors
                    throw new Exception(message, jce);
            }

            logger.error(message + ": " + jce.getMessage());
            Throwable theCause = jce.getCause();
            logger.debug("theCause = " + theCause);
        }

        return result;
    }

    @Override
    public void processSAPEventHistoryRecords(long readFromTime)
            throws ResourceUnavailableException {

        // Handles every stored definition in turn. Any Throwable, including
        // ResourceUnavailableException from one definition, is logged outside the loop, so the
        // definitions after a failing one are not processed in that call.
        try {
            logger.debug("Starting processing SAP Event history monitors...");

            // Process all registered SAP System Definitions.
            for (SAPSystemDefinition sysDef : this.getSAPSystemDefinitionsDM().getAll()) {
                processSapSystemDefRequest(sysDef, readFromTime);
            }
        } catch (Throwable e) {
            logger.error("Error while retrieving SAP System Definitions.", e);
        }

    }

    private void processSapSystemDefRequest(SAPSystemDefinition sysDef, long readFromTime)
            throws ResourceUnavailableException {

        // Reads raised events since a lower time bound and checks each one against the
        // definition's event monitors. The bound is readFromTime when positive; otherwise it is
        // derived from the read-back settings relative to now, and stays at now if those cannot be
        // read. Without monitors the method returns before connecting. Failures after connecting
        // are wrapped in ResourceUnavailableException.
        long startTime = System.currentTimeMillis();
        logger.debug("Checking for active monitors for SAP System Definition " + sysDef.getName() + ".");

        SAPEventMonitorDM eventMonitorDM = (SAPEventMonitorDM) ManagerRegistry
                .getManagerOrFail("ENTERPRISE.SAPEventMonitorDM");
        SAPEventMonitor[] registeredAlertMonitors = new SAPEventMonitor[0];
        try {
            registeredAlertMonitors = eventMonitorDM.getListByServerID(sysDef.getOID(), true);
        } catch (DataException e) {
            logger.debug("Unable to obtain the list of SAP Event Monitors from system "
                    + sysDef.getName() + ".", e);
            return;
        }

        // The license state decides the reason code recorded for matched events.
        boolean isLicensedForSAP = isLicensedForSAP();
        // The license is checked once per definition and the same flag is used for all of its
        // records.
        SAPConnection conn = null;
        JCoFunction eventMonFunc;
        long lowerDate = startTime;
        if (readFromTime > 0) {
            // Use the read-from time that was passed in
            lowerDate = readFromTime;
        } else {
            // Determine the from date from the stored read back information.
            try {
                // getFromDate turns read-back settings into an absolute time, measured back from
                // the reference time passed in, here the start of this call.
                lowerDate = getFromDate(sysDef, lowerDate);
            } catch (DataException e) {
                logger.debug("Unable to retrieve the read back information.  Using default value of NONE.");
            }
        }

        try {
            conn = getSAPConnection(sysDef);
            logger.debug("Requesting SAP Event history for SAP System Definition "
                    + conn.getJCoDestination().getApplicationServerHost() + ".");
            startSAPXMISession(conn);

            // Request all records since the from date
            logger.debug("Using From Date: " + new Date(lowerDate) + " : " + lowerDate);
            // The lower bound in milliseconds is handed to getFunctionEventHistoryRecords, which
            // builds the request.
            eventMonFunc = SAPFunctionUtility.getFunctionEventHistoryRecords(conn, lowerDate);
            conn.executeFinalFunction(eventMonFunc);

            SAPReturnMessage sapRetMsg = SAPFunctionUtility.getSAPReturnMessage(eventMonFunc);
            if (sapRetMsg.isError()) {
                String errorMsg = "Error obtaining SAP Event History "
                        + " on SAP system "
                        + conn.getJCoDestination().getApplicationServerHost() + ". "
                        + sapRetMsg.getFullReturnMessage();
                logger.error(errorMsg);
                throw new ResourceUnavailableException(errorMsg);
            }

            JCoTable eventRecords = eventMonFunc.getTableParameterList().getTable("RAISED_EVENTS");
            int rows = eventRecords.getNumRows();
            logger.debug("Found " + rows + " Event History records " + "on SAP System "
                    + conn.getJCoDestination().getApplicationServerHost());

            // process all event history records
            for (int i = 0; i < rows; i++) {
                eventRecords.setRow(i);
                // Each RAISED_EVENTS row becomes a history record tagged with the definition ID
                // and is matched against every monitor.
                checkMonitors(registeredAlertMonitors,
                        getSAPEventHistoryRecord(eventRecords, sysDef.getOID()),
                        sysDef, isLicensedForSAP);
            }

        } catch (Throwable e) {
            throw new ResourceUnavailableException("Error obtaining SAP Event hitory "
                    + " on SAP System ID " + conn.getJCoDestination().getApplicationServerHost(), e);
        } finally {
            this.endSAPXMISession(conn);
        }
    }

    /**
     * Checks whether the Enterprise system is licensed for SAP for the hardware key
     * of the remote peer.
     * 
     * @return boolean - <code>true</code> if the system is licensed for SAP, <code>false</code> otherwise.
     * 
     */
    @Override
    public boolean isLicensedForSAP() {

        // Missing license info, or any exception while reading it, counts as not licensed, so
        // callers never see an exception from this check.
        EnterpriseLicenseInfoAM am = (EnterpriseLicenseInfoAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseLicenseInfoAM");
        try {
            EnterpriseLicenseInfo licenseInfo = am.getLicenseInfo();
            if (licenseInfo == null) {
                logger.error("Error obtaining license information.");
                return false;
            }

            // The peer's hardware key is upper-cased before the feature check.
            return (licenseInfo.isLicensedForFeature(EnterpriseProductLicense.FEATURE.SAP,
                    peer.getRemotePeerID().getHardwareKey().toUpperCase()));
        } catch (Exception e) {
            logger.error("Error obtaining license information.", e);
            return false;
        }
    }

    /**
     * Determine if the event history and monitoring array are valid.
     * 
     * @param sapEventMonitors - must exist
     * @param sapEventHistory - must exist
     * @param sysDef - system to process against
     * 
     * @return <code>true</code> if valid, <code>false</code> otherwise.
     */
    private boolean isValid(SAPEventMonitor[] sapEventMonitors, SAPEventHistory sapEventHistory,
            SAPSystemDefinition sysDef) {
        // Validate input
        if (sapEventHistory == null) {
            // Rejects a missing history record, a missing or empty monitor list, and a blank event
            // ID; a missing definition is only logged and does not reject the record.
            logger.debug("SAP Event History record is required.");
            return false;
        }

        if (sysDef == null) {
            logger.debug("SAP System Defintion is required.");
        }
        
        if (sapEventMonitors == null || sapEventMonitors.length < 1) {
            logger.debug("No monitors present for SAP Event History event ID "
                    + sapEventHistory.getEventIdentifier());
            return false;
        }

        // Validate event history record
        if (sapEventHistory.getEventIdentifier() == null || sapEventHistory.getEventIdentifier().trim().length() < 1) {
            logger.debug("No event identifioer found for SAP Event History event ID " + sapEventHistory.getName());
            return false;
        }

        return true;
    }

    /**
     * Checks the SAP Event History record against the criteria of each SAP Event Monitor and
     * processes it for every monitor that matches. A record that matches no monitor is only logged.
     * 
     * @param sapEventMonitors - SAP Event Monitors to test against
     * @param sapEventHistory - SAP History Event to process
     * @param sysDef - SAP System Definition event occured on
     * @param isLicensedForSAP - <code>true</code> if the enterprise system is licensed for SAP
     */
    private void checkMonitors(SAPEventMonitor[] sapEventMonitors,
            SAPEventHistory sapEventHistory, SAPSystemDefinition sysDef, boolean isLicensedForSAP) {
        // Verify list and record
        boolean processedAsMatch = false;

        // Missing info
        if (isValid(sapEventMonitors, sapEventHistory, sysDef) == false) {
            // Rejected records end here without being written or logged as skipped.
            logger.debug("List was not found to be valid.");
            return;
        }

        // Sequentially check each for match
        for (int i = 0; i < sapEventMonitors.length; i++) {
            SAPEventMonitor eventMonitor = sapEventMonitors[i];

            logger.debug("Checking critera match: " + sapEventHistory.getEventIdentifier());
            // Each monitor is tested separately, so a record matching three monitors is written,
            // logged and notified three times, once per monitor.
            if (matchesCriteria(sapEventMonitors[i].getDataFilter(), sapEventHistory)) {
                // set to we were processed
                processedAsMatch = true;

                processEventHistoryRecord(sapEventHistory, eventMonitor, isLicensedForSAP);
            }
        }

        // if we did not process it as a match log it for now
        if (processedAsMatch == false) {
            // Unmatched records are not saved; they appear only in the debug log, and in the trace
            // log when trace is on.
            logger.debug("Event " + sapEventHistory.getEventIdentifier() + " was skipped: "
                    + sapEventHistory.toString());
            if (logger.isTraceEnabled() == true) {
                logSkippedEventHistory(sapEventHistory);
            }
        }
    }

    /**
     * Logs the sap event history for debug
     * 
     * @param seh - SAP History Event to Log
     */
    private void logSkippedEventHistory(SAPEventHistory seh) {
        logger.trace("Skipping the SAP Event History Event: " + seh.toString());
    }

    /**
     * Individually processes an SAP Event history records as follows:
     * <ul>
     * <li>A <code>set</code> of historical attributes</li>
     * <li>An individual <code>write</code> to the Automate Schedule database</li>
     * <li>An individual <code>log</code> entry in the Schedule Log based on mapped SAP Event Monitor
     * <li>An individual executed <code>email</code> if this behavior is specified in the underlying SAP Event Monitior
     * <li>An individual executed <code>snmp trap</code> if this behavior is specificed in the underlying SAP Event Monitor
     * </ul>
     * 
     * @param sapEventHistory - instance of the event object
     * @param sapEventMonitor - SAP Event Monitor attached to the captured event
     * @param isLicensedForSAP - <code>true</code> if licensed for SAP
     */
    private void processEventHistoryRecord(SAPEventHistory sapEventHistory,
            SAPEventMonitor sapEventMonitor, boolean isLicensedForSAP) {
        
        // set the monitor attributes
        sapEventHistory.setEventMonitorName(sapEventMonitor.getName());
        // The record is tagged with this monitor before the reason code is chosen. Codes are
        // tested in order: 1 when unlicensed, 2 when the monitor is disabled, 3 when outside its
        // time scope, else 0. So an unlicensed system reports 1 even for a disabled monitor.
        sapEventHistory.setEventMonitorOID(sapEventMonitor.getID());

        // Check if SAP is licensed.
        if (isLicensedForSAP == false) {
            sapEventHistory.setReasonCode(1);

            // Check if monitor is disabled.
        } else if (sapEventMonitor.isDisabled() == true) {
            sapEventHistory.setReasonCode(2);

            // Check the time scope
        } else if (checkTimeOK(sapEventMonitor, sapEventHistory) == false) {
            sapEventHistory.setReasonCode(3);

            //no reason as it processed
        } else {
            sapEventHistory.setReasonCode(0);
        }

        // Only events that match a monitor are written.
        writeHistory(sapEventHistory);

        // write schedule log
        ScheduleLogEntry sLE = getSLEAndWriteLogEntry(sapEventHistory, sapEventMonitor);

        // send email
        if (sapEventMonitor.isSendEmail()) {
            // E-mail and trap depend only on the monitor's flags, not on the reason code, so held,
            // unlicensed and out-of-scope events are notified too.
            sendNotification(sapEventHistory, sapEventMonitor, sLE);
        }

        // send snmp trap
        if (sapEventMonitor.isSendSNMPTrap()) {
            sendSNMPTrap(sapEventHistory, sLE.getMessageText());
        }

    }

    /**
     * Uses the specified SAP History Event information to send a SNMP Notification
     * 
     * @param seh
     * @param messageText
     */
    private void sendSNMPTrap(SAPEventHistory seh, String messageText) {
        // Copies ID, event ID, server, time and parameters from the history record into a trap
        // with the log text; a sending failure is logged and not rethrown.
        SAPEventSNMPTrap trap = new SAPEventSNMPTrap();

        if (trap != null) {
            trap.setEventID(seh.getOID());
            trap.setEventName(seh.getEventIdentifier());
            trap.setServerName(seh.getServerName());
            // The stored UTC milliseconds become a java.sql.Timestamp for the trap's server date
            // and time.
            trap.setServerDateTime(new Timestamp(seh.getEventTimestampUTC()));
            trap.setEventData(seh.getEventParameters());
            trap.setText(messageText);
            try {
                getEnterpriseSNMPTrapAM().sendSNMPTrap(trap);
            } catch (Exception e) {
                logger.error("Error sending an Agent Event SNMP Trap.", e);
            }
        }
    }

    private EnterpriseSNMPTrapAM getEnterpriseSNMPTrapAM() {
        if (enterpriseSNMPTrapAM == null) {
            // Looked up by name prefix without a server argument, unlike the job data managers.
            enterpriseSNMPTrapAM = (EnterpriseSNMPTrapAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.EnterpriseSNMPTrapAM");
        }

        return enterpriseSNMPTrapAM;
    }

    private void sendNotification(SAPEventHistory sapEventHistory,
            SAPEventMonitor sapEventMonitor, ScheduleLogEntry scheduleLogEntry) {

        // Sends the log text to the monitor's notification list. A failed lookup leaves the
        // address list null, and a null or empty list sends nothing.
        NotificationListDM notifDM = (NotificationListDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.NotificationListDM");
        String[] emailAddresses = null;
        try {
            emailAddresses = notifDM.get(sapEventMonitor.getNotificationListID()).getListOfUniqueEmails();
        } catch (Exception e) {
            logger.error("Error retrieving Agent Notification Options.", e);
        }

        if (emailAddresses != null && emailAddresses.length > 0) {
            // The subject repeats the log text; the body adds the trimmed event parameters after
            // an HTML line break.
            String subject = "Automate Schedule SAP Event Notice " + scheduleLogEntry.getMessageText();
            String messageText = scheduleLogEntry.getMessageText() + "<br/>SAP Event Parameters: " + " "
                    + sapEventHistory.getEventParameters().trim();

            sendEmail(emailAddresses, subject, messageText);
        }
    }

    private void sendEmail(String[] emailAddresses, String subject, String messageText) {
        try {
            // Failures are logged only, so a mail problem does not stop the other monitors'
            // processing.
            getEnterpriseEmailAM().sendMessage(emailAddresses, subject, messageText);
        } catch (Exception e) {
            logger.error("Error sending an email.", e);
        }
    }

    private EnterpriseEmailAM getEnterpriseEmailAM() {
        if (enterpriseEmailAM == null) {
            enterpriseEmailAM = (EnterpriseEmailAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.EnterpriseEmailAM");
        }

        return enterpriseEmailAM;
    }

    /**
     * Create a ScheduleLogEntry and write it to the log.
     * 
     * @param sapEventHistory - history event
     * @param sapEventMonitor - event monitor
     */
    private ScheduleLogEntry getSLEAndWriteLogEntry(SAPEventHistory sapEventHistory,
            SAPEventMonitor sapEventMonitor) {
        ScheduleLogEntry scheduleLogEntry;

        // The monitor name, the record's OID as read after writeHistory, and the server name fill
        // the three message slots.
        String[] logEntryParms = new String[3];
        logEntryParms[0] = sapEventHistory.getEventMonitorName();
        logEntryParms[1] = String.valueOf(sapEventHistory.getOID());
        logEntryParms[2] = sapEventHistory.getServerName();

        // Prepare the log entry based on the reason code
        switch (sapEventHistory.getReasonCode()) {
            // Reason codes pick the message: 2 held, 1 not licensed, 3 outside time scope; 0 and
            // any other value use the occurred message.
            case 2:
                // monitor is disabled
                scheduleLogEntry = RosettaMsg.SAP_EVENT_HELD.newLogEntry(logEntryParms);
            break;
            case 1:
                // not licensed for SAP
                scheduleLogEntry = RosettaMsg.SAP_EVENT_NOT_LICENSED.newLogEntry(logEntryParms);
            break;
            case 3:
                // outside the monitor's time scope
                scheduleLogEntry = RosettaMsg.SAP_EVENT_OUTSIDE_TIME_SCOPE.newLogEntry(logEntryParms);
            break;
            default:
                // processed
                scheduleLogEntry = RosettaMsg.SAP_EVENT_OCCURED.newLogEntry(logEntryParms);
            break;
        }

        // Write log entry
        ScheduleLogger.write(null, scheduleLogEntry);

        // The entry is returned so its text can be reused for the e-mail and the trap.
        return scheduleLogEntry;
    }

    private SAPEventHistoryDM getSAPEventHistoryDM() {
        if (sapEventHistoryDM == null) {
            sapEventHistoryDM = (SAPEventHistoryDM) ManagerRegistry
                    .getManager("ENTERPRISE.SAPEventHistoryDM");
        }

        return sapEventHistoryDM;
    }

    /**
     * Attempts to write the SAP History Event to persistence store.
     * 
     * @param historyEvent - instance of SAP history event to save
     * 
     * @return <code>true</code> if written, <code>false</code> otherwise.
     * 
     */
    private boolean writeHistory(SAPEventHistory historyEvent) {
        // Any Throwable from the save is logged at debug level and reported as false;
        // processEventHistoryRecord ignores the result and carries on with logging and
        // notifications.
        try {
            SAPEventHistoryDM sapEventHistoryDM = getSAPEventHistoryDM();
            sapEventHistoryDM.save(historyEvent, null);
            return true;
        } catch (Throwable t) {
            logger.debug("Unable to save the SAP Event history record.", t);

            if (logger.isTraceEnabled()) {
                logger.trace("Event not saved: " + historyEvent.toString());
            }

            return false;
        }
    }

    /**
     * Determines if the event time is within the time scope of the monitor.
     * 
     * @param eventMonitor to check
     * @param historyEvent being checked
     * 
     * @return <code>true</code> if an acceptable time range
     */
    private boolean checkTimeOK(SAPEventMonitor eventMonitor, SAPEventHistory historyEvent) {
        // Packs the event time with DateTranslator and parses it as an integer for comparison with
        // the monitor's from and to values. With to greater than from the window is [from, to).
        // Otherwise it wraps: a time is outside only when it is both below from and at or above
        // to. With from=20 and to=5, a time of 3 is inside and 10 is outside.
        int from = eventMonitor.getFromTime();
        int to = eventMonitor.getToTime();

        int currentTime = Integer.parseInt(DateTranslator.packTime(new Date(
                historyEvent.getEventTimestampUTC())));

        boolean result = true;

        if (to > from) {
            if (currentTime < from || currentTime >= to) {
                // Then we are outside of the time scope and the result should be false
                result = false;
            }
        } else {
            // The time scope wraps past midnight
            if (currentTime < from && currentTime >= to) {
                // Then we are outside of the time scope and the result should be false
                result = false;
            }
        }

        if (result == false) {
            // The time was not in the event monitor time frame, so log it.
            logger.debug("SAP Event is outside time range for SAP Event Monitor "
                    + eventMonitor.getName());
        }

        return result;
    }

    /**
     * Checks whether the event history record satisfies every criterion of the filter.
     * 
     * @param df - from monitor
     * @param seh - history to test
     * 
     * @return <code>true</code> if all criteria match, <code>false</code> otherwise.
     */
    private boolean matchesCriteria(DataFilter df, SAPEventHistory seh) {
        // Every filter criterion must name the record's event ID as its field and pass its
        // operator against the event parameters. An empty criteria array therefore matches any
        // record with a non-blank event ID.
        boolean result = true;

        // Validate event identifier
        String eventIdentifier = seh.getEventIdentifier();
        if (eventIdentifier == null || eventIdentifier.trim().length() < 1) {
            // no event identifier do not process
            logger.debug("No event Identifier was found on the event.  Record: " + seh.toString());
            return false;
        }

        // Compare event to variant value
        String sapParamValue = seh.getEventParameters();

        FilterCriteria[] filterCriteria = df.getCriteria();

        String fieldName;
        String testValue;
        int filterOperator;

        for (int i = 0; i < filterCriteria.length; i++) {
            fieldName = filterCriteria[i].getFieldName();

            // Verify the event identifier is the same
            if (!fieldName.equals(eventIdentifier)) {
                // A criterion naming another event rejects the record at once, so one filter
                // cannot match several event IDs.
                logger.debug("Event Identifiers do NOT match.  Record: " + filterCriteria[i].getFieldName()
                        + " : " + eventIdentifier);
                return false;
            }

            testValue = (String) filterCriteria[i].getValue();
            filterOperator = filterCriteria[i].getOperator();

            switch (filterOperator) {
                // Operator codes handled: 6 starts with, 9 contains, 0 equals, 1 not equals, 11
                // does not contain, 10 does not start with. Any other code has no case and the
                // criterion passes. Example: a criterion (EVT, 0, "A") accepts only parameters
                // exactly "A".
                case 6:
                    // starts with
                    result = sapParamValue.startsWith(testValue);
                    if (result == false) {
                        logger.trace("Failed " + "startswith");
                        return false;
                    }
                    break;
                case 9:
                    // contains
                    result = sapParamValue.contains(testValue);
                    if (result == false) {
                        logger.trace("Failed " + "contains");
                        return false;
                    }
                    break;
                case 0:
                    // equals
                    result = sapParamValue.equals(testValue);
                    if (result == false) {
                        logger.trace("Failed " + "=");
                        return false;
                    }
                    break;
                case 1:
                    // not equals
                    result = sapParamValue.equals(testValue);
                    if (result == true) {
                        logger.trace("Failed " + "!=");
                        return false;
                    }
                    break;
                case 11:
                    // does not contain
                    result = sapParamValue.contains(testValue);
                    if (result == true) {
                        logger.trace("Failed " + "deos NOT contain");
                        return false;
                    }
                    break;
                case 10:
                    // does not start with
                    result = sapParamValue.startsWith(testValue);
                    if (result == true) {
                        logger.trace("Failed " + "!startswith");
                        return false;
                    }
                    break;
            }

        }

        // Reaching the end means no criterion rejected the record.
        return true;
    }
	
	private SAPEventHistory getSAPEventHistoryRecord(JCoTable table, long sapSystemDefinitionID) {
		// Maps one RAISED_EVENTS row into a history record; the EVTTIMESTAMP BigDecimal is
		// converted to epoch milliseconds through DateTranslator and stored as the UTC event time.
		SAPEventHistory eventHistory = new SAPEventHistory();
		eventHistory.setEventGuid(table.getString("EVENTGUID"));
		eventHistory.setEventIdentifier(table.getString("EVENTID"));
		eventHistory.setEventParameters(table.getString("EVENTPARM"));
		eventHistory.setServerName(table.getString("EVENTSERVER"));
		eventHistory.setSapSystemDefinitionID(sapSystemDefinitionID);
		eventHistory.setEventState(table.getString("EVENTSTATE"));
		BigDecimal rawTimestamp = table.getBigDecimal("EVTTIMESTAMP");
		logger.debug("Using raw data: " + rawTimestamp.toPlainString());
		long timestampMS = convertBigDecimalToLong(rawTimestamp);
		logger.debug("Converted date: " + new Date(timestampMS));
		eventHistory.setEventTimestampUTC(timestampMS);
		eventHistory.setProcessState(table.getString("PROCESSSTATE"));
		return eventHistory;
	}
	
	private long convertBigDecimalToLong(BigDecimal value) {
		// DateTranslator turns the BigDecimal into a Date, and getTime gives its epoch
		// milliseconds.
		return DateTranslator.getDateFromBigDecimal(value).getTime();
	}
	
	private long getFromDate(SAPSystemDefinition ssd, long referenceTime) throws DataException, ResourceUnavailableException {
		// Use the global setup values when the definition uses the startup defaults
		if (ssd.isUseStartupDefaults()) {
			// A definition marked to use startup defaults takes its read-back type, value and unit
			// from the global setup record; otherwise its own values are used, both relative to
			// referenceTime.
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
		// Appends one command after the given array for a run-intercept job history. Intercepted
		// jobs are found by job ID for a user do, by the parent history ID for a restart, and by
		// this history ID otherwise. None found adds a comment line; one becomes a single-release
		// executable, and several become one batch release. Found jobs are then marked SUBMITTED
		// on this history and the intercepted-job scheduler is notified. On any exception the
		// error is logged and the last assigned array is returned.
		CommandSetCommand[] updatedCSCArray = cscArray;
		
		logger.debug("Job History " + jh.getId() + " is ScheduleType " + ScheduleJobProxy.ScheduleType.SAP_RUN_INTERCEPT + " ");
		ArrayList<SAPInterceptedJob> runInterceptedJobs = new ArrayList<SAPInterceptedJob>();
		String logMessage = "";
		try {
			if (jh.getInitiationCode().equals(JobInitCode.USER_DO)) {
				// This is a user do of the entire job.
				logger.debug("User Do on Run Intercepted Job.");
				logMessage = "Automate Schedule job ID " + jobID;
				runInterceptedJobs = getSAPInterceptedJobsDM().getAllForJobID(jobID);
			} else {
				// Look the intercepted jobs up by job history
				long jobHistoryID = jh.getId();
				// A restart looks up the jobs attached to the original run through its restart
				// parent history ID.
				if (jh.getInitiationCode().equals(JobInitCode.RESTART)) {
					jobHistoryID = jh.getRestartParentHistoryID();
					runInterceptedJobs = getSAPInterceptedJobsDM().getForJobHistoryIDOnRestart(jobHistoryID);
				} else {
					runInterceptedJobs = getSAPInterceptedJobsDM().getForJobHistoryID(jobHistoryID);
				}
				logMessage = "Automate Schedule job history ID " + jobHistoryID;
			}
			ArrayList<CommandSetCommand> csCommands = new ArrayList<CommandSetCommand>();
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
				// With nothing to release, a comment line is added instead, with "REM " or "# "
				// chosen by rem_prefix, so the command list still shows why nothing ran.
				logMessage = "No non-terminal nor scheduled intercepted jobs found for this Automate Schedule job with schedule type " + ScheduleJobProxy.ScheduleType.SAP_RUN_INTERCEPT;
				logger.warn(logMessage);
				String comment = "REM " + logMessage;
				if (!rem_prefix) {
					comment = "# " + logMessage;
				}
				newCommand = new CommandSetCommand(comment);
				// The comment line never cancels the job on error.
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

				// One job is released as a single intercepted job built from its record; several
				// get one executable named after the release message that does not wait for
				// completion.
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
				// The release command uses the standard return code set and cancels the job if the
				// release fails.
				newCommand.setReturnCode(AgentReturnCode.getInstanceStandard());
				newCommand.setCommandType(CommandSetCommand.COMMAND_TYPE_SAP_RUN_INTERCEPT);
				newCommand.setLineNumber(lastLineNumber);
				newCommand.setCancelOnError(true);
				// The whole batch takes the first job's system definition ID.
				sExe.setSapSystemDefinitionID(runInterceptedJobs.get(0).getSapSystemDefinitionID());
				newCommand.setSAPExecutable(new SAPExecutable(sExe));
				// Passing the command back through getSAPExecutableFromCommand hits the
				// run-intercept branch, which keeps the carried executable and adds the command
				// string, system definition and default environment.
				newCommand.setSAPExecutable(getSAPExecutableFromCommand(newCommand, rem_prefix));
				
			}
			// Adding the new command with the rest of the commands.
			csCommands.add(newCommand);
	
			// Convert the command list back to an array.
			updatedCSCArray = csCommands.toArray(new CommandSetCommand[csCommands.size()]);
			
			// Marking the jobs SUBMITTED on this history happens after the array was rebuilt, so a
			// failure here still returns the expanded commands.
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

    private List<Long> getDeletedSAPJobIDs(HashMap<String, SAPJobProxy> deletedSAPJobsFromSAPSystemMapX)
    {
        // Collects the stored OIDs of the given proxies in the map's iteration order.
        List<Long> deletedSAPJobIDsFromSAPSystemList = new ArrayList<>();

        for (SAPJobProxy proxy : deletedSAPJobsFromSAPSystemMapX.values())
        {
            deletedSAPJobIDsFromSAPSystemList.add(proxy.getOID());
        }

        return deletedSAPJobIDsFromSAPSystemList;
    }
	
	/**
	 * Runs the job-collection loop: wait under mainWaitObject for the earliest due entry of
	 * collectorPollQueue, then poll that system outside the lock and schedule its next poll. Stop
	 * and reset calls from other threads change the queue and flags under the same lock and notify
	 * the waiting loop.
	 */
	class SAPJobCollectorRunner extends SAPJobProcessor {
		/**
		 * Set by the outer class to end the loop; it is checked after each wake-up and at the loop
		 * head.
		 */
		private boolean shutdown = false;
		/**
		 * Holds one system ID whose running poll should stop; 0 means none, so only one stop
		 * request can be pending at a time.
		 */
		private long stopPollingForSystemID = 0;
		/**
		 * Guards earliestPI, the wait flags and the stop ID, and is the monitor the loop waits on
		 * and that stop and reset calls notify.
		 */
		private Object mainWaitObject = new Object();
		/**
		 * The poll entry taken for the current wait or poll; stop and reset calls compare its
		 * system ID to decide how to react.
		 */
		private SAPPollJobsInfo earliestPI;
		/**
		 * True only while the loop is in a timed wait for a due poll; false during an idle wait
		 * and while polling.
		 */
		private boolean waitingForPollTime = false; 
		/**
		 * Set by stop and reset calls so the woken loop goes back to the queue instead of polling
		 * the entry it was waiting on.
		 */
		private boolean resetForPolling = false;
		/**
		 * Zero means an indefinite wait; otherwise it is the delay getNewWaitTime calculated.
		 */
		private long waitTimeMS;
		
		public void run() {
			// Loads one entry per polling system due now, then alternates between waiting and
			// polling until shutdown.
			logger.debug("SAPJobCollectorRunner is about to start.");

			loadInitialPollInfoObjects();
			
			while (!shutdown) {
				synchronized (mainWaitObject) {						
					try {
						// We lock on mainWaitObject so that we are sure that we get the right info.
						earliestPI = getNextPollInfo(collectorPollQueue);
						
						// A poll time of 0 is treated as having no systems queued, so the loop
						// waits until notified.
						waitTimeMS = earliestPI.getPollTimeMS();
						if (waitTimeMS == 0) {
							// No systems to poll, wait until we are told to wake up.
							waitingForPollTime = false;
							logger.debug("The Runner currently has no SAP systems to poll and will wait to be notified.");
						} else {
							waitingForPollTime = true;
							// getNewWaitTime turns the due time into a delay; a due time now or
							// already past raises NowOrPastException, which skips the wait.
							waitTimeMS = getNewWaitTime(earliestPI);
						}
						
						// wait releases mainWaitObject, so stop and reset calls can run meanwhile;
						// wait(0) blocks until notified or interrupted.
						mainWaitObject.wait(waitTimeMS);
						
						logger.debug("SAP Job Collector is waking up...");
						
					} catch(InterruptedException e) {
						logger.debug("The SAP Job Collector was interrupted.");
					} catch (NowOrPastException e) {
						logger.debug("The SAP Job Collector Poll time is in the past or now...");
					}
					// Cleared here, so from now until the next wait isPollingThisSystem reports
					// this system as being polled.
					waitingForPollTime = false;
					
					if (shutdown) {
						continue;
					}
					
					// A reset means the queue changed, so the loop takes a fresh earliest entry
					// instead of polling this one.
					if (resetForPolling) {
						resetForPolling = false;
						continue;
					}
				} // end synchronized block.
					
				// earliestPI will have the info of the System to poll now
				logger.debug("About to poll SAP jobs from system " + earliestPI.getSapSystemName());
				
				// The poll runs outside the lock, so stop requests can set the stop ID while a
				// long poll is in progress.
				long startTime = System.currentTimeMillis();
				
				// *****************************************************************************************
				// About to poll SAP for jobs!
				processSAPSystemJobs(earliestPI.getSapSystemDefinitionID());
				// *****************************************************************************************
				
				logger.info("Completed polling SAP jobs from system " + earliestPI.getSapSystemName());

				long endTime = System.currentTimeMillis();
				logger.debug("Polling Jobs for SAP System " + earliestPI.getSapSystemName() + " took " + ((endTime - startTime) / 1000) + " seconds.");
				
				// A stopped system is not rescheduled, and the stop ID is cleared so a later poll
				// of the same system runs normally.
				if (isRequestedToStop(earliestPI.getSapSystemDefinitionID())) {
					resetRequestToStop();
					continue;
				}
				
				processNextPollForThisSystem(earliestPI.getSapSystemDefinitionID());
			}
			
			logger.debug("SAPJobCollectorRunner has ended.");
		}
		
		public boolean isPollingThisSystem(long systemDefinitionID) {
			// True from wake-up until the next wait whenever the current entry is this system;
			// deleteSAPSystemDefinition waits on it before deleting jobs.
			boolean res = false;
			synchronized (mainWaitObject) {
				res = (!waitingForPollTime && earliestPI.getSapSystemDefinitionID() == systemDefinitionID);
			}
			return res;
		}
		
		public boolean isRequestedToStop(long systemDefinitionID) {
			// Compared under the lock because the stop ID is written by other threads; the poll
			// methods call this repeatedly to return early.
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
			// Re-reads the definition to pick up interval changes. A system with polling disabled,
			// or one whose definition cannot be read, is not queued again. Otherwise the next due
			// time is now plus the interval in seconds times 1000, so an interval of 300 gives now
			// plus 300000 ms.
			long currentTimeMS = Calendar.getInstance().getTimeInMillis();
			
			// Get the SAPSystemDefinition to get the polling interval
			SAPSystemDefinition ssd = null;
			long nextPollTimeMS;
			try {
				ssd = getSAPSystemDefinitionsDM().get(systemDefinitionID);
				
				if (!ssd.isPollJobs()) {
					logger.debug("Polling Jobs for SAP System Definition " + ssd.getName() + " is disabled.");
					return;
				}
				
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
				// Every system enabled for polling is queued with the current time, so each gets
				// polled as soon as the loop starts; the enabled message is written per system.
				Iterator<SAPSystemDefinition> i = getSAPSystemDefinitionsDM().getAllForPollingJobs().iterator();
				long currentTimeMS = Calendar.getInstance().getTimeInMillis();
				while (i.hasNext()) {
					ssd = i.next();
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
			// One collection cycle for a system. An empty local table triggers the initial poll
			// with ALL selection; otherwise the regular poll with NO_GENERAL_CONFIRM runs.
			// Unconfirmed jobs are then confirmed in batches of 5000. Unfinished jobs get their
			// statuses refreshed, jobs SAP reports as deleted are removed, and jobs with new data
			// are read again. Stop requests end the cycle between steps, and the XMI session ends
			// in finally.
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
			// Counts jobs saved by the load step, for the log line after it.
			int jobsLoaded = 0;
			
			try {
				
				// Check to see if we need to do an initial poll.  We do this by checking to see if sap_jobs contains any jobs for this system.
				boolean hasJobsInSAPJobs = getSAPJobsDM().hasJobsForSystem(ssd.getOID());
				// No stored jobs for the system means nothing has been collected yet, or an
				// earlier initial poll was wiped after an XM28 error.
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
					// The initial path reads details job by job; the regular path takes everything
					// from JOB_HEAD in one call.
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
				// Confirmation works on at most 5000 unconfirmed jobs at a time and fetches the
				// next batch after each round.
				HashMap<String, SAPJobSimple> unconfirmedJobs = getSAPJobsDM().getUnconfirmedSAPJobs(ssd.getOID(), 5000);
				int totalConfirmed = 0;
				if (unconfirmedJobs.size() > 0) {
					int confirmed = 0;
					HashMap<String, SAPJobSimple> singleJobMap;
					ArrayList<SAPJobProxy> confirmProblems = new ArrayList<SAPJobProxy>();
					
					// Each round confirms one batch, then re-reads the unconfirmed jobs; jobs that
					// failed individually are removed from the refreshed batch so they are not
					// retried forever.
					while (unconfirmedJobs.size() > 0) {
						if (isRequestedToStop(systemDefinitionID)) {
							return;
						}	
						
						logger.debug("About to confirm " + unconfirmedJobs.size() + " SAP Jobs.");
						
						confirmed = 0;
						try {
							confirmed = confirmCollectedJobs(conn, unconfirmedJobs);

						} catch (Exception e) {
							// XM28 on the group call leaves the whole confirmation loop, because
							// further calls cannot succeed on that connection.
							if (isXM28Error(e)) {
								break; // Break out of the While loop.
							} else {
								// There was a problem confirming at least one job, so now break down the job batch to be able to isolate it.
								logger.debug("Group confirmation failed.  Attempting one job at a time...");
								// A failed group call is retried one job at a time through a
								// one-entry map, so a single bad job cannot block the rest of the
								// batch.
								singleJobMap = new HashMap<String, SAPJobSimple>();
								Iterator<SAPJobSimple> iter = unconfirmedJobs.values().iterator();
								SAPJobSimple job;
								while (iter.hasNext()) {
									job = iter.next();
									singleJobMap.put(job.getNameAndCount(), job); // So confirmCollectedJobs can use it.
									
									try {
										int res = confirmCollectedJobs(conn, singleJobMap);
										// A result of 1 means the single job was confirmed; 0
										// means SAP rejected it and the job was already deleted
										// locally.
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
										// Jobs whose individual confirmation throws are recorded
										// as problems and skipped in later rounds of this cycle.
										logger.debug("SAP failure while confirming SAP job " + job.getNameAndCount(), e2);
										// Add the job to the list of confirm problems
										confirmProblems.add(job);
									}
									// The one-entry map is emptied after each attempt so the next
									// job is confirmed alone.
									singleJobMap.clear();
								} // end while
							}
						} // end catch

						// confirmed counts either the group result or the single-job successes,
						// and adds to the cycle total; the refresh that follows picks up the next
						// 5000 unconfirmed jobs.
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
					// With no unfinished jobs stored, the status refresh has nothing to check and
					// the cycle ends.
					return;
				}
				
				if (isRequestedToStop(systemDefinitionID)) {
					return;
				}	
				
				logger.debug("About to get updated statuses for " + nonTerMap.size() + " non-terminal SAP jobs on SAP System " + ssd.getName() + " ...");

				long start = System.currentTimeMillis();
				// Returns only jobs whose status changed; the proxies in nonTerMap are updated in
				// place.
				HashMap<String, SAPJobProxy> nonTerMapUpdatedStatuses = getUpdatedStatusFromList(conn, nonTerMap);
				long end = System.currentTimeMillis();
				
				logger.debug("BAPI_XBP_JOBLIST_STATUS_GET took " + ((end - start) / 1000) + " seconds and returned " + nonTerMapUpdatedStatuses.size() + " updated status jobs from " + nonTerMap.size() + " total jobs.");
			
				// Delete any jobs that no longer exist in SAP.
				HashMap<String, SAPJobProxy> deletedSAPJobs = getDeletedSAPJobsFromList(nonTerMapUpdatedStatuses);
				// Jobs SAP reports as deleted are moved out of the changed map and removed
				// locally, so the re-read below sees only jobs that still exist.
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
				// The remaining changed jobs are re-read where needed and written back in one
				// update.
				processUpdatedJobInfoForJobs(conn, nonTerMapUpdatedStatuses);
			} catch (Exception e) {
				// Any failure ends the cycle with a log entry; the next poll is still scheduled by
				// the run loop.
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
			// Removes each problem job's name-and-count key from the map in place.
			Iterator<SAPJobProxy> iter = problems.iterator();
			while (iter.hasNext()) {
				unconfirmedJobs.remove(iter.next().getNameAndCount());
			}
		}
	

        /**
         * Handles four cases under the lock. Waiting on this system: set reset and notify, so the
         * taken entry is dropped. Polling this system now: set the stop ID so the running poll
         * returns early and is not rescheduled, and clear its queue entries. Waiting on another
         * system: clear this system's entries, passing the held entry, and reset so the loop picks
         * again. Otherwise only the queue entries are cleared.
         */
        @Override
        public void stopPollingForSystem(long stopPollingForSystemID)
        {
            logger.debug("About to stop polling SAP System ID " + stopPollingForSystemID + " for jobs.");

            synchronized (this.mainWaitObject)
            {
                if (earliestPI.getSapSystemDefinitionID() == stopPollingForSystemID)
                {
                    if (waitingForPollTime)
                    {
                        // The runner is waiting on this system: wake it up so the system is skipped
                        resetForPolling = true;
                        mainWaitObject.notify();
                    }
                    else
                    {
                        this.stopPollingForSystemID = stopPollingForSystemID;
                        removeSystemFromPollQueue(stopPollingForSystemID, collectorPollQueue);
                    }
                }
                else if (waitingForPollTime)
                {
                    removeSystemFromPollQueue(stopPollingForSystemID, collectorPollQueue, earliestPI);
                    resetForPolling = true;
                    mainWaitObject.notify();
                }
                else
                {
                    removeSystemFromPollQueue(stopPollingForSystemID, collectorPollQueue);
                }
            }
        }

        @Override
        public void resetPollingForSystem(long sapSystemDefinitionID, String sapSystemDefinitionName, int secondsToNextPoll)
        {
            synchronized (this.mainWaitObject)
            {
                // The new entry is due secondsToNextPoll from now, so 60 gives now plus 60000 ms.
                long pollTimeMS = Calendar.getInstance().getTimeInMillis() + secondsToNextPoll * 1000;
                SAPPollJobsInfo newPI = new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_JOBS,
                        sapSystemDefinitionID,
                        sapSystemDefinitionName,
                        pollTimeMS);

                // While waiting on this system, the queue is rebuilt with the new entry and the
                // loop is woken to pick again. While waiting on another system, this system's
                // entry is replaced or one due now is posted. The taken entry is put back, since
                // it was already removed from the queue, and the loop is woken.
                if (waitingForPollTime)
                {
                    if (earliestPI.getSapSystemDefinitionID() == sapSystemDefinitionID)
                    {
                        // We are currently waiting on this system
                        reconfigurePollQueue(sapSystemDefinitionID, collectorPollQueue, newPI, null);
                        resetForPolling = true;
                        mainWaitObject.notify();
                    }
                    else
                    {
                        if (isSystemInPollQueue(sapSystemDefinitionID, collectorPollQueue))
                        {
                            // Remove the System ID from the queue and post the new PollInfoObject
                            removeSystemFromPollQueue(sapSystemDefinitionID, collectorPollQueue, newPI);
                        }
                        else
                        {
                            // Post a PollInfoObject for this system that is due now
                            long nowMS = Calendar.getInstance().getTimeInMillis();
                            postPollInfo(new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_JOBS,
                                    sapSystemDefinitionID,
                                    sapSystemDefinitionName,
                                    nowMS),
                                    collectorPollQueue);
                        }
                        // The earliest PollInfoObject was already taken from the queue, so put it back
                        if (!earliestPI.isEmpty())
                        {
                            // The empty placeholder is not re-posted, so an idle runner does not
                            // gain a dummy entry.
                            postPollInfo(earliestPI, collectorPollQueue);
                        }
                        resetForPolling = true;
                        mainWaitObject.notify();
                    }
                }
                else if (earliestPI.getSapSystemDefinitionID() != sapSystemDefinitionID)
                {
                    // Not waiting and not on this system: a due-now entry is posted. Only an idle
                    // runner, marked by a wait time of 0, is woken, so a running poll is not
                    // disturbed.
                    long nowMS = Calendar.getInstance().getTimeInMillis();
                    postPollInfo(new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_JOBS,
                            sapSystemDefinitionID,
                            sapSystemDefinitionName,
                            nowMS),
                            collectorPollQueue);
                    if (waitTimeMS == 0L)
                    {
                        resetForPolling = true;
                        mainWaitObject.notify();
                    }
                }
            }
        }
    }

    /**
     * Runs the terminal-job purge loop on removerPollQueue with its own lock and flags, polling
     * each system at the next 1 a.m. and rescheduling it for the following one. Unlike the
     * collector, processing happens inside the synchronized block, so stop and reset calls block
     * until a purge finishes.
     */
    class SAPJobRemoverRunner extends SAPJobProcessor
    {
        /**
         * Upper bound on jobs sent to SAP in one status call.
         */
        private final static int TEN_THOUSAND = 10000;

        /**
         * Set by the outer class; checked after every wake-up so the loop ends without processing.
         */
        private boolean shutdown = false;
        /**
         * Lock and wait monitor for this runner only; it is separate from the collector's.
         */
        private Object mainWaitObject = new Object();
        /**
         * Zero means wait until notified; otherwise the delay to the next due 1 a.m. poll.
         */
        private long waitTimeMS;
        /**
         * Entry taken from the remover queue for the current wait and purge.
         */
        private SAPPollJobsInfo earliestPI;
        /**
         * True only during a timed wait for a due purge; stopPollingForSystem acts only while it
         * is true.
         */
        private boolean waitingForPollTime = false;
        /**
         * Set by stop and reset calls so the woken loop re-reads the queue instead of purging.
         */
        private boolean resetForPolling = false;

        @Override
        public void run()
        {
            // Queues every polling system for the next 1 a.m., then loops until shutdown.
            logger.debug("SAPJobRemoverRunner is about to start.");
            loadInitialPollInfoObjects();
            while (!shutdown) {

                synchronized (this.mainWaitObject)
                {
                    try {
                        earliestPI = getNextPollInfo(removerPollQueue);
                        waitTimeMS = earliestPI.getPollTimeMS();

                        if (waitTimeMS == 0)
                        {
                            waitingForPollTime = false;
                            logger.debug("The Runner currently has no SAP systems to process and will wait to be notified.");
                        }
                        else
                        {
                            waitingForPollTime = true;
                            waitTimeMS = getNewWaitTime(earliestPI);
                        }
                        // wait releases the lock during the sleep, so reset and stop calls can get
                        // in.
                        mainWaitObject.wait(waitTimeMS);
                        logger.debug("SAP Job Remover is waking up...");
                    } catch (InterruptedException e) {
                        logger.debug("The SAP Job Remover was interrupted.");
                    } catch (NowOrPastException e) {
                        logger.debug("The SAP Job Remover Poll time is in the past or now...");
                    }
                    waitingForPollTime = false;

                    if (shutdown)
                    {
                        continue;
                    }
                    else if (resetForPolling)
                    {
                        resetForPolling = false;
                        continue;
                    }

                    // Processing runs while the lock is still held, so other threads calling stop
                    // or reset wait until this purge ends.
                    logger.debug("About to process terminal SAP jobs for SAP System Definition ID " + earliestPI.getSapSystemDefinitionID());
                    long startTimeMS = System.currentTimeMillis();
                    processSAPSystemJobs(earliestPI.getSapSystemDefinitionID());
                    long endTimeMS = System.currentTimeMillis();
                    logger.debug("Processing terminal SAP Jobs for SAP System Definition ID " + earliestPI.getSapSystemDefinitionID()
                            + " took "
                            + ((endTimeMS - startTimeMS) / 1000L)
                            + " seconds.");
                    // The system is queued again for the next 1 a.m. if polling is still enabled.
                    processNextPollForThisSystem(earliestPI.getSapSystemDefinitionID());
                }
            }

            logger.debug("SAPJobRemoverRunner has ended.");
        }

        @Override
        public void stopPollingForSystem(long sapSystemDefinitionID)
        {
            // waitingForPollTime is read before the lock is taken; when the runner is idle or
            // purging, only a log line is written.
            if (waitingForPollTime)
            {
                logger.debug("About to stop polling SAP System ID " + sapSystemDefinitionID + " for terminal jobs.");

                synchronized (this.mainWaitObject)
                {
                    if (earliestPI.getSapSystemDefinitionID() == sapSystemDefinitionID)
                    {
                        removeSystemFromPollQueue(sapSystemDefinitionID, collectorPollQueue);
                    }
                    else
                    {
                        // The entry the runner is waiting on belongs to another system, so it is
                        // passed along while this system's entries are cleared from the remover
                        // queue.
                        removeSystemFromPollQueue(sapSystemDefinitionID, removerPollQueue, earliestPI);
                    }
                    // The woken loop discards the current wait and picks its next entry from the
                    // queue.
                    resetForPolling = true;
                    mainWaitObject.notify();
                }
            }
            else
            {
                logger.debug("No SAP Systems are waiting to poll for terminal jobs.");
            }
        }

        /**
         * Schedules the next poll for terminal jobs of the received system ID, at the next 1 a.m.,
         * if polling is still enabled for that system.
         */
        @Override
        protected void processNextPollForThisSystem(long sapSystemDefinitionID)
        {
            // Re-reads the definition, so disabling polling stops the daily purge after the
            // current run; a read failure also stops further scheduling.
            long pollTimeMS = getNextTerminalJobPollTime(); // Next 1 a.m.
            try
            {
                SAPSystemDefinition sapSD = getSAPSystemDefinitionsDM().get(sapSystemDefinitionID);

                // Check the polling status against the DB.
                if (sapSD.isPollJobs())
                {
                    postPollInfo(new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_TERMINAL_JOBS,
                                    sapSystemDefinitionID,
                                    sapSD.getName(),
                                    pollTimeMS),
                            removerPollQueue);

                }
                else
                {
                    logger.debug("Polling jobs for SAP System Definition "
                            + sapSD.getName()
                            + " is disabled.");
                }
            }
            catch (Exception e)
            {
                logger.error("Error obtaining SAP System Definition for ID " + sapSystemDefinitionID + ". No further polling for this system will be scheduled.",
                        e);
            }
        }

        @Override
        public void resetPollingForSystem(long sapSystemDefinitionID, String sapSystemDefinitionName, int secondsToNextPoll)
        {
            synchronized (this.mainWaitObject)
            {
                // secondsToNextPoll is not used; the new entry is always due at the next 1 a.m.
                long pollTimeMS = getNextTerminalJobPollTime(); // Next 1 a.m.
                SAPPollJobsInfo newPI = new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_TERMINAL_JOBS,
                        sapSystemDefinitionID,
                        sapSystemDefinitionName,
                        pollTimeMS);

                // While waiting on this system the queue is rebuilt and the loop woken. While
                // waiting on another system, the entry is replaced or posted without waking the
                // loop, since the due time of the entry being waited on is unchanged.
                if (waitingForPollTime)
                {
                    if (earliestPI.getSapSystemDefinitionID() == sapSystemDefinitionID)
                    {
                        // We are currently waiting on this system
                        reconfigurePollQueue(sapSystemDefinitionID, removerPollQueue, newPI, null);
                        resetForPolling = true;
                        mainWaitObject.notify();
                    }
                    else
                    {
                        if (isSystemInPollQueue(sapSystemDefinitionID, removerPollQueue))
                        {
                            // Remove the System ID from the queue and post the new PollInfoObject
                            removeSystemFromPollQueue(sapSystemDefinitionID, removerPollQueue, newPI);
                        }
                        else
                        {
                            // Just post the new PollInfoObject to the Queue
                            postPollInfo(new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_TERMINAL_JOBS,
                                    sapSystemDefinitionID,
                                    sapSystemDefinitionName,
                                    pollTimeMS),
                                    removerPollQueue);
                        }
                    }
                }
                else
                {
                    // Not in a timed wait: the entry is posted and the loop is woken, so an idle
                    // runner starts waiting for it.
                    postPollInfo(new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_TERMINAL_JOBS,
                            sapSystemDefinitionID,
                            sapSystemDefinitionName,
                            pollTimeMS),
                            removerPollQueue);
                    resetForPolling = true;
                    mainWaitObject.notify();
                }
            }
        }

        /*This method is used by the SAPJobRemoverRunner.
         * It will return the next time in millis for a system to poll for terminal jobs.
         * This time is the next 1 a.m. (today if it is still ahead, otherwise tomorrow).
         */
        private long getNextTerminalJobPollTime()
        {
            // Sets today's date to 01:00:00.000 and moves it one day ahead if now is later. At
            // 14:30 the result is tomorrow 01:00; at 00:40 it is today 01:00; at exactly
            // 01:00:00.000 it is today, because the test is strictly greater.
            long nowMS = Calendar.getInstance().getTimeInMillis();
            Calendar pollTime = Calendar.getInstance();

            pollTime.set(Calendar.HOUR_OF_DAY, 1); // 1 a.m. today
            pollTime.set(Calendar.MINUTE, 0);
            pollTime.set(Calendar.SECOND, 0);
            pollTime.set(Calendar.MILLISECOND, 0);

            if (nowMS > pollTime.getTimeInMillis())
            {
                pollTime.add(Calendar.DATE, 1);
            }

            return pollTime.getTimeInMillis();
        }

        /**
         * On start up, this method will retrieve all SAP System Definitions and create new PollInfo objects for each System.
         */
        @Override
        public void loadInitialPollInfoObjects()
        {
            try
            {
                // All systems share the same due time, so they are purged one after another
                // starting at that time.
                Iterator<SAPSystemDefinition> sapIT = getSAPSystemDefinitionsDM().getAllForPollingJobs().iterator();
                long pollTimeMS = getNextTerminalJobPollTime();
                while (sapIT.hasNext())
                {
                    SAPSystemDefinition nextSAPSD = sapIT.next();
                    SAPPollJobsInfo newPI = new SAPPollJobsInfo(SAPPollJobsInfo.SAPPollJobType.SAP_TERMINAL_JOBS,
                            nextSAPSD.getOID(),
                            nextSAPSD.getName(),
                            pollTimeMS);
                    postPollInfo(newPI, removerPollQueue);
                    String[] params = {nextSAPSD.getName()};
                    // The message is built only for the debug log here; it is not written to the
                    // schedule log.
                    ScheduleLogEntry logEntry = RosettaMsg.SAP_REMOVER_ENABLED.newLogEntry(params);
                    logger.debug(logEntry.getMessageText());
                }
            }
            catch (Exception e)
            {
                logger.error("Error while retrieving SAP System Definitions.", e);
            }
        }

        /**
         * The method will obtain the terminal SAP jobs for the system and process them in smaller Maps of up to 10000 jobs.
         * For each entry in such a Map, the BAPI will check the SAP system to see if the job still exists.
         * Jobs that no longer exist on the SAP system are deleted.
         */
        @Override
        public void processSAPSystemJobs(long SAPSystemDefinitionID)
        {
            // Purges stored terminal jobs that SAP no longer holds. IDs come off a stack in
            // batches of up to 10000, each loaded as a proxy and sent to SAP in one status call.
            // Deleted IDs from every batch are collected and removed in one delete at the end,
            // with a schedule log entry. An exception in any batch skips deletion for the whole
            // system.
            HashMap<String, SAPJobProxy> sapPartialTerminalJobProxysMap = new HashMap<>();
            Stack<Long> tempTerminalSAPJobsForThisSystemStack;
            SAPConnection mySAPConnection = null;

            try
            {
                tempTerminalSAPJobsForThisSystemStack = getSAPJobsDM().getTerminalSAPJobIDsForSystemDefinitionID(SAPSystemDefinitionID);
                logger.debug("allTerminalSAPJobsForThisSystemStack.size() = " + tempTerminalSAPJobsForThisSystemStack.size());
                // A system with no terminal jobs returns before any connection or XMI session is
                // opened.
                if (tempTerminalSAPJobsForThisSystemStack.size() == 0)
                {
                    return;
                }
            }
            catch (Exception e1)
            {
                logger.error("Error obtaining terminal SAP Jobs for SAP System Definition ID " + SAPSystemDefinitionID, e1);
                return;
            }

            logger.debug("About to get updated statuses for " + tempTerminalSAPJobsForThisSystemStack.size() + " terminal SAP jobs on SAP System Definition ID " + SAPSystemDefinitionID + " ...");
            try
            {
                // The session is opened once and used for every batch; finally ends it however the
                // loop ends.
                mySAPConnection = getSAPConnection(SAPSystemDefinitionID);
                startSAPXMISession(mySAPConnection);
                Stack<Long> allDeletedSAPJobsStack = new Stack<>(); // After we process all SAP jobs that are terminal
                while (tempTerminalSAPJobsForThisSystemStack.size() > 0)
                {
                    // We are about to call the SAP system and return updated data for the terminal SAP jobs in this system.

                    // Build a subset of SAPJobProxy objects to pass to the SAP system, in groups of 10,000
                    long psjStartTime = System.currentTimeMillis();
                    // 23500 IDs give batches of 10000, 10000 and 3500. Proxies are keyed by name
                    // and count, so two IDs sharing a key fill one slot and the batch can cover
                    // more IDs than its size.
                    while (!tempTerminalSAPJobsForThisSystemStack.isEmpty() && sapPartialTerminalJobProxysMap.size() < TEN_THOUSAND)
                    {
                        Long tempSAPJobID = tempTerminalSAPJobsForThisSystemStack.pop();
                        // Each ID costs one data-manager read to get the name and count SAP needs.
                        SAPJobProxy tempJobProxy = getSAPJobsDM().getSAPJobForCopy(tempSAPJobID);
                        sapPartialTerminalJobProxysMap.put(tempJobProxy.getNameAndCount(), tempJobProxy);
                    }

                    long psjEndTime = System.currentTimeMillis();
                    logger.debug("Getting SAPJobProxy for " + sapPartialTerminalJobProxysMap.size() + " SAP jobs took " + ((psjEndTime - psjStartTime) / 1000L) + " seconds.");

                    // Update the proxy objects with current statuses from the SAP system
                    long startTime = System.currentTimeMillis();
                    // Only proxies whose status changed come back, and deleted ones are among
                    // them.
                    HashMap<String, SAPJobProxy> tempUpdatedJobProxysFromSAPSystemMap = getUpdatedStatusFromList(mySAPConnection, sapPartialTerminalJobProxysMap);
                    long endTime = System.currentTimeMillis();
                    logger.debug("BAPI_XBP_JOBLIST_STATUS_GET took " + ((endTime - startTime) / 1000L) + " seconds and returned " + tempUpdatedJobProxysFromSAPSystemMap.size() + " updated status jobs from " + sapPartialTerminalJobProxysMap.size() + " terminal SAP jobs.");

                    // Clear Map for reuse
                    sapPartialTerminalJobProxysMap.clear();

                    // The batch map is already cleared, so the next iteration fills it from the
                    // remaining IDs.
                    String debugMessageBegin = "Of the " + tempUpdatedJobProxysFromSAPSystemMap.size() + " updated SAP jobs ";
                    // Get the jobs that are no longer on the SAP system and put them in a stack to delete
                    HashMap<String, SAPJobProxy> tempDeletedSAPJobsFromSAPSystemMap = getDeletedSAPJobsFromList(tempUpdatedJobProxysFromSAPSystemMap);
                    logger.debug(debugMessageBegin + tempDeletedSAPJobsFromSAPSystemMap.size() + " are no longer on the SAP system " + mySAPConnection.getSapSystemDefinitionName() + ".");
                    // Only IDs are kept across batches, so memory grows with the number of
                    // deletions rather than with the proxies.
                    allDeletedSAPJobsStack.addAll(getDeletedSAPJobIDs(tempDeletedSAPJobsFromSAPSystemMap));
                    logger.debug("allDeletedSAPJobsStack.size() = " + allDeletedSAPJobsStack.size());
                }

                Stack<Long> finalDeletedSAPJobsStack = allDeletedSAPJobsStack;
                if (!finalDeletedSAPJobsStack.isEmpty())
                {
                    // The singular or plural wording is worked out only when debug logging is
                    // enabled.
                    if (logger.isDebugEnabled())
                    {
                        String suffix = "jobs";
                        String endOfSentence = "exist";
                        if (finalDeletedSAPJobsStack.size() == 1)
                        {
                            suffix = "job";
                            endOfSentence = "exists";
                        }
                        logger.debug("About to delete " + finalDeletedSAPJobsStack.size() + " SAP " + suffix + " that no longer " + endOfSentence + ".");
                    }
                    // Delete the jobs that no longer exist on the SAP system
                    int deleted = getSAPJobsDM().delete(finalDeletedSAPJobsStack);
                    // The count the data manager reports and the system name fill the schedule log
                    // message.
                    String[] params = {String.valueOf(deleted), mySAPConnection.getSapSystemDefinitionName()};
                    ScheduleLogEntry logEntry = RosettaMsg.SAP_OBSOLETE_JOBS_DELETED.newLogEntry(params);
                    ScheduleLogger.write(logEntry);
                    logger.info(logEntry.getMessageText());
                }
            }
            catch (Exception e)
            {
                // The error is logged only; IDs already collected from earlier batches are not
                // deleted in this run.
                logger.error("Error getting updated status for jobs from SAP System Definition ID " + SAPSystemDefinitionID, e);
            }
            finally
            {
                endSAPXMISession(mySAPConnection);
            }
        }
    
    }
}
