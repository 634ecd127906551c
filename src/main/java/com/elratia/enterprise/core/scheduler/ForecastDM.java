package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.SpecialInstance;
import com.elratia.enterprise.core.forecast.ForecastPrereqEvent;
import com.elratia.enterprise.core.forecast.ForecastProcessInfo;
import com.elratia.enterprise.core.forecast.ForecastTargetInfo;
import com.elratia.enterprise.core.forecast.ForecastedObjectType;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data manager for forecast processes, runs and forecasted activity. Implementations are looked up
 * by NAME; every database-backed method reports connection or query failures as
 * ResourceUnavailableException.
 */
public interface ForecastDM {

	/**
	 * Outcome codes recorded when forecasted activity is matched against actual activity. The
	 * integer codes are what get persisted, so existing codes must not be renumbered or reused.
	 */
	public enum ActivityMatchCode implements PersistableEnum<Integer> {
		/**
		 * Codes run from 1 to 11 with no gaps. A new constant needs a code not already used, or
		 * the lookup map would hold two constants for one code.
		 */
		EXACT(1), PROBABLE(2), MANUAL(3), SKIPPED_PREREQS_NOT_MET(4), SKIPPED_HELD(5), SKIPPED_INTERVAL_JOB_ALREADY_ACTIVE(6), MISSED_IGNORED(
				7), PARENT_SUITE_MISSED(8), PARENT_SUITE_HELD(9), PARENT_SUITE_MANAGED_ENDED(10), PARENT_SUITE_MANAGED_DELETED(11);

		/**
		 * Integer value stored in the database for this constant. It is fixed by the constructor
		 * argument, not by declaration order.
		 */
		private int persistanceCode;
		/**
		 * Reverse lookup from stored code to constant. It is built once in the static initializer
		 * from values(), so it covers every declared constant.
		 */
		private static PersistanceCodeToEnumMap<Integer, ActivityMatchCode> map;
		static {
			map = new PersistanceCodeToEnumMap<Integer, ActivityMatchCode>(ActivityMatchCode.values());
		}
		ActivityMatchCode(int persistanceCode) {
			this.persistanceCode = persistanceCode;
		}

		@Override
		public Integer persistanceCode() {
			return this.persistanceCode;
		}

		/**
		 * Converts a stored code back to its constant. An unknown code, including null when the
		 * map has no null key, throws IllegalStateException instead of returning null.
		 */
		public static ActivityMatchCode persistanceCodeToEnum(Integer code) {
			ActivityMatchCode seType = map.get(code);
			if (seType == null) {
				String msg = "There is no {0} enum constant associated with code: {1}.";
				// The message names the enum type and the unmatched code, so a bad row can be
				// traced.
				String message = MessageUtil.formatMsg(msg, new Object[] { map.getEnumName(), code });
				throw new IllegalStateException(message);
			}
			return seType;
		}
	}

	/** The name used for looking up this data manager. */
	public static final String NAME = "ENTERPRISE.ForecastDM";

	/**
	 * This method will go and get the ID of the most commonly used calendar.
	 * 
	 * @return The ID of the most commonly used calendar.
	 */
	public long getTheIdOfTheMostCommonlyUsedCalendar() throws ResourceUnavailableException;

	/**
	 * This method will retrieve all {@link ForecastableEvent}s that can be forecast.
	 * 
	 * @return Array of all {@link ForecastableEvent}s that can be forecast. Will not return null.
	 * @throws ResourceUnavailableException
	 *             Thrown when data could not be retrieved from the database.
	 */
	public ForecastableEvent[] getMembersToForecast() throws ResourceUnavailableException;

	/**
	 * Same as getMembersToForecast(), but limited by the settings of the given forecast
	 * definition.
	 */
	public ForecastableEvent[] getMembersToForecast(ForecastDefinition forecastDef) throws ResourceUnavailableException;

	/**
	 * This method will retrieve all {@link ForecastableEvent}s that can be forecast for the given filter.
	 * 
	 * @return Array of all {@link ForecastableEvent}s that can be forecast. Will not return null.
	 * @throws ResourceUnavailableException
	 *             Thrown when data could not be retrieved from the database.
	 */
	public ForecastableEvent[] getEventsToForecast(ForecastFilter filter) throws ResourceUnavailableException;

	/**
	 * The two flags widen the filtered job set to include existing and disabled jobs.
	 */
	public ForecastableEvent[] getJobsToForecast(ForecastFilter filter, boolean includeExiting, boolean includeDisabled)
			throws ResourceUnavailableException;

	/**
	 * Job selection driven by both a forecast definition and a filter.
	 */
	public ForecastableEvent[] getJobsToForecast(ForecastDefinition forecastDefintion, ForecastFilter filter) throws ResourceUnavailableException;

	/**
	 * Reports whether a member row with this ID exists.
	 */
	public boolean isMemberInDatabase(long memberID) throws ResourceUnavailableException;

	/**
	 * Reports whether a job row with this ID exists.
	 */
	public boolean isJobInDatabase(long jobID) throws ResourceUnavailableException;

	/**
	 * Call this method to get an array of the IDs of all jobs which have at least one member withMemberSkipOnException
	 * set to true, or have at least 1 job skip instance defined for all the job's members.
	 * 
	 * @return Array of Job IDs that defines which jobs need to have their info expanded
	 * @throws ResourceUnavailableException
	 */
	public long[] getAllMembersWithExclusionPerSpecialInstanceInfo() throws ResourceUnavailableException;

	/**
	 * Call this method to find out the job ID of the given member.
	 * 
	 * @param memberID
	 *            Member to find the job ID for.
	 * @return The Job ID
	 * @throws NoDataException
	 *             Thrown if no job object ID is found for the given member.
	 * @throws ResourceUnavailableException
	 *             Thrown if information could not be retrieved from the database.
	 */
	public long getJobIDForMember(long memberID) throws NoDataException, ResourceUnavailableException;

	/**
	 * Skip special instances defined for the given member.
	 */
	public SpecialInstance[] getMemberSkipInstances(long memberID) throws ResourceUnavailableException;

	/**
	 * This method will retrieve the target ID and type of all jobs that run on the given agent, and are an Agent Time
	 * Zone type of job.
	 * 
	 * @param agentID
	 *            Agent ID to find jobs for.
	 * @return The target ID and type of all jobs that are on the given agent, and of Agent Time Zone type. Returns an
	 *         empty collection if there are no matches.
	 * @throws ResourceUnavailableException
	 *             Thrown if there are errors communicating with the database.
	 */
	public Set<ForecastableEvent> getAllAgentTimezoneTypeJobsThatRunOnAgent(long agentID) throws ResourceUnavailableException;

	/**
	 * Get all jobs that do not use the standard calendar. Standard calendar is defined by calendarID.
	 * 
	 * @return Map of Job Object ID to Calendar Object ID
	 * @throws ResourceUnavailableException
	 */
	public Map<Long, Long> getJobsThatDoNotUseTheStandardCalendar(long calendarID) throws ResourceUnavailableException;

	/**
	 * Get all Jobs that are reactive and do not run on non-work days of the job's calendar.
	 * 
	 * @throws ResourceUnavailableException
	 */
	public long[] getAllReactiveJobsThatDoNotRunOnNonWorkDays() throws ResourceUnavailableException;

	/*
	 * Call this method to get all of the events that reference the given agent group for dependencies or job
	 * cross-references.
	 */
	public Set<ForecastableEvent> getAllEventsThatReferToAgentGroup(long agentGroupID) throws ResourceUnavailableException;

	/**
	 * Get all Jobs that have at least one member that has the ANY_OPT option, meaning they can run at any agent.
	 * 
	 * @throws ResourceUnavailableException
	 */
	public Collection<Long> getAllMembersWithTheANYOption() throws ResourceUnavailableException;

	/**
	 * Call this method to get all of the events that have at least 1 forecastable member on an agent group, mapped to
	 * that agent group.
	 * 
	 * @throws ResourceUnavailableException
	 */
	public Map<ForecastableEvent, AgentGroupProxy> getAllEventsThatRunOnAnAgentGroup() throws ResourceUnavailableException;

	/**
	 * Reads the member's skip-matched setting.
	 */
	public boolean getMemberSkipMatchedSetting(long memberObjectID) throws ResourceUnavailableException;

	/**
	 * Returns the suite event ID matched for the given member.
	 */
	public long getMatchedSuiteEventID(long memberObjectID) throws ResourceUnavailableException;

	/**
	 * Get all dependent objects that have a reactive range (that is not set to 0,0).
	 * 
	 * @throws ResourceUnavailableException
	 */
	public List<DependentObject> getAllDependentObjectsThatHaveAReactiveRange() throws ResourceUnavailableException;

	/**
	 * Creates a new forecast process row and returns its generated ID.
	 */
	public long createForecastProcessRecord() throws NotSavedException, ResourceUnavailableException;

	/**
	 * Records one forecasted event for the process and run. The agent-group map resolves which
	 * group an event ran on. The returned SharedResource can be passed to the overload below.
	 */
	public SharedResource insertForecastProcessEvent(long forecastProcess, ForecastedEvent forecastedEvent, long runID,
			Map<ForecastableEvent, AgentGroupProxy> agentGroupsByEventID) throws NotSavedException, ResourceUnavailableException;

	/**
	 * Inserts the directory information for distributed monitors.
	 * 
	 * @param forecastProcess
	 *            The ID of the Forecast Process that is running.
	 * @param forecastedEvent
	 *            The event that was just forecasted. NOTE: Must be a single file monitor.
	 * @param agentGroupByEventID
	 *            A map holding agent groups for all documented event monitors.
	 * @throws NotSavedException
	 *             Thrown in the event of an insert problem.
	 * @throws ResourceUnavailableException
	 *             Thrown if a connection to the database could not be established.
	 */
	public void insertForecastProcessEvent(long forecastProcess, ForecastedEvent forecastedEvent, long runID,
			Map<ForecastableEvent, AgentGroupProxy> agentGroupByEventID, SharedResource dirAndFile) throws NotSavedException,
			ResourceUnavailableException;

	/**
	 * This method will go and get the ID of the internal forecast process.
	 * 
	 * @return The forecast process ID.
	 * @throws NoDataException
	 *             Recast from a SQL exception; will happen if there are no rows for this select statement.
	 * @throws ResourceUnavailableException
	 *             Recast from a SQL exception, can be one of two things: -Cannot create connection. -Query execution
	 *             problems (generic SQL problem)
	 */
	public long getInternalForecastProcessID() throws NoDataException, ResourceUnavailableException;

	/**
	 * Will retrieve forecast process info from the database. An example, would be when the forecast process was last
	 * updated.
	 * 
	 * @return The ForecastProcess object.
	 * @throws NoDataException
	 *             Thrown if there is no forecast process data.
	 * @throws ResourceUnavailableException
	 *             Thrown if the database is unavailable.
	 */
	public ForecastProcessInfo getInternalForecastProcessInfo() throws NoDataException, ResourceUnavailableException;

	/**
	 * Updates an existing forecast process's agent and status code.
	 * 
	 * @param forecastProcessID
	 *            ID of the forecast process entry.
	 * @param forecastDefID
	 *            The internal ID of the ForecastDefinition associated with this process.
	 * @param agentID
	 *            The ID of the agent that is forecasting.
	 * @throws NotSavedException
	 *             Thrown in the event of an insert problem.
	 * @throws ResourceUnavailableException
	 *             Thrown if the database is unavailable.
	 */
	public void recordForecastProcessStarted(long forecastProcessID, long forecastDefID, long agentID) throws NotSavedException,
			ResourceUnavailableException;

	/**
	 * Simply update existing forecast process info, meaning it's 'last regenerated' date.
	 * 
	 * @param forecastProcessID
	 *            ID of the forecast process entry.
	 * @param forecastDefID
	 *            The internal ID of the ForecastDefinition associated with this process.
	 * @param agentID
	 *            The ID of the agent that is regenerating.
	 * @throws NotSavedException
	 *             Thrown in the event of an error updating the database.
	 * @throws ResourceUnavailableException
	 *             Thrown if the database is unavailable.
	 */
	public void recordForecastProcessRegenerated(long forecastProcessID, long forecastDefID, long agentID) throws NotSavedException,
			ResourceUnavailableException;

	/**
	 * Records that a forecast run has started.
	 * 
	 * @param run
	 *            The forecast run {@link ForecastRun} for which forecast run has just started.
	 * @return The unique ID of the run.
	 * @throws NotSavedException
	 *             Thrown in the event of a SQL exception.
	 * @throws ResourceUnavailableException
	 *             Thrown in the event of a connection problem.
	 */
	public long recordForecastRunStarted(ForecastRun run) throws NotSavedException, ResourceUnavailableException;

	/**
	 * Updates the stored data of the given forecast run.
	 * 
	 * @param forecastRun
	 *            The forecast process {@link ForecastRun} to update.
	 * @throws NotSavedException
	 *             Thrown if there is an error updating the forecast.
	 * @throws ResourceUnavailableException
	 *             Thrown in the event of any database connection problems.
	 */
	public void updateForecastRunData(ForecastRun forecastRun) throws NotSavedException, ResourceUnavailableException;

	/**
	 * Simply update the lockout flag. This is meant to be done when the forecast process data is in flux, i.e. forecast
	 * data is about to be purged, or reloaded in bulk.
	 * 
	 * @param forecastProcessID
	 *            The ID of the row to work with.
	 * @param isLockoutOn
	 *            Set to true if we are setting lockout ON, false if OFF.
	 * @throws ResourceUnavailableException
	 *             Thrown if there is a problem connecting to the JDBC data source.
	 */
	public void setForecastProcessDataLockoutFlag(long forecastProcessID, boolean isLockoutOn) throws ResourceUnavailableException;

	/**
	 * Purge all data that is associated to the given forecast process.
	 * 
	 * @param forecastProcessID
	 *            Forecast process to work with.
	 * @return The total number of rows deleted.
	 * @throws ResourceUnavailableException
	 *             Thrown if there is a problem connecting to the JDBC data source.
	 */
	public int purgeForecastProcessData(long forecastProcessID) throws ResourceUnavailableException;

	/**
	 * 
	 * This will go and delete all of the forecast process data.
	 * 
	 * @throws ResourceUnavailableException
	 *             Thrown if there are db connection problems.
	 */
	public void deleteAllForecastProcessData() throws ResourceUnavailableException;

	/**
	 * Overloads in this family mark forecasted activity as matched with the given code. The int
	 * forms return a row count and the "AndReturnID" forms return the matched row's ID. The refID
	 * variants also store a reference ID.
	 */
	public int updateIfExactMatch(long jobObjectID, long agentGroupObjectID, ForecastedObjectType objectType, long eventID,
			ActivityMatchCode refType) throws ResourceUnavailableException;

	public long updateIfExactMatchAndReturnID(long jobObjectID, long agentGroupObjectID, ForecastedObjectType objectType,
			long eventID, ActivityMatchCode reftype) throws ResourceUnavailableException;

	public int updateIfExactMatch(long jobObjectID, long agentGroupObjectID, ForecastedObjectType objectType, long eventID,
			ActivityMatchCode reftype, long refID) throws ResourceUnavailableException;

	public long updateIfExactMatchAndReturnID(long jobObjectID, long agentGroupObjectID, ForecastedObjectType objectType,
			long eventID, ActivityMatchCode reftype, long refID) throws ResourceUnavailableException;

	/**
	 * This variant identifies the match by member object ID rather than by a match code.
	 */
	public int updateIfExactMatch(long jobObjectID, long agentGroupObjectID, ForecastedObjectType objectType, long eventID,
			long memberObjectID) throws ResourceUnavailableException;

	/**
	 * Probable-match counterpart of updateIfExactMatchAndReturnID. It returns a long ID rather
	 * than a count.
	 */
	public long updateIfProbableMatch(long jobObjectID, long agentGroupObjectID, ForecastedObjectType objectType, long eventID,
			ActivityMatchCode reftype) throws ResourceUnavailableException;

	/**
	 * Probable-match counterpart that records refID. It returns an int count.
	 */
	public int updateIfProbableMatch(long jobObjectID, long agentGroupObjectID, ForecastedObjectType objectType, long eventID,
			long refID) throws ResourceUnavailableException;

	/**
	 * Marks every member of the referenced job as matched with the given code, and returns the
	 * number of rows updated.
	 */
	public int updateAllMembersAsMatched(long jobRef, ActivityMatchCode reftype) throws ResourceUnavailableException;

	/**
	 * Marks forecasts that are no longer active as failed, and returns the number affected.
	 */
	public int failInactiveForecasts() throws NotSavedException, ResourceUnavailableException;

	/**
	 * Persists the outcome of a completed run, including its forecasted events and errors.
	 */
	public void recordForecastResults(ForecastRun run, ForecastResults results) throws NotSavedException, ResourceUnavailableException;

	/**
	 * Purges forecast data by age. When justActivity is true, only activity data is targeted.
	 * Unlike the other methods, it can also throw a raw SQLException.
	 */
	public void purgeForecasts(int since, boolean justActivity) throws SQLException, ResourceUnavailableException;

	/**
	 * Records which jobs the definition excludes for the given process.
	 */
	public void recordExcludedJobs(long forecastDefID, long forecastProcessID) throws NotSavedException, ResourceUnavailableException;

	/**
	 * This method will find all the events that have a special instance that uses the given date list.
	 * 
	 * @return A Set of all {@link ForecastableEvent}s that have special instances based on the given CalendarID
	 * @throws ResourceUnavailableException
	 *             Thrown in the case of any database exceptions.
	 */
	public Set<ForecastableEvent> getAllEventsThatHaveASpecialInstanceThatUsesThisDateList(long calendarId) throws ResourceUnavailableException;

	/**
	 * This method will find and return a collection of all {@link ForecastableEvent}s that have a forecast schedule
	 * based on the given calendar ID.
	 * 
	 * @return A List of {@link ForecastableEvent}s whose forecast schedule uses the given calendar ID
	 * @throws ResourceUnavailableException
	 *             Thrown in the case of any database exceptions.
	 */
	public List<ForecastableEvent> getAllEventsThatHaveAForecastScheduleThatUsesThisCalendar(long calendarId)
			throws ResourceUnavailableException;

	/**
	 * Returns the ID of the calendar associated to the given prereq event.
	 * 
	 * @return The ID of the calendar.
	 * @throws NoDataException
	 *             Recast from a SQL exception; will happen if there are no rows for this select statement.
	 * @throws ResourceUnavailableException
	 *             Recast from a SQL exception, can be one of two things: -Cannot create connection. -Query execution
	 *             problems (generic SQL problem)
	 */
	public long getCalendarObjectID(ForecastPrereqEvent prereqEvent) throws NoDataException, ResourceUnavailableException;

	/**
	 * This method will find and return an array of all {@link ForecastableEvent}s that have a forecast schedule.
	 * 
	 * @return An array of all {@link ForecastableEvent}s that have a forecast schedule.
	 * @throws ResourceUnavailableException
	 *             Thrown in the case of any database exceptions.
	 */
	public ForecastableEvent[] getAllEventsThatHaveAForecastSchedule() throws ResourceUnavailableException;

	/**
	 * This method will find and return a collection of all {@link ForecastableEvent}s that have a forecast schedule
	 * that uses the given date list ID.
	 * 
	 * @return A Set of {@link ForecastableEvent}s whose forecast schedule uses the given date list ID.
	 * @throws ResourceUnavailableException
	 *             Thrown in the case of any database exceptions.
	 */
	public Set<ForecastableEvent> getAllEventsThatHaveAForecastScheduleThatUsesThisDateList(long dateListID) throws ResourceUnavailableException;

	/**
	 * Find the members associated with the given job.
	 * 
	 * @param objectId
	 *            The object ID of the job in question.
	 */
	public Set<ForecastableEvent> membersAssociatedWithJob(long objectId) throws ResourceUnavailableException;

	/**
	 * Loads a definition by ID. BadDataException signals stored values that cannot be mapped, for
	 * example an unknown enum code.
	 */
	public ForecastDefinition getForecastDefinition(long definitionID) throws NoDataException, BadDataException, ResourceUnavailableException;

	/**
	 * Returns the schedule ID for the event. NoDataException is thrown when the event has none;
	 * use hasForecastSchedule to test first.
	 */
	public long getForecastScheduleID(ForecastableEvent event) throws NoDataException, ResourceUnavailableException;

	/**
	 * Reports whether the event has a forecast schedule.
	 */
	public boolean hasForecastSchedule(ForecastableEvent syncEvent) throws ResourceUnavailableException;

	/**
	 * This method will return the {@link ForecastTargetInfo} for the given object. This method will only find dependent
	 * objects that have an object ID and type that match the ones given.
	 * 
	 * @param objectID
	 *            The object ID of the dependent object.
	 * @param objectType
	 *            The type of the dependent object.
	 * @return The {@link ForecastTargetInfo} object; will not be null.
	 * @throws ResourceUnavailableException
	 *             Thrown in the case in there is a problem talking to the database.
	 * @throws NoDataException
	 *             Thrown if no object could be retrieved using the given stuff.
	 */
	public ForecastTargetInfo getTargetInfo(long objectID, PrereqEventType objectType) throws NoDataException, ResourceUnavailableException;

	/**
	 * This method will return the {@link ForecastTargetInfo} for the given object. This method will only find dependent
	 * objects that have an object ID and type that match the ones given.
	 * 
	 * @param target
	 *            The Dependent Object for the prereq to look for. There must be a prereq for this dependent object. This
	 *            object must have an ID and an Object Type.
	 * @return The {@link ForecastTargetInfo} object; will not be null.
	 * @throws NoDataException
	 *             Thrown if no object could be retrieved using the given stuff.
	 * @throws ResourceUnavailableException
	 *             Thrown in the case in there is a problem talking to the database.
	 */
	public ForecastTargetInfo getTargetInfo(DependentObject target) throws NoDataException, ResourceUnavailableException;

	public void deleteForecastProcessEvents(Set<ForecastableEvent> events, long forecastProcessID) throws ResourceUnavailableException;

	public void deleteObsoleteForecastProcessEvents(Set<ForecastableEvent> events, long forecastProcessID, long createdBeforeUtc) throws ResourceUnavailableException;

	public List<Long> getJobsCreatedAfter(long createdAfterMillis) throws ResourceUnavailableException;

	public List<Long> getJobsUpdatedAfter(long updatedAfterMillis) throws ResourceUnavailableException;
}
