/*
 * Runs as a Runnable that reconciles the jobs recorded through IBMiJobDM with their live IBM i
 * state every three minutes until endMonitor is called or the thread is interrupted. Each pass
 * loads all jobs and clears stored active-job statuses if any job is flagged waiting or held. It
 * then queries IBMiJobInfoDM for jobs stored as ACTIVE, JOB_QUEUE or UNKNOWN, writes back ENDED
 * and OUT_QUEUE results, and reports waiting or held jobs to IBMiJobExecDM. When any submitted job
 * is ENDED or OUT_QUEUE, it reloads the list and reports each such job as ended, logging pass
 * failures and retrying on the next wakeup.
 */
package com.elratia.enterprise.access.ibmi;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.dm.IBMiJobDM;
import com.elratia.enterprise.core.dm.IBMiJobExecDM;
import com.elratia.enterprise.core.dm.IBMiJobInfoDM;
import com.elratia.enterprise.core.ibmi.IBMiJob;
import com.elratia.enterprise.core.ibmi.IBMiJobIdentifier;
import com.elratia.enterprise.core.ibmi.IBMiJobInfo;
import com.elratia.enterprise.core.ibmi.IBMiJobStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class IBMiJobStateMonitor implements Runnable {
	
	private static final Logger logger = Logger.getLogger(IBMiJobStateMonitor.class);

	/**
	 * Set by endMonitor() and checked at the top of each loop, so a pass already past the sleep
	 * still finishes, and a request made during the sleep still lets one more pass run.
	 */
	private boolean endMonitor;
	private IBMiJobExecDM jobExecDM;
	private IBMiJobDM jobDM;
	private IBMiJobInfoDM jobInfoDM;

	public IBMiJobStateMonitor(final IBMiJobExecDM jobExecDM, final IBMiJobDM jobDM) {
		this.jobInfoDM = new IBMiJobInfoDMImpl();
		this.jobExecDM = jobExecDM;
		this.jobDM = jobDM;
	}

	@Override
	public void run() {
		
		// ThreadDeath is recorded and then rethrown, so the finally block still logs why the
		// monitor ended.
		Throwable caught = null;
		
		try {

			logger.info("The Job State Monitor has been started.");
			monitorState();
		}
		catch (Throwable e) {
			
			caught = e;
			if (e instanceof ThreadDeath) {
				throw (ThreadDeath) e;
			}
		}
		
		finally {

			try {

				String message = "The Job State Monitor is ending";

				// monitorState returns normally only on the flag or on an interrupt, so an
				// interrupt without endMonitor() lands in the last branch and is logged as fatal.
				if (endMonitor) {
					logger.info(message + ", due to a requested shutdown.");
				} else if (caught != null) {
					logger.fatal(message + ", due to an error.", caught);
				} else {
					logger.fatal(message + ", due to an error. See previous message(s).");
				}
			} catch (Throwable t) {
			}
		}
	}

	public void endMonitor() {
		if (!endMonitor) {
			endMonitor = true;
			logger.info("A request was received to end the Job State Monitor.");
		}
	}

	private void monitorState() {

		// The sleep comes before the first check, so no job is examined until three minutes after
		// start.
		final long sleepTimeMillis = TimeUnit.MINUTES.toMillis(3);

		while (!endMonitor) {

			// Sleep for 3 minutes between checks.

			try {

				Thread.sleep(sleepTimeMillis);
			}

			catch (InterruptedException e) {
				logger.info("The Job State Monitor was interrupted while sleeping. This is typically associated with a shutdown request.", e);
				return;
			}

			try {

				verifyTheStateOfAllActiveJobs();
			}

			catch (ActionFailedException e) {

				logger.error(
						"An error occurred that prevented the Job State Monitor from identifying IBM i jobs that have been ended via the IBM i operating system, rather than from Automate Schedule. The monitor will retry at its next scheduled wakeup.",
						e);
			}
		}
	}

	/**
	 * True when a job the server still sees as SUBMITTED already has a stored IBM i status of
	 * ENDED or OUT_QUEUE from an earlier pass.
	 */
	private boolean areThereAnyJobsInEndedStatus(final IBMiJob[] activeJobs) {

		for (IBMiJob job : activeJobs) {
			JobStatusCode jobStatus = job.getJobStatus();
			IBMiJobStatus ibmiJobStatus = job.getIBMiJobStatus();

			if (jobStatus == JobStatusCode.SUBMITTED) {

				if (ibmiJobStatus == IBMiJobStatus.ENDED || ibmiJobStatus == IBMiJobStatus.OUT_QUEUE) {

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * One clearActiveJobStatuses call clears the column for every job, so the loop stops at the
	 * first waiting or held job; stale flags are wiped each pass before current ones are written
	 * again below.
	 */
	private void clearWaitingFlags(final IBMiJob[] activeJobs) {

		for (IBMiJob job : activeJobs) {

			if (isWaitingOrHeld(job.getIBMiActiveJobStatus())) {

				try {

					jobDM.clearActiveJobStatuses();
				}

				catch (ResourceUnavailableException e) {

					logger.error("Unable to clear the active job status column in the database.", e);
				}

				return;
			}
		}
	}

	/**
	 * Exact, case-sensitive match against MSGW, LCKW and HLD.
	 */
	private boolean isWaitingOrHeld(final String aJobStatus) {

		if (aJobStatus.equals("MSGW") || aJobStatus.equals("LCKW") || aJobStatus.equals("HLD"))
			return true;

		return false;
	}

	private void verifyTheStateOfAllActiveJobs() throws ActionFailedException {

		IBMiJob[] allJobs = null;

		try {

			allJobs = jobDM.getJobs();
		}

		catch (ResourceUnavailableException e) {
			throw new ActionFailedException("Unable to get a list of the IBM i jobs that we have initiated.", e);
		}

		// Computed before this pass writes any status, so jobs that ended earlier but were never
		// notified are still reported below.
		boolean areThereAnyJobsInEndedStatus = areThereAnyJobsInEndedStatus(allJobs);

		clearWaitingFlags(allJobs);

		Map<Long, IBMiJobIdentifier> jobsToCheck = null;

		for (IBMiJob job : allJobs) {

			IBMiJobStatus status = job.getIBMiJobStatus();

			// The map stays null when no job qualifies, which skips the remote query entirely.
			if (status == IBMiJobStatus.ACTIVE || status == IBMiJobStatus.JOB_QUEUE || status == IBMiJobStatus.UNKNOWN) {

				if (jobsToCheck == null) {
					jobsToCheck = new HashMap<Long, IBMiJobIdentifier>(allJobs.length);
				}

				jobsToCheck.put(job.getJobHistoryID(), job.getJobIdentifier());
			}
		}

		if (jobsToCheck != null) {

			Map<Long, IBMiJobInfo> jobsInfo = jobInfoDM.getJobInfo(jobsToCheck);

			boolean weMayHaveUpdatedThePreviousUserPrivilege = false;

			for (Map.Entry<Long, IBMiJobInfo> entry : jobsInfo.entrySet()) {

				Long runID = entry.getKey();
				IBMiJobInfo info = entry.getValue();

				IBMiJobStatus jobStatus;

				// A null value comes from a not-found reply and is treated as ENDED; jobs whose
				// lookup failed are absent from the map and keep their stored status until a later
				// pass.
				if (info == null) {
					jobStatus = IBMiJobStatus.ENDED;
				} else {
					jobStatus = info.getJobStatus();
				}

				if (jobStatus == IBMiJobStatus.ENDED || jobStatus == IBMiJobStatus.OUT_QUEUE) {

					try {

						jobDM.updateIBMiJobStatus(runID, jobStatus);
						weMayHaveUpdatedThePreviousUserPrivilege = true;
						areThereAnyJobsInEndedStatus = true;
					}

					catch (ResourceUnavailableException e) {

						// A failed write aborts the whole pass, skipping the remaining entries and
						// the ended-job notifications.
						throw new ActionFailedException(MessageUtil.formatMsg("Unable to update the job status for run ID {0} to {1}.", new Object[] { runID, jobStatus }), e);
					}
				}

				if (jobStatus == IBMiJobStatus.ACTIVE) {

					// Update Active Job Status Column and Notify Java Server Job is Waiting or Held

					String activeJobStatus = info.getActiveJobStatus();

					// info is non-null here, because a null info was mapped to ENDED above.
					if (isWaitingOrHeld(activeJobStatus)) {

						try {

							jobDM.updateIBMiActiveJobStatus(runID, activeJobStatus);

						}

						catch (ResourceUnavailableException e) {

							logger.warn(MessageUtil.formatMsg("Unable to update the active job status for run ID {0} to {1}.", new Object[] { runID, activeJobStatus }), e);
						}

						// The server is notified even when the database update failed.
						jobExecDM.notifyOfRunningJobWaitingOrHeld(runID, activeJobStatus);
					}
				}
			}

			// Pauses one second after any status write before the job list is reloaded; an
			// interrupt during this pause is ignored.
			if (weMayHaveUpdatedThePreviousUserPrivilege) {

				try {

					Thread.sleep(TimeUnit.SECONDS.toMillis(1));
				}

				catch (InterruptedException e) {
				}
			}
		}

		if (areThereAnyJobsInEndedStatus) {

			try {

				// Reloads so that statuses written above are seen; each notification failure is
				// only logged, so the remaining jobs are still reported.
				allJobs = jobDM.getJobs();
			}

			catch (ResourceUnavailableException e) {
				throw new ActionFailedException("Unable to get a list of the IBM i jobs that we have initiated.", e);
			}

			for (IBMiJob job : allJobs) {

				if (job.getJobStatus() == JobStatusCode.SUBMITTED) {

					if (job.getIBMiJobStatus() == IBMiJobStatus.ENDED
							|| job.getIBMiJobStatus() == IBMiJobStatus.OUT_QUEUE) {

						try {

							jobExecDM.notifyOfJobEndedOrNotFound(job.getJobHistoryID(), job.getJobIdentifier());
						}

						catch (Exception e) {
							logger.warn(MessageUtil.formatMsg("Error while trying to notify the server that job {0} (run ID {1}) is no longer running or on a job queue.", new Object[] { job.getJobIdentifier(), Long.valueOf(job.getJobHistoryID()) }), e);
						}
					}
				}
			}
		}
	}
}
