/*
 * Declares the data operations the scheduler uses for job suites: creating per-instance member
 * status and dependency records, reading members, prerequisites, dependents, statuses and history,
 * and updating member and suite status and skip settings. Every method declares
 * ResourceUnavailableException, and populateSuiteHistoryID and all the status updates also declare
 * NotSavedException.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface JobSuiteDM {

	/**
	 * String constant held on the interface so every implementation and caller sees the same
	 * value.
	 */
	public static final String NAME = "ENTERPRISE.JobSuiteDM";

	/**
	 * Its Map<Long, Long> result has the same type as the memberInstanceIDByMemberID argument of
	 * createDependencyRecordsForSuiteInstance, so a caller building dependency records from it
	 * must call this first.
	 */
	public Map<Long, Long> createMemberStatusRecordsForSuiteInstance(long suiteInstanceID, long suiteID) throws ResourceUnavailableException;

	public void createDependencyRecordsForSuiteInstance(long suiteInstanceID, long suiteID, Map<Long, Long> memberInstanceIDByMemberID)
			throws ResourceUnavailableException;

	public JobHistory createSuiteHistoryRecord(JobHistory history) throws ResourceUnavailableException;

	public Long[] getActiveMembers(long suiteInstanceID) throws ResourceUnavailableException;

	public Long[] getActiveMembersPerMemberStatuses(long suiteInstanceID) throws ResourceUnavailableException;

	public List<DependentMemberIDAndType> getDependentMemberIDsAndTypes(long memberInstanceID) throws ResourceUnavailableException;

	public DependentMember getDependentMember(long dependentID) throws ResourceUnavailableException;

	public List<JobSuiteInstanceMember> getInitialMembers(long suiteInstanceID) throws ResourceUnavailableException;

	/**
	 * The only method declaring MissingJobDataException and BadDataException, so callers handle
	 * those cases apart from ResourceUnavailableException.
	 */
	public JobSuiteInstanceMember getInstanceMember(long memberInstanceID) throws MissingJobDataException, BadDataException, NoDataException,
			ResourceUnavailableException;

	public JobSuiteMember getMember(long memberInstanceID) throws NoDataException, ResourceUnavailableException;

	public MemberStatus getMemberStatus(long suiteMemberInstanceID) throws ResourceUnavailableException;

	public Set<MemberStatus> getMemberStatuses(long suiteInstanceID) throws ResourceUnavailableException;

	public Set<JobStatusCode> getMemberStatusesFromHistory(long historyID) throws ResourceUnavailableException;

	public List<PrereqMemberIDAndType> getPrerequisiteMemberIDsAndTypes(long memberInstanceID) throws ResourceUnavailableException;

	public JobEndedReasonCode getSuiteEndedReasonCode(long suiteInstanceID) throws ResourceUnavailableException;

	public JobHistory getSuiteHistory(long historyID) throws DataException, ResourceUnavailableException;

	public long getSuiteIDFromHistory(long historyID) throws ResourceUnavailableException;

	public String getSuiteNameFromHistory(long historyID) throws ResourceUnavailableException;

	public JobSuiteStatus getSuiteStatus(long suiteInstanceID) throws ResourceUnavailableException;

	/**
	 * The only method that takes a Connection; the caller supplies it and keeps it after the call.
	 */
	public long jobIdOfMemberJob(long memberID, Connection connection) throws NoDataException, ResourceUnavailableException;

	public void populateSuiteHistoryID(long suiteInstanceID) throws NotSavedException, ResourceUnavailableException;

	public void removeEndedReasonCodeAndServerEndedTime(long suiteInstanceID) throws ResourceUnavailableException;

	public void updateMemberStatus(long suiteInstanceID, MemberStatus memberStatus, long ignoreResourceID, long ignoreResourceInstanceID)
			throws NotSavedException, ResourceUnavailableException;

	public void updateMemberStatusToInitiated(long memberID, long updateDateTime) throws NotSavedException, ResourceUnavailableException;

	public void updateMemberStatusToNull(long memberID) throws NotSavedException, ResourceUnavailableException;

	public void updateMemberStatusToWillNotRun(long ignoreMemberID, long memberWithPrereq) throws NotSavedException, ResourceUnavailableException;

	/**
	 * This overload returns a long and takes a flag about the server-ended time; the next overload
	 * instead sets an ended reason code and an explicit serverEndedTime.
	 */
	public long updateSuiteStatus(long suiteInstanceID, JobSuiteStatus status, boolean updateServerEndedTime) throws NotSavedException,
			ResourceUnavailableException;

	public void updateSuiteStatus(long suiteInstanceID, JobSuiteStatus status, JobEndedReasonCode endCode, long serverEndedTime)
			throws NotSavedException, ResourceUnavailableException;

	public JobSuiteMemberJobSkipSpecialInstance[] getSuiteMemberSpecialInstancesToSkip(long oid) throws ResourceUnavailableException;

	public void updateSuiteMemberSkipCount(long suiteMemberID, int newSkipCount) throws ResourceUnavailableException;

	public void releaseSkippedSuiteMember(long suiteMemberID) throws ResourceUnavailableException;

	public List<JobSuiteMember> getMemberJob(long jobId) throws NoDataException, ResourceUnavailableException;

	public JobSuiteMemberJobDependencies[] getJobSuiteMemberJobDependencies(long suiteMemberID) throws ResourceUnavailableException;

}
