/*
 * Records scheduler activity against forecast entries by turning each job, member or suite event
 * into a match call on the ForecastDM given to the constructor, tagged with an ActivityMatchCode
 * for what happened. Scheduled starts (SCHEDULE, SCHEDULED_WITH_PREREQS) are matched exactly and
 * REACTIVE starts by probable match. Any other init code, or a job type other than JOB or SUITE,
 * raises IllegalStateException. Suite handlers that get back a positive forecast event ID then
 * mark all member entries of that event with a parent-suite code. Every event method but the empty
 * eventOccurred catches and logs any Exception, so a failed match never reaches the scheduler
 * caller.
 */
package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.forecast.ForecastedObjectType;
import com.elratia.enterprise.core.scheduler.ActivityMatcherAM;
import com.elratia.enterprise.core.scheduler.ForecastDM;

import org.apache.log4j.Logger;

public class ActivityMatcherAMImpl extends AbstractManager implements ActivityMatcherAM {

	private static final Logger logger = Logger.getLogger(ActivityMatcherAMImpl.class);

	/**
	 * The one collaborator; every forecast update goes through it, and it is only assigned in the
	 * constructor.
	 */
	private ForecastDM forecastDM;

	public ActivityMatcherAMImpl(ForecastDM forecastDM) {
		ValidationHelper.checkForNull("ForecastDM", forecastDM);

		this.forecastDM = forecastDM;

		// Fixed name handed to the AbstractManager base.
		setName("ENTERPRISE.ActivityMatcherAM");
	}

	/**
	 * The job's forecast ID is passed through as the entry to match; exact versus probable
	 * matching follows from how the job was started.
	 */
	@Override
	public void jobSubmitted(long jobID, JobType jobType, long runID, long forecastID, JobInitCode jobInitCode, long tenantID) {
		try {
			// Converted before the switch, so an unsupported job type is thrown, then logged,
			// before any forecast update is tried.
			ForecastedObjectType forecastedObjectType = toForecastedObjectType(jobType);

			// A null jobInitCode makes the enum switch throw NullPointerException, which the catch
			// below also logs.
			switch (jobInitCode) {
				case SCHEDULE:
				case SCHEDULED_WITH_PREREQS:
					forecastDM.updateIfExactMatch(tenantID, jobID, forecastedObjectType, runID, forecastID);
					break;

				case REACTIVE:
					forecastDM.updateIfProbableMatch(tenantID, jobID, forecastedObjectType, runID, forecastID);
					break;

				// Unsupported init codes land here; the exception is caught a few lines down and
				// only logged, never rethrown.
				default:
					throw new IllegalStateException(MessageUtil.formatMsg("Program error: Job Init Code {0} is not supported by this method.", new Object[]{jobInitCode}));
			}
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast job as submitted.", e);
		}
	}

	/**
	 * Member jobs always use a probable match on MEMBER_JOB, whatever their init code.
	 */
	public void memberSubmitted(long jobID, long runID, long forecastID, long tenantID) {
		try {
			forecastDM.updateIfProbableMatch(tenantID, jobID, ForecastedObjectType.MEMBER_JOB, runID, forecastID);
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast member job as submitted.", e);
		}
	}

	/**
	 * Makes the same call as memberSubmitted; only the logged message differs, so submitted and
	 * skipped members are recorded alike.
	 */
	public void memberSkipped(long jobID, long runID, long forecastID, long tenantID) {
		try {
			forecastDM.updateIfProbableMatch(tenantID, jobID, ForecastedObjectType.MEMBER_JOB, runID, forecastID);
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast member job as skipped.", e);
		}
	}

	@Override
	public void suiteMissed_Ignored(long forecastID, long tenantID) {
		// A fixed run ID of 0 is passed, since no scheduler run is supplied for a missed suite.
		final long runID = 0;
		try {
			long eventID = forecastDM.updateIfExactMatchAndReturnID(tenantID, forecastID, ForecastedObjectType.JOB_SUITE, runID, ForecastDM.ActivityMatchCode.MISSED_IGNORED);
			// Only a positive returned event ID leads to the member update; zero or a negative
			// value leaves member entries untouched.
			if (eventID > 0) {
				// Update child jobs as "missed due to managed suite ignored."
				forecastDM.updateAllMembersAsMatched(eventID, ForecastDM.ActivityMatchCode.PARENT_SUITE_MISSED);
			}
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast suite as missed - ignored.", e);
		}
	}

	@Override
	public void suiteMissed_Ended(long forecastID, long tenantID, long suiteRunID) {
		final long actualIDOfAdhoc = 0;
		try {
			// Uses the overload that also takes suiteRunID, with EXACT as the code and 0 in the
			// run ID position.
			long eventID = forecastDM.updateIfExactMatchAndReturnID(tenantID, forecastID, ForecastedObjectType.JOB_SUITE, actualIDOfAdhoc, ForecastDM.ActivityMatchCode.EXACT, suiteRunID);
			if (eventID > 0) {
				forecastDM.updateAllMembersAsMatched(eventID, ForecastDM.ActivityMatchCode.PARENT_SUITE_MISSED);
			}
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast suite as missed - ended.", e);
		}
	}

	/**
	 * Mark a forecasted job suite as a "skipped" new suite run. This will mark a forecast parent event and
	 * its members as having skipped completely or the event will not be matched if it doesn't meet the
	 * criteria. See forecastDM.updateIfProbableMatch() for details.
	 */
	@Override
	public void suiteSkipped_IsHeld(long forecastID, JobInitCode jobInitCode, long tenantID) {
		final long runID = 0;
		try {
			long eventID;

			switch (jobInitCode) {
				case SCHEDULE:
				case SCHEDULED_WITH_PREREQS:
					// Both branches return the parent event ID, unlike the job-level calls, so the
					// member entries can be updated afterwards.
					eventID = forecastDM.updateIfExactMatchAndReturnID(tenantID, forecastID, ForecastedObjectType.JOB_SUITE, runID, ForecastDM.ActivityMatchCode.SKIPPED_HELD);
					break;

				case REACTIVE:
					eventID = forecastDM.updateIfProbableMatch(tenantID, forecastID, ForecastedObjectType.JOB_SUITE, runID, ForecastDM.ActivityMatchCode.SKIPPED_HELD);
					break;

				default:
					throw new IllegalStateException(MessageUtil.formatMsg("Program error: Job Init Code {0} is not supported by this method.", new Object[]{jobInitCode}));
			}

			if (eventID > 0) {
				// Update child jobs as matched because the parent suite was held.
				forecastDM.updateAllMembersAsMatched(eventID, ForecastDM.ActivityMatchCode.PARENT_SUITE_HELD);
			}
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast suite as skipped.", e);
		}
	}

	/**
	 * No match is made here; the suite event already matched to suiteRunID is looked up, and its
	 * members are marked PARENT_SUITE_MANAGED_ENDED.
	 */
	@Override
	public void suiteManaged_Ended(long suiteRunID) {
		try {
			// Is there a forecasted suite event with
			// this suite's run ID as its matched run
			// ID?
			long parentEventID = forecastDM.getMatchedSuiteEventID(suiteRunID);
			if (parentEventID > 0) {
				forecastDM.updateAllMembersAsMatched(parentEventID, ForecastDM.ActivityMatchCode.PARENT_SUITE_MANAGED_ENDED);
			}
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast suite as managed - ended.", e);
		}
	}

	/**
	 * Same lookup as suiteManaged_Ended, but marks members PARENT_SUITE_MANAGED_DELETED.
	 */
	public void suiteManaged_Deleted(long suiteRunID) {
		try {
			// Is there a forecasted suite event with
			// this suite's run ID as its matched run
			// ID?
			long parentEventID = forecastDM.getMatchedSuiteEventID(suiteRunID);
			if (parentEventID > 0) {
				forecastDM.updateAllMembersAsMatched(parentEventID, ForecastDM.ActivityMatchCode.PARENT_SUITE_MANAGED_DELETED);
			}
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast suite as managed - deleted.", e);
		}
	}

	/**
	 * Mark a forecasted job as having missed its runtime entirely.
	 */
	@Override
	public void jobMissedIgnored(long jobID, JobType jobType, long runID, JobInitCode jobInitCode, long tenantID) {
		try {
			ForecastedObjectType forecastedObjectType = toForecastedObjectType(jobType);

			// Same exact/probable split as jobSubmitted, but records MISSED_IGNORED in place of a
			// forecast ID.
			switch (jobInitCode) {
				case SCHEDULE:
				case SCHEDULED_WITH_PREREQS:
					forecastDM.updateIfExactMatch(tenantID, jobID, forecastedObjectType, runID, ForecastDM.ActivityMatchCode.MISSED_IGNORED);
					break;

				case REACTIVE:
					forecastDM.updateIfProbableMatch(tenantID, jobID, forecastedObjectType, runID, ForecastDM.ActivityMatchCode.MISSED_IGNORED);
					break;

				default:
					throw new IllegalStateException(MessageUtil.formatMsg("Program error: Job Init Code {0} is not supported by this method.", new Object[]{jobInitCode}));
			}
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast job as missed-ignored.", e);
		}
	}

	/**
	 * Interval-job skips are always matched exactly; the init code is not consulted.
	 */
	@Override
	public void jobSkipped_IntervalJobAlreadyActive(long jobID, JobType jobType, long runID, long tenantID) {
		try {
			ForecastedObjectType forecastedObjectType = toForecastedObjectType(jobType);
			forecastDM.updateIfExactMatch(tenantID, jobID, forecastedObjectType, runID, ForecastDM.ActivityMatchCode.SKIPPED_INTERVAL_JOB_ALREADY_ACTIVE);
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast job as skipped.", e);
		}
	}

	/**
	 * Overload that also hands existingRunID to the exact-match update.
	 */
	@Override
	public void jobSkipped_IntervalJobAlreadyActive(long jobID, JobType jobType, long runID, long tenantID, long existingRunID) {
		try {
			ForecastedObjectType forecastedObjectType = toForecastedObjectType(jobType);
			forecastDM.updateIfExactMatch(tenantID, jobID, forecastedObjectType, runID, ForecastDM.ActivityMatchCode.SKIPPED_INTERVAL_JOB_ALREADY_ACTIVE, existingRunID);
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast job as skipped.", e);
		}
	}

	/**
	 * Prerequisite skips are always matched exactly, like interval skips.
	 */
	@Override
	public void jobSkipped_PrereqsNotMet(long jobID, JobType jobType, long runID, long tenantID) {
		try {
			ForecastedObjectType forecastedObjectType = toForecastedObjectType(jobType);
			forecastDM.updateIfExactMatch(tenantID, jobID, forecastedObjectType, runID, ForecastDM.ActivityMatchCode.SKIPPED_PREREQS_NOT_MET);
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast job as skipped.", e);
		}
	}

	/**
	 * Overload that also hands existingRunID to the exact-match update.
	 */
	@Override
	public void jobSkipped_PrereqsNotMet(long jobID, JobType jobType, long runID, long tenantID, long existingRunID) {
		try {
			ForecastedObjectType forecastedObjectType = toForecastedObjectType(jobType);
			forecastDM.updateIfExactMatch(tenantID, jobID, forecastedObjectType, runID, ForecastDM.ActivityMatchCode.SKIPPED_PREREQS_NOT_MET, existingRunID);
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast job as skipped.", e);
		}
	}

	@Override
	public void jobSkipped_IsHeld(long jobID, JobType jobType, long runID, JobInitCode jobInitCode, long tenantID) {
		try {
			ForecastedObjectType forecastedObjectType = toForecastedObjectType(jobType);

			// Held jobs follow the usual split: scheduled starts use exact match, reactive starts
			// probable match, both with SKIPPED_HELD.
			switch (jobInitCode) {
				case SCHEDULE:
				case SCHEDULED_WITH_PREREQS:
					forecastDM.updateIfExactMatch(tenantID, jobID, forecastedObjectType, runID, ForecastDM.ActivityMatchCode.SKIPPED_HELD);

					break;

				case REACTIVE:
					forecastDM.updateIfProbableMatch(tenantID, jobID, forecastedObjectType, runID, ForecastDM.ActivityMatchCode.SKIPPED_HELD);
					break;

				default:
					throw new IllegalStateException(MessageUtil.formatMsg("Program error: Job Init Code {0} is not supported by this method.", new Object[]{jobInitCode}));
			}
		} catch (Exception e) {
			logger.error("An error occurred while trying to mark a forecast job as skipped.", e);
		}
	}

	public void eventOccurred(long jobID, long runID, long tenantID, long userID) {
		// Intentionally does nothing.
	}

	/**
	 * Maps JOB to JOB and SUITE to JOB_SUITE; any other value, and null through the switch,
	 * throws, so the calling handler logs it and skips the update.
	 */
	private ForecastedObjectType toForecastedObjectType(JobType jobType) {
		switch (jobType) {
			case JOB:
				return ForecastedObjectType.JOB;

			case SUITE:
				return ForecastedObjectType.JOB_SUITE;

			default:
				throw new IllegalStateException(MessageUtil.formatMsg("Program error: Job Type {0} is not supported by this method.", new Object[]{jobType}));
		}
	}
}
