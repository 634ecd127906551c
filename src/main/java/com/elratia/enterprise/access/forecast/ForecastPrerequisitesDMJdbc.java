/*
 * Reads forecast prerequisite data from JDBC tables in one database library: the recorded statuses
 * that are not blank, and the dependency entries of jobs, job suites and suite member jobs. The
 * public lookup sorts its dependent objects by type and then either runs one batched query for
 * jobs and suites or goes through the objects one at a time. For member jobs, the suite-dependency
 * rows are turned into entries whose conjunction and react-to status are mapped from stored codes.
 * A member with no prerequisite rows gets one entry that waits for its suite to be RUNNING. Each
 * query method opens and closes its own statement and connection, so there is no JDBC state shared
 * between calls.
 */
package com.elratia.enterprise.access.forecast;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.SpecialInstance;
import com.elratia.enterprise.core.dm.SpecialInstanceDM;
import com.elratia.enterprise.core.forecast.ForecastPrerequisiteStatus;
import com.elratia.enterprise.core.forecast.ForecastPrerequisitesDM;
import com.elratia.enterprise.core.forecast.ForecastSpecificInstance;
import com.elratia.enterprise.core.scheduler.DependencyEntry;
import com.elratia.enterprise.core.scheduler.DependentObject;
import com.elratia.enterprise.core.scheduler.DependentObject.DependentObjectType;
import com.elratia.enterprise.core.scheduler.MemberDependencyType;
import com.elratia.enterprise.core.scheduler.MemberRequiredPrereqs;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;
import com.elratia.enterprise.core.scheduler.PrerequisiteConditionsList.PrereqConjunction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ForecastPrerequisitesDMJdbc extends AbstractDatabaseManager implements ForecastPrerequisitesDM {

	private static final Logger logger = Logger.getLogger(ForecastPrerequisitesDMJdbc.class);

	private static final String TABLE = "dependencies";
	private static final String PRQSTS_TABLE = "prerequisite_statuses";
	private static final String SUITE_DEPENDENCIES_TABLE = "job_suite_dependencies";
	private static final String SUITE_MEMBERS_TABLE = "job_suite_member_jobs";
	private static final String JOBS_TABLE = "jobs";

	/**
	 * Library-qualified table names, built once by the constructor and put into every query
	 * string.
	 */
	private String table;
	private String prereqStatusTable;
	private String suiteDependenciesTable;
	private String suiteMembersTable;
	private String jobsTable;
	/**
	 * Used only to turn a non-zero special_instance_id from a dependency row into a
	 * ForecastSpecificInstance.
	 */
	SpecialInstanceDM specialInstanceDM = null;

	public ForecastPrerequisitesDMJdbc(String dataSourceName, String databaseLibraryName, String managerName,
			SpecialInstanceDM specialInstanceDM) {
		super(dataSourceName);

		ValidationHelper.checkForNull("Library", databaseLibraryName);
		ValidationHelper.checkForNull("ManagerName", managerName);
		ValidationHelper.checkForNull("SpecialInstanceDM", specialInstanceDM);
		this.specialInstanceDM = specialInstanceDM;
		// For a library name of LIB this gives LIB.dependencies; the four names below follow the
		// same pattern.
		table = new StringBuilder(databaseLibraryName).append(".").append(TABLE).toString();
		prereqStatusTable = new StringBuilder(databaseLibraryName).append(".").append(PRQSTS_TABLE).toString();
		suiteDependenciesTable = new StringBuilder(databaseLibraryName).append(".").append(SUITE_DEPENDENCIES_TABLE)
				.toString();
		suiteMembersTable = new StringBuilder(databaseLibraryName).append(".").append(SUITE_MEMBERS_TABLE).toString();

		jobsTable = new StringBuilder(databaseLibraryName).append(".").append(JOBS_TABLE).toString();

		setName(managerName);
	}

	@Override
	public ForecastPrerequisiteStatus[] retrieveAllNonBlankPrerequisiteStatuses() throws ResourceUnavailableException {

		// Joins each status row to its dependency row and that row's job to get the job type, and
		// keeps only rows whose last_status is not the empty string.
		String query = "SELECT dependent_job_id, job_type, prereq_object_id, dep.prereq_type, sequence_number, react_to_status, dep_agent_id, prereq_agent_id, last_status, status_time_utc FROM "
				+ prereqStatusTable + " JOIN " + table + " dep ON dependency_id = dep.id JOIN " + jobsTable
				+ " job ON dependent_job_id = job.id WHERE last_status<>''";

		List<ForecastPrerequisiteStatus> prereqStatuses = new ArrayList<ForecastPrerequisiteStatus>();
		Connection conn = getConnectionOrFail();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
		} catch (SQLException e1) {
			// The finally block below is not reached yet, so the connection must be released here
			// before the exception is thrown.
			closeEm(conn, null, null);
			throw new ResourceUnavailableException("Error retrieving the Statement from the Connection.", e1);
		}

		try {
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				ForecastPrerequisiteStatus prereq = new ForecastPrerequisiteStatus();
				DependentObject depObj = new DependentObject();
				depObj.setId(rs.getLong("dependent_job_id"));
				// The stored job type code is mapped to a JobType first and then to a
				// DependentObjectType, so the dependent object takes the kind of the job row.
				depObj.setType(DependentObjectType
						.jobTypeToEnum(JobType.persistanceCodeToEnum(rs.getInt("job_type"))));
				prereq.setDependentObject(depObj);
				prereq.setDependentAgentID(rs.getLong("dep_agent_id"));
				prereq.setPrereqObjectID(rs.getLong("prereq_object_id"));
				prereq.setPrereqObjectType(PrereqEventType.persistanceCodeToEnum(rs.getInt("prereq_type")));
				prereq.setPrereqAgentID(rs.getLong("prereq_agent_id"));
				prereq.setSequenceNumber(rs.getInt("sequence_number"));
				prereq.setReactToStatus(PrereqStatusType.persistanceCodeToEnum(rs.getString("react_to_status")));
				prereq.setLastStatus(PrereqStatusType.persistanceCodeToEnum(rs.getString("last_status")));
				prereq.setStatusTime(rs.getLong("status_time_utc"));
				prereqStatuses.add(prereq);
			}

		} catch (SQLException e) {
			throw new ResourceUnavailableException("Error retrieving the non-blank prerequisite statuses.", e);
		} finally {
			// Runs on success and on SQLException, and releases the result set, statement and
			// connection together.
			closeEm(conn, stmt, rs);
		}

		return prereqStatuses.toArray(new ForecastPrerequisiteStatus[prereqStatuses.size()]);
	}

	@Override
	public DependencyEntry[] retrieveDependencyEntriesForDependentObjects(List<DependentObject> dependentObjects)
			throws ResourceUnavailableException {

		// An empty input returns null, not an empty array, so callers must check for null.
		if (dependentObjects.size() == 0) {
			return null;
		}

		// determine what kinds of dependent objects entries we have...
		// If ALL our entries are a JOB or JOB SUITE, then we're good to call
		// retrieveDependencyEntriesForDependentJobsOrSuites once for the whole list.
		// However, if there is a MEMBER JOB or REACTIVE EVENT in the list, we have to
		// handle the objects one at a time

		boolean onlyJobsOrSuites = true;
		// The first pass only classifies the objects, so an unsupported type throws before any
		// query runs, and the batched path is chosen only if every entry is a JOB or JOB_SUITE.
		for (DependentObject entry : dependentObjects) {
			switch (entry.getType()) {
			case JOB:
			case JOB_SUITE:
				/*
				 * Do nothing. This is a legit object type for the
				 * retrieveDependencyEntriesForDependentJobsOrSuites method.
				 */
				break;
			case MEMBER_JOB:
			case REACTIVE_EVENT:
				onlyJobsOrSuites = false;
				break;
			default:
				throw new IllegalArgumentException(MessageUtil.formatMsg(
						"Program error: DependentObject Type {0} is not supported by this method.",
						new Object[] { entry.getType() }));
			}
		}

		List<DependencyEntry> entries;

		if (onlyJobsOrSuites) {
			// One IN-list query covers every object, and results come back in database row order
			// instead of input order.
			entries = retrieveDependencyEntriesForDependentJobsOrSuites(dependentObjects);
		} else {
			entries = new ArrayList<DependencyEntry>();
			// In the mixed path each object is queried on its own, so results are grouped in input
			// order. A REACTIVE_EVENT entry reaches the throwing branch, so only JOB, JOB_SUITE
			// and MEMBER_JOB entries produce results.
			for (DependentObject entry : dependentObjects) {
				switch (entry.getType()) {
				case JOB:
				case JOB_SUITE:
					List<DependentObject> oneEntry = new ArrayList<DependentObject>();
					oneEntry.add(entry);
					entries.addAll(retrieveDependencyEntriesForDependentJobsOrSuites(oneEntry));
					break;
				case MEMBER_JOB:
					entries.addAll(retrieveDependencyEntriesForMember(entry));
					break;
				case REACTIVE_EVENT:
				default:
					throw new IllegalArgumentException(MessageUtil.formatMsg(
							"Program error: DependentObject Type {0} is not supported by this method.",
							new Object[] { entry.getType() }));
				}
			}
		}
		return entries.toArray(new DependencyEntry[entries.size()]);
	}

	/**
	 * Maps a member's required_prereqs code to a conjunction: FIRST and ANY give OR, and ALL gives
	 * AND. Any exception raised while mapping, including the default branch's own
	 * IllegalStateException, is caught, logged with the member ID, and answered with AND.
	 */
	private PrereqConjunction conjunction(int requiredPrereqsCode, long memberID) {
		try {
			MemberRequiredPrereqs requiredPrereqs = MemberRequiredPrereqs.persistanceCodeToEnum(requiredPrereqsCode);
			switch (requiredPrereqs) {
			case FIRST:
				return PrereqConjunction.OR;
			case ANY:
				return PrereqConjunction.OR;
			case ALL:
				return PrereqConjunction.AND;
			default:
				throw new IllegalStateException(MessageUtil.formatMsg(
						"Program error: Member Required Prereqs {0} is not supported by this method.",
						new Object[] { requiredPrereqs }));
			}
		} catch (Exception e) {
			PrereqConjunction conjunction = PrereqConjunction.AND;
			logger.error(MessageUtil.formatMsg(
					"Unable to interpret the required prereqs code ({0}) associated with " + "suite member ID {1}. "
							+ "Defaulting to {2}.",
					new Object[] { Integer.valueOf(requiredPrereqsCode), Long.valueOf(memberID), conjunction }), e);
			return conjunction; // default
		}
	}

	/**
	 * Builds the entry used for a suite member with no prerequisites: the member depends on the
	 * suite that holds it reaching RUNNING, as sequence 1 with AND. This needs an extra query to
	 * find the suite ID.
	 */
	private DependencyEntry createDependencyEntryForInitialMember(DependentObject dependentObject)
			throws ResourceUnavailableException {

		long memberID = dependentObject.getID();

		DependencyEntry prereq = new DependencyEntry();
		// The entry holds a clone, so later changes to the entry's dependent object do not affect
		// the caller's object.
		prereq.setDependentObject((DependentObject) dependentObject.clone());
		prereq.setPrerequisiteID(getSuiteID(memberID));
		prereq.setPrerequisiteType(PrereqEventType.JOB_SUITE_STATUS_CHANGE);
		prereq.setSequenceNumber(1);
		prereq.setConjunction(PrereqConjunction.AND);
		prereq.setReactToStatus(PrereqStatusType.RUNNING);
		return prereq;
	}

	/**
	 * Finds the type of a returned row by a linear search of the input list, and the first object
	 * with a matching ID decides the type. An ID that is not in the list throws
	 * IllegalArgumentException.
	 */
	private DependentObjectType dependentObjectType(long id, List<DependentObject> list) {

		for (DependentObject entry : list) {
			if (entry.getID() == id)
				return entry.getType();
		}
		throw new IllegalArgumentException(MessageUtil.formatMsg(
				"Program error: ID {0} not found in the list of Dependent Objects provided.",
				new Object[] { Long.valueOf(id) }));
	}

	/**
	 * Looks up the suite that owns a member row. A missing row throws IllegalStateException, which
	 * is not caught by the SQLException handler and so reaches the caller unwrapped, and the
	 * finally block closes the statement in either case.
	 */
	private long getSuiteID(long memberID) throws ResourceUnavailableException {

		String query = new StringBuilder("SELECT job_suite_id").append(" FROM ").append(suiteMembersTable)
				.append(" WHERE id =?").toString();

		PreparedStatement stmt = getDefaultPreparedStmt(query);

		try {
			stmt.setLong(1, memberID);
			ResultSet rs = stmt.executeQuery();

			if (rs.next()) {
				return rs.getLong("job_suite_id");
			} else {
				throw new IllegalStateException(MessageUtil.formatMsg("Suite member ID {0} not found.",
						new Object[] { Long.valueOf(memberID) }));
			}
		} catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error retrieving the suite ID for suite member ID {0}.",
					new Object[] { memberID });
			throw new ResourceUnavailableException(msg, e);
		} finally {
			closeConnection(stmt);
		}
	}

	/**
	 * Maps a member dependency type code to the status the member reacts to. Any failure while
	 * mapping, including an unsupported value, is logged and falls back to COMPLETED.
	 */
	private PrereqStatusType reactToStatus(int dependencyTypeCode, long memberID) {

		try {
			MemberDependencyType type = MemberDependencyType.persistanceCodeToEnum(dependencyTypeCode);
			switch (type) {
			case COMPLETED:
				return PrereqStatusType.COMPLETED;
			case FAILED:
				return PrereqStatusType.FAILED;
			case COMPLETED_OR_FAILED:
				return PrereqStatusType.ENDED; // special case: either outcome counts as ended
			default:
				throw new IllegalStateException(MessageUtil.formatMsg(
						"Program error: Member Dependency Type {0} is not supported by this method.",
						new Object[] { type }));
			}
		} catch (Exception e) {
			PrereqStatusType type = PrereqStatusType.COMPLETED;
			logger.error(MessageUtil.formatMsg(
					"Unable to interpret the dependency type code ({0}) associated with "
							+ "suite member ID {1}. Defaulting to {2}.",
					new Object[] { Integer.valueOf(dependencyTypeCode), Long.valueOf(memberID), type }), e);
			return type; // default
		}
	}

	/*
	 * Retrieves the dependency entries of the given jobs and job suites with a
	 * single query on the dependent object IDs.
	 */
	private List<DependencyEntry> retrieveDependencyEntriesForDependentJobsOrSuites(
			List<DependentObject> dependentObjects) throws ResourceUnavailableException {

		// sanity check: make sure the list only contains jobs and suites
		String dependentIDs = null;
		// Callers pass a non-empty list, so the first entry always starts the IN clause. For IDs 5
		// and 9 the string grows from "IN (5" to "IN (5,9" and is then closed below as "IN (5,9)".
		for (DependentObject entry : dependentObjects) {
			if (entry.getType() != DependentObjectType.JOB && entry.getType() != DependentObjectType.JOB_SUITE) {
				throw new IllegalStateException("Program error: The retrieveDependencyEntriesForDependentObjects "
						+ "method can only handle JOB and JOB SUITE dependent object types.");
			}
			StringBuilder str = new StringBuilder(Long.toString(entry.getID()));
			if (dependentIDs == null) {
				dependentIDs = new StringBuilder("IN (").append(str).toString();

			} else {
				dependentIDs = dependentIDs.concat(",").concat(str.toString());
			}
		}
		dependentIDs = dependentIDs + ")";

		// The IDs are put straight into the SQL, so this query uses a plain Statement instead of a
		// PreparedStatement.
		String query = "SELECT dependent_job_id, prereq_object_id, prereq_type, sequence_number, conjunction, react_to_status, special_instance_id FROM "
				+ table + " WHERE dependent_job_id " + dependentIDs;
		Connection conn = getConnectionOrFail();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
		} catch (SQLException e1) {
			closeEm(conn, null, null);
			throw new ResourceUnavailableException("Error retrieving the Statement from the Connection.", e1);
		}
		List<DependencyEntry> prereqs = new ArrayList<DependencyEntry>();
		try {
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				long id = rs.getLong("dependent_job_id");
				// Dependency rows store only the dependent ID, so the object type is taken from
				// the matching input object.
				DependentObjectType depType = dependentObjectType(id, dependentObjects);
				DependentObject depObj = new DependentObject(id, depType);
				DependencyEntry prereq = new DependencyEntry();
				prereq.setDependentObject(depObj);
				prereq.setPrerequisiteID(rs.getLong("prereq_object_id"));
				prereq.setPrerequisiteType(PrereqEventType.persistanceCodeToEnum(rs.getInt("prereq_type")));
				prereq.setSequenceNumber(rs.getInt("sequence_number"));
				prereq.setConjunction(PrereqConjunction.persistanceCodeToEnum(rs.getString("conjunction")));
				prereq.setReactToStatus(PrereqStatusType.persistanceCodeToEnum(rs.getString("react_to_status")));
				long instanceId = rs.getLong("special_instance_id");
				// JDBC getLong returns 0 for SQL NULL, so 0 is treated as having no special
				// instance.
				if (instanceId != 0) {
					SpecialInstance spinst = null;
					// Any exception from the special-instance lookup or from wrapping it is
					// rethrown as ResourceUnavailableException, and the finally block still closes
					// the connection.
					try {
						spinst = specialInstanceDM.get(instanceId);
						prereq.setSpecificInstance(new ForecastSpecificInstance(spinst));
					} catch (Exception e) {
						throw new ResourceUnavailableException("Error.", e);
					}

				}

				prereqs.add(prereq);
			}

		} catch (SQLException e) {
			throw new ResourceUnavailableException("Error retrieving the dependency entries for dependent jobs"
					+ " or suites.", e);
		} finally {
			closeEm(conn, stmt, rs);
		}

		return prereqs;
	}

	private List<DependencyEntry> retrieveDependencyEntriesForMember(DependentObject dependentObject)
			throws ResourceUnavailableException {

		if (dependentObject.getType() != DependentObjectType.MEMBER_JOB) {
			throw new IllegalArgumentException("Program error: The retrieveDependencyEntriesForMember "
					+ "method can only handle a MEMBER_JOB dependent object type.");
		}

		List<DependencyEntry> prereqs = new ArrayList<DependencyEntry>();
		long memberID = dependentObject.getID();

		// Joins each dependency row to the dependent member's row so that the member's
		// required_prereqs code comes back on every prerequisite row.
		String query = new StringBuilder("SELECT prereq_member_id, dependency_type, required_prereqs").append(" FROM ")
				.append(suiteDependenciesTable).append(" JOIN ").append(suiteMembersTable).append(" m")
				.append(" ON dependent_member_id = m.id").append(" WHERE dependent_member_id =?").toString();

		PreparedStatement stmt = getDefaultPreparedStmt(query);
		// The query selects no sequence column, so entries are numbered 1, 2, 3 and so on in the
		// order the rows are returned.
		int seq = 1;
		try {
			stmt.setLong(1, memberID);

			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				DependencyEntry prereq = new DependencyEntry();
				prereq.setDependentObject((DependentObject) dependentObject.clone());
				prereq.setPrerequisiteID(rs.getLong("prereq_member_id"));
				prereq.setPrerequisiteType(PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE);
				prereq.setSequenceNumber(seq++);
				// Every row carries the same member's required_prereqs, so all entries for one
				// member get the same conjunction.
				prereq.setConjunction(conjunction(rs.getInt("required_prereqs"), memberID));
				prereq.setReactToStatus(reactToStatus(rs.getInt("dependency_type"), memberID));
				prereqs.add(prereq);
			}

		} catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error retrieving the dependency entries for suite member ID {0}.",
					new Object[] { memberID });
			throw new ResourceUnavailableException(msg, e);
		} finally {
			closeConnection(stmt);
		}

		// a member without prerequisites waits for its suite to start running
		if (prereqs.isEmpty()) {
			// Runs after the statement above is closed, and getSuiteID opens its own prepared
			// statement.
			prereqs.add(createDependencyEntryForInitialMember(dependentObject));
		}
		return prereqs;
	}
}
