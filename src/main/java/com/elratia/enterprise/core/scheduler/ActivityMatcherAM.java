/*
 * Declares the one-way notifications sent to an activity matcher, each reporting what became of a
 * job or job suite request: an event occurred, or a job or suite was skipped, missed, submitted,
 * ended or deleted. Every method returns void, so a sender gets nothing back.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.busobj.JobType;

/**
 * ActivityMatcherAM defines the public interface for communicating asynchronous
 * event messages to the ActivityMatcher.
 *
 */
public interface ActivityMatcherAM
{
	// the name of the ActivityMatcher
	String NAME = "ENTERPRISE.ActivityMatcherAM";

	// event notifications
	void eventOccurred(long eventID, long eventTime, long jobExecutionLockID, long logID);
	void jobSkipped_IntervalJobAlreadyActive(long jobID, JobType jobType, long incomingRequestTime, long logId);
	/**
	 * Same notification with an activeRequestID added; senders without one use the four-argument
	 * form.
	 */
	void jobSkipped_IntervalJobAlreadyActive(long jobID, JobType jobType, long incomingRequestTime, long logId, long activeRequestID);
	void jobSkipped_IsHeld(long jobID, JobType jobType, long incomingRequestTime, JobInitCode incomingInitCode, long logID);
	void jobSkipped_PrereqsNotMet(long jobID, JobType jobType, long incomingRequestTime, long logID);
	/**
	 * Overload with an activeRequestID, as for the interval-job skip above.
	 */
	void jobSkipped_PrereqsNotMet(long jobID, JobType jobType, long incomingRequestTime, long logID, long activeRequestID);
	/**
	 * Unlike the skip notifications, this carries the missed time and no log ID.
	 */
	void jobMissedIgnored(long jobID, JobType jobType, long incomingRequestTime, JobInitCode incomingInitCode, long missedTime);
	/**
	 * Carries two times, the submission request time and the incoming request time, plus the init
	 * code.
	 */
	void jobSubmitted(long jobID, JobType jobType, long submissionRequestTime, long incomingRequestTime, JobInitCode incomingInitCode, long logID);
	/**
	 * Member notifications name the member by job ID within a suite and carry both the member's
	 * and the suite's request times.
	 */
	void memberSubmitted(long jobSuiteID, long memberJobID, long memberRequestTime, long suiteRequestTime);
	void memberSkipped(long jobSuiteID, long memberJobID, long memberRequestTime, long suiteRequestTime);
	void suiteMissed_Ignored(long jobSuiteID, long missedTime);
	void suiteMissed_Ended(long jobSuiteID, long missedTime, long suiteRequestTime);
	void suiteManaged_Deleted(long jobSuiteID);
	void suiteManaged_Ended(long jobSuiteID);
	void suiteSkipped_IsHeld(long jobSuiteID, JobInitCode incomingInitCode, long suiteRequestTime);
}
