/*
 * Reads jobs, suite members, agent event monitors, forecast schedules and forecast definitions
 * over JDBC to decide what to forecast, and writes finished forecast runs as job headers, job
 * runs, prerequisite rows and messages. It also keeps a rolling forecast-process event table that
 * is later matched against real activity by the updateIf... methods. The constructor builds every
 * table name once from the library prefix, and all queries share those names. Most methods open a
 * statement, run one query or update and release it in a finally block; insertForecastProcessEvent
 * instead hands an open statement back to the caller for reuse. Writing a run's results follows a
 * fixed order: job runs go in prerequisite order, so their generated IDs exist before the
 * prerequisite rows that refer to them are written.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.ParentType;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.SpecialInstance;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.SpecialInstanceDM;
import com.elratia.enterprise.core.forecast.ForecastMessageType;
import com.elratia.enterprise.core.forecast.ForecastPrereqEvent;
import com.elratia.enterprise.core.forecast.ForecastPrereqEvent_MemberStatusChange;
import com.elratia.enterprise.core.forecast.ForecastProcessInfo;
import com.elratia.enterprise.core.forecast.ForecastReactivityCausePrereq;
import com.elratia.enterprise.core.forecast.ForecastStatus;
import com.elratia.enterprise.core.forecast.ForecastSuiteEventInfo;
import com.elratia.enterprise.core.forecast.ForecastTargetInfo;
import com.elratia.enterprise.core.forecast.ForecastedObjectRunID;
import com.elratia.enterprise.core.forecast.ForecastedObjectType;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.DependentObject;
import com.elratia.enterprise.core.scheduler.DependentObject.DependentObjectType;
import com.elratia.enterprise.core.scheduler.ForecastDM;
import com.elratia.enterprise.core.scheduler.ForecastDefinition;
import com.elratia.enterprise.core.scheduler.ForecastDefinition.DurationOption;
import com.elratia.enterprise.core.scheduler.ForecastDefinition.StartDateOption;
import com.elratia.enterprise.core.scheduler.ForecastDefinition.StartTimeOption;
import com.elratia.enterprise.core.scheduler.ForecastFilter;
import com.elratia.enterprise.core.scheduler.ForecastResults;
import com.elratia.enterprise.core.scheduler.ForecastRun;
import com.elratia.enterprise.core.scheduler.ForecastableEvent;
import com.elratia.enterprise.core.scheduler.ForecastableEvent.ForecastableEventType;
import com.elratia.enterprise.core.scheduler.ForecastableEvent_SuiteMember;
import com.elratia.enterprise.core.scheduler.ForecastedEvent;
import com.elratia.enterprise.core.scheduler.LocalHHMM;
import com.elratia.enterprise.core.scheduler.MemberRequiredPrereqs;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TargetType;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy.ScheduleType;
import com.elratia.enterprise.core.scheduler.SharedResource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Besides the table names, the instance holds only two injected managers and two time constants,
 * so one instance can serve every call. The statement, connection and count helpers used
 * throughout (getDefaultPreparedStmt, closeConnection, closeEm, doCount, retrieveGeneratedKey)
 * come from AbstractDatabaseManager.
 */
public class ForecastDMJdbc extends AbstractDatabaseManager implements ForecastDM {

	private static final Logger logger = Logger.getLogger(ForecastDMJdbc.class);

	/**
	 * Qualifies each bare table name with the library, so a library of sched gives sched.jobs for
	 * jobsTable; every SQL string in the class is built from these fields. Library, manager name
	 * and SpecialInstanceDM are null-checked before anything is stored. agentGroupDM is kept as
	 * given and is later used for agent group types and group membership.
	 */
	public ForecastDMJdbc(String dataSourceName, String library, String managerName, SpecialInstanceDM specialInstanceDM, AgentGroupDM agentGroupDM) {
		super(dataSourceName);

		ValidationHelper.checkForNull("Library", library);
		ValidationHelper.checkForNull("ManagerName", managerName);
		ValidationHelper.checkForNull("SpecialInstanceDM", specialInstanceDM);

		forecastDefinitionsTable = library + "." + FORECAST_DEFINITIONS_TABLE;
		forecastHistoryTable = library + "." + FORECAST_HISTORY_TABLE;
		forecastedEventsTable = library + "." + FORECASTED_EVENTS_TABLE;
		forecastedJobRunsTable = library + "." + FORECASTED_JOB_RUNS_TABLE;
		forecastedPrereqsTable = library + "." + FORECASTED_PREREQS_TABLE;
		jobsTable = library + "." + JOBS_TABLE;
		excludedJobsTable = library + "." + EXCLUDED_JOBS_TABLE;
		forecastSchedulesTable = library + "." + FORECAST_SCHEDULES_TABLE;
		forecastDateObjectsTable = library + "." + FORECAST_DATE_OBJECTS_TABLE;
		agentEventsTable = library + "." + AGENT_EVENTS_TABLE;
		forecastMessagesTable = library + "." + FORECAST_MESSAGES_TABLE;
		forecastExcludedJobsTable = library + "." + FORECAST_EXCLUDED_JOBS_TABLE;
		forecastProcessesTable = library + "." + FORECAST_PROCESSES_TABLE;
		forecastProcessEventsTable = library + "." + FORECAST_PROCESS_EVENTS_TABLE;
		specialInstancesTable = library + "." + SPECIAL_INSTANCES_TABLE;
		skipInstancesTable = library + "." + SKIP_INSTANCES_TABLE;
		memberJobsTable = library + "." + MEMBER_JOBS_TABLE;
		agentGroupsTable = library + "." + AGENT_GROUPS_TABLE;
		agentGroupAgentsTable = library + "." + AGENT_GROUP_AGENTS_TABLE;
		jobQueuesTable = library + "." + JOB_QUEUES_TABLE;

		setName(managerName);

		this.specialInstanceDM = specialInstanceDM;

		this.agentGroupDM = agentGroupDM;
	}

	/**
	 * Inserts a single forecast-process row with its lockout flag cleared and returns the key the
	 * database generated for it. That key is the forecastProcessID that the event, lockout and
	 * timestamp methods below expect. An insert that touches no rows raises NotSavedException, and
	 * SQL failures surface as ResourceUnavailableException.
	 */
	@Override
	public long createForecastProcessRecord() throws NotSavedException, ResourceUnavailableException {
		String sql = "INSERT INTO " + forecastProcessesTable +
					 " (lockout) VALUES(?)";
		PreparedStatement ps = getPreparedStmtThatReturnsGeneratedKeys(sql, null);
		try {
			int columnNumber = 1;
			ps.setBoolean(columnNumber++, false);
			int rows = ps.executeUpdate();
			if (rows < 1) {
				throw new NotSavedException("Unable to create a Forecast Process record.");
			}
			return retrieveGeneratedKey(ps);
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while creating a Forecast Process record.", e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Empties the forecast-process table with a plain Statement. If creating the statement fails,
	 * the connection is closed at once, because the finally block that would otherwise close it
	 * has not been entered yet. After that point, connection and statement are closed together
	 * whatever the outcome.
	 */
	@Override
	public void deleteAllForecastProcessData() throws ResourceUnavailableException {
		Connection con = getConnectionOrFail();
		Statement stmt;
		try {
			stmt = con.createStatement();
		}
		catch (SQLException e) {
			closeEm(con, null, null);
			throw new ResourceUnavailableException("Error retrieving the Statement from the Connection.", e);
		}
		try {
			stmt.executeUpdate("DELETE FROM " + forecastProcessesTable);
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("Error deleting all of the forecast process data.", e);
		}
		finally {
			closeEm(con, stmt, null);
		}
	}

	/**
	 * Issues one DELETE per event type because each type is stored with a different
	 * forecasted_object_type code. A type with no events in the set sends no SQL at all.
	 */
	@Override
	public void deleteForecastProcessEvents(Set<ForecastableEvent> events, long forecastProcessID) throws ResourceUnavailableException {
		deleteForecastProcessEvents(ForecastableEventType.JOB_SUBMISSION, events, forecastProcessID);
		deleteForecastProcessEvents(ForecastableEventType.JOB_SUITE, events, forecastProcessID);
		deleteForecastProcessEvents(ForecastableEventType.MEMBER_JOB, events, forecastProcessID);
		deleteForecastProcessEvents(ForecastableEventType.AGENT_EVENT_OCCURS, events, forecastProcessID);
	}

	/**
	 * Uses the same split by event type as deleteForecastProcessEvents. Each pass removes only
	 * rows created before createdBeforeUtc whose scheduled time is at or after that instant; the
	 * private overload holds the exact condition.
	 */
	@Override
	public void deleteObsoleteForecastProcessEvents(Set<ForecastableEvent> events, long forecastProcessID, long createdBeforeUtc) throws ResourceUnavailableException {
		deleteObsoleteForecastProcessEvents(ForecastableEventType.JOB_SUBMISSION, events, forecastProcessID, createdBeforeUtc);
		deleteObsoleteForecastProcessEvents(ForecastableEventType.JOB_SUITE, events, forecastProcessID, createdBeforeUtc);
		deleteObsoleteForecastProcessEvents(ForecastableEventType.MEMBER_JOB, events, forecastProcessID, createdBeforeUtc);
		deleteObsoleteForecastProcessEvents(ForecastableEventType.AGENT_EVENT_OCCURS, events, forecastProcessID, createdBeforeUtc);
	}

	/**
	 * Collects jobs whose time zone type code is 'A' and whose target is this agent, either
	 * directly or through an agent group that lists the agent. The two SELECTs are joined with
	 * UNION ALL, so a job can come back twice; the HashSet keeps one copy per equal
	 * ForecastableEvent. Only plain jobs are accepted: a suite member row or any other job type
	 * throws IllegalArgumentException.
	 */
	@Override
	public Set<ForecastableEvent> getAllAgentTimezoneTypeJobsThatRunOnAgent(long agentID) throws ResourceUnavailableException {
		Set<ForecastableEvent> events = new HashSet<ForecastableEvent>();
		ForecastableEvent event;
		JobType jobType;

		String clause = "SELECT id, name, job_type FROM " + jobsTable + " WHERE timezone_type = 'A' AND target_type = 'Agent' AND target_id = ?";
		String clause2 = "SELECT j.id AS id, name, job_type FROM " + jobsTable + " j JOIN " + agentGroupAgentsTable + " ON target_id = agent_group_id " +
						 "WHERE timezone_type = 'A' AND target_type = 'AgentGroup' AND agent_id = ?";
		String sql = clause + " UNION ALL " + clause2;

		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			// Both placeholders take the same agent ID, the first for the direct-target branch and
			// the second for the group-membership branch.
			ps.setLong(1, agentID);
			ps.setLong(2, agentID);
			
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long jobID = rs.getLong("id");
				String name = Convert.trimR(rs.getString("name"));
				jobType = JobType.persistanceCodeToEnum(rs.getInt("job_type"));
				// The query does not filter on job_type, so a row of any other type reaching this
				// switch stops the whole lookup with an exception.
				switch(jobType) {
				case JOB:
					event = new ForecastableEvent(jobID, ForecastableEventType.JOB_SUBMISSION);
					event.setName(name);
					events.add(event);
					break;
				case SUITE_MEMBER:
				default:
					throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Job Type {0} is not supported by this method.", jobType));
				}
			}
			
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException(MessageUtil.formatMsg("SQL error while retrieving all the agent time zone type jobs that run on " +
																		 "the agent with ID {0}.", agentID), e);
		}
		finally {
			closeConnection(ps);
		}
		
		return events;
	}

	/**
	 * Lists every job whose schedule type is one of the three reactive-range codes in the query,
	 * turning each job type into a DependentObjectType. The list is trimmed to its size to drop
	 * unused capacity before it is returned.
	 */
	@Override
	public List<DependentObject> getAllDependentObjectsThatHaveAReactiveRange() throws ResourceUnavailableException {
		String sql = "SELECT id, job_type from " + jobsTable + " WHERE schedule_type IN ('RDW', 'RDP', 'RDL')";
		ArrayList<DependentObject> objects = new ArrayList<>();
		Connection con = getConnectionOrFail();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.createStatement();
		}
		catch (SQLException e) {
			closeEm(con, null, null);
			throw new ResourceUnavailableException("Error retrieving the Statement from the Connection.", e);
		}
		try {
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				long id = rs.getLong("id");
				JobType jobType = JobType.persistanceCodeToEnum(rs.getInt("job_type"));
				objects.add(new DependentObject(id, DependentObjectType.jobTypeToEnum(jobType)));
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("Error retrieving the list of jobs that have a reactive range defined.", e);
		}
		finally {
			closeEm(con, stmt, rs);
		}
		objects.trimToSize();
		return objects;
	}

	/**
	 * Returns every object that has a forecast schedule other than UNSCHEDULED, mapping the parent
	 * type to an event type: Job becomes JOB_SUBMISSION, JobSuite becomes JOB_SUITE and
	 * AgentEventMonitor becomes AGENT_EVENT_OCCURS. The events carry only ID and type; names are
	 * not read. An unknown parent code fails inside persistanceCodeToEnum with
	 * IllegalStateException before the switch is reached.
	 */
	@Override
	public ForecastableEvent[] getAllEventsThatHaveAForecastSchedule() throws ResourceUnavailableException {
		String sql = "SELECT parent_id, parent_type FROM " + forecastSchedulesTable +
					 " WHERE schedule_type<>?";
		List<ForecastableEvent> events = new ArrayList<>();
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setString(1, ScheduleType.UNSCHEDULED.persistanceCode());
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long parentID = rs.getLong("parent_id");
				ForecastScheduleParentType parentType = ForecastScheduleParentType.persistanceCodeToEnum(rs.getString("parent_type"));
				ForecastableEventType eventType;
				switch (parentType) {
				case JOB:
					eventType = ForecastableEventType.JOB_SUBMISSION;
					break;
				case JOB_SUITE:
					eventType = ForecastableEventType.JOB_SUITE;
					break;
				case AGENT_EVENT:
					eventType = ForecastableEventType.AGENT_EVENT_OCCURS;
					break;
				default:
					throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Forecast Schedule Parent Type {0} is not supported " +
																			 "by this method.", parentType));
				}
				ForecastableEvent event = new ForecastableEvent(parentID, eventType);
				events.add(event);
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving all the jobs/events that have a forecast schedule.", e);
		}
		finally {
			closeConnection(ps);
		}

		return events.toArray(new ForecastableEvent[events.size()]);
	}

	/**
	 * Uses the same parent-type mapping as getAllEventsThatHaveAForecastSchedule, narrowed to
	 * schedules that name the given calendar. The result is a List, so an object with more than
	 * one matching schedule row appears more than once.
	 */
	@Override
	public List<ForecastableEvent> getAllEventsThatHaveAForecastScheduleThatUsesThisCalendar(long calendarID) throws ResourceUnavailableException {
		String sql = "SELECT parent_id, parent_type FROM " + forecastSchedulesTable +
					 " WHERE calendar_id =? AND schedule_type<>?";
		List<ForecastableEvent> events = new ArrayList<>();
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, calendarID);
			ps.setString(2, ScheduleType.UNSCHEDULED.persistanceCode());
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long parentID = rs.getLong("parent_id");
				ForecastScheduleParentType parentType = ForecastScheduleParentType.persistanceCodeToEnum(rs.getString("parent_type"));
				ForecastableEventType eventType;
				switch (parentType) {
				case JOB:
					eventType = ForecastableEventType.JOB_SUBMISSION;
					break;
				case JOB_SUITE:
					eventType = ForecastableEventType.JOB_SUITE;
					break;
				case AGENT_EVENT:
					eventType = ForecastableEventType.AGENT_EVENT_OCCURS;
					break;
				default:
					throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Forecast Schedule Parent Type {0} is not supported " +
																			 "by this method.", parentType));
				}
				ForecastableEvent event = new ForecastableEvent(parentID, eventType);
				events.add(event);
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving all the jobs/events that have a Forecast Schedule that refers to Calendar Object {0}.", calendarID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}

		return events;
	}

	/**
	 * Finds the forecast schedules linked to a date list through the date-object link table and
	 * returns their parents. Schedules marked UNSCHEDULED are not filtered out here, unlike in the
	 * two methods above. Results go into a set, so repeated links to the same parent collapse.
	 */
	@Override
	public Set<ForecastableEvent> getAllEventsThatHaveAForecastScheduleThatUsesThisDateList(long dateObjectID) throws ResourceUnavailableException {
		Set<ForecastableEvent> events = new HashSet<ForecastableEvent>();
		ForecastableEvent event;
		String clause = "SELECT parent_id, parent_type FROM " + forecastDateObjectsTable + " JOIN " + forecastSchedulesTable + " s ON forecast_schedule_id = s.id";
		String clause2 = " WHERE date_object_id =?";
		String sql = clause + clause2;
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, dateObjectID);
			
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long parentID = rs.getLong("parent_id");
				ForecastScheduleParentType parentType = ForecastScheduleParentType.persistanceCodeToEnum(rs.getString("parent_type"));
				ForecastableEventType eventType;
				switch (parentType) {
				case JOB:
					eventType = ForecastableEventType.JOB_SUBMISSION;
					break;
				case JOB_SUITE:
					eventType = ForecastableEventType.JOB_SUITE;
					break;
				case AGENT_EVENT:
					eventType = ForecastableEventType.AGENT_EVENT_OCCURS;
					break;
				default:
					throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Forecast Schedule Parent Type {0} is not supported " +
																			 "by this method.", parentType));
				}
				event = new ForecastableEvent(parentID, eventType);
				events.add(event);
			}
			
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving all the jobs/events that have a Forecast Schedule that refers to Date List {0}.", dateObjectID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
		
		return events;
	}

	/**
	 * Each special instance row that names the date list contributes its parent. This table stores
	 * ParentType codes (JOBS, JOB_SUITES, AGENT_EVENT_MONITORS) rather than forecast schedule
	 * parent codes, so the switch maps from that enum instead; any other parent type throws.
	 */
	@Override
	public Set<ForecastableEvent> getAllEventsThatHaveASpecialInstanceThatUsesThisDateList(long dateObjectID) throws ResourceUnavailableException {
		Set<ForecastableEvent> events = new HashSet<ForecastableEvent>();
		ForecastableEvent event;
		String sql = "SELECT parent_id, parent_type FROM " + specialInstancesTable + " WHERE date_object_id =?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, dateObjectID);
			
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long parentID = rs.getLong("parent_id");
				ParentType parentType = ParentType.persistanceCodeToEnum(rs.getString("parent_type"));
				ForecastableEventType eventType;
				switch (parentType) {
				case JOBS:
					eventType = ForecastableEventType.JOB_SUBMISSION;
					break;
				case JOB_SUITES:
					eventType = ForecastableEventType.JOB_SUITE;
					break;
				case AGENT_EVENT_MONITORS:
					eventType = ForecastableEventType.AGENT_EVENT_OCCURS;
					break;
				default:
					throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Parent Type {0} is not supported by this method.", parentType));
				}
				event = new ForecastableEvent(parentID, eventType);
				events.add(event);
			}
			
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving all the jobs/events that have a Special Instance that refers to Date List {0}.", dateObjectID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
		
		return events;
	}

	/**
	 * Returns every object whose target is this agent group. A plain job becomes one
	 * JOB_SUBMISSION event. A job used as a suite member is expanded through
	 * membersAssociatedWithJob into one MEMBER_JOB event per membership row. That member lookup
	 * opens its own statement while this result set is still open.
	 */
	@Override
	public Set<ForecastableEvent> getAllEventsThatReferToAgentGroup(long agentGroupID) throws ResourceUnavailableException {
		Set<ForecastableEvent> events = new HashSet<ForecastableEvent>();
		ForecastableEvent event;
		JobType jobType;

		String sql = "select id, job_type from " + jobsTable + " where target_type =? and target_id =?";

		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setString(1, TargetType.AGENT_GROUP.persistanceCode());
			ps.setLong(2, agentGroupID);

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long jobID = rs.getLong("id");
				jobType = JobType.persistanceCodeToEnum(rs.getInt("job_type"));
				switch(jobType) {
				case JOB:
					event = new ForecastableEvent(jobID, ForecastableEventType.JOB_SUBMISSION);
					events.add(event);
					break;
				case SUITE_MEMBER:
					events.addAll(membersAssociatedWithJob(jobID));
					
					break;
				default:
					throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Job Type {0} is not supported by this method.", jobType));
				}
			}

		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving all the jobs/members that refer to Agent Group {0}.", agentGroupID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}

		return events;
	}
	
	/**
	 * Maps each job or member that runs on an agent group to a proxy holding the group's ID, type
	 * and name. The first SELECT covers plain jobs keyed by job ID. The second covers suite
	 * members keyed by the membership row ID (m.id), still named after the underlying job. If an
	 * object appeared twice, the later row would replace the earlier proxy. The insert methods
	 * look events up in this map, so a lookup succeeds only for events equal to these keys.
	 */
	@Override
	public Map<ForecastableEvent, AgentGroupProxy> getAllEventsThatRunOnAnAgentGroup() throws ResourceUnavailableException {
		Map<ForecastableEvent, AgentGroupProxy> result = new HashMap<>();
		String sql;
		
		String clause = "SELECT j.id AS object_id, j.name AS object_name, job_type, ag.id AS agent_group_id, ag.name AS agent_group_name, group_type FROM " +
						jobsTable + " j JOIN " + agentGroupsTable + " ag ON target_id = ag.id " +
						"WHERE target_type = 'AgentGroup' AND job_type = ?";
		
		String clause2 = "SELECT m.id AS object_id, j.name AS object_name, job_type, ag.id AS agent_group_id, ag.name AS agent_group_name, group_type FROM " +
						 jobsTable + " j JOIN " + agentGroupsTable + " ag ON target_id = ag.id " +
						 "JOIN " + memberJobsTable + " m ON j.id = m.member_job_id " +
						 "WHERE target_type = 'AgentGroup' AND job_type = ?";
		
		sql = clause + " UNION ALL " + clause2;
		
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			// Binding JOB to the first branch and SUITE_MEMBER to the second keeps each branch to
			// the rows that fit the event type it builds.
			ps.setInt(1, JobType.JOB.persistanceCode());
			ps.setInt(2, JobType.SUITE_MEMBER.persistanceCode());

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long objectID = rs.getLong("object_id");
				String objectName = Convert.trimR(rs.getString("object_name"));
				
				JobType jobType = JobType.persistanceCodeToEnum(rs.getInt("job_type"));
				ForecastableEvent forecastableEvent;
				switch(jobType) {
				case JOB:
					forecastableEvent = new ForecastableEvent(objectID, ForecastableEventType.JOB_SUBMISSION);
					break;
				case SUITE_MEMBER:
					forecastableEvent = new ForecastableEvent(objectID, ForecastableEventType.MEMBER_JOB);
					break;
				default:
					throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Job Type {0} is not supported by this method.", jobType));
				}
				forecastableEvent.setName(objectName);
				
				AgentGroupProxy agentGroupProxy = new AgentGroupProxy();
				agentGroupProxy.setOid(rs.getLong("agent_group_id"));
				agentGroupProxy.setAgentGroupType(AgentGroupType.persistanceCodeToEnum(rs.getInt("group_type")));
				agentGroupProxy.setName(Convert.trimR(rs.getString("agent_group_name")));
				
				result.put(forecastableEvent, agentGroupProxy);
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving all the jobs that run on an agent group.", e);
		}
		finally {
			closeConnection(ps);
		}
		
		return result;
	}

	/**
	 * Returns the distinct member IDs that have at least one skip-instance row, unboxed into a
	 * primitive array; an empty table yields an empty array.
	 */
	@Override
	public long[] getAllMembersWithExclusionPerSpecialInstanceInfo() throws ResourceUnavailableException {
		List<Long> memberIDs = new ArrayList<Long>();

		String sql = "SELECT DISTINCT job_suite_member_job_id FROM " + skipInstancesTable;
		
		Connection con = getConnectionOrFail();
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = con.createStatement();
		}
		catch (SQLException e) {
			closeEm(con, null, null);
			throw new ResourceUnavailableException("Error creating a Statement from the Connection.", e);
		}
		
		try {
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				long id = rs.getLong("job_suite_member_job_id");
				memberIDs.add(id);
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("Error retrieving the list of suite members with exclusion per special instance information.", e);
		}
		finally {
			closeEm(con, stmt, rs);
		}
		
		long[] results = new long[memberIDs.size()];
		int i=0;
		for (Long id : memberIDs) {
			results[i++] = id;
		}
		return results;
	}

	/**
	 * Returns the IDs of membership rows whose required_prereqs column holds the ANY code.
	 */
	@Override
	public Collection<Long> getAllMembersWithTheANYOption() throws ResourceUnavailableException {
		List<Long> memberIDs = new ArrayList<Long>();
		String sql = "SELECT id FROM " + memberJobsTable + " WHERE required_prereqs=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setInt(1, MemberRequiredPrereqs.ANY.persistanceCode());
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				memberIDs.add(rs.getLong("id"));
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving the IDs of all the members with the ANY option.", e);
		}
		finally {
			closeConnection(ps);
		}
		return memberIDs;
	}

	/**
	 * Returns the IDs of jobs whose non-workday option and schedule type each fall in the code
	 * lists of the query, copied into a primitive array.
	 */
	@Override
	public long[] getAllReactiveJobsThatDoNotRunOnNonWorkDays() throws ResourceUnavailableException {
		List<Long> jobIDs = new ArrayList<Long>();

		String sql = "SELECT id FROM " + jobsTable +
					 " WHERE non_workday_option IN ('N', 'B', 'A')" +
					 " AND schedule_type IN ('UJ', 'RDW', 'RDP', 'RDL')";
		
		Connection con = getConnectionOrFail();
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = con.createStatement();
		}
		catch (SQLException e) {
			closeEm(con, null, null);
			throw new ResourceUnavailableException("Error creating a Statement from the Connection.", e);
		}
		
		try {
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				long id = rs.getLong("id");
				jobIDs.add(id);
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("Error retrieving the list of reactive jobs and suites whose non_workday_option = 'N'.", e);
		}
		finally {
			closeEm(con, stmt, rs);
		}

		long[] results = new long[jobIDs.size()];
		int i=0;
		for (Long id : jobIDs) {
			results[i++] = id;
		}
		return results;
	}
	
	/**
	 * Looks up the calendar used by the event's object. Job and suite status events read the
	 * calendar of that job row directly. A suite member event reads its suite's calendar, using
	 * the suite ID from the event's suite info. Other prereq event types throw
	 * IllegalStateException.
	 */
	@Override
	public long getCalendarObjectID(ForecastPrereqEvent event) throws NoDataException, ResourceUnavailableException {
		switch (event.getEventType()) {
		case JOB_STATUS_CHANGE:
		case JOB_SUITE_STATUS_CHANGE:
			return getCalendarObjectID_ForJob(event.getEventID());
		case JOB_SUITE_MEMBER_STATUS_CHANGE:
			return getCalendarObjectID_ForJob(((ForecastPrereqEvent_MemberStatusChange)event).getSuiteEventInfo().getSuiteID());
		default:
			throw new IllegalStateException(MessageUtil.formatMsg("Program error: Prereq Event Type {0} is not supported by this method.", event.getEventType()));
		}
	}

	/**
	 * Loads one forecast definition by ID. getDataFromRS reads columns by name, so the SELECT list
	 * must include every column it reads, in any order. A missing row raises NoDataException. A
	 * row that fails to map or validate raises BadDataException from getDataFromRS.
	 */
	@Override
	public ForecastDefinition getForecastDefinition(long definitionID) throws NoDataException, BadDataException, ResourceUnavailableException {
		String sql = "SELECT id, name, description, starting_date_option, starting_date, starting_time_option, starting_time, duration_option, duration_time, " +
					 "exclude_timed_interval_jobs, exclude_daily_interval_jobs, purge_history_with_system_settings, purge_history, purge_history_days, created_at, updated_at " +
					 " FROM " + forecastDefinitionsTable + " WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, definitionID);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return getDataFromRS(rs);
			}
			else {
				String msg = MessageUtil.formatMsg("Forecast Definition (id = {0}) not found.", definitionID);
				throw new NoDataException(msg);
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the Forecast Definition for id {0}.", definitionID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Returns the ID of the forecast schedule owned by the event. Only job, suite and agent event
	 * types map to a parent type; a member event throws IllegalArgumentException before any SQL
	 * runs. When several rows match, the first one the database returns is used.
	 */
	@Override
	public long getForecastScheduleID(ForecastableEvent event) throws NoDataException, ResourceUnavailableException {
		ForecastScheduleParentType parentType = ForecastScheduleParentType.forecastableEventToEnum(event);
		String sql = "SELECT id FROM " + forecastSchedulesTable +
					 " WHERE parent_id=? AND parent_type=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, event.getID());
			ps.setString(2, parentType.persistanceCode);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getLong("id");
			}
			else {
				String msg = MessageUtil.formatMsg("Forecast Schedule for Forecastable Event {0} not found.", event);
				throw new NoDataException(msg);
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the Forecast Schedule ID for Forecastable Event {0}.", event);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}
	
	/**
	 * Returns the ID of the first row in the forecast-process table. No ordering is applied, so
	 * the result is only well defined while the table holds a single process row. An empty table
	 * gives NoDataException.
	 */
	@Override
	public long getInternalForecastProcessID() throws NoDataException, ResourceUnavailableException {
		Connection con = getConnectionOrFail();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.createStatement();
		}
		catch (SQLException e) {
			closeEm(con, null, null);
			throw new ResourceUnavailableException("Error retrieving the Statement from the Connection.", e);
		}
		try {
			rs = stmt.executeQuery("SELECT id from " + forecastProcessesTable);
			if (rs.next()) {
				return rs.getLong("id");
			}
			else {
				throw new NoDataException("No internal forecast data.");
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("Error retrieving the internal forecast process ID.", e);
		}
		finally {
			closeEm(con, stmt, rs);
		}
	}
	
	/**
	 * Combines two lookups: it finds the process ID, then reads that process's start, regeneration
	 * and window-end timestamps.
	 */
	@Override
	public ForecastProcessInfo getInternalForecastProcessInfo() throws NoDataException, ResourceUnavailableException {
		return getForecastProcessInfo(getInternalForecastProcessID());
	}

	/**
	 * Selects plain jobs and suites to forecast. The optional filter limits them to its agent or
	 * agent group targets, and scheduleTypeSelection always limits them by schedule type. Plain
	 * jobs carry their job queue name for later queue resolution; suites do not. The HashSet drops
	 * duplicates before the array is built, so array order is not query order.
	 */
	@Override
	public ForecastableEvent[] getJobsToForecast(ForecastFilter filter, boolean excludeTimedIntervalJobs, boolean excludeDailyIntervalJobs) throws ResourceUnavailableException
	{
		HashSet<ForecastableEvent> jobSet = new HashSet<ForecastableEvent>();

		// The two job type codes are enum constants, so they are formatted straight into the SQL
		// text rather than bound.
		String jobTypeClause = MessageUtil.formatMsg("job_type IN ({0}, {1})", JobType.JOB.persistanceCode(), JobType.SUITE.persistanceCode());

		String sql = "SELECT id, name, job_type, job_queue_name FROM " + jobsTable + " jobs " + "WHERE " + jobTypeClause;

		if (filter != null)
		{
			sql += " AND ";
			sql += agentSelectionClause(filter);
		}

		PreparedStatement ps = null;
		// The schedule type condition is always appended, so the WHERE clause has at least the job
		// type and schedule type conditions.
		sql += " AND ";
		sql += scheduleTypeSelection(excludeTimedIntervalJobs, excludeDailyIntervalJobs);
		ps = getDefaultPreparedStmt(sql);
		try
		{
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				long jobID = rs.getLong("id");
				JobType jobType = JobType.persistanceCodeToEnum(rs.getInt("job_type"));

				ForecastableEvent job;
				switch(jobType) {
				case JOB:
					job = new ForecastableEvent(jobID, ForecastableEventType.JOB_SUBMISSION);
					job.setJobQueueName(rs.getString("job_queue_name"));
					break;
				case SUITE:
					job = new ForecastableEvent(jobID, ForecastableEventType.JOB_SUITE);
					break;
				case SUITE_MEMBER:
				default:
					throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Job Type {0} is not supported by this method.", jobType));
				}
				job.setName(rs.getString("name"));
				jobSet.add(job);
			}
		}
		catch (SQLException e)
		{
			throw new ResourceUnavailableException("SQL error while retrieving jobs to forecast.", e);
		}
		finally
		{
			closeConnection(ps);
		}

		return jobSet.toArray(new ForecastableEvent[jobSet.size()]);
	}

	/**
	 * Applies the same selection as the overload above, but the interval exclusions come from the
	 * definition. Jobs listed in the excluded-jobs table for this definition are left out through
	 * a NOT EXISTS correlated on the jobs alias. The definition ID is the only bound parameter;
	 * every other value is part of the SQL text.
	 */
	@Override
	public ForecastableEvent[] getJobsToForecast(ForecastDefinition definition, ForecastFilter filter) throws ResourceUnavailableException {
		HashSet<ForecastableEvent> jobSet = new HashSet<ForecastableEvent>();
		
		String jobTypeClause = MessageUtil.formatMsg("job_type IN ({0}, {1})", JobType.JOB.persistanceCode(), JobType.SUITE.persistanceCode());
		
		String sql = "SELECT id, name, job_type, job_queue_name FROM " + jobsTable + " jobs " +
					 "WHERE " + jobTypeClause;
		
		if (filter != null) {
			sql += " AND ";
			sql += agentSelectionClause(filter);
		}
		
		PreparedStatement ps = null;
		sql += " AND ";
		sql += scheduleTypeSelection(definition) + 
			   " AND " +
			   "(NOT EXISTS(" +
			   "SELECT * FROM " + excludedJobsTable + 
			   " WHERE forecast_definition_id=? AND " +
			   "jobs.id = job_id" +
			   "))";
		ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, definition.getID());
			
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long jobID = rs.getLong("id");
				JobType jobType = JobType.persistanceCodeToEnum(rs.getInt("job_type"));
				
				ForecastableEvent job;
				switch(jobType) {
				case JOB:
					job = new ForecastableEvent(jobID, ForecastableEventType.JOB_SUBMISSION);
					job.setJobQueueName(rs.getString("job_queue_name"));
					break;
				case SUITE:
					job = new ForecastableEvent(jobID, ForecastableEventType.JOB_SUITE);
					break;
				case SUITE_MEMBER:
				default:
					throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Job Type {0} is not supported by this method.", jobType));
				}
				job.setName(rs.getString("name"));
				jobSet.add(job);
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving jobs to forecast.", e);
		}
		finally {
			closeConnection(ps);
		}
		
		return jobSet.toArray(new ForecastableEvent[jobSet.size()]);
	}

	/**
	 * Returns the IDs of jobs created strictly after the given instant. The cleared GMT calendar
	 * passed to setTimestamp makes the driver interpret the millisecond value in UTC, whatever the
	 * JVM's default time zone.
	 */
	@Override
	public List<Long> getJobsCreatedAfter(long createdAfterMillis) throws ResourceUnavailableException {
		List<Long> jobIDs = new ArrayList<Long>();
	
		Calendar utcCal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		utcCal.clear();

		final String sql = "SELECT id FROM " + jobsTable + 
						   " WHERE created_at > ?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setTimestamp(1, new Timestamp(createdAfterMillis), utcCal);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				jobIDs.add(rs.getLong("id"));
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving all the jobs created after a certain date/time.", e);
		}
		finally {
			closeConnection(ps);
		}
		
		return jobIDs;
	}

	/**
	 * Maps job ID to calendar ID for jobs whose calendar is set and differs from the given one.
	 * Jobs with no calendar are left out by the IS NOT NULL test.
	 */
	@Override
	public Map<Long, Long> getJobsThatDoNotUseTheStandardCalendar(long calendarID) throws ResourceUnavailableException {
		Map<Long, Long> jobCalendars = new HashMap<Long, Long>();
		
		String sql = "SELECT id, calendar_id FROM " + jobsTable + 
					 " WHERE calendar_id IS NOT NULL AND calendar_id <> ?";
		
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, calendarID);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long jobID = rs.getLong("id");
				long jobCalendarID = rs.getLong("calendar_id");
				jobCalendars.put(jobID, jobCalendarID);
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the jobs that do not use the Calendar Object with ID {0}.", calendarID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
		
		return jobCalendars;
	}
	
	/**
	 * Resolves a membership row ID to the job that member runs; a missing member raises
	 * NoDataException.
	 */
	@Override
	public long getJobIDForMember(long memberID) throws NoDataException, ResourceUnavailableException {
		String sql = "SELECT member_job_id FROM " + memberJobsTable +
					 " WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, memberID);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getLong("member_job_id");
			}
			else {
				throw new NoDataException(MessageUtil.formatMsg("Member {0} not found.", memberID));
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the job ID associated with member {0}.", memberID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Works like getJobsCreatedAfter but on updated_at. Rows whose updated_at still equals
	 * created_at are skipped, so a newly created, unchanged job is not also reported as updated.
	 */
	@Override
	public List<Long> getJobsUpdatedAfter(long updatedAfterMillis) throws ResourceUnavailableException {
		List<Long> jobIDs = new ArrayList<Long>();
	
		Calendar utcCal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		utcCal.clear();

		final String sql = "SELECT id FROM " + jobsTable + 
						   " WHERE updated_at > ?" +
						   " AND updated_at <> created_at";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setTimestamp(1, new Timestamp(updatedAfterMillis), utcCal);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				jobIDs.add(rs.getLong("id"));
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving all the jobs updated after a certain date/time.", e);
		}
		finally {
			closeConnection(ps);
		}
		
		return jobIDs;
	}

	/**
	 * Finds the forecast-process event that a suite run was matched to, using the history ID plus
	 * the JobHistory type that the matching updates write. Returns 0 when the suite run was never
	 * matched, so callers test for 0 instead of catching an exception.
	 */
	@Override
	public long getMatchedSuiteEventID(long suiteRunID) throws ResourceUnavailableException {
		String sql = "SELECT id FROM " + forecastProcessEventsTable +
					 " WHERE history_id=? AND history_type=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, suiteRunID);
			ps.setString(2, toHistoryTypeString(ForecastedObjectType.JOB_SUITE));
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getLong("id");
			}
			else {
				return 0L;
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the forecast event that was matched to suite run {0}.", suiteRunID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}
	
	/**
	 * Returns one member event per membership row, joined to its job for name, type and queue.
	 * Nothing is filtered by definition, target or schedule.
	 */
	@Override
	public ForecastableEvent[] getMembersToForecast() throws ResourceUnavailableException {
		HashSet<ForecastableEvent> memberSet = new HashSet<ForecastableEvent>();
		String sql = "SELECT m.id AS member_id, member_job_id AS job_id, name AS job_name, job_type, job_queue_name FROM " + memberJobsTable + " m JOIN " + jobsTable + " j ON member_job_id = j.id";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long memberID = rs.getLong("member_id");
				long jobID = rs.getLong("job_id");
				JobType jobType = JobType.persistanceCodeToEnum(rs.getInt("job_type"));
				String jobName = rs.getString("job_name");
				ForecastableEvent member = new ForecastableEvent_SuiteMember(memberID, jobID, jobType, jobName);
				member.setName(jobName);
				member.setJobQueueName(rs.getString("job_queue_name"));
				memberSet.add(member);
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving members to forecast.", e);
		}
		finally {
			closeConnection(ps);
		}
		return memberSet.toArray(new ForecastableEvent[memberSet.size()]);
	}

	/**
	 * Returns the same member events but skips members whose job_suite_id is listed as an excluded
	 * job_id for this definition, through a NOT EXISTS subquery bound to the definition ID.
	 */
	@Override
	public ForecastableEvent[] getMembersToForecast(ForecastDefinition definition) throws ResourceUnavailableException {
		HashSet<ForecastableEvent> memberSet = new HashSet<ForecastableEvent>();
		String sql = "SELECT m.id AS member_id, member_job_id, name AS job_name, job_type, job_queue_name FROM " + memberJobsTable + " m JOIN " + jobsTable + " j ON member_job_id = j.id " +
					 "WHERE NOT EXISTS(" +
					 "SELECT * FROM " + excludedJobsTable + 
					 " WHERE forecast_definition_id=? AND " +
					 "job_suite_id = job_id" +
					 ")";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, definition.getID());
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long memberID = rs.getLong("member_id");
				long jobID = rs.getLong("member_job_id");
				JobType jobType = JobType.persistanceCodeToEnum(rs.getInt("job_type"));
				String jobName = rs.getString("job_name");
				ForecastableEvent member = new ForecastableEvent_SuiteMember(memberID, jobID, jobType, jobName);
				member.setName(jobName);
				member.setJobQueueName(rs.getString("job_queue_name"));
				memberSet.add(member);
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving members to forecast.", e);
		}
		finally {
			closeConnection(ps);
		}
		return memberSet.toArray(new ForecastableEvent[memberSet.size()]);
	}

	/**
	 * Returns agent event monitors that have a forecast schedule, joining schedules to the monitor
	 * table to get the name. The parent type code is formatted into the WHERE clause, so the
	 * switch below only ever sees AGENT_EVENT. The optional filter adds the same target condition
	 * used for jobs.
	 */
	@Override
	public ForecastableEvent[] getEventsToForecast(ForecastFilter filter) throws ResourceUnavailableException {
		HashSet<ForecastableEvent> eventsSet = new HashSet<ForecastableEvent>();
		String clause = "SELECT parent_id, parent_type, name FROM " + forecastSchedulesTable +
						" JOIN {0} t2 ON parent_id = t2.id WHERE parent_type = ''{1}''";
		String sql = MessageUtil.formatMsg(clause, agentEventsTable, ForecastScheduleParentType.AGENT_EVENT.persistanceCode());
		
		if (filter != null) {
			sql += " AND ";
			sql += agentSelectionClause(filter);
		}
		
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long parentID = rs.getLong("parent_id");
				ForecastScheduleParentType parentType = ForecastScheduleParentType.persistanceCodeToEnum(rs.getString("parent_type"));
				ForecastableEvent event;
				switch(parentType) {
				case AGENT_EVENT:
					event = new ForecastableEvent(parentID, ForecastableEventType.AGENT_EVENT_OCCURS);
					event.setName(rs.getString("name"));
					eventsSet.add(event);
					break;
				case JOB:
				case JOB_SUITE:
				default:
					throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Forecast Schedule Parent Type {0} " +
																			 "is not supported by this method.", parentType));
				}
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving events to forecast.", e);
		}
		finally {
			closeConnection(ps);
		}
		return eventsSet.toArray(new ForecastableEvent[eventsSet.size()]);
	}

	/**
	 * Collects the member's skip-instance IDs first and releases the statement before loading each
	 * special instance through specialInstanceDM. A special instance that fails to load is logged
	 * and left out, so the returned array can be shorter than the list of IDs.
	 */
	@Override
	public SpecialInstance[] getMemberSkipInstances(long memberID) throws ResourceUnavailableException {
		List<Long> specialInstanceIDs = new ArrayList<Long>();
	
		String sql = "SELECT special_instance_id FROM " + skipInstancesTable +
					 " WHERE job_suite_member_job_id =?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, memberID);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				specialInstanceIDs.add(rs.getLong("special_instance_id"));
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the member skip instances for member {0}.", memberID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}

		List<SpecialInstance> skipInstances = new ArrayList<SpecialInstance>();
		for (Long specialInstanceID : specialInstanceIDs) {
			long id = specialInstanceID;
			try {
			
			SpecialInstance specialInstance = specialInstanceDM.get(id);
			skipInstances.add(specialInstance);
			}
			catch (Exception e) {
				logger.error(MessageUtil.formatMsg("Unable to properly check if member {0} is skipped because there was an error retrieving the special instance object with ID {1}.",
												   memberID, id), e);
		}

		}	
		return skipInstances.toArray(new SpecialInstance[skipInstances.size()]);
	}

	/**
	 * Reads the member's skip_matched flag. A missing member is reported as IllegalStateException
	 * rather than NoDataException, so callers see an unchecked failure.
	 */
	@Override
	public boolean getMemberSkipMatchedSetting(long memberID) throws ResourceUnavailableException {
		String sql = "SELECT skip_matched FROM " + memberJobsTable +
					 " WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, memberID);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getBoolean("skip_matched");
			}
			else {
				String msg = MessageUtil.formatMsg("Skip matched information for the member with ID {0} not found.", memberID);
				throw new IllegalStateException(msg);
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the Skip matched information for the member with ID {0}.", memberID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Chooses the target lookup by dependent object type. Jobs read their own target and members
	 * read the target of the job they run. Suites get a placeholder with target 0 and no target
	 * type, without any query.
	 */
	@Override
	public ForecastTargetInfo getTargetInfo(DependentObject object) throws NoDataException, ResourceUnavailableException {
		switch (object.getType()) {
		case JOB:
			return getTargetInfo_ForJob(object.getID());
		case JOB_SUITE:
			return new ForecastTargetInfo(0L, null);
		case MEMBER_JOB:
			return getTargetInfo_ForMember(object.getID());
		default:
			throw new IllegalStateException(MessageUtil.formatMsg("Program error: Dependent Object Type {0} is not supported by this method.", object.getType()));
		}
	}

	/**
	 * Uses the prereq event type to decide where the target is stored. Job, job monitor and member
	 * monitor events read the jobs table; agent events read the monitor table; member status
	 * events delegate to getTargetInfo_ForMember. Suite status events return target 0 with no
	 * type. Suite monitor, SNMP trap, SAP monitor and remote events return target 0 with type
	 * AGENT, without querying.
	 */
	@Override
	public ForecastTargetInfo getTargetInfo(long objectID, PrereqEventType eventType) throws NoDataException, ResourceUnavailableException {
		String tableName;
		switch (eventType) {
		case JOB_STATUS_CHANGE:
			tableName = jobsTable;
			break;
		case JOB_SUITE_STATUS_CHANGE:
			return new ForecastTargetInfo(0L, null);
		case JOB_SUITE_MEMBER_STATUS_CHANGE:
			return getTargetInfo_ForMember(objectID);
		case AGENT_EVENT:
			tableName = agentEventsTable;
			break;
		case JOB_MONITOR_EVENT:
			tableName = jobsTable;
			break;
		case JOB_SUITE_MONITOR_EVENT:
			return new ForecastTargetInfo(0L, TargetType.AGENT);
		case JOB_SUITE_MEMBER_MONITOR_EVENT:
			tableName = jobsTable;
			break;
		case SNMP_TRAP_EVENT:
		case SAP_MONITOR_EVENT:
		case REMOTE_EVENT:
			return new ForecastTargetInfo(0L, TargetType.AGENT);
		default:
			throw new IllegalStateException(MessageUtil.formatMsg("Program error: Prereq Event Type {0} is not supported by this method.", eventType));
		}
		String sql = "SELECT target_id, target_type FROM " + tableName +
					 " WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, objectID);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				long targetID = rs.getLong("target_id");
				TargetType targetType = TargetType.persistanceCodeToEnum(rs.getString("target_type"));
				ForecastTargetInfo targetInfo = new ForecastTargetInfo(targetID, targetType);
				if (targetType == TargetType.AGENT_GROUP) {
					// Passes this query's own connection, taken from the result set's statement,
					// to the agent group lookup, so the group type is read alongside the open
					// query.
					AgentGroupType agentGroupType = retrieveAgentGroupType(targetID, rs.getStatement().getConnection());
					targetInfo.setAgentGroupType(agentGroupType);
				}
				return targetInfo;
			}
			else {
				String msg = MessageUtil.formatMsg("Target information for {0} {1} not found.", toPrereqEventType_forMessageString(eventType), objectID);
				throw new NoDataException(msg);
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the Target information for {0} {1}.", toPrereqEventType_forMessageString(eventType), objectID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}
	
	/**
	 * Counts jobs per non-null calendar in a CTE and returns the calendar with the highest count;
	 * ties go to whichever row the database returns first. The aggregate has no alias, so it is
	 * read back as count, the name PostgreSQL gives an unnamed COUNT (the ::INT8 casts in
	 * purgeForecasts show this dialect). When no job has a calendar, 1 is returned.
	 */
	@Override
	public long getTheIdOfTheMostCommonlyUsedCalendar() throws ResourceUnavailableException {
		String clause = "WITH counts AS (SELECT calendar_id, COUNT(calendar_id) FROM ";
		String clause2 = " WHERE calendar_id IS NOT NULL GROUP BY calendar_id) ";
		String clause3 = "SELECT calendar_id, count FROM counts ORDER BY count DESC LIMIT 1";
		String sql = clause + jobsTable + clause2 + clause3;
	
		Connection con = getConnectionOrFail();
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = con.createStatement();
		}
		catch (SQLException e) {
			closeEm(con, null, null);
			throw new ResourceUnavailableException("Error creating a Statement from the Connection.", e);
		}
		
		try {
			rs = stmt.executeQuery(sql);
			if (rs.next()) {
				long calendarID = rs.getLong("calendar_id");
				int jobAndSuiteCount = rs.getInt("count");
				logger.debug(MessageUtil.formatMsg("The Calendar Object with ID {0} was determined to be the most often used calendar, " +
												   "with a job/suite count of {1}", calendarID, jobAndSuiteCount));
				return calendarID;
			}
			else {
				return 1L;
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("Error retrieving the list of reactive jobs and suites whose non_workday_option = 'N'.", e);
		}
		finally {
			closeEm(con, stmt, rs);
		}
	}

	/**
	 * Returns true when the event owns at least one forecast schedule that is not UNSCHEDULED.
	 * Member events throw IllegalArgumentException from the parent-type mapping. A failed count is
	 * rethrown wrapped, with the event named in the message.
	 */
	@Override
	public boolean hasForecastSchedule(ForecastableEvent event) throws ResourceUnavailableException {
		ForecastScheduleParentType parentType = ForecastScheduleParentType.forecastableEventToEnum(event);
		String sql = "SELECT COUNT(*) FROM " + forecastSchedulesTable +
					 " WHERE parent_id=? AND parent_type=? AND schedule_type<>?";
		final Object[] parms = {Long.valueOf(event.getID()), parentType.persistanceCode(), ScheduleType.UNSCHEDULED.persistanceCode()};
		try {
			int count = doCount(sql, parms);
			return count > 0;
		}
		catch (ResourceUnavailableException e) {
			String msg = MessageUtil.formatMsg("Error while checking if Forecastable Event {0} has a Forecast Schedule.", event);
			throw new ResourceUnavailableException(msg, e);
		}
	}

	
	
	/**
	 * Checks that a job row exists by ID: a count above zero means present, and a count failure is
	 * rethrown with the job ID in the message.
	 */
	@Override
	public boolean isJobInDatabase(long jobID) throws ResourceUnavailableException {
		String sql = "SELECT COUNT(*) FROM " + jobsTable +
					 " WHERE id=?";
		final Object[] parms = {Long.valueOf(jobID)};
		try {
			int count = doCount(sql, parms);
			return count > 0;
		}
		catch (ResourceUnavailableException e) {
			String msg = MessageUtil.formatMsg("Error while checking if job {0} exists.", jobID);
			throw new ResourceUnavailableException(msg, e);
		}
	}
	
	/**
	 * Checks that a membership row exists by ID, in the same way as the job check above.
	 */
	@Override
	public boolean isMemberInDatabase(long memberID) throws ResourceUnavailableException {
		String sql = "SELECT COUNT(*) FROM " + memberJobsTable +
					 " WHERE id=?";
		final Object[] parms = {Long.valueOf(memberID)};
		try {
			int count = doCount(sql, parms);
			return count > 0;
		}
		catch (ResourceUnavailableException e) {
			String msg = MessageUtil.formatMsg("Error while checking if member {0} exists.", memberID);
			throw new ResourceUnavailableException(msg, e);
		}
	}

	/**
	 * Prepares the forecast-process insert once, wraps the statement in a SharedPreparedStatement
	 * and writes the first event through the overload below. On success the wrapper is returned
	 * still open, and releasing it is left to the caller, who passes it back in for later events.
	 * A failed first write closes the statement here, because the caller never receives it.
	 */
	@Override
	public SharedResource insertForecastProcessEvent(long forecastProcessID, ForecastedEvent fe, long createdAtUtc,
													 Map<ForecastableEvent, AgentGroupProxy> agentGroupProxies)
													 throws NotSavedException, ResourceUnavailableException {
		String sql = "INSERT INTO " + forecastProcessEventsTable +
					 " (forecast_process_id, forecasted_object_id, forecasted_object_type, " +
					 "agent_id, scheduled_utc, created_at_utc, estimated_queue_duration, " +
					 "estimated_running_duration, scheduled_code, job_suite_id, " +
					 "job_suite_forecast_process_event_id, member_skipped_per_special_instance," +
					 "agent_group_id, agent_group_name, job_queue_name) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement ps = getPreparedStmtThatReturnsGeneratedKeys(sql, null);
		try {
			SharedPreparedStatement spsc = new SharedPreparedStatement(ps);
			insertForecastProcessEvent(forecastProcessID, fe, createdAtUtc, agentGroupProxies, spsc);
			return spsc;
		}
		catch (NotSavedException e) {
			closeConnection(ps);
			throw e;
		}
		catch (ResourceUnavailableException e) {
			closeConnection(ps);
			throw e;
		}
		catch (RuntimeException e) {
			closeConnection(ps);
			throw e;
		}
	}

	/**
	 * Writes one forecasted event into the forecast-process table using the caller's shared
	 * statement. All fifteen parameters are set on every call, because a reused statement keeps
	 * the values of the previous row. Suite and agent group columns are set to NULL when the event
	 * has no suite info or no group proxy.
	 */
	@Override
	public void insertForecastProcessEvent(long forecastProcessID, ForecastedEvent fe, long createdAtUtc,
										   Map<ForecastableEvent, AgentGroupProxy> agentGroupProxies,
										   SharedResource sharedResource)
										   throws NotSavedException, ResourceUnavailableException {
		PreparedStatement ps = ((SharedPreparedStatement)sharedResource).getResource();
		ForecastableEvent eventID = fe.getForecastableEvent();
		try {
			int columnNumber = 1;
			ps.setLong(columnNumber++, forecastProcessID);
			ps.setLong(columnNumber++, eventID.getID());
			ps.setString(columnNumber++, ForecastedObjectType.forecastableEventToEnum(eventID).persistanceCode());
			ps.setLong(columnNumber++, fe.getAgentID());
			long scheduledUtc = fe.getDateTime();
			// Suite member times are stored one millisecond later than forecast, so 1000 becomes
			// 1001. Exact-match lookups for member rows must therefore compare against the shifted
			// value.
			if (fe.isSuiteMember()) {
				scheduledUtc++;
			}
			ps.setLong(columnNumber++, scheduledUtc);
			ps.setLong(columnNumber++, createdAtUtc);
			ps.setLong(columnNumber++, fe.getQueueWait());
			ps.setLong(columnNumber++, fe.getRunDuration());
			ps.setInt(columnNumber++, fe.getForecastInitiationCode().persistanceCode());
			ForecastSuiteEventInfo suiteEventInfo = fe.getSuiteEventInfo();
			if (suiteEventInfo != null) {
				ps.setLong(columnNumber++, suiteEventInfo.getSuiteID());
				ps.setLong(columnNumber++, suiteEventInfo.getForecastProcessEventID());
			}
			else {
				ps.setNull(columnNumber++, java.sql.Types.BIGINT);
				ps.setNull(columnNumber++, java.sql.Types.BIGINT);
			}
			ps.setBoolean(columnNumber++, fe.isMemberSkippedPerSpecialInstance());
			// Group columns come from the caller's proxy map. An event that is not a key in that
			// map gets NULL group ID and name.
			AgentGroupProxy agent = agentGroupProxies.get(eventID);
			if (agent != null) {
				ps.setLong(columnNumber++, agent.getOid());
				ps.setString(columnNumber++, agent.getName());
			} else {
				ps.setNull(columnNumber++, java.sql.Types.BIGINT);
				ps.setString(columnNumber++, null);
			}
			// The stored queue name may differ from the event's own queue name; jobQueueName falls
			// back to Default or TBD for group targets that lack the queue.
			ps.setString(columnNumber++, jobQueueName(eventID, fe.getAgentID(), agentGroupProxies));
			int rows = ps.executeUpdate();
			if (rows < 1) {
				throw new NotSavedException("Unable to add the Forecast Process Event.");
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while inserting the Forecast Process Event.");
			throw new ResourceUnavailableException(msg, e);
		}
		// For a suite row, the generated ID becomes the suite's forecast process event ID. It is
		// stored in the event's suite info and written onto the suite's own row by
		// populateSuiteEventID. Member rows fill job_suite_forecast_process_event_id from their
		// own suite info. A NotSavedException from the write-back is only logged, so the insert
		// still counts as done.
		if (fe.isSuite()) {
			long id;
			try {
				id = retrieveGeneratedID(ps);
			}
			catch (NoDataException e) {
				String msg = MessageUtil.formatMsg("Failure retrieving the generated ID in the forecast process event table, for {0}.", fe);
				throw new NotSavedException(msg);
			}
			catch (ResourceUnavailableException e) {
				String msg = MessageUtil.formatMsg("Failure retrieving the generated ID in the forecast process event table, for {0}.", fe);
				throw new ResourceUnavailableException(msg, e);
			}
			fe.getSuiteEventInfo().setForecastProcessEventID(id);
			try {
				populateSuiteEventID(id);
			}
			catch (NotSavedException e) {
				String msg = MessageUtil.formatMsg("Failure writing the suite''s forecast process event ID, for {0}.", fe);
				logger.error(msg, e);
			}
			catch (ResourceUnavailableException e) {
				String msg = MessageUtil.formatMsg("Failure retrieving the generated ID in the forecast process event table, for {0}.", fe);
				throw new ResourceUnavailableException(msg, e);
			}
		}
	}

	/**
	 * Returns one MEMBER_JOB event per membership row that runs the given job, each named after
	 * the job. The job ID passed in is used as every member's job ID. No job queue name is set on
	 * these events.
	 */
	@Override
	public Set<ForecastableEvent> membersAssociatedWithJob(long forecastableEventID) throws ResourceUnavailableException {
		Set<ForecastableEvent> memberSet = new HashSet<ForecastableEvent>();
		
		String sql = "SELECT m.id AS member_id, name AS job_name, job_type FROM " + memberJobsTable + " m JOIN " + jobsTable + " j ON member_job_id = j.id " +
					 "WHERE member_job_id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, forecastableEventID);
			
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long memberID = rs.getLong("member_id");
				JobType jobType = JobType.persistanceCodeToEnum(rs.getInt("job_type"));
				String jobName = rs.getString("job_name");
				ForecastableEvent member = new ForecastableEvent_SuiteMember(memberID, forecastableEventID, jobType, jobName);
				member.setName(jobName);
				memberSet.add(member);
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException(MessageUtil.formatMsg("SQL error while retrieving the members associated with job {0}.",
																		 forecastableEventID), e);
		}
		finally {
			closeConnection(ps);
		}

		return memberSet;
	}

	/**
	 * Deletes forecast-process events scheduled strictly before the cutoff and returns how many
	 * rows were removed. The cutoff is logged as a GMT time with milliseconds. It is a long, so it
	 * is concatenated into the SQL without quoting.
	 */
	@Override
	public int purgeForecastProcessData(long scheduledBeforeUtc) throws ResourceUnavailableException {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		logger.debug("Purging all forecast process data with a scheduled date/time prior to " + dateFormat.format(new Date(scheduledBeforeUtc)));
		Connection con = getConnectionOrFail();
		Statement stmt = null;
		try {
			stmt = con.createStatement();
		}
		catch (SQLException e) {
			closeEm(con, null, null);
			throw new ResourceUnavailableException("Error retrieving the Statement from the Connection.", e);
		}
		try {
			return stmt.executeUpdate("DELETE FROM " + forecastProcessEventsTable + " WHERE scheduled_utc < " + scheduledBeforeUtc);
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("Error purging the forecast process data.", e);
		}
		finally {
			closeEm(con, stmt, null);
		}
	}

	/**
	 * Stamps the start of a process. Start and regeneration timestamps both take startUtc, so a
	 * fresh process reads as regenerated at its start, and the window end is stored with them.
	 * Zero rows raise NotSavedException with an empty message; more than one row raises a
	 * RuntimeException.
	 */
	@Override
	public void recordForecastProcessStarted(long forecastProcessID, long startUtc, long windowEndUtc) throws NotSavedException, ResourceUnavailableException {
		String sql = "UPDATE " + forecastProcessesTable +
					 " SET start_timestamp_utc=?, regen_timestamp_utc=?, window_end_utc=? " +
					 "WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			int columnNumber = 1;
			ps.setLong(columnNumber++, startUtc);
			ps.setLong(columnNumber++, startUtc);
			ps.setLong(columnNumber++, windowEndUtc);
			ps.setLong(columnNumber++, forecastProcessID);

			// We should always get '1', since we are updating by internal ID.
			int rows = ps.executeUpdate();
			if (rows < 1) {
				throw new NotSavedException("");
			}
			if (rows > 1) {
				// This is _not_ an expected result (see above).
				String msg = MessageUtil.formatMsg("Program error: More than 1 Forecast Process was updated (ID = {0}.", forecastProcessID);
				throw new RuntimeException(msg);
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while updating the Forecast Process information for id {0}.", forecastProcessID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Records a regeneration and clears the lockout flag in the same UPDATE, so a lock set through
	 * setForecastProcessDataLockoutFlag is released only together with the new timestamps. The
	 * start timestamp is left unchanged.
	 */
	@Override
	public void recordForecastProcessRegenerated(long forecastProcessID, long regenUtc, long windowEndUtc) throws NotSavedException, ResourceUnavailableException {
		String sql = "UPDATE " + forecastProcessesTable +
					 " SET regen_timestamp_utc=?, window_end_utc=?, lockout=FALSE WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			int columnNumber = 1;
			ps.setLong(columnNumber++, regenUtc);
			ps.setLong(columnNumber++, windowEndUtc);
			ps.setLong(columnNumber++, forecastProcessID);

			// We should always get '1', since we are updating by internal ID.
			int rows = ps.executeUpdate();
			if (rows < 1) {
				throw new NotSavedException("");
			}
			if (rows > 1) {
				// This is _not_ an expected result (see above).
				String msg = MessageUtil.formatMsg("Program error: More than 1 Forecast Process was updated (ID = {0}.", forecastProcessID);
				throw new RuntimeException(msg);
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while updating the Forecast Process information for id {0}.", forecastProcessID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}
	
	/**
	 * Opens a forecast history row with the run's window, its interval exclusions and its current
	 * status. Returns the generated row ID. updateForecastRunData later updates the row whose id
	 * equals the run's forecast run ID.
	 */
	@Override
	public long recordForecastRunStarted(ForecastRun forecastRun) throws NotSavedException, ResourceUnavailableException {
		String sql = "INSERT INTO " + forecastHistoryTable +
					 " (forecast_definition_id, creation_start_timestamp_utc, " +
					 "window_start_timestamp_utc, window_end_timestamp_utc, " +
					 "exclude_timed_interval_jobs, exclude_daily_interval_jobs, " +
					 "status) " +
					 "VALUES(?,?,?,?,?,?,?)";
		PreparedStatement ps = getPreparedStmtThatReturnsGeneratedKeys(sql, null);
		try {
			int columnNumber = 1;
			ps.setLong(columnNumber++, forecastRun.getForecastDefinitionID());
			ps.setLong(columnNumber++, forecastRun.getGenerationBegin().getTimeInMillis());
			ps.setLong(columnNumber++, forecastRun.getForecastWindowBegin().getTimeInMillis());
			ps.setLong(columnNumber++, forecastRun.getForecastWindowEnd().getTimeInMillis());
			ps.setBoolean(columnNumber++, forecastRun.isExcludeTimedIntervalJobs());
			ps.setBoolean(columnNumber++, forecastRun.isExcludeDailyIntervalJobs());
			ps.setInt(columnNumber++, forecastRun.getForecastStatus().persistanceCode().intValue());
			int rows = ps.executeUpdate();
			if (rows < 1) {
				String msg = MessageUtil.formatMsg("Unable to record that the forecast run for forecast definition {0} has started.", forecastRun.getForecastDefinitionID());
				throw new NotSavedException(msg);
			}
			return retrieveGeneratedKey(ps);
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while creating the initial Forecast History entry for id {0}.", forecastRun.getForecastDefinitionID());
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Copies the definition's excluded job list into the per-forecast excluded jobs table. All IDs
	 * are read, and the select statement released, before any insert runs. Any failure, SQL or
	 * otherwise, is wrapped in a RuntimeException rather than the declared checked exceptions.
	 */
	@Override
	public void recordExcludedJobs(long forecastDefinitionID, long forecastID) throws NotSavedException, ResourceUnavailableException {
		List<Long> jobIDs = new ArrayList<Long>();
		
		String selectSql = "SELECT job_id FROM " + excludedJobsTable + " WHERE forecast_definition_id=?";
		
		PreparedStatement selectSmt = null;
		try {
			selectSmt = getDefaultPreparedStmt(selectSql);
			selectSmt.setLong(1, forecastDefinitionID);
			ResultSet rs = selectSmt.executeQuery();
			while (rs.next()) {
				long jobID = rs.getLong("job_id");
				logger.debug("Excluded job = " + jobID);
				jobIDs.add(jobID);
			}
		}
		catch (Exception e) {
			throw new RuntimeException("Error saving forecast excluded jobs.", e);
		}
		finally {
			closeConnection(selectSmt);
		}
		
		String insertSql = "INSERT INTO " + forecastExcludedJobsTable + " (forecast_id, job_id) " +
				 			"VALUES(" + forecastID + ",?)";
		PreparedStatement insertSmt = null;
		try {
			insertSmt = getDefaultPreparedStmt(insertSql);
			for (Long id : jobIDs) {
				insertSmt.setLong(1, id);
				if (insertSmt.executeUpdate() < 0) {
					throw new RuntimeException("Forecast excluded job record was not created.");
				}
			}
		}
		catch (Exception e) {
			throw new RuntimeException("Error saving forecast excluded jobs.", e);
		}
		finally {
			closeConnection(insertSmt);
		}
	}

	/**
	 * Persists a finished run in order: job headers, runs and prerequisite rows first, then error
	 * messages, then the status is set to COMPLETED and written together with the end time. A
	 * failure in either of the first two steps leaves the history row in its previous status.
	 */
	@Override
	public void recordForecastResults(ForecastRun forecastRun, ForecastResults forecastResults) throws NotSavedException, ResourceUnavailableException {
		insertForecastedEvents(forecastResults.getForecastedEvents(), forecastRun.getForecastRunID());
		insertForecastErrors(forecastResults.getErrorMap(), forecastRun.getForecastRunID());
		forecastRun.setForecastStatus(ForecastStatus.COMPLETED);
		updateForecastRunData(forecastRun);
	}
	
	/**
	 * Sets or clears the lockout flag on one process row. A row count other than 1 is logged as an
	 * error but not thrown, unlike the timestamp updates above.
	 */
	@Override
	public void setForecastProcessDataLockoutFlag(long forecastProcessID, boolean lockout) throws ResourceUnavailableException {
		String sql = "UPDATE " + forecastProcessesTable +
					 " SET lockout=? WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			int columnNumber = 1;
			ps.setBoolean(columnNumber++, lockout);
			ps.setLong(columnNumber++, forecastProcessID);

			// We should always get '1', since we are updating by internal ID.
			int rows = ps.executeUpdate();
			if (rows != 1) {
				logger.error(MessageUtil.formatMsg("{0} rows updated while attempting to update the Forecast Process data lockout flag to {1}, for id {2}.",
												   rows, lockout, forecastProcessID));
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while updating the Forecast Process data lockout flag to {0}, for id {1}.", lockout, forecastProcessID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Sets the given match code on unmatched forecast-process rows that agree exactly on scheduled
	 * time, object, object type and agent. Only rows whose match_code is NULL qualify, so these
	 * updates never re-match a row. Returns the number of rows changed, which is 0 when nothing
	 * matched.
	 */
	@Override
	public int updateIfExactMatch(long scheduledUtc, long forecastedObjectID, ForecastedObjectType forecastedObjectType, long agentID, ActivityMatchCode matchCode)
			throws ResourceUnavailableException {
		String sql = "UPDATE " + forecastProcessEventsTable +
					 " SET match_code=? WHERE scheduled_utc=? AND forecasted_object_id=? " +
					 "AND forecasted_object_type=? AND agent_id=? AND match_code IS NULL";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setInt(1, matchCode.persistanceCode());
			ps.setLong(2, scheduledUtc);
			ps.setLong(3, forecastedObjectID);
			ps.setString(4, forecastedObjectType.persistanceCode());
			ps.setLong(5, agentID);
			return ps.executeUpdate();
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while trying to update a matching record in the forecast_process_events table.", e);
		}
		finally {
			closeConnection(ps);
		}
	}
	
	/**
	 * Also records which history row was matched. The history type is derived from the object
	 * type: JobHistory for jobs, suites and members, AgentEventHistory for agent events.
	 */
	@Override
	public int updateIfExactMatch(long scheduledUtc, long forecastedObjectID, ForecastedObjectType forecastedObjectType, long agentID, ActivityMatchCode matchCode, long historyID)
			throws ResourceUnavailableException {
		String historyType = toHistoryTypeString(forecastedObjectType);
		String sql = "UPDATE " + forecastProcessEventsTable +
					 " SET match_code=?, history_id=?, history_type=? WHERE scheduled_utc=? AND forecasted_object_id=? " +
					 "AND forecasted_object_type=? AND agent_id=? AND match_code IS NULL";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setInt(1, matchCode.persistanceCode());
			ps.setLong(2, historyID);
			ps.setString(3, historyType);
			ps.setLong(4, scheduledUtc);
			ps.setLong(5, forecastedObjectID);
			ps.setString(6, forecastedObjectType.persistanceCode());
			ps.setLong(7, agentID);
			return ps.executeUpdate();
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while trying to update a matching record in the forecast_process_events table.", e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Does the same as the overload above, but the match code is fixed to EXACT.
	 */
	@Override
	public int updateIfExactMatch(long scheduledUtc, long forecastedObjectID, ForecastedObjectType forecastedObjectType, long agentID, long historyID)
			throws ResourceUnavailableException {
		String historyType = toHistoryTypeString(forecastedObjectType);
		String sql = "UPDATE " + forecastProcessEventsTable +
					 " SET match_code=?, history_id=?, history_type=? WHERE scheduled_utc=? " +
					 "AND forecasted_object_id=? AND forecasted_object_type=? AND agent_id=? " +
					 "AND match_code IS NULL";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setInt(1, ActivityMatchCode.EXACT.persistanceCode());
			ps.setLong(2, historyID);
			ps.setString(3, historyType);
			ps.setLong(4, scheduledUtc);
			ps.setLong(5, forecastedObjectID);
			ps.setString(6, forecastedObjectType.persistanceCode());
			ps.setLong(7, agentID);
			return ps.executeUpdate();
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while trying to update a matching record in the forecast_process_events table.", e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Passing historyID 0 makes the target overload write NULL history columns instead of a
	 * history link.
	 */
	@Override
	public long updateIfExactMatchAndReturnID(long scheduledUtc, long forecastedObjectID, ForecastedObjectType forecastedObjectType, long agentID, ActivityMatchCode matchCode)
			throws ResourceUnavailableException {
		// No history update in this case
		return updateIfExactMatchAndReturnID(scheduledUtc, forecastedObjectID, forecastedObjectType, agentID, matchCode, 0L);
	}

	/**
	 * Picks one unmatched row that matches exactly and updates it by ID, so at most one row
	 * changes even when several rows are identical. Returns that row's ID, or 0 when none matched
	 * or the update changed nothing. The update is prepared on the select's connection and is
	 * closed before that connection is released.
	 */
	@Override
	public long updateIfExactMatchAndReturnID(long scheduledUtc, long forecastedObjectID, ForecastedObjectType forecastedObjectType, long agentID, ActivityMatchCode matchCode,
			long historyID)	throws ResourceUnavailableException {
		long eventID = 0L;

		String sql = "SELECT id FROM " + forecastProcessEventsTable +
					 " WHERE scheduled_utc=? AND forecasted_object_id=? " +
					 "AND forecasted_object_type=? AND agent_id=? AND match_code IS NULL " +
					 "LIMIT 1";
		String update = "UPDATE " + forecastProcessEventsTable +
						" SET match_code=?, history_id=?, history_type=? WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		PreparedStatement updatePs = null;
		try {
			updatePs = getDefaultPreparedStmt(update, ps.getConnection());
			ps.setLong(1, scheduledUtc);
			ps.setLong(2, forecastedObjectID);
			ps.setString(3, forecastedObjectType.persistanceCode());
			ps.setLong(4, agentID);
			
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				eventID = rs.getLong("id");
				updatePs.setInt(1, matchCode.persistanceCode());
				// A history ID of 0 means no history link, so both history columns are cleared
				// rather than given 0 and JobHistory.
				if (historyID == 0L) {
					updatePs.setNull(2, java.sql.Types.BIGINT);
					updatePs.setNull(3, java.sql.Types.VARCHAR);
				}
				else {
					updatePs.setLong(2, historyID);
					updatePs.setString(3, toHistoryTypeString(forecastedObjectType));
				}
				updatePs.setLong(4, eventID);
				int updates = updatePs.executeUpdate();
				if (updates < 1) {
					logger.error(MessageUtil.formatMsg("The record with ID {0} in the forecast_process_events table was identifed as " +
													   "an exact match for {1} with ID {2}, but the update of that record with match code {3} failed.",
													   eventID, forecastedObjectType, forecastedObjectID, matchCode));
					eventID = 0L;
				}
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while trying to update a matching record in the forecast_process_events table.", e);
		}
		finally {
			closeEm(null, updatePs, null);
			closeConnection(ps);
		}
		return eventID;
	}
	
	/**
	 * Matches against the nearest unmatched row within a time window (see findBestMatch) and sets
	 * only the match code. Returns the row ID when exactly one row was updated, otherwise 0.
	 */
	@Override
	public long updateIfProbableMatch(long scheduledUtc, long forecastedObjectID, ForecastedObjectType forecastedObjectType, long agentID, ActivityMatchCode matchCode)
			throws ResourceUnavailableException {
		long id = findBestMatch(scheduledUtc, forecastedObjectID, forecastedObjectType, agentID);
		
		if (id > 0) {
			String update = "UPDATE " + forecastProcessEventsTable +
							" SET match_code=? WHERE id=?";
			PreparedStatement updatePs = getDefaultPreparedStmt(update);
			try {
				updatePs.setInt(1, matchCode.persistanceCode());
				updatePs.setLong(2, id);
				int updates = updatePs.executeUpdate();
				if (updates == 1) return id;
			}
			catch (SQLException e) {
				throw new ResourceUnavailableException("SQL error while trying to update a matching record in the forecast_process_events table.", e);
			}
			finally {
				closeConnection(updatePs);
			}
		}
		return 0L;
	}

	/**
	 * Stores the PROBABLE code and the history link on the nearest row in the window. Returns the
	 * update count, or 0 when no row lay in the window.
	 */
	@Override
	public int updateIfProbableMatch(long scheduledUtc, long forecastedObjectID, ForecastedObjectType forecastedObjectType, long agentID, long historyID)
			throws ResourceUnavailableException {
		long id = findBestMatch(scheduledUtc, forecastedObjectID, forecastedObjectType, agentID);
		
		if (id > 0) {
			String historyType = toHistoryTypeString(forecastedObjectType);
			String sql = "UPDATE " + forecastProcessEventsTable +
						 " SET match_code=?, history_id=?, history_type=? WHERE id=?";
			PreparedStatement ps = getDefaultPreparedStmt(sql);
			try {
				ps.setInt(1, ActivityMatchCode.PROBABLE.persistanceCode());
				ps.setLong(2, historyID);
				ps.setString(3, historyType);
				ps.setLong(4, id);
				return ps.executeUpdate();
			}
			catch (SQLException e) {
				throw new ResourceUnavailableException("SQL error while trying to update a matching record in the forecast_process_events table.", e);
			}
			finally {
				closeConnection(ps);
			}
		}
		return 0;
	}
	
	/**
	 * Applies the suite's match code to every member row linked to the suite event. The suite's
	 * own row also holds its own ID in that column (see populateSuiteEventID), so the comparison
	 * with id keeps it out.
	 */
	@Override
	public int updateAllMembersAsMatched(long jobSuiteForecastProcessEventID, ActivityMatchCode matchCode) throws ResourceUnavailableException {
		String sql = "UPDATE " + forecastProcessEventsTable +
					 " SET match_code=? WHERE job_suite_forecast_process_event_id=? " +
					 "AND job_suite_forecast_process_event_id <> id";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setInt(1, matchCode.persistanceCode());
			ps.setLong(2, jobSuiteForecastProcessEventID);
			return ps.executeUpdate();
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while trying to update a matching record in the forecast_process_events table.", e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Builds the target condition for a forecast filter. By agent group, it tests target type
	 * AgentGroup with the IDs in an IN list. By agent, it tests target type Agent with the agent
	 * IDs, and adds an OR branch for groups holding those agents when any are found;
	 * agentGroupsThatContainTheseAgents returns none, so that branch is not added. An empty ID
	 * list returns an empty string, so inClause never gets an empty array from here.
	 */
	private String agentSelectionClause(ForecastFilter filter) {
		if (filter == null || filter.getIDs().length == 0) {
			return "";
		}
		switch (filter.getType()) {
		case BY_AGENT_GROUP:
			return "(target_type = '" + TargetType.AGENT_GROUP.persistanceCode() + "' AND " +
					"target_id " + inClause(filter.getIDs()) + ")";
		case BY_AGENT:
			long[] agentIDs = filter.getIDs();
			long[] agentGroupIDs = agentGroupsThatContainTheseAgents(agentIDs);
			String clause = "(target_type = '" + TargetType.AGENT.persistanceCode() + "' AND " +
							"target_id " + inClause(agentIDs);
			if (agentGroupIDs.length > 0) {
				clause += " OR target_type = '" + TargetType.AGENT_GROUP.persistanceCode() + "' AND " +
						"target_id " + inClause(agentGroupIDs);
			}
			// The closing parenthesis keeps the OR branch inside the caller's AND, since AND binds
			// tighter than OR.
			return clause + ")";
		default:
			throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Forecast Filter Type {0} is not supported by this method.", filter.getType()));
		}
	}

	private long[] agentGroupsThatContainTheseAgents(long[] agentIDs) {
		// Agent groups are not resolved here, so no groups are returned.
		return new long[0];
	}

	/**
	 * Builds an IN list from the IDs of events of this type; IDs 3 and 7 give IN (3,7). Returns
	 * early when the set has none, so an empty IN list is never sent. The IDs are longs, so
	 * concatenating them is unambiguous; only the process ID and the type code are bound.
	 */
	private void deleteForecastProcessEvents(ForecastableEventType eventType, Set<ForecastableEvent> forecastableEvents, long forecastProcessID) throws ResourceUnavailableException {
		String idList = null;
		for (ForecastableEvent event : forecastableEvents) {
			if (event.getType() == eventType) {
				String id = Long.toString(event.getID());
				if (idList == null) {
					idList = "IN (" + id;
				}
				else {
					idList += "," + id;
				}
			}
		}
		if (idList == null) return;
		idList += ")";
		  
		String sql = "DELETE FROM " + forecastProcessEventsTable + 
					 " WHERE forecast_process_id=? AND forecasted_object_type=?" +
					 " AND forecasted_object_id " + idList;
		ForecastedObjectType objectType = ForecastedObjectType.forecastableEventTypeToEnum(eventType);
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, forecastProcessID);
			ps.setString(2, objectType.persistanceCode());
			ps.execute();
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("Error deleting forecast process events.", e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Builds the IN list the same way. The DELETE removes rows created before the cutoff T whose
	 * scheduled time is at or after T. A row created at T-5 and scheduled at T+100 is removed,
	 * while one scheduled at T-1 is kept. Both comparisons take createdBeforeUtc.
	 */
	private void deleteObsoleteForecastProcessEvents(ForecastableEventType eventType, Set<ForecastableEvent> forecastableEvents,
													 long forecastProcessID, long createdBeforeUtc) throws ResourceUnavailableException {
		String idList = null;
		for (ForecastableEvent event : forecastableEvents) {
			if (event.getType() == eventType) {
				String id = Long.toString(event.getID());
				if (idList == null) {
					idList = "IN (" + id;
				}
				else {
					idList += "," + id;
				}
			}
		}
		if (idList == null) return;
		idList += ")";
		  
		String sql = "DELETE FROM " + forecastProcessEventsTable +
					 " WHERE forecast_process_id=? AND forecasted_object_type=?" +
					 " AND created_at_utc <? AND scheduled_utc >=?" +
					 " AND forecasted_object_id " + idList;
		ForecastedObjectType objectType = ForecastedObjectType.forecastableEventTypeToEnum(eventType);
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, forecastProcessID);
			ps.setString(2, objectType.persistanceCode());
			ps.setLong(3, createdBeforeUtc);
			ps.setLong(4, createdBeforeUtc);
			ps.execute();
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("Error deleting forecast process events.", e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Searches two windows in turn around scheduledUtc, with hour equal to 3,600,000 ms. For a
	 * 10:00 time, the first pass covers 9:00 to 10:00 and takes the latest unmatched row. Only if
	 * none exists does the second pass cover 10:00 to 10:30 and take the earliest. A candidate up
	 * to an hour early therefore wins over one only minutes late.
	 */
	private long findBestMatch(long scheduledUtc, long forecastedObjectID, ForecastedObjectType forecastedObjectType, long agentID) throws ResourceUnavailableException {
		// Try an hour before
		long id = findClosestMatch(scheduledUtc, scheduledUtc - hour, forecastedObjectID, forecastedObjectType, agentID);
		if (id > 0) return id;
		
		// Try half hour after
		return findClosestMatch(scheduledUtc, scheduledUtc + (hour / 2L), forecastedObjectID, forecastedObjectType, agentID);
	}

	/**
	 * Orders the window so the lower bound comes first, and sorts toward scheduledUtc: descending
	 * when the window lies before it, ascending when it lies after. The first row fetched is
	 * therefore the nearest one. Both bounds are inclusive, only unmatched rows count, and an
	 * empty window returns 0.
	 */
	private long findClosestMatch(long scheduledUtc, long otherUtc, long forecastedObjectID, ForecastedObjectType forecastedObjectType, long agentID)
			throws ResourceUnavailableException {
		final long lowerUtc;
		final long upperUtc;
		final String order;
		if (otherUtc < scheduledUtc) {
			lowerUtc = otherUtc;
			upperUtc = scheduledUtc;
			order = "DESC";
		}
		else {
			lowerUtc = scheduledUtc;
			upperUtc = otherUtc;
			order = "ASC";
		}
		
		String sql = "SELECT id FROM " + forecastProcessEventsTable +
					 " WHERE forecasted_object_id=? AND forecasted_object_type=? " +
					 "AND agent_id=? AND scheduled_utc >= ? AND scheduled_utc <= ? " +
					 "AND match_code IS NULL ORDER BY scheduled_utc " + order + " FETCH FIRST ROW ONLY";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, forecastedObjectID);
			ps.setString(2, forecastedObjectType.persistanceCode());
			ps.setLong(3, agentID);
			ps.setLong(4, lowerUtc);
			ps.setLong(5, upperUtc);
			
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getLong("id");
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while trying to find the closest match in the forecast_process_events table.", e);
		}
		finally {
			closeConnection(ps);
		}
		
		return 0L;
	}
	
	/**
	 * Reads a job's calendar ID; a NULL column comes back as 0 through getLong.
	 */
	private long getCalendarObjectID_ForJob(long jobID) throws NoDataException, ResourceUnavailableException {
		String sql = "SELECT calendar_id FROM " + jobsTable +
				 " WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, jobID);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getLong("calendar_id");
			}
			else {
				String msg = MessageUtil.formatMsg("Calendar Object id for Job {0} not found.", jobID);
				throw new NoDataException(msg);
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the Calendar Object id for Job {0}.", jobID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Maps one definition row one field per pass, so a failure in any field is recorded and the
	 * remaining fields are still read. Those errors, plus any from validate, are then raised
	 * together as one BadDataException carrying the partly filled definition. The pass count must
	 * match the number of cases in the field mapper.
	 */
	private ForecastDefinition getDataFromRS(ResultSet rs) throws SQLException, BadDataException, ResourceUnavailableException {
		ForecastDefinition definition = new ForecastDefinition();
		ExceptionErrorList errors = new ExceptionErrorList();

		// Add other fields as they are developed
		for (int i=1; i<=16; i++) {
			try {
				getDataFromRS(rs, definition, i);
			}
			catch (RuntimeException e) {
				errors.addException(e);
			}
		}
		
		// Validate the object
		try {
			definition.validate();
		}
		catch (RuntimeException e) {
			errors.addException(e);
		}
		
		if (errors.getErrorCount() > 0) {
			final String msg = MessageUtil.formatMsg("One or more errors occurred while retrieving the Forecast Definition Object {0}. Please see the error log for details.",
													 getIdentifierForMessage(definition));
			throw new BadDataException(msg, definition, errors);
		}
		return definition;
	}

	/**
	 * The pass numbers run in order because some fields depend on earlier ones: pass 4 sets the
	 * start date option before pass 5 decides whether to read a date, and pass 6 sets the time
	 * option before pass 7. A number outside 1..16 throws, and getDataFromRS records that as an
	 * error.
	 */
	private void getDataFromRS(ResultSet rs, ForecastDefinition definition, int field) throws SQLException, ResourceUnavailableException {
		switch (field) {
		case 1:
			definition.setID(rs.getLong("id"));
			break;
		case 2:
			definition.setName(Convert.trimR(rs.getString("name")));
			break;
		case 3:
			definition.setDescription(Convert.trimR(rs.getString("description")));
			break;
		case 4:
			definition.setStartDateOption(StartDateOption.persistanceCodeToEnum(rs.getInt("starting_date_option")));
			break;
		case 5:
			if (definition.getStartDateOption() == StartDateOption.SPECIFIC) {
				// The date is read through a cleared GMT calendar, so the driver builds it in UTC.
				// For any other start date option, no date is stored.
				Calendar startDateCal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
				startDateCal.clear();
				startDateCal.setTime(rs.getDate("starting_date", startDateCal));
				definition.setStartDate(startDateCal);
			}
			break;
		case 6:
			definition.setStartTimeOption(StartTimeOption.persistanceCodeToEnum(rs.getInt("starting_time_option")));
			break;
		case 7:
			if (definition.getStartTimeOption() == StartTimeOption.SPECIFIC) {
				definition.setStartTime(toLocalHHMM(rs.getInt("starting_time")));
			}
			break;
		case 8:
			definition.setDurationOption(DurationOption.persistanceCodeToEnum(rs.getInt("duration_option")));
			break;
		case 9:
			definition.setDuration(rs.getInt("duration_time"));
			break;
		case 10:
			definition.setExcludeTimedIntervalJobs(rs.getBoolean("exclude_timed_interval_jobs"));
			break;
		case 11:
			definition.setExcludeDailyIntervalJobs(rs.getBoolean("exclude_daily_interval_jobs"));
			break;
		case 12:
			definition.setPurgeHistoryWithSystemSettings(rs.getBoolean("purge_history_with_system_settings"));
			break;
		case 13:
			definition.setPurgeHistory(rs.getBoolean("purge_history"));
			break;
		case 14:
			definition.setPurgeHistoryDays(rs.getInt("purge_history_days"));
			break;
		case 15:
			definition.setCreatedAt(rs.getTimestamp("created_at"));
			break;
		case 16:
			definition.setUpdatedAt(rs.getTimestamp("updated_at"));
			break;
		default:
			throw new IllegalArgumentException("Pass number argument exceeds maximum.");
		}
	}

	/**
	 * Reads a process's start, regeneration and window-end timestamps; a missing row raises
	 * NoDataException.
	 */
	private ForecastProcessInfo getForecastProcessInfo(long forecastProcessID) throws NoDataException, ResourceUnavailableException {
		String sql = "SELECT start_timestamp_utc, regen_timestamp_utc, window_end_utc FROM " + forecastProcessesTable +
				 " WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, forecastProcessID);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return new ForecastProcessInfo(forecastProcessID,
											   rs.getLong("start_timestamp_utc"),
											   rs.getLong("regen_timestamp_utc"),
											   rs.getLong("window_end_utc"));
			}
			else {
				String msg = MessageUtil.formatMsg("Forecast Process (id = {0}) not found.", forecastProcessID);
				throw new NoDataException(msg);
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException(MessageUtil.formatMsg("Error retrieving information about Forecast Process {0}.",
																		 forecastProcessID), e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Uses the definition's name in messages, or (ID = n) when the name is empty.
	 */
	private  String getIdentifierForMessage(ForecastDefinition forecastDefinition) {
		String msgID = forecastDefinition.getName();
		if (msgID.length() == 0) {
			msgID = MessageUtil.formatMsg("(ID = {0})", forecastDefinition.getID());
		}
		return msgID;
	}

	/**
	 * Member events report the job they run; all other events report their own ID.
	 */
	private long getJobID(ForecastedEvent fe) {
		ForecastableEvent eventID = fe.getForecastableEvent();
		
		if (eventID.getType() == ForecastableEventType.MEMBER_JOB) {
			ForecastableEvent_SuiteMember member = (ForecastableEvent_SuiteMember)eventID;
			return member.getJobID();
		}
		else {
			return eventID.getID();
		}
	}

	/**
	 * Returns the membership row ID for member events and 0 otherwise; in AgentJobKey, 0 therefore
	 * marks a non-member.
	 */
	private long getMemberID(ForecastedEvent fe) {
		ForecastableEvent eventID = fe.getForecastableEvent();
		
		if (eventID.getType() == ForecastableEventType.MEMBER_JOB) {
			ForecastableEvent_SuiteMember member = (ForecastableEvent_SuiteMember)eventID;
			return member.getID();
		}
		else {
			return 0L;
		}
	}

	/**
	 * Returns the suite ID from the suite info, or 0 when the event is not tied to a suite.
	 */
	private long getSuiteID(ForecastedEvent fe) {
		ForecastSuiteEventInfo suiteEventInfo = fe.getSuiteEventInfo();
		if (suiteEventInfo != null) return suiteEventInfo.getSuiteID();
		return 0;
	}

	/**
	 * Member events use the underlying job's name instead of their own.
	 */
	private String getJobName(ForecastedEvent fe) {
		ForecastableEvent eventID = fe.getForecastableEvent();
		if (eventID.getType() == ForecastableEventType.MEMBER_JOB) {
			ForecastableEvent_SuiteMember member = (ForecastableEvent_SuiteMember)eventID;
			return member.getJobName();
		}
		else {
			return eventID.getName();
		}
	}

	/**
	 * Reads a job's target. When the target is an agent group, its group type is also looked up,
	 * on this query's connection.
	 */
	private ForecastTargetInfo getTargetInfo_ForJob(long jobID) throws NoDataException, ResourceUnavailableException {
		String sql = "SELECT target_id, target_type FROM " + jobsTable +
					 " WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, jobID);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				long targetID = rs.getLong("target_id");
				TargetType targetType = TargetType.persistanceCodeToEnum(rs.getString("target_type"));
				ForecastTargetInfo targetInfo = new ForecastTargetInfo(targetID, targetType);
				if (targetType == TargetType.AGENT_GROUP) {
					AgentGroupType agentGroupType = retrieveAgentGroupType(targetID, rs.getStatement().getConnection());
					targetInfo.setAgentGroupType(agentGroupType);
				}
				return targetInfo;
			}
			else {
				String msg = MessageUtil.formatMsg("Target information for Job {0} not found.", jobID);
				throw new NoDataException(msg);
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the Target information for Job {0}.", jobID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}
	
	/**
	 * A member's target is the target of the job it runs, reached through the membership row.
	 */
	private ForecastTargetInfo getTargetInfo_ForMember(long memberID) throws NoDataException, ResourceUnavailableException {
		String sql = "SELECT target_id, target_type FROM " + memberJobsTable + " m JOIN " + jobsTable + " j ON member_job_id = j.id" +
					 " WHERE m.id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, memberID);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				long targetID = rs.getLong("target_id");
				TargetType targetType = TargetType.persistanceCodeToEnum(rs.getString("target_type"));
				ForecastTargetInfo targetInfo = new ForecastTargetInfo(targetID, targetType);
				if (targetType == TargetType.AGENT_GROUP) {
					AgentGroupType agentGroupType = retrieveAgentGroupType(targetID, rs.getStatement().getConnection());
					targetInfo.setAgentGroupType(agentGroupType);
				}
				return targetInfo;
			}
			else {
				String msg = MessageUtil.formatMsg("Target information for Member {0} not found.", memberID);
				throw new NoDataException(msg);
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the Target information for Member {0}.", memberID);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Formats IDs as an SQL IN list; {4, 9} gives IN (4,9). The array must not be empty: with no
	 * IDs the loop never runs and the text is not a valid list.
	 */
	private String inClause(long[] ids) {
		String clause = null;
		for (int i=0; i<ids.length; i++) {
			String id = Long.toString(ids[i]);
			if (clause == null) {
				clause = "IN (" + id;
			}
			else {
				clause += "," + id;
			}
		}
		return clause + ")";
	}

	/**
	 * Writes a run's forecasted events in three groups, in an order that matters. setActualRowID
	 * stores each generated run ID in the event, and an event with prerequisites is written only
	 * once isPrereqsAllHaveActualIDs is true. Prerequisites without prerequisites of their own go
	 * first. Then prerequisite events whose prerequisites all have actual IDs are written, in
	 * repeated passes until none remain. Events that are not prerequisites go last.
	 */
	private void insertForecastedEvents(ForecastedEvent[] forecastedEvents, long forecastRunID) throws NotSavedException, ResourceUnavailableException {
		// Filter the ForecastedEvents list
		Collection<ForecastedEvent> hasNoPrereqs = new ArrayList<ForecastedEvent>();
		for (ForecastedEvent event : forecastedEvents) {
			if (event.isPrerequisite() && !event.hasPrerequisites()) {
				hasNoPrereqs.add(event);
			}
		}
		Collection<ForecastedEvent> hasPrereqs = new ArrayList<ForecastedEvent>();
		for (ForecastedEvent event : forecastedEvents) {
			if (event.isPrerequisite() && event.hasPrerequisites()) {
				hasPrereqs.add(event);
			}
		}
		Collection<ForecastedEvent> notPrereqs = new ArrayList<ForecastedEvent>();
		for (ForecastedEvent event : forecastedEvents) {
			if (!event.isPrerequisite()) {
				notPrereqs.add(event);
			}
		}
		// Each event must fall into exactly one group; totals that differ mean the three tests did
		// not split the array cleanly.
		if (hasNoPrereqs.size() + hasPrereqs.size() + notPrereqs.size() != forecastedEvents.length) {
			throw new IllegalStateException("Program error.");
		}
		
		String jobHeaderSql = "INSERT INTO " + forecastedEventsTable +
					 		  " (forecast_id, job_id, agent_id, " +
					 		  "first_schedule_timestamp_utc, last_schedule_timestamp_utc, " +
					 		  "job_name, agent_name, suite_id, suite_member_id, agent_group_id, agent_group_name, job_queue_name) " +
					 		  "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
		
		String jobRunSql = "INSERT INTO " + forecastedJobRunsTable +
						   " (forecast_id, forecast_job_id, " +
						   "scheduled_timestamp_utc, scheduled_code, " +
						   "queued_duration, running_duration, completed_timestamp_utc, " +
						   "member_skipped_per_special_instance) " +
						   "VALUES(?,?,?,?,?,?,?,?)";
		
		// There are two job run statements: the key-returning one is used only for events whose
		// generated run ID is needed, and the plain one for the rest.
		PreparedStatement jobHeaderKeyPS = getPreparedStmtThatReturnsGeneratedKeys(jobHeaderSql, null);
		PreparedStatement jobRunKeyPS = getPreparedStmtThatReturnsGeneratedKeys(jobRunSql, null);
		PreparedStatement jobRunPS = getDefaultPreparedStmt(jobRunSql);
		
		// jobInfoByKey holds one header per agent, job and member for the whole run.
		// agentNamesByID caches agent names, so each agent is read from AgentDM at most once.
		Map<AgentJobKey, AgentJobInfo> jobInfoByKey = new HashMap<AgentJobKey, AgentJobInfo>();
		Map<Long, String> agentNamesByID = new HashMap<Long, String>(); 
		Map<ForecastableEvent, AgentGroupProxy> agentGroupProxies = getAllEventsThatRunOnAnAgentGroup();
		AgentDM agentDM = (AgentDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
		try {
			// The run ID is bound to parameter 1 once. A prepared statement keeps a parameter's
			// value across executions until it is set again, so the per-row code sets only
			// parameters 2 and up.
			jobHeaderKeyPS.setLong(1, forecastRunID);
			jobRunKeyPS.setLong(1, forecastRunID);
			jobRunPS.setLong(1, forecastRunID);
			
			// Insert all ForecastedEvents that do not have any prerequisites
			for (ForecastedEvent event : hasNoPrereqs) {
				Long id = Long.valueOf(insertForecastJobRun(jobRunKeyPS, jobRunPS, jobHeaderKeyPS,
															event, jobInfoByKey, agentNamesByID, agentDM, agentGroupProxies));
				setActualRowID(event, id.longValue());
			}
			
			// Insert all ForecastedEvents whose prerequisites have all been inserted
			while (hasPrereqs.size() > 0) {
				Iterator<ForecastedEvent> iterator = hasPrereqs.iterator();
				while (iterator.hasNext()) {
					ForecastedEvent event = iterator.next();
					if (event.isPrereqsAllHaveActualIDs()) {

						Long id = Long.valueOf(insertForecastJobRun(jobRunKeyPS, jobRunPS, jobHeaderKeyPS,
																	event, jobInfoByKey, agentNamesByID, agentDM, agentGroupProxies));
						setActualRowID(event, id.longValue());
						iterator.remove();
					}
				}
			}

			// Insert all ForecastedEvents that are not prerequisites
			for (ForecastedEvent event : notPrereqs) {
				Long id = Long.valueOf(insertForecastJobRun(jobRunKeyPS, jobRunPS, jobHeaderKeyPS,
															event, jobInfoByKey, agentNamesByID, agentDM, agentGroupProxies));
				setActualRowID(event, id.longValue());
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while inserting the Forecasted Events.");
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			if (jobHeaderKeyPS != null) closeConnection(jobHeaderKeyPS);
			if (jobRunKeyPS != null) closeConnection(jobRunKeyPS);
			if (jobRunPS != null) closeConnection(jobRunPS);
		}
		
		// These steps run only after all job runs are written: header times need every event, and
		// prerequisite rows need every actual ID.
		updateFirstLastRuntimes(forecastedEvents, jobInfoByKey);
		insertForecastedPrereqs(forecastedEvents, forecastRunID);
	}
	
	/**
	 * Finds or creates the header for this agent, job and member, then inserts one run row under
	 * it. A new header starts with first and last time both equal to this run's time, and
	 * updateFirstLastRuntimes widens them later. Returns the generated run ID when the event has a
	 * run ID object to fill, and 0 otherwise.
	 */
	private long insertForecastJobRun(	PreparedStatement jobRunKeyPS, PreparedStatement jobRunPS, PreparedStatement jobHeaderKeyPS,
										ForecastedEvent fe, Map<AgentJobKey, AgentJobInfo> jobInfoByKey, Map<Long, String> agentNamesByID, AgentDM agentDM,
										Map<ForecastableEvent, AgentGroupProxy> agentGroupProxies) throws NotSavedException, SQLException, ResourceUnavailableException {
		long agentID = fe.getAgentID();
		long jobID = getJobID(fe);
		long memberID = getMemberID(fe);
		long scheduledUtc = fe.getDateTime();
		AgentJobKey key = new AgentJobKey(agentID, jobID, memberID);
		
		AgentJobInfo info = null;
		if (jobInfoByKey.containsKey(key)) {
			info = jobInfoByKey.get(key);
		}
		
		if (info == null) {
			long id = insertForecastJobHeader(jobHeaderKeyPS, fe, agentNamesByID, agentDM, agentGroupProxies);
			info = new AgentJobInfo(id, scheduledUtc, scheduledUtc);
			jobInfoByKey.put(key, info);
		}
		
		boolean isActual = fe.getForecastedObjectRunID() != null;
		
		// If an ActualID is going to be returned from the insert, the key statement must be used
		// so that the ActualID can be retrieved from the generated keys. Which statement is used
		// will depend on whether an ActualRowID is needed.
		PreparedStatement ps = isActual ? jobRunKeyPS : jobRunPS;

		ps.setLong(2, info.key);
		ps.setLong(3, scheduledUtc);
		ps.setInt(4, fe.getForecastInitiationCode().persistanceCode());
		ps.setLong(5, fe.getQueueWait());
		ps.setLong(6, fe.getRunDuration());
		// Completion time is the scheduled time plus queue wait plus run duration; 1,000,000 +
		// 30,000 + 120,000 gives 1,150,000.
		ps.setLong(7, scheduledUtc + fe.getQueueWait() + fe.getRunDuration());
		ps.setBoolean(8, fe.isMemberSkippedPerSpecialInstance());
		if (ps.executeUpdate() < 1) {
			throw new NotSavedException("Unable to add the Forecasted Job Runs.");
		}
		if (isActual) {
			try {
				return retrieveGeneratedID(ps);
			}
			catch (NoDataException e) {
				String msg = "Failure retrieving generated key for forecast job run - Job:" + jobID + " Agent:" + agentID + " Timestamp:" + scheduledUtc;
				throw new NotSavedException(msg);
			}
		}
		return 0L;
	}

	/**
	 * Inserts one header and returns its generated ID. For agent 0, the agent name is NULL for a
	 * suite's own row (suite ID set, member 0) or for an event not on an agent group; otherwise it
	 * is the group's to-be-decided name from Agent.getTBDInGroupAgentName. For a real agent, the
	 * name comes from the cache or from AgentDM.
	 */
	private long insertForecastJobHeader(PreparedStatement ps, ForecastedEvent fe, Map<Long, String> agentNamesByID,
										 AgentDM agentDM, Map<ForecastableEvent, AgentGroupProxy> agentGroupProxies)
										 throws NotSavedException, ResourceUnavailableException {
		long agentID = fe.getAgentID();
		long jobID = getJobID(fe);
		long suiteID = getSuiteID(fe);
		long memberID = getMemberID(fe);
		long scheduledUtc = fe.getDateTime();

		String agentName;
		try {
			ps.setLong(2, jobID);
			ps.setLong(3, agentID);
			ps.setLong(4, scheduledUtc);
			ps.setLong(5, scheduledUtc);
			// Parameter 7, the agent name, is set further down once it has been resolved, before
			// the insert runs.
			ps.setString(6, getJobName(fe));
			ps.setLong(8, suiteID);
			ps.setLong(9, memberID);

			ForecastableEvent eventID = fe.getForecastableEvent();
			AgentGroupProxy agent = agentGroupProxies.get(eventID);
			boolean hasAgentGroup = agent != null;
			if (hasAgentGroup) {
				ps.setLong(10, agent.getOid());
				ps.setString(11, agent.getName());
			} else {
				ps.setNull(10, java.sql.Types.BIGINT);
				ps.setString(11, null);
			}
			ps.setString(12, jobQueueName(eventID, fe.getAgentID(), agentGroupProxies));
			if (agentID == 0) {
				if ((suiteID != 0 && memberID == 0) || !hasAgentGroup) {
					// Nothing to do here
					agentName = null;
				}
				else {
					agentName = Agent.getTBDInGroupAgentName(agent.getName());
				}
			}
			else {
				// Try to get the agent name from the cache.
				if (!agentNamesByID.containsKey(agentID)) {
					// Agent name was not found in the cache, so try to get it from the database
					try {
						Agent agentRecord = agentDM.get(agentID);
						agentNamesByID.put(agentID, agentRecord.getName());
					}
					catch (Exception e) {
						// Agent not found. Enter an error in the log file and set the entry to something so
						// that the agent retrieval is not attempted again.
						logger.error("Error retrieving agent name for ID: " + agentID, e);
						// The placeholder name embeds the ID, so agent 42 is stored as AGENT(42).
						agentNamesByID.put(agentID, "AGENT(" + agentID + ")");
					}
				}
				
				// Get the agent name from the cache.
				agentName = agentNamesByID.get(agentID);
			}
			ps.setString(7, agentName);
			int rows = ps.executeUpdate();
			if (rows < 1) {
				throw new NotSavedException("Unable to add the Forecasted Event.");
			}
			try {
				return retrieveGeneratedID(ps);
			}
			catch (NoDataException e) {
				String msg = "Failure retrieving generated key for forecast job header - Job:" + jobID + " Agent:" + agentID;
				throw new NotSavedException(msg);
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while inserting the Forecast Job Header.");
			throw new ResourceUnavailableException(msg, e);
		}
	}
	
	/**
	 * Writes one row per prerequisite cause of each event that has prerequisites. Each row links
	 * the event's actual run ID to the prerequisite's actual run ID, or to 0 when the cause has no
	 * run ID. It must run after the job runs are inserted, because it reads the actual IDs they
	 * set.
	 */
	private void insertForecastedPrereqs(ForecastedEvent[] forecastedEvents, long forecastRunID) throws ResourceUnavailableException {
		String sql = "INSERT INTO " + forecastedPrereqsTable +
					 " (forecast_id, prereq_object_type, " +
					 "prereq_object_id, prereq_agent_id, prereq_forecast_job_run_id, " +
					 "forecast_job_run_id, status, occurred_timestamp_utc) " +
					 "VALUES(?,?,?,?,?,?,?,?)";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			for (ForecastedEvent event : forecastedEvents) {
				if (event.hasPrerequisites()) {
					long actualID = event.getForecastedObjectRunID().getActualID();
					ForecastReactivityCausePrereq[] prereqs = event.getForecastReactivityCause();
					for (ForecastReactivityCausePrereq prereq : prereqs) {
						insertForecastedPrereq(ps, forecastRunID, actualID, prereq);
					}
				}
			}
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Rebinds the forecast run ID on every row, unlike the job run statements, which bind it once.
	 */
	private void insertForecastedPrereq(PreparedStatement ps, long forecastRunID, long actualID, ForecastReactivityCausePrereq prereq) throws ResourceUnavailableException {
		try {
			int columnNumber = 1;
			ps.setLong(columnNumber++, forecastRunID);
			ps.setInt(columnNumber++, prereq.getPrereqObjectType().persistanceCode());
			ps.setLong(columnNumber++, prereq.getPrereqObjectID());
			ps.setLong(columnNumber++, prereq.getPrereqAgentID());
			ForecastedObjectRunID prereqRunID = prereq.getForecastedObjectRunID();
			long prereqActualID;
			if (prereqRunID != null) {
				prereqActualID = prereqRunID.getActualID();
			}
			else {
				prereqActualID = 0;
			}
			ps.setLong(columnNumber++, prereqActualID);
			ps.setLong(columnNumber++, actualID);
			ps.setString(columnNumber++, prereq.getStatus().persistanceCode());
			ps.setLong(columnNumber++, prereq.getTimestamp());
			int rows = ps.executeUpdate();
			if (rows < 0) {
				throw new RuntimeException("Forecast prerequisite record was not created.");
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while inserting the Forecasted Prerequisite.");
			throw new ResourceUnavailableException(msg, e);
		}
	}

	/**
	 * Records each event that failed to forecast as an OBJECT_EXCLUDED message. The message text
	 * joins the exception's message with those of its causes. Nothing happens for a null or empty
	 * map. The run ID is concatenated into the SQL, and any failure is wrapped in a
	 * RuntimeException.
	 */
	private void insertForecastErrors(Map<ForecastableEvent, Exception> forecastErrors, long forecastRunID) {
		if (forecastErrors == null || forecastErrors.isEmpty()) return;
		logger.trace("forecastRunID: " + forecastRunID + " forecastErrors: " + forecastErrors.size());
		
		Set<ForecastableEvent> keys = forecastErrors.keySet();
		String sql = "INSERT INTO " + forecastMessagesTable +
					 " (forecast_id, forecast_object_id, " +
					 "forecast_object_type, message_type, message) " +
					 "VALUES(" + forecastRunID + ",?,?,?,?)";
		PreparedStatement ps = null;
		try {
			ps = getDefaultPreparedStmt(sql);
			for (ForecastableEvent event : keys) {
				Exception e = forecastErrors.get(event);
				logger.trace(forecastRunID + ", " +
							 event.getID() + ", " +
							ForecastMessageObjectType.forecastableEventToEnum(event).persistanceCode + ", " +
							ForecastMessageType.OBJECT_EXCLUDED.persistanceCode() + ", " +
							nestedMsgText(e));
				ps.setLong(1, event.getID());
				ps.setString(2, ForecastMessageObjectType.forecastableEventToEnum(event).persistanceCode);
				ps.setString(3, ForecastMessageType.OBJECT_EXCLUDED.persistanceCode());
				ps.setString(4, nestedMsgText(e));
				int rows = ps.executeUpdate();
				if (rows < 0) {
					throw new RuntimeException("Forecast message record was not created.");
				}
			}
		}
		catch (Exception e) {
			throw new RuntimeException("Error saving forecast messages.", e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Counts the job queues with this name on the agent. An error is logged and treated as no
	 * queue, so the caller falls back to Default instead of failing.
	 */
	private boolean isJobQueueExistsForAgent(long agentID, String jobQueueName) {
		int count = 0;
		String sql = "SELECT COUNT(*) FROM " + jobQueuesTable +
				 " WHERE target_id=? AND name=?";
		final Object[] parms = {Long.valueOf(agentID), jobQueueName};
		try {
			count = doCount(sql, parms);
		}
		catch (Exception e) {
			logger.warn(MessageUtil.formatMsg("Error while checking if job queue {0} exists in the database, for the agent with ID {1}. {2}. It will be assumed not to exist.",
											  jobQueueName, agentID, nestedMsgText(e)));
		}
		return count > 0;
	}
	
	/**
	 * Returns true only if every agent in the group has a queue with this name; the first agent
	 * without one returns false. The name is bound once and the agent ID rebound for each query.
	 * An empty group throws IllegalStateException, while SQL errors are logged and treated as
	 * false.
	 */
	private boolean isJobQueueExistsForAllAgentsInGroup(long agentGroupID, String jobQueueName) throws ResourceUnavailableException {
		long[] agentIDs = agentGroupDM.getAgentsIDsInGroup(agentGroupID, null);
		if (agentIDs.length == 0) {
			throw new IllegalStateException(MessageUtil.formatMsg("There are no agents in the Agent Group with ID {0}.", Long.valueOf(agentGroupID)));
		}
		String sql = "SELECT COUNT(*) FROM " + jobQueuesTable +
				 " WHERE target_id=? AND name=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		int count = 0;
		try {
			ps.setString(2, jobQueueName);
			for (long agentID : agentIDs) {
				ps.setLong(1, agentID);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					count = rs.getInt(1);
				}
				else {
					logger.warn(MessageUtil.formatMsg("Unable to get a count back from the database while checking if job queue {0} exists in the database, for the agent with ID {1}. It will be assumed not to exist.",
													  jobQueueName, agentID));
					count = 0;
				}
				
				// If count = 0 for any of the agents, the job queue is not valid. 
				if (count == 0) return false;
			}
		}
		catch (Exception e) {
			logger.warn(MessageUtil.formatMsg("Error while checking if job queue {0} exists in the database, for each agent in the Agent Group with ID {1}. {2}. " +
											  "It will be assumed that it does not exist for each agent.",
											  jobQueueName, agentGroupID, nestedMsgText(e)));
			return false;
		}
		finally {
			closeConnection(ps);
		}
		
		return true;
	}

	/**
	 * Chooses the queue name stored for an event. Events not on an agent group, or whose queue is
	 * Default (ignoring case and surrounding spaces), keep their own name. For an all-agents
	 * group, the given agent must have the queue, otherwise Default is stored. For
	 * utilization-balanced and preferred-agent groups, every agent must have it, otherwise TBD is
	 * stored; a queue NIGHTLY missing on one agent of a balanced group is stored as TBD.
	 */
	private String jobQueueName(ForecastableEvent eventID, long agentID, Map<ForecastableEvent, AgentGroupProxy> agentGroupProxies) throws ResourceUnavailableException {
		String jobQueueName = eventID.getJobQueueName();
		if (agentGroupProxies.containsKey(eventID) && !jobQueueName.trim().equalsIgnoreCase("Default")) {
			AgentGroupProxy agentGroupProxy = agentGroupProxies.get(eventID);
			AgentGroupType agentGroupType = agentGroupProxy.getAgentGroupType();
			switch (agentGroupType) {
			case ALL_AGENTS:
				if (!isJobQueueExistsForAgent(agentID, jobQueueName)) {
					jobQueueName = "Default";
				}
				break;
			case UTILIZATION_BALANCED:
			case PREFERRED_AGENT:
				if (!isJobQueueExistsForAllAgentsInGroup(agentGroupProxy.getOid(), jobQueueName)) {
					jobQueueName = "TBD";
				}
				break;
			default:
				throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Agent Group Type {0} is not supported by this method.", agentGroupType));
			}
		}

		return jobQueueName;
	}

	/**
	 * Joins an exception's message with the messages of its chain of causes, separated by spaces.
	 * save failed caused by timeout gives save failed timeout; a null message appears as the text
	 * null.
	 */
	private String nestedMsgText(Exception e) {
		String msgText = e.getMessage();
		Throwable cause = e.getCause();
		while (cause != null) {
			msgText += " " + cause.getMessage();
			cause = cause.getCause();
		}
		return msgText;
	}
	
	/**
	 * Points the suite row's job_suite_forecast_process_event_id at its own ID, so the suite row
	 * and its members share that column's value. updateAllMembersAsMatched relies on the id
	 * comparison to leave the suite row out.
	 */
	private void populateSuiteEventID(long id) throws NotSavedException, ResourceUnavailableException {
		String sql = "UPDATE " + forecastProcessEventsTable +
					 " SET job_suite_forecast_process_event_id=? " +
					 "WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setLong(1, id);
			ps.setLong(2, id);
			int rows = ps.executeUpdate();
			if (rows < 1) {
				// This should never happen since the ID just came from the forecast_process_events table
				throw new NotSavedException(MessageUtil.formatMsg("Forecast process event number {0} was not found.", Long.valueOf(id)));
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while populating the job suite forecast process event ID for forecast process event number {0}.", id);
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}
	
	/**
	 * Looks up the group on the caller's connection. A DataException is turned into
	 * IllegalStateException, because a target that names a missing group is treated as
	 * inconsistent data.
	 */
	private AgentGroupType retrieveAgentGroupType(long agentGroupID, Connection con) throws ResourceUnavailableException {
		AgentGroupProxy agentGroup;
		try {
			agentGroup = agentGroupDM.getProxy(agentGroupID, con);
		}
		catch (DataException e) {
			throw new IllegalStateException(MessageUtil.formatMsg("Unable to retrieve the agent group type because no agent group was found whose id is {0}.", agentGroupID));
		}
		return agentGroup.getAgentGroupType();
	}

	/**
	 * Reads the first column of the first generated-key row; no row gives NoDataException. Only
	 * the key result set is closed here, ignoring close errors, so the statement stays usable for
	 * further inserts.
	 */
	private long retrieveGeneratedID(Statement stmt) throws NoDataException, ResourceUnavailableException {
		ValidationHelper.checkForNull("Statement", stmt);
		ResultSet rs = null;
		try {
			rs = stmt.getGeneratedKeys();
			if (rs.next()) {
				return rs.getLong(1);
			}
			else {
				throw new NoDataException("There were no generated keys returned.");
			}
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving generated keys.", e);
		}
		finally {
			if (rs != null) {
				try {
					rs.close();
				}
				catch (SQLException e) {
					// eat it
				}
			}
		}
	}

	/**
	 * Takes both interval exclusions from the definition.
	 */
	private String scheduleTypeSelection(ForecastDefinition forecastDefinition) {
		return scheduleTypeSelection(forecastDefinition.isExcludeTimedIntervalJobs(), forecastDefinition.isExcludeDailyIntervalJobs());
	}
	
	/**
	 * Builds the schedule type condition. The listed base codes and the SAP run intercept code are
	 * always allowed. TI is added unless timed interval jobs are excluded, and DC unless daily
	 * interval jobs are excluded. The list is parenthesized so its ORs stay inside the caller's
	 * AND.
	 */
	private String scheduleTypeSelection(boolean excludeTimedIntervalJobs, boolean excludeDailyIntervalJobs) {
		String clause = "("+
					    "schedule_type='DW'" +
						" OR " +
						"schedule_type='DP'" +
						" OR " +
						"schedule_type='DL'" +
						" OR " +
						"schedule_type='UJ'" +
						" OR " +
						"schedule_type='CE'" +
						" OR " +
						"schedule_type='RDW'" +
						" OR " +
						"schedule_type='RDP'" +
						" OR " +
						"schedule_type='RDL'" +
						"OR " +
						"schedule_type='" + ScheduleType.SAP_RUN_INTERCEPT.persistanceCode() + "'";
		if (!excludeTimedIntervalJobs) {
			clause += " OR " +
				  	  "schedule_type='TI'";
		}
		if (!excludeDailyIntervalJobs) {
			clause += " OR" +
				  	  " schedule_type='DC'";
		}
		clause += ")";
		return clause;
	}

	/**
	 * Records the generated run row ID on the event's run ID object. Events without one are
	 * skipped, and an ID that is already actual is never overwritten.
	 */
	private void setActualRowID(ForecastedEvent fe, long actualID) {
		ForecastedObjectRunID id = fe.getForecastedObjectRunID();
		if (id != null) {
			if (id.isActual()) {
				throw new IllegalStateException("Program error. Cannot overlay an actual Row ID.");
			}
			else {
				id.setActualID(actualID);
			}
		}
	}

	/**
	 * Jobs, suites and members share the JobHistory type; agent events use AgentEventHistory.
	 */
	private String toHistoryTypeString(ForecastedObjectType type) {
		switch (type) {
		case JOB:
		case JOB_SUITE:
		case MEMBER_JOB:
			return "JobHistory";
		case AGENT_EVENT:
			return "AgentEventHistory";
		default:
			throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Forecasted Object Type {0} is not supported by this method.", type));
		}
	}

	/**
	 * Splits an HHMM integer into hour and minute; 1430 gives hour 14 and minute 30. If LocalHHMM
	 * rejects the pair with IllegalArgumentException, the no-argument LocalHHMM is returned and
	 * the definition still loads.
	 */
	private LocalHHMM toLocalHHMM(int hhmm) {
		int hour = hhmm / 100;
		int minute = hhmm - (hour * 100);
		try {
			return new LocalHHMM(hour, minute);
		}
		catch (IllegalArgumentException e) {
			return new LocalHHMM();
		}
	}

	/**
	 * Gives labels for error messages; types without a label use their enum text.
	 */
	private String toPrereqEventType_forMessageString(PrereqEventType prereqEventType) {
		switch (prereqEventType) {
		case JOB_STATUS_CHANGE:
			return "Job";
		case AGENT_EVENT:
			return "Agent event";
		default:
			return prereqEventType.toString();
		}
	}

	/**
	 * Widens each header's first and last scheduled times over all events. Only headers whose
	 * first and last times differ are written, because a new header was inserted with both set to
	 * its first run's time. Runs at 100, 300 and 200 under one key leave first 100 and last 300.
	 * Every event must already have a header, otherwise IllegalStateException is thrown.
	 */
	private void updateFirstLastRuntimes(ForecastedEvent[] forecastedEvents, Map<AgentJobKey, AgentJobInfo> jobInfoByKey) throws ResourceUnavailableException {
		for (ForecastedEvent event : forecastedEvents) {
			long agentID = event.getAgentID();
			long jobID = getJobID(event);
			long memberID = getMemberID(event);
			long scheduledUtc = event.getDateTime();
			AgentJobInfo info = jobInfoByKey.get(new AgentJobKey(agentID, jobID, memberID));
			if (info == null) {
				throw new IllegalStateException("Program error.");
			}
			if (scheduledUtc < info.firstScheduleTime) {
				info.firstScheduleTime = scheduledUtc;
			}
			if (scheduledUtc > info.lastScheduleTime) {
				info.lastScheduleTime = scheduledUtc;
			}
		}
		String sql = "UPDATE " + forecastedEventsTable +
					 " SET first_schedule_timestamp_utc=?, " +
					 "last_schedule_timestamp_utc=? " +
					 "where id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			for (AgentJobInfo info : jobInfoByKey.values()) {
				long firstTime = info.firstScheduleTime;
				long lastTime = info.lastScheduleTime;
				if (firstTime != lastTime) {
					ps.setLong(1, firstTime);
					ps.setLong(2, lastTime);
					ps.setLong(3, info.key);
					ps.executeUpdate();
				}
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while updating the forecast job header first and last runtimes.");
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			if (ps != null) {
				closeConnection(ps);
			}
		}
	}

	/**
	 * Writes the status and the generation end time to the history row whose ID is the run's ID; a
	 * missing end time is stored as 0. Zero rows raise NotSavedException, and more than one raises
	 * a RuntimeException.
	 */
	@Override
	public void updateForecastRunData(ForecastRun forecastRun) throws NotSavedException, ResourceUnavailableException {
		String sql = "UPDATE " + forecastHistoryTable +
					 " SET status=?, creation_end_timestamp_utc=? WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			int columnNumber = 1;
			ps.setInt(columnNumber++, forecastRun.getForecastStatus().persistanceCode());
			Calendar endTime = forecastRun.getGenerationEnd();
			if (endTime != null) {
				ps.setLong(columnNumber++, endTime.getTimeInMillis());
			}
			else {
				ps.setLong(columnNumber++, 0L);
			}
			ps.setLong(columnNumber++, forecastRun.getForecastRunID());

			// We should always get '1', since we are updating by internal ID.
			int rows = ps.executeUpdate();
			if (rows < 1) {
				throw new NotSavedException("");
			}
			if (rows > 1) {
				// This is _not_ an expected result (see above).
				String msg = MessageUtil.formatMsg("Program error: More than 1 Forecast Run was updated (ID = {0}.", forecastRun.getForecastRunID());
				throw new RuntimeException(msg);
			}
		}
		catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while updating the Forecast Run information for id {0}.", forecastRun.getForecastRunID());
			throw new ResourceUnavailableException(msg, e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Marks every history row still RUNNING as FAILED, with the current time as its end, and
	 * returns how many rows changed.
	 */
	@Override
	public int failInactiveForecasts() throws NotSavedException, ResourceUnavailableException {
		String sql = "UPDATE " + forecastHistoryTable +
					 " SET status=?, creation_end_timestamp_utc=? WHERE status=?";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		try {
			ps.setInt(1, ForecastStatus.FAILED.persistanceCode());
			ps.setLong(2, System.currentTimeMillis());
			ps.setLong(3, ForecastStatus.RUNNING.persistanceCode());

			int updateCount = ps.executeUpdate();
			if (updateCount > 0) {
				logger.debug(updateCount + " forecast records were updated as Failed.");
			}
			return updateCount;
		}
		catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while updating running forecast status to failed.", e);
		}
		finally {
			closeConnection(ps);
		}
	}

	/**
	 * Deletes forecast history rows by age in one statement. Definitions that follow system
	 * settings are purged only when purgeWithSystemSettings is true and the run started more than
	 * systemPurgeDays days ago. Definitions with their own settings are purged when purge_history
	 * is set and the age exceeds purge_history_days. A day is 86,400,000 ms, so 30 days is
	 * 2,592,000,000 ms.
	 */
	@Override
	public void purgeForecasts(int systemPurgeDays, boolean purgeWithSystemSettings) throws SQLException {
		int deletedCount = 0;
		Connection connection = null;
		String forecastString = RosettaMsg.PURGE_FORECAST_NAME.newLogEntry().getMessageText();
		String query = null;
		try {
			long nowMilliseconds = (new Date()).getTime();
			connection = getConnection();
			
			//Log a message that the purge-forecast task is starting.
			ScheduleLogEntry startLogEntry = RosettaMsg.PURGE_OLDER_THAN.newLogEntry(new String[] { forecastString, String.valueOf(systemPurgeDays) });
			logger.debug(startLogEntry.getMessageText());
			ScheduleLogger.write(connection, startLogEntry);
			
			// ONLY limits the delete to the forecasts table itself and leaves out tables that
			// inherit from it. The caller's flag is spliced in as a boolean literal, so true=false
			// switches off the first branch without changing the statement's shape.
			query = "delete from only forecasts using forecast_definitions" +
					" where forecasts.forecast_definition_id=forecast_definitions.id and (" +
					" ( " +
					"forecast_definitions.purge_history_with_system_settings=true and true=" + purgeWithSystemSettings + " and " +
					"( " + nowMilliseconds + " /* now milliseconds */" +
					" - forecasts.creation_start_timestamp_utc)>(" + systemPurgeDays + " /* system days count */" +
					" * 86400000::INT8 /* 24*60*60*1000 */) " +
					")" +
					" or ";
			query += "( ";
			query += "forecast_definitions.purge_history_with_system_settings=false and " +
					 "forecast_definitions.purge_history=true and ";
			query += "( " + nowMilliseconds + " /* now milliseconds */" +
					" - forecasts.creation_start_timestamp_utc)>(" +
					"forecast_definitions.purge_history_days * 86400000::INT8 /* 24*60*60*1000 */)" +
					") ";
			query += ");";
		deletedCount = connection.createStatement().executeUpdate(query);
					if (logger.isDebugEnabled()) {
			    logger.debug("Purged " + deletedCount + " forecasts");
		    }
		}
		catch (SQLException sqle) {				
			// SQL errors are logged at debug level only and are not rethrown. deletedCount then
			// stays 0, so no completion entry is written.
			if (logger.isDebugEnabled()) {
				logger.debug("Error deleteing forecasts", sqle);
				logger.debug("SQL query: " + query);
			}
		}
		finally {
			connection.close();			
		}
	  // The completion entry is written only when rows were removed, and without a connection,
	  // because the one above is already closed.
	  if (deletedCount > 0) {
			ScheduleLogEntry endLogEntry = RosettaMsg.FORECAST_PURGE_COMPLETE.newLogEntry(new String[] { String.valueOf(deletedCount), forecastString });
			ScheduleLogger.write(endLogEntry);
			logger.debug(endLogEntry.getMessageText());
	    }
    }

	/**
	 * Holds the codes stored in the message table's object type column. Unlike
	 * ForecastScheduleParentType it has a member constant, because errors can be recorded for
	 * member events.
	 */
	private enum ForecastMessageObjectType implements PersistableEnum<String> {
		JOB("Job"),
		JOB_SUITE("JobSuite"),
		MEMBER_JOB("MemberJob"),
		AGENT_EVENT("AgentEventMonitor");
		
		private String persistanceCode;
		private ForecastMessageObjectType(String persistanceCode) {
			this.persistanceCode = persistanceCode;
		}
		@Override
		public String persistanceCode() {
			return persistanceCode;
		}

		/**
		 * Looks the code up in the static map; an unknown code throws IllegalStateException.
		 */
		public static ForecastMessageObjectType persistanceCodeToEnum(String persistanceCode) {
			ForecastMessageObjectType type = map.get(persistanceCode);
			if (type == null) {
				String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", map.getEnumName(), persistanceCode);
				throw new IllegalStateException(msg);
			}
			else {
				return type;
			}
		}
		
		public static ForecastMessageObjectType forecastableEventToEnum(ForecastableEvent event) {
			return forecastableEventTypeToEnum( event.getType() );
		}
		
		public static ForecastMessageObjectType forecastableEventTypeToEnum (ForecastableEventType eventType) {
			switch (eventType) {
			case JOB_SUBMISSION:
				return JOB;
			case JOB_SUITE:
				return JOB_SUITE;
			case AGENT_EVENT_OCCURS:
				return AGENT_EVENT;
			case MEMBER_JOB:
				return MEMBER_JOB;
			default:
				throw new IllegalArgumentException(MessageUtil.formatMsg("There is no {0} associated with ForecastableEvent type: {1}.", map.getEnumName(), eventType));
			}
		}
		
		/**
		 * Declared after the constants: enum constants are built first, and this map is filled
		 * from values() during class initialization, before any static method can run.
		 */
		private static final PersistanceCodeToEnumMap<String, ForecastMessageObjectType> map = new PersistanceCodeToEnumMap<String, ForecastMessageObjectType>(ForecastMessageObjectType.values());
	}
	
	/**
	 * Holds the parent type codes stored with forecast schedules. Member events have no parent
	 * type, so mapping one throws.
	 */
	public enum ForecastScheduleParentType implements PersistableEnum<String> {
		JOB("Job"),
		JOB_SUITE("JobSuite"),
		AGENT_EVENT("AgentEventMonitor");
		
		private String persistanceCode;
		private ForecastScheduleParentType(String persistanceCode) {
			this.persistanceCode = persistanceCode;
		}
		@Override
		public String persistanceCode() {
			return persistanceCode;
		}

		public static ForecastScheduleParentType persistanceCodeToEnum(String persistanceCode) {
			ForecastScheduleParentType type = map.get(persistanceCode);
			if (type == null) {
				String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", map.getEnumName(), persistanceCode);
				throw new IllegalStateException(msg);
			}
			else {
				return type;
			}
		}
		
		public static ForecastScheduleParentType forecastableEventToEnum(ForecastableEvent event) {
			switch (event.getType()) {
			case JOB_SUBMISSION:
				return JOB;
			case JOB_SUITE:
				return JOB_SUITE;
			case AGENT_EVENT_OCCURS:
				return AGENT_EVENT;
			default:
				throw new IllegalArgumentException(MessageUtil.formatMsg("There is no {0} associated with ForecastableEvent type: {1}.",
																		 map.getEnumName(), event.getType()));
			}
		}
		
		private static final PersistanceCodeToEnumMap<String, ForecastScheduleParentType> map = new PersistanceCodeToEnumMap<String, ForecastScheduleParentType>(ForecastScheduleParentType.values());
	}

	/**
	 * Per-header bookkeeping: key holds the generated header row ID, not an AgentJobKey, and
	 * updateFirstLastRuntimes widens the two times in place.
	 */
	private class AgentJobInfo {
		long key;
		long firstScheduleTime;
		long lastScheduleTime;
		AgentJobInfo(long key, long firstScheduleTime, long lastScheduleTime) {
			this.key = key;
			this.firstScheduleTime = firstScheduleTime;
			this.lastScheduleTime = lastScheduleTime;
		}
	}

	/**
	 * Map key for headers, made of agent, job and member (0 for non-members); equals compares all
	 * three fields.
	 */
	private class AgentJobKey {
		long agentID;
		long jobID;
		long memberID;
		AgentJobKey(long agentID, long jobID, long memberID) {
			this.agentID = agentID;
			this.jobID = jobID;
			this.memberID = memberID;
		}
		@Override
		public boolean equals(Object o) {
			if (o == null || !(o instanceof AgentJobKey)) return false;
			return agentID == ((AgentJobKey)o).agentID &&
				   jobID == ((AgentJobKey)o).jobID &&
				   memberID == ((AgentJobKey)o).memberID;
		}
		/**
		 * Hashes the dotted text of the three fields; agent 5, job 12, member 0 hash 5.12.0. Equal
		 * keys give equal text, which keeps hashCode consistent with equals.
		 */
		@Override
		public int hashCode() {
			return (agentID + "." + jobID + "." + memberID).hashCode();
		}
	}

	/**
	 * Bare table names; the constructor prefixes each one with the library.
	 */
	private static final String FORECAST_DEFINITIONS_TABLE		= "forecast_definitions";
	private static final String FORECAST_HISTORY_TABLE			= "forecasts";
	private static final String FORECASTED_EVENTS_TABLE			= "forecast_jobs";
	private static final String FORECASTED_JOB_RUNS_TABLE		= "forecast_job_runs";
	private static final String FORECASTED_PREREQS_TABLE		= "forecasted_prereqs";
	private static final String JOBS_TABLE						= "jobs";
	private static final String EXCLUDED_JOBS_TABLE				= "excluded_jobs";
	private static final String FORECAST_EXCLUDED_JOBS_TABLE	= "forecast_excluded_jobs";
	private static final String FORECAST_SCHEDULES_TABLE		= "forecast_schedules";
	private static final String FORECAST_DATE_OBJECTS_TABLE		= "forecast_date_objects";
	private static final String AGENT_EVENTS_TABLE				= "agent_event_monitors";
	private static final String FORECAST_MESSAGES_TABLE			= "forecast_messages";
	private static final String FORECAST_PROCESSES_TABLE		= "forecast_processes";
	private static final String FORECAST_PROCESS_EVENTS_TABLE	= "forecast_process_events";
	private static final String SPECIAL_INSTANCES_TABLE			= "special_instances";
	private static final String SKIP_INSTANCES_TABLE			= "skip_instances";
	private static final String MEMBER_JOBS_TABLE				= "job_suite_member_jobs";
	private static final String AGENT_GROUPS_TABLE				= "agent_groups";
	private static final String AGENT_GROUP_AGENTS_TABLE		= "agent_group_agents";
	private static final String JOB_QUEUES_TABLE				= "job_queues";

	/**
	 * Library-qualified table names, set once in the constructor and used in every SQL string.
	 */
	private String forecastDefinitionsTable;
	private String forecastHistoryTable;
	private String forecastedEventsTable;
	private String forecastedJobRunsTable;
	private String forecastedPrereqsTable;
	private String jobsTable;
	private String excludedJobsTable;
	private String forecastSchedulesTable;
	private String forecastDateObjectsTable;
	private String agentEventsTable;
	private String forecastMessagesTable;
	private String forecastExcludedJobsTable;
	private String forecastProcessesTable;
	private String forecastProcessEventsTable;
	private String specialInstancesTable;
	private String skipInstancesTable;
	private String memberJobsTable;
	private String agentGroupsTable;
	private String agentGroupAgentsTable;
	private String jobQueuesTable;
	
	/**
	 * Loads special instances for getMemberSkipInstances.
	 */
	private SpecialInstanceDM specialInstanceDM;
	
	/**
	 * Supplies agent group types and the agents in a group.
	 */
	private AgentGroupDM agentGroupDM;

	/**
	 * Millisecond constants: minute is 60,000 and hour is 3,600,000; findBestMatch uses hour and
	 * hour / 2.
	 */
	private final long minute = 60 * 1000L;
	private final long hour = 60 * minute;
}
