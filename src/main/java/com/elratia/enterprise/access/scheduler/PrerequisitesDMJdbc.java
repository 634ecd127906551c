/*
 * Reads the dependencies that react to a prerequisite event and records, for each dependency and
 * dependent agent, the status that event reports, using JDBC statements on tables qualified by a
 * global prefix. retrievePrerequisiteEntriesForEvent and createPrerequisiteMarkerList both take a
 * list made by createPrerequisiteEntryList, and markPrerequisiteStatus takes one made by
 * createPrerequisiteMarkerList, whose four statements are prepared on the entry list's connection.
 * Marking uses the job, agent-group and prereq-status data managers to decide which prereq and
 * dependent agents each status row belongs to. It keeps a latched, already satisfying status from
 * being overwritten by one that does not satisfy, and sets each entry's checkDependencies flag. An
 * inner generator maps each query row into a PrerequisiteEntry.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.busobj.PrereqEvent;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.scheduler.PrereqDM;
import com.elratia.enterprise.core.scheduler.PrereqStatus;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;
import com.elratia.enterprise.core.scheduler.PrerequisiteEntry;
import com.elratia.enterprise.core.scheduler.PrerequisiteEntryList;
import com.elratia.enterprise.core.scheduler.PrerequisiteMarkerList;
import com.elratia.enterprise.core.scheduler.PrerequisitesDM;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Fields are assigned only in the constructor, and every statement prepared here is handed to the
 * returned entry or marker list, so one instance can serve several lists.
 */
public class PrerequisitesDMJdbc extends AbstractDatabaseManager implements
		PrerequisitesDM {

	private static final Logger logger = Logger
			.getLogger(PrerequisitesDMJdbc.class);

	/**
	 * Table base names; the constructor prefixes each with globalPrefix and a dot, so a prefix
	 * SCHED gives SCHED.dependencies.
	 */
	private static final String TABLE = "dependencies";
	private static final String PRQSTS_TABLE = "prerequisite_statuses";

	/**
	 * Fully qualified table names, built once at construction and concatenated into every SQL
	 * string below.
	 */
	private String table;
	private String prereqStatusTable;
	/**
	 * Collaborators: prereqDM reads stored statuses for latch checks, scheduleJobDM loads
	 * dependent jobs, and agentGroupDM resolves groups and their members.
	 */
	private PrereqDM prereqDM;
	private ScheduleJobDM scheduleJobDM;
	private AgentGroupDM agentGroupDM;

	public PrerequisitesDMJdbc(String name, String globalPrefix,
			String systemPrefix, PrereqDM prereqDM, ScheduleJobDM scheduleJobDM,
			AgentGroupDM agentGroupDM) {
		super(name);

		// Only the two prefixes are checked; the labels are message text only, and the three data
		// managers are not checked at all.
		ValidationHelper.checkForNull("Library", globalPrefix);
		ValidationHelper.checkForNull("ManagerName", systemPrefix);

		this.table = globalPrefix + "." + TABLE;
		this.prereqStatusTable = globalPrefix + "." + PRQSTS_TABLE;
		setName(systemPrefix);

		this.prereqDM = prereqDM;
		this.scheduleJobDM = scheduleJobDM;
		this.agentGroupDM = agentGroupDM;
	}

	public PrerequisiteEntryList createPrerequisiteEntryList()
			throws ResourceUnavailableException {

		// Both parameters are bound per event by retrievePrerequisiteEntriesForEvent. The five
		// selected columns are read one per pass by PrerequisiteEntryGenerator, so adding a column
		// means adding a pass there too.
		PreparedStatement prereqStmt = getDefaultPreparedStmt("SELECT id,"
				+ " dependent_job_id,"
				+ " special_instance_id,"
				+ " latch_status," + " react_to_status FROM " + this.table
				+ " WHERE prereq_object_id=? and prereq_type=?");

		PrerequisiteEntryGenerator gen = new PrerequisiteEntryGenerator();

		// The statement is prepared once here and reused by every retrieve call made on this list.
		return new PrerequisiteEntryListJdbc(prereqStmt, gen);
	}

	public void retrievePrerequisiteEntriesForEvent(int id,
			PrerequisiteEntryList peList, PrereqEventType eventType)
			throws ResourceUnavailableException {

		// peList must be the PrerequisiteEntryListJdbc built by createPrerequisiteEntryList; any
		// other implementation fails the casts below with ClassCastException.
		ValidationHelper.checkForNull("PrerequisiteEntry List", peList);

		PreparedStatement prereqStmt = ((PrerequisiteEntryListJdbc) peList)
				.getPrereqStmt();

		try {
			// Parameter 1 is the prereq object id and parameter 2 the event type's persistence
			// code, matching prereq_object_id and prereq_type in the WHERE clause.
			prereqStmt.setInt(1, id);
			prereqStmt.setInt(2, eventType.persistanceCode());

			((PrerequisiteEntryListJdbc) peList).runQuery(prereqStmt);

		} catch (SQLException sqle) {
			String msg = MessageUtil
					.formatMsg(
							"SQL error while retrieving the {1} Prerequisite entries for {0}.",
							new Object[] { id, eventType.toString() });
			// SQL failures are wrapped, so callers only see ResourceUnavailableException, with the
			// SQLException kept as its cause.
			throw new ResourceUnavailableException(msg, sqle);
		}
	}

	/**
	 * Delegates to the JDBC entry list, so it needs a list from createPrerequisiteEntryList.
	 */
	public void closeRS(PrerequisiteEntryList peList) {
		((PrerequisiteEntryListJdbc) peList).closeRS();
	}

	public PrerequisiteMarkerList createPrerequisiteMarkerList(
			PrerequisiteEntryList peList) throws ResourceUnavailableException {

		ValidationHelper.checkForNull("PrerequisiteEntry List", peList);

		// The statements below are prepared on the entry list's own connection rather than the
		// default one, so status writes run on the same connection as the entry query.
		Connection conn = extractConnectionFromPrerequisiteEntryList(peList);

		// Updates the status recorded for one specific prereq agent.
		PreparedStatement updateSpecificAgentPrereqStmt = getDefaultPreparedStmt(
				"UPDATE "
						+ this.prereqStatusTable
						+ " SET last_status=?, history_id=?, status_time_utc=?, prereq_type=?"
						+ " WHERE dependency_id=? and dep_agent_id=? and prereq_agent_id=?",
				conn);

		// Updates the status regardless of the prereq agent, storing the new prereq agent.
		PreparedStatement updateAnyAgentPrereqStmt = getDefaultPreparedStmt(
				"UPDATE "
						+ this.prereqStatusTable
						+ " SET last_status=?, history_id=?, status_time_utc=?, prereq_type=?, prereq_agent_id=?"
						+ " WHERE dependency_id=? and dep_agent_id=?",
				conn);

		// Inserts the first status row for a dependency and dependent agent;
		// markPrerequisiteStatus uses it when an update matched no row.
		PreparedStatement insertStmt = getDefaultPreparedStmt(
				"insert into "
						+ this.prereqStatusTable
						+ " (DEPENDENCY_ID, LAST_STATUS, PREREQ_AGENT_ID, HISTORY_ID, STATUS_TIME_UTC,"
						+ " PREREQ_TYPE, DEP_JOB_ID, DEP_AGENT_ID) values (?,?,?,?,?,?,?,?)",
				conn);

		// Removes every status row for a dependency and dependent agent, whatever the prereq
		// agent; it collapses duplicates on the any-agent update path.
		PreparedStatement deletePrereqStatusStmt = getDefaultPreparedStmt("delete from "
				+ this.prereqStatusTable
				+ " WHERE dependency_id=? and dep_agent_id=?", conn);

		// The marker list owns these four statements, and markPrerequisiteStatus gets them back by
		// casting, so it needs a list built here.
		return new PrerequisiteMarkerListJdbc(updateSpecificAgentPrereqStmt,
				updateAnyAgentPrereqStmt, insertStmt, deletePrereqStatusStmt);

	}

	/**
	 * Sets the latest status code in the db regarding the the given prereq
	 * object. If the status code indicates satisfaction, then also sets the
	 * checkDependencies flag, so the job queue manager can find out which
	 * dependencies' prereqs have been satisfied. Satisfied is defined as: The
	 * react to code in the dependency table == the status code passed in OR If
	 * the react to code in the dependencies table is 'ENDED' and the status
	 * code passed in is one of CANCELED, COMPLETED or FAILED.
	 * 
	 * @param markerList
	 * @param prereqEvent
	 * @param prereqObject
	 * @throws ResourceUnavailableException
	 */
	public void markPrerequisiteStatus(PrerequisiteMarkerList markerList,
			PrereqEvent prereqEvent, Object prereqObject)
			throws ResourceUnavailableException {
		// Besides the statements, markerList supplies the entries to mark, the prereq agent id
		// (getSystem), the status code and the event type. The event supplies the history id, the
		// timestamp and an optional user-event dependent agent.
		ValidationHelper.checkForNull("PrerequisiteMarker List", markerList);

		PreparedStatement updateSpecificAgentPrereqStmt = ((PrerequisiteMarkerListJdbc) markerList)
				.getUpdateSpecificAgentPrereqStmt();

		PreparedStatement anyAgentPrereqStmt = ((PrerequisiteMarkerListJdbc) markerList)
				.getUpdateAnyAgentPrereqStmt();

		PrerequisiteEntry[] prereqEntries = markerList
				.getPrerequisiteEntries();

		PreparedStatement stmt = null;

		if (logger.isDebugEnabled()) {
			logger.debug("Marking Reactivity for prereq event: "
					+ prereqEvent.toString());
		}

		// This block only writes debug logs and changes no state.
		if (prereqObject != null) {
			if (prereqObject instanceof ScheduleJobProxy) {
				ScheduleJobProxy prereqJob = (ScheduleJobProxy) prereqObject;
				if (prereqJob.getModel() != 0) {
					if (logger.isDebugEnabled()) {
						logger.debug("Prereq Job (" + prereqJob.getName() + ")"
								+ " is assigned to prereq Agent Group "
								+ prereqJob.getModel() + ".");
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Prereq Job (" + prereqJob.getName() + ")"
								+ " is assigned to prereq Agent "
								+ prereqJob.getSystem() + ".");
					}
				}
			} else if (prereqObject instanceof AgentEventMonitor) {
				AgentEventMonitor prereqAEM = (AgentEventMonitor) prereqObject;
				if (logger.isDebugEnabled()) {
					if (prereqAEM.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
						logger.debug("Prereq AEM (" + prereqAEM.getName() + ")"
								+ " is assigned to prereq Agent Group "
								+ prereqAEM.getTargetID() + ".");
					} else {
						logger.debug("Prereq AEM (" + prereqAEM.getName() + ")"
								+ " is assigned to prereq Agent "
								+ prereqAEM.getTargetID() + ".");
					}
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Prereq object class is: "
							+ prereqObject.getClass().getName());
				}
			}
		} else if ((prereqObject == null)
				&& ((prereqEvent.getType() != PrereqEventType.REMOTE_EVENT)
						&& (prereqEvent.getType() != PrereqEventType.SAP_MONITOR_EVENT)
						&& (prereqEvent.getType() != PrereqEventType.SNMP_TRAP_EVENT))) {
			if (logger.isDebugEnabled()) {
				logger.debug("Prereq object is null.");
			}
		}

		// The prereq agent's id.
		long agentId;
		// prereqSystem is the prereq agent id from the marker list. agentId starts equal to it on
		// each pass and is the agent tested against the dependent job's group.
		long prereqSystem;
		ScheduleJobProxy depJob;
		// The agent group the prereq object is assigned to, if any.
		AgentGroupProxy agentGroup;

		// Each entry is resolved and written on its own. A lookup failure skips only that entry,
		// but an SQLException or the RuntimeException below ends the whole call, and the
		// statements already run for earlier entries stay executed.
		for (int i = 0; i < prereqEntries.length; i++) {
			boolean latestStatusLatched = false;

			// Per-entry state is reset here so nothing carries over from the previous entry,
			// including the prereq agent group.
			prereqSystem = markerList.getSystem();
			agentId = prereqSystem;
			depJob = null;
			agentGroup = null;
			int rowCount = 0;

			long[] agentIDs;

			try {
				// agentGroup stays null unless the prereq object is on an agent group; that null
				// is what later selects the update keyed by prereq agent.
				if (prereqObject instanceof ScheduleJobProxy) {
					if (isPrereqOnAgentGroup(prereqObject)) {
						ScheduleJobProxy prereqJob = (ScheduleJobProxy) prereqObject;
						agentGroup = agentGroupDM.getProxy(prereqJob
								.getModel());
					}
				} else if (prereqObject instanceof AgentEventMonitorProxy) {
					if (isPrereqOnAgentGroup(prereqObject)) {
						AgentEventMonitorProxy prereqAEM = (AgentEventMonitorProxy) prereqObject;
						// For event monitors, the group id is the monitor's target id.
						agentGroup = agentGroupDM.getProxy(prereqAEM
								.getTargetID());
					}
				}

				// A nonzero user-event dependent agent id overrides all job-based resolution and
				// gives exactly one dependent agent; depJob then stays null.
				if (prereqEvent.getUserEventDepAgentID() != 0) {
					agentIDs = new long[] { prereqEvent.getUserEventDepAgentID() };
				} else {
					// Otherwise the dependent agents come from the entry's dependent job: model 0
					// means a single agent, and a nonzero model is the id of its agent group.
					depJob = scheduleJobDM
							.getScheduleJobProxy(prereqEntries[i]
									.getDepJobID());

					AgentGroupProxy depAgentGroup = null;
					if (depJob.getModel() != 0) {
						depAgentGroup = agentGroupDM.getProxy(depJob
								.getModel());
					}

					// Unless the dependent job's group is ALL_AGENTS, one row is kept under the
					// job's system id, whichever way the prereq is assigned.
					if ((depJob.getModel() == 0)
							|| (depAgentGroup.getAgentGroupType() != AgentGroupType.ALL_AGENTS)) {

						if (isPrereqOnAgentGroup(prereqObject)) {
							agentIDs = new long[] { depJob.getSystem() };

						} else { // Agent is single or failover
							agentIDs = new long[] { depJob.getSystem() }; // dep
																			// agent
																			// ID
						}
					} else { // depJob is in all agents model
						// The dependent job is on an ALL_AGENTS group. If the prereq is also on an
						// ALL_AGENTS group, only the prereq agent's own row is marked, and only
						// when that agent is an active member; an empty array writes no row.
						// Otherwise every member gets a row. Example: members 10, 11 and 12 and a
						// prereq job on agent 5 give rows for dependent agents 10, 11 and 12, each
						// under prereq agent 5.
						if (isPrereqOnAgentGroup(prereqObject)
								&& agentGroup.getAgentGroupType() == AgentGroupType.ALL_AGENTS) {
							if (isDepRunOnPrereqAgent(agentId, depJob)) {
								agentIDs = new long[]{agentId};
							} else {
								logger.debug("Dependent job does not run on prereq agent: "+agentId);
								agentIDs = new long[0]; // empty array
							}
						} else {
							agentIDs = getAgentList(depJob.getModel());
						}
					}
				}
			} catch (Throwable t) {
				// Any failure while resolving agents is logged, and this entry is skipped without
				// its checkDependencies flag being set.
				logger.error("Error getting prereq/dep agent information.", t);
				continue;
			}

			try {
				// updated records whether any row for this entry was updated or inserted; it only
				// feeds the debug message below.
				boolean updated = false;

				for (int j = 0; j < agentIDs.length; j++) {
					rowCount = 0;
					// With no prereq group, or a prereq group of type ALL_AGENTS, the row is keyed
					// by dependency, dependent agent and prereq agent, so each prereq agent keeps
					// its own row. For any other group type the key is only dependency and
					// dependent agent, and the prereq agent column takes whichever member reported
					// last.
					if (agentGroup == null
							|| agentGroup.getAgentGroupType() == AgentGroupType.ALL_AGENTS) {
						// When the status is latched, no update runs and rowCount stays 0. The
						// insert below is skipped as well, because it is guarded by the same flag.
						latestStatusLatched = isCurrentStatusLatched(prereqEvent,
								prereqEntries[i], agentIDs[j], prereqSystem);
						if (latestStatusLatched == false) {
							stmt = updateSpecificAgentPrereqStmt;
							stmt.setString(1, markerList.getStatus());
							stmt.setLong(2, prereqEvent.getHistoryOID());
							stmt.setLong(3, prereqEvent.getTimestamp());
							stmt.setInt(4, markerList.getPrereqEventType()
									.persistanceCode());
							stmt.setInt(5, prereqEntries[i].getOid()); // DEPENDENCY_ID
							stmt.setLong(6, agentIDs[j]); // DEP_AGENT-ID
							stmt.setLong(7, prereqSystem);
							rowCount = stmt.executeUpdate();
						}
					} else {
						latestStatusLatched = isCurrentStatusLatched(prereqEvent,
								prereqEntries[i], agentIDs[j]);
						if (latestStatusLatched == false) {
							stmt = anyAgentPrereqStmt;
							stmt.setString(1, markerList.getStatus());
							stmt.setLong(2, prereqEvent.getHistoryOID());
							stmt.setLong(3, prereqEvent.getTimestamp());
							stmt.setInt(4, markerList.getPrereqEventType()
									.persistanceCode());
							stmt.setLong(5, prereqSystem);
							stmt.setInt(6, prereqEntries[i].getOid()); // DEPENDENCY_ID
							stmt.setLong(7, agentIDs[j]); // DEP_AGENT-ID
		
							rowCount = stmt.executeUpdate();
							// The duplicates are deleted and rowCount is reset to 0, which falls
							// through to the insert, so exactly one row remains for this
							// dependency and dependent agent.
							if (rowCount>1) {
								// Several status records exist for this dependent agent;
								// they are deleted so that a single new record gets inserted.
								logger.error("ERROR: More than one prerequisite status was updated for a load balanced agent group dependency: "+rowCount);
								PreparedStatement deletePrereqStatusStmt = ((PrerequisiteMarkerListJdbc) markerList).getDeletePrereqStatusStmt();
								deletePrereqStatusStmt.setInt(1, prereqEntries[i].getOid());
								deletePrereqStatusStmt.setLong(2, agentIDs[j]);
								rowCount = deletePrereqStatusStmt.executeUpdate();
								logger.warn("Obsolete prerequisite status records were deleted: "+rowCount);
								rowCount = 0;
							}
						}
					}
					if (rowCount > 0) {
						updated = true;
					}
					if (latestStatusLatched == false) {
						// A count below 1 means no row matched, so a row is inserted with the
						// current status. Example: the first report for dependency 7 from prereq
						// agent 5 to dependent agent 10 updates nothing and inserts row (7,
						// status, 5, ...).
						if (rowCount < 1) {
							String msg = MessageUtil
									.formatMsg(
											"Could not find Prerequisite status record for dep_oid {0}, for prereq agent {1}, dependent agent {2}.",
											new Object[] {
													prereqEntries[i].getOid(),
													prereqSystem, agentIDs[j] });
							logger.debug(msg);
							// No rows were updated, so there wasn't a status
							// row already.
							stmt = ((PrerequisiteMarkerListJdbc) markerList)
									.getInsertStmt();
							stmt.setLong(1, prereqEntries[i].getOid()); // DEPENDENCY_ID
							stmt.setString(2, markerList.getStatus()); // LAST_STATUS
							stmt.setLong(3, prereqSystem); // PREREQ_AGENT_ID
							stmt.setLong(4, prereqEvent.getHistoryOID()); // HISTORY_ID
							stmt.setLong(5, prereqEvent.getTimestamp()); // STATUS_TIME_UTC
							stmt.setLong(
									6,
									markerList.getPrereqEventType()
											.persistanceCode().intValue()); // PREREQ_TYPE
							stmt.setLong(7, prereqEntries[i].getDepJobID()); // DEP_JOB_ID
							stmt.setLong(8, agentIDs[j]); // DEP_AGENT-ID
							rowCount = stmt.executeUpdate();
							// A failed insert is only logged at debug level; it neither stops the
							// loop nor raises an error.
							if (rowCount < 1) {
								msg = MessageUtil
										.formatMsg(
												"Could not insert a Prerequisite status record for dep_oid {0}, for prereq agent {1} dependent agent {2}.",
												new Object[] {
														prereqEntries[i]
																.getOid(),
														prereqSystem,
														agentIDs[j] });
								logger.debug(msg);

							}
							if (rowCount == 1) {
								updated = true;
							}
						} else if (rowCount > 1) {
							String msg = MessageUtil
									.formatMsg(
											"Program error: More than 1 Prerequisite status was updated for dep_oid {0}, for system {1}. Actual count = {2}).",
											new Object[] { prereqEntries[i],
													prereqSystem, rowCount });
							logger.debug(msg);
							throw new RuntimeException(msg);
						}
					}
				}

				// Determine whether we've hit any prerequisites.
				boolean checkDeps = prereqSatisfied(prereqEntries[i]
						.getReactToStatus(), markerList.getStatus());
				// true if status code in dep == code passed in OR if status
				// passed
				// in is one of c, f, c *and* code in dep is 'ended'.
				if (logger.isDebugEnabled()) {
					logger.debug("Setting check dependencies: " + checkDeps);
				}
				prereqEntries[i].setCheckDependencies(checkDeps);

				if (logger.isDebugEnabled()) {

					// Dependent agent ids are comma-joined only for the log message; an empty
					// array gives an empty list.
					StringBuffer sb = new StringBuffer();
					for (int j = 0; j < agentIDs.length; j++) {
						if (j > 0) {
							sb.append(",");
						}
						sb.append(agentIDs[j]);
					}

					if (updated) {

						String msg = MessageUtil
								.formatMsg(
										"Prerequisite for job {0} on agent(s) {1} was inserted/updated with status {2} from object {3} on agent {4}.",
										new Object[] {
												String
														.valueOf(prereqEntries[i]
																.getDepJobID()),
												String.valueOf(sb.toString()),
												markerList.getStatus(),
												String.valueOf(markerList
														.getPrereqObjectOID()),
												String.valueOf(prereqSystem) });

						logger.debug(msg);

					} else {

						String msg = MessageUtil
								.formatMsg(
										"Prerequisite for job {0} on agent(s) {1} was NOT updated with status {2} from object {3} on agent {4}.",
										new Object[] {
												String
														.valueOf(prereqEntries[i]
																.getDepJobID()),
												String.valueOf(sb.toString()),
												markerList.getStatus(),
												String.valueOf(markerList
														.getPrereqObjectOID()),
												String.valueOf(prereqSystem) });

						logger.debug(msg);
					}
				}

			} catch (SQLException sqle) {
				// The entry object itself fills {0}, so the message shows its toString rather than
				// its oid.
				String msg = MessageUtil
						.formatMsg(
								"SQL error while marking the Prerequisite status for dep_oid {0}, for system {1}.",
								new Object[] { prereqEntries[i], prereqSystem });
				throw new ResourceUnavailableException(msg, sqle);
			}
		}
	}

	/**
	 * Latch check for the prereq-specific path. A latching entry whose single stored status for
	 * this dependency, dependent agent and prereq agent already satisfies react-to blocks the
	 * update. No row, several rows, a non-latching entry or any exception all return false, so the
	 * status is written.
	 */
	private boolean isCurrentStatusLatched(PrereqEvent prereqEvent,
			PrerequisiteEntry entry, long dependentAgentId, long prereqAgentId) {
		String message = "Prereq ID: " + entry.getOid()
				+ " Dependent Agent ID: " + dependentAgentId
				+ " Prereq Agent ID: " + prereqAgentId;

		try {
			if (entry.isLatchStatus()) {
				PrereqStatus[] prereqStatuses = prereqDM.getPrereqStatus(entry
						.getOid(), dependentAgentId, prereqAgentId);

				if (prereqStatuses.length > 1) {
					logger.warn("Ignoring Latch Flag: Multiple prerequisite statuses were found."
							+ message);
					return false;
				} else if (prereqStatuses.length == 0) {
					logger.debug("Latch check did not find a current status for: "
							+ message);
					return false;
				}

				return isPrereqStatusLatched(prereqStatuses[0], prereqEvent,
						entry, message);
			} else {
				logger.debug("Prerequisite is not defined as latching: "
						+ message);
			}
		} catch (Exception e) {
			logger.warn("Error checking latch status: " + e.getMessage(), e);
		}

		return false;
	}

	/**
	 * The same check for the any-agent path, looking up the stored status by dependency and
	 * dependent agent only, without the prereq agent.
	 */
	private boolean isCurrentStatusLatched(PrereqEvent prereqEvent,
			PrerequisiteEntry entry, long dependentAgentId) {
		String message = "Prereq ID: " + entry.getOid()
				+ " Dependent Agent ID: " + dependentAgentId;

		try {
			if (entry.isLatchStatus()) {
				PrereqStatus[] prereqStatuses = prereqDM.getPrereqStatus(entry
						.getOid(), dependentAgentId);

				if (prereqStatuses.length > 1) {
					logger.warn("Ignoring Latch Flag: Multiple prerequisite statuses were found."
							+ message);
					return false;
				} else if (prereqStatuses.length == 0) {
					logger.debug("Latch check did not find a current status for: "
							+ message);
					return false;
				}

				return isPrereqStatusLatched(prereqStatuses[0], prereqEvent,
						entry, message);
			}
		} catch (Exception e) {
			logger.warn("Error checking latch status: " + e.getMessage(), e);
		}

		return false;
	}

	/**
	 * Returns true only when the stored status satisfies react-to and the incoming one does not.
	 * Example: react-to ENDED with stored COMPLETED and incoming FAILED gives false, because both
	 * satisfy, so FAILED overwrites it. Any incoming status other than CANCELED, COMPLETED or
	 * FAILED keeps COMPLETED.
	 */
	private boolean isPrereqStatusLatched(PrereqStatus latestStatus,
			PrereqEvent prereqEvent, PrerequisiteEntry entry, String message) {
		if (prereqSatisfied(entry.getReactToStatus(), latestStatus
				.getCurrentStatus())) {
			if (prereqSatisfied(entry.getReactToStatus(), prereqEvent
					.getPrereqStatus())) {
				logger.debug("The current prereq status "
						+ latestStatus.getCurrentStatus()
						+ " is latched for "
						+ entry.getReactToStatus()
						+ " but will be updated with prereq status "
						+ prereqEvent.getPrereqStatus() + ": " + message);
				return false;
			} else {
				logger.debug("The current prereq status "
						+ latestStatus.getCurrentStatus()
						+ " is latched for react to status "
						+ entry.getReactToStatus()
						+ " and will NOT be updated with prereq status "
						+ prereqEvent.getPrereqStatus() + ": " + message);
				return true;
			}
		} else {
			logger.debug("The current prereq status "
					+ latestStatus.getCurrentStatus()
					+ " is not latched for react to status "
					+ entry.getReactToStatus() + ": " + message);
		}

		return false;
	}

	/**
	 * Jobs count as group-assigned when their model is nonzero, and event monitors when their
	 * target type is AGENT_GROUP; null and any other type count as single-agent.
	 */
	private boolean isPrereqOnAgentGroup(Object prereqObject) {

		if (prereqObject == null) {
			return false;
		}

		if (prereqObject instanceof ScheduleJobProxy) {
			ScheduleJobProxy prereqJob = (ScheduleJobProxy) prereqObject;
			return (prereqJob.getModel() != 0);
		} else if (prereqObject instanceof AgentEventMonitor) {
			AgentEventMonitor prereqAEM = (AgentEventMonitor) prereqObject;
			return (prereqAEM.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP);
		} else {

			return false;
		}
	}

	/**
	 * For a group target, the agent must be a member of the dependent job's group that is not
	 * ignored at the current time; for a single target, its id must equal the target id.
	 * Non-membership (NoDataException) and lookup errors both give false, so no row is written for
	 * that agent.
	 */
	private boolean isDepRunOnPrereqAgent(long prereqAgentGroupMemberId, ScheduleJobProxy depJob) {

		if (depJob == null) {
			return false;
		}

		if (depJob.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
			try {
				return !agentGroupDM.getAgentGroupAgent(depJob.getTargetId(), prereqAgentGroupMemberId, null)
						.currentlyIgnored(System.currentTimeMillis());
			} catch (NoDataException nde) {
				return false;
			} catch (ResourceUnavailableException rue) {
				logger.error("Error checking for agent in dependent job agent group.", rue);
				return false;
			}
		} else {
			return (depJob.getTargetId() == prereqAgentGroupMemberId);
		}
	}

	/**
	 * Any failure yields an empty array, so the entry gets no status rows but its
	 * checkDependencies flag is still set.
	 */
	private long[] getAgentList(long agentGroupId) {
		try {
			return agentGroupDM.getAgentsIDsInGroup(agentGroupId, null);
		} catch (Throwable t) {
			logger.error("Error loading agents for agent group " + agentGroupId	+ ".", t);
			return new long[0];
		}
	}

	/**
	 * React-to ENDED is satisfied only by CANCELED, COMPLETED or FAILED; in this form a status of
	 * ENDED itself does not match it. Every other react-to status needs an identical value.
	 */
	private boolean prereqSatisfied(PrereqStatusType reactToStatus,
			PrereqStatusType prereqStatus) {
		if (reactToStatus == PrereqStatusType.ENDED) {
			return ((prereqStatus == PrereqStatusType.CANCELED)
					|| (prereqStatus == PrereqStatusType.COMPLETED) || (prereqStatus == PrereqStatusType.FAILED));
		}

		return (reactToStatus == prereqStatus);
	}

	/**
	 * Null or blank codes never satisfy. The code is trimmed and upper-cased, then an exact match
	 * with the react-to persistence code is tried first, so a code equal to ENDED's own satisfies
	 * ENDED here. Example: FAILED's code with trailing spaces satisfies react-to ENDED.
	 */
	private boolean prereqSatisfied(PrereqStatusType reactToStatusType,
			String prereqStatusCode) {
		if ((prereqStatusCode == null)
				|| (prereqStatusCode.trim().length() == 0))
			return false;

		String prereqStatusStr = prereqStatusCode.trim().toUpperCase();
		if (prereqStatusStr.equals(reactToStatusType.persistanceCode())) {
			return true;
		}

		if (reactToStatusType == PrereqStatusType.ENDED) {
			if ((prereqStatusStr.equals(PrereqStatusType.CANCELED
					.persistanceCode()))
					|| (prereqStatusStr.equals(PrereqStatusType.COMPLETED
							.persistanceCode()))
					|| (prereqStatusStr.equals(PrereqStatusType.FAILED
							.persistanceCode()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Needs a list built by createPrerequisiteEntryList; the cast exposes the connection that list
	 * holds.
	 */
	private Connection extractConnectionFromPrerequisiteEntryList(
			PrerequisiteEntryList peList) {
		return ((PrerequisiteEntryListJdbc) peList).getConnection();
	}

	/**
	 * Turns each row of the dependencies query into a PrerequisiteEntry. The 5 passed to the
	 * superclass matches the five passes in getDataFromRS and the five selected columns.
	 */
	private class PrerequisiteEntryGenerator extends AbstractBusObjGenerator {

		public PrerequisiteEntryGenerator() {
			super(5, "Prerequisite Entry");
		}

		protected Object constructObject() {
			return new PrerequisiteEntry();
		}

		protected void validate(Object busObj) {
			((PrerequisiteEntry) busObj).validate();
		}

		/**
		 * Each pass reads one column into the entry. JDBC returns 0 from getInt and false from
		 * getBoolean for SQL NULL, so a null special_instance_id becomes 0 and a null latch_status
		 * becomes non-latching. Any pass outside 1 to 5 throws IllegalArgumentException.
		 */
		protected void getDataFromRS(ResultSet rs, Object busObj, int passNum)
				throws SQLException, ResourceUnavailableException {

			ValidationHelper.checkForNull("Object", busObj);

			PrerequisiteEntry pe = (PrerequisiteEntry) busObj;

			switch (passNum) {
			case 1:
				pe.setOid(rs.getInt("id"));
				break;
			case 2:
				pe.setDepJobID(rs.getInt("dependent_job_id"));
				break;
			case 3:
				pe.setSpecialInstanceID(rs.getInt("special_instance_id"));
				break;
			case 4:
				pe.setLatchStatus(rs.getBoolean("latch_status"));
				break;
			case 5:
				pe.setReactToStatus(PrereqStatusType.persistanceCodeToEnum(rs
						.getString("react_to_status")));
				break;
			default:
				throw new IllegalArgumentException(
						"Pass number argument exceeds maximum.");
			}
		}
	}

}
