/*
 * Stores, looks up and removes the records that tie a remote server to an event on a local object,
 * and turns such events into pending notification rows that can be read back and deleted. All SQL
 * runs against three tables whose names carry the library given to the constructor. Each
 * generateNotificationEvent overload builds a RemoteDependencyNotification from its source, stamps
 * it with the server and dependency IDs from the proxy, and passes it to insertNotificationEvent.
 * That method first writes a history row and then an event row that holds the history row's
 * generated key. The history rows are later marked received or canceled, and old received ones are
 * purged.
 */
package com.elratia.enterprise.remoteserver;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ErrorList;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;
import com.elratia.enterprise.core.busobj.PrereqEventSource;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.PrereqObjectType;
import com.elratia.enterprise.core.busobj.SendStatusEvent;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyDM;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyNotification;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyProxy;
import com.elratia.enterprise.core.remoteserver.RemoteEventType;
import com.elratia.enterprise.core.remoteserver.RemoteServerType;
import com.elratia.enterprise.core.scheduler.JobSuiteDM;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Each public method gets its own prepared statement and hands it to closeConnection in a finally
 * block, so no statement or connection is held between calls; the only instance state is the three
 * table names fixed in the constructor.
 */
public class RemoteDependencyDMJdbc extends AbstractDatabaseManager implements RemoteDependencyDM {

	private static final Logger logger = Logger.getLogger(RemoteDependencyDMJdbc.class);
	/**
	 * Bare table names; the constructor puts the library prefix on each one before any SQL uses
	 * it.
	 */
	private static final String REMOTE_DEPENDENCIES_TABLE = "remote_dependencies";
	private static final String REMOTE_NOTIFICATION_EVENTS_TABLE = "remote_notification_events";
	private static final String REMOTE_NOTIFICATION_HISTORIES_TABLE = "remote_notification_histories";

	/**
	 * These qualified names are joined straight into SQL text, while every row value in every
	 * statement is bound through a placeholder.
	 */
	private String remoteDependenciesTable;
	private String remoteNotificationEventsTable;
	private String remoteNotificationHistoriesTable;

	/**
	 * Library and name are checked for null before use. A library of "LIB" gives table names such
	 * as "LIB.remote_dependencies", "LIB.remote_notification_events" and
	 * "LIB.remote_notification_histories".
	 */
	public RemoteDependencyDMJdbc(String jndiName, String library, String name) {
		super(jndiName);
		ValidationHelper.checkForNull("Library", library);
		ValidationHelper.checkForNull("Manager Name", name);
		this.remoteDependenciesTable = library + "." + REMOTE_DEPENDENCIES_TABLE;
		this.remoteNotificationEventsTable = library + "." + REMOTE_NOTIFICATION_EVENTS_TABLE;
		this.remoteNotificationHistoriesTable = library + "." + REMOTE_NOTIFICATION_HISTORIES_TABLE;
		setName(name);
	}

	/**
	 * Records that the given remote server wants to know when the event happens on the object. The
	 * row holds the object ID, an object type derived from the event type, the server ID and the
	 * event type's own code.
	 */
	public void createRemoteDependency(RemoteEventType remoteEventType, long objectID, long remoteServerID)
			throws NotSavedException, ResourceUnavailableException {

		// The object type comes from the event type, so the caller passes only the event type. The
		// later delete and existence checks match on object ID, event type code and server ID, and
		// do not use this object type.
		PrereqObjectType prereqObjectType = PrereqObjectType.convert(remoteEventType);
		int prereqEventTypeCode = remoteEventType.persistanceCode();
		String sql = "INSERT INTO " + this.remoteDependenciesTable + " (prereq_object_id, prereq_object_type, " + "remote_server_id, prereq_type) "
				+ "VALUES(?,?,?,?)";
		PreparedStatement stmt = getDefaultPreparedStmt(sql);
		try {
			stmt.setLong(1, objectID);
			stmt.setString(2, prereqObjectType.persistanceCode());
			stmt.setLong(3, remoteServerID);
			stmt.setInt(4, prereqEventTypeCode);
			int rowsInserted = stmt.executeUpdate();
			// An insert that reports zero rows is logged at info level and does not throw, so the
			// caller cannot tell it apart from a successful insert.
			if (rowsInserted < 1) {
				String errorMsg = MessageUtil.formatMsg("We are already notifying the remote server with id {0} when the "
						+ "{1} event occurs, for the object with id {2}.", remoteServerID, remoteEventType, objectID);
				logger.info(errorMsg);
			}
		} catch (SQLException e) {
			String detailedMsg = MessageUtil.formatMsg("SQL error while inserting the remote dependency entry for the remote "
					+ "server with id {0} when the {1} event occurs, for the object with id {2}.", remoteServerID, remoteEventType,
					objectID);
			throw new ResourceUnavailableException(detailedMsg, e);
		} finally {
			closeConnection(stmt);
		}
	}

	/**
	 * Agent event variant: it checks only the history for null and never sets a user job name.
	 */
	public void generateNotificationEvent(AgentEventHistoryInfo historyInfo, RemoteDependencyProxy dependencyProxy,
			String remoteServerName) throws NotSavedException, ResourceUnavailableException {
		ValidationHelper.checkForNull("Agent Event History Info", historyInfo);
		// The factory fills the notification from the source record. Server ID and dependency ID
		// must then come from the proxy, because the insert statements bind both.
		RemoteDependencyNotification rdNotification = RemoteDependencyNotification.fromAgentEventHistory(historyInfo);
		rdNotification.setServerID(dependencyProxy.getRemoteServerID());
		rdNotification.setRemoteDependencyID(dependencyProxy.getId());
		insertNotificationEvent(rdNotification, remoteServerName);
	}

	/**
	 * Job history variant. Only for a SCHEDULE server is a user job name set; other server types
	 * leave whatever the factory produced.
	 */
	public void generateNotificationEvent(JobHistory jobHistory, RemoteDependencyProxy dependencyProxy, String remoteServerName,
			RemoteServerType remoteServerType) throws NotSavedException, ResourceUnavailableException {
		ValidationHelper.checkForNull("Job History", jobHistory);
		RemoteDependencyNotification rdNotification = RemoteDependencyNotification.fromJobHistory(jobHistory);
		rdNotification.setServerID(dependencyProxy.getRemoteServerID());
		rdNotification.setRemoteDependencyID(dependencyProxy.getId());

		// The user job name stored on the dependency wins. Only a null or empty one falls back to
		// a name converted from the job history's job name.
		if (remoteServerType == RemoteServerType.SCHEDULE) {
			String userJobName = dependencyProxy.getUserJobName();
			if (userJobName == null || userJobName.isEmpty()) {
				userJobName = RemoteDependencyNotification.convertSkybotNameToUserJobName(jobHistory.getJobName());
			}
			rdNotification.setUserJobName(userJobName);
		} else {
			// Not a remote schedule server. No job name required.
		}

		insertNotificationEvent(rdNotification, remoteServerName);
	}

	/**
	 * Job monitor variant: it works like the agent event variant and sets no user job name.
	 */
	public void generateNotificationEvent(JobMonitorEvent jobMonitorEvent, RemoteDependencyProxy dependencyProxy, String remoteServerName)
			throws NotSavedException, ResourceUnavailableException {
		ValidationHelper.checkForNull("Job Monitor Event", jobMonitorEvent);
		RemoteDependencyNotification rdNotification = RemoteDependencyNotification.fromJobMonitorEvent(jobMonitorEvent);
		rdNotification.setServerID(dependencyProxy.getRemoteServerID());
		rdNotification.setRemoteDependencyID(dependencyProxy.getId());
		insertNotificationEvent(rdNotification, remoteServerName);
	}

	/**
	 * Send status variant. Unlike the others it has to look up the name of the object that sent
	 * the status, and it also requires a non-null server type.
	 */
	public void generateNotificationEvent(SendStatusEvent statusEvent, RemoteDependencyProxy dependencyProxy, String remoteServerName, RemoteServerType remoteServerType)
			throws NotSavedException, ResourceUnavailableException {
		ValidationHelper.checkForNull("Send Status Event", statusEvent);
		ValidationHelper.checkForNull("Remote Server Type", remoteServerType);
		RemoteDependencyNotification rdNotification = RemoteDependencyNotification.fromSendStatusEvent(statusEvent);

		// Determine the object name associated with the object that sent the status event.
		try {
			// This lookup goes through another data manager. Any exception, including the one
			// thrown for an unsupported event type, is caught below, and the name becomes an empty
			// string so that the notification is still written.
			String prereqObjectName = getPrereqObjectName(statusEvent);
			rdNotification.setObjectName(prereqObjectName);
		} catch (Exception e) {
			String prereqObjectType = toEventType_forMessageString(statusEvent.getPrereqEventType());
			long prereqObjectID = statusEvent.getPrereqObjectID();
			String warning = MessageUtil.formatMsg("Could not determine the object name associated with the prerequisite object {0} with ID {1}, for a Send Status Event. Will default to blank.", prereqObjectType, prereqObjectID);
			logger.warn(warning, e);
			rdNotification.setObjectName("");
		}
		rdNotification.setServerID(dependencyProxy.getRemoteServerID());
		rdNotification.setRemoteDependencyID(dependencyProxy.getId());

		// Same rule as the job history variant, but the fallback converts the object name just
		// resolved. For an SNMP_TRAP_EVENT status, for example, the lookup throws, the name is "",
		// and "" is what gets converted.
		if (remoteServerType == RemoteServerType.SCHEDULE) {
			String userJobName = dependencyProxy.getUserJobName();
			if (userJobName == null || userJobName.isEmpty()) {
				userJobName = RemoteDependencyNotification.convertSkybotNameToUserJobName(rdNotification.getObjectName());
			}
			rdNotification.setUserJobName(userJobName);
		} else {
			// Not a remote schedule server. No job name required.
		}

		insertNotificationEvent(rdNotification, remoteServerName);
	}

	/**
	 * Returns the remote dependency records of the remote servers that depend on the given event type for the given object.
	 * 
	 * @param eventSourceID
	 *            - The ID of the object (e.g. job) that triggered the event that we want to know about (e.g. job ended)
	 * @param eventType
	 *            - type of event that the remote server wants to be notified of
	 */
	public RemoteDependencyProxy[] getDependentRemoteServers(long eventSourceID, PrereqEventType eventType) throws ResourceUnavailableException {
		// A member status change is looked up under two different object keys, so it needs its own
		// query. Every other event type is matched only on object ID and event type code, with no
		// object type in the filter.
		if (eventType == PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE) {
			return getDependentRemoteServersForMember(eventSourceID);
		}

		// Collecting into a HashSet drops proxies that compare equal. The returned array follows
		// the set's iteration order, not the row order of the query.
		Set<RemoteDependencyProxy> serverIDs = new HashSet<RemoteDependencyProxy>();
		String sql = "SELECT id, remote_server_id, user_job_name FROM " + this.remoteDependenciesTable + " WHERE prereq_object_id =? AND prereq_type =?";
		PreparedStatement stmt = getDefaultPreparedStmt(sql);
		try {
			stmt.setLong(1, eventSourceID);
			stmt.setInt(2, eventType.persistanceCode());

			// No match gives an empty array, never null.
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				RemoteDependencyProxy rdProxy = new RemoteDependencyProxy();
				rdProxy.setId(rs.getLong("id"));
				rdProxy.setRemoteServerID(rs.getLong("remote_server_id"));
				rdProxy.setUserJobName(rs.getString("user_job_name"));
				serverIDs.add(rdProxy);
			}
		} catch (SQLException e) {
			String detailedError = MessageUtil.formatMsg("SQL error while retrieving the remote servers that "
					+ "are dependent on the {0} with id {1}.", toEventType_forMessageString(eventType), eventSourceID);
			throw new ResourceUnavailableException(detailedError, e);
		} finally {
			closeConnection(stmt);
		}

		// The array is sized from the set, so toArray fills it in place with no extra allocation.
		return serverIDs.toArray(new RemoteDependencyProxy[serverIDs.size()]);
	}

	/**
	 * Finds the remote dependencies on a job suite member. Two object types are checked: JOB_SUITE_MEMBER_JOB, keyed by the member ID, and
	 * MEMBER_JOB, keyed by the job ID of the member job.
	 * 
	 * @param memberID
	 *            The ID of the member that a remote server is dependent on
	 * @return dependency records that the remote server wishes to be notified about for the given job suite member.
	 * @throws ResourceUnavailableException
	 */
	private RemoteDependencyProxy[] getDependentRemoteServersForMember(long memberID) throws ResourceUnavailableException {
		// AND binds tighter than OR, so the WHERE clause reads as (member ID, member object type,
		// member status change) OR (job ID, member job object type, member status change).
		// Parameters 1 to 3 fill the first group and 4 to 6 the second.
		Set<RemoteDependencyProxy> serverIDs = new HashSet<RemoteDependencyProxy>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT id, remote_server_id, user_job_name FROM ").append(this.remoteDependenciesTable);
		// Dependencies recorded against the member ID.
		sql.append(" WHERE prereq_object_id =? AND prereq_object_type =? AND prereq_type =? ");
		// Dependencies recorded against the job ID of the member job.
		sql.append("OR prereq_object_id =? ").append("AND prereq_object_type =? ").append("AND prereq_type =?");
		PreparedStatement stmt = getDefaultPreparedStmt(sql.toString());
		try {
			stmt.setLong(1, memberID);
			stmt.setString(2, PrereqObjectType.JOB_SUITE_MEMBER_JOB.persistanceCode());
			stmt.setInt(3, PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE.persistanceCode());

			// The job ID lookup is given this statement's own connection. If the lookup fails it
			// yields -1, and the second group then searches for object ID -1 while the member-ID
			// group still applies.
			long jobID = jobIdOfMemberJob(memberID, stmt.getConnection());
			stmt.setLong(4, jobID);
			stmt.setString(5, PrereqObjectType.MEMBER_JOB.persistanceCode());
			stmt.setInt(6, PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE.persistanceCode());

			// Both groups can return rows for the same server. Proxies that compare equal collapse
			// in the set, while distinct dependency rows stay separate.
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				RemoteDependencyProxy rdProxy = new RemoteDependencyProxy();
				rdProxy.setId(rs.getLong("id"));
				rdProxy.setRemoteServerID(rs.getLong("remote_server_id"));
				rdProxy.setUserJobName(rs.getString("user_job_name"));
				serverIDs.add(rdProxy);
			}
		} catch (SQLException e) {
			String detailedError = MessageUtil.formatMsg("SQL error while retrieving the remote servers that "
					+ "are dependent on the job suite member with ID {0}.", memberID);
			throw new ResourceUnavailableException(detailedError, e);
		} finally {
			closeConnection(stmt);
		}

		// An empty set gives an empty array.
		return serverIDs.toArray(new RemoteDependencyProxy[serverIDs.size()]);
	}

	/**
	 * Reads every pending notification event, oldest status time first. A row that fails to load
	 * is logged and skipped rather than ending the read.
	 */
	public List<RemoteDependencyNotification> getNotificationEvents() throws ResourceUnavailableException {
		List<RemoteDependencyNotification> notifications = new ArrayList<RemoteDependencyNotification>();
		RemoteDependencyNotificationGenerator gen = new RemoteDependencyNotificationGenerator();

		// These 15 columns match NUM_FIELDS in the generator, whose column numbers 1 to 15 read
		// them by name.
		String sql = "SELECT id, remote_server_id, event_type, event_status, object_id, object_name, event_source, "
				+ "event_source_id, user_job_name, event_source_info, status_time_utc, remote_notification_history_id, "
				+ "remote_dependency_id, job_suite_id, job_suite_name " + "FROM " + this.remoteNotificationEventsTable
				+ " ORDER BY status_time_utc";
		PreparedStatement stmt = getDefaultPreparedStmt(sql);
		try {
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				try {
					// The generator builds one notification per row through the getDataFromRS
					// cases below.
					RemoteDependencyNotification rdNotification = (RemoteDependencyNotification) gen.generateObject(rs);
					notifications.add(rdNotification);
				} catch (BadDataException e) {
					RemoteDependencyNotification loadedObject = (RemoteDependencyNotification) e.getLoadedObject();
					String detailedMsg = constructBadDataDetails(e.getErrorList());
					String errorMsg = MessageUtil.formatMsg("Corrupt data for remote dependency notification {0}.{1}", loadedObject, detailedMsg);
					logger.error(errorMsg, e);
				}
			}
		} catch (SQLException e) {
			String errorMsg = "SQL error while retrieving the remote dependency notification events.";
			throw new ResourceUnavailableException(errorMsg, e);
		} finally {
			closeConnection(stmt);
		}

		return notifications;
	}

	/**
	 * Returns the number of pending notification event rows, opening and closing its own
	 * connection, statement and result set.
	 */
	public int getNotificationEventCount() throws ResourceUnavailableException {
		final String countQuery = "SELECT COUNT(*) FROM " + this.remoteNotificationEventsTable;
		// The connection comes from getConnectionOrFail, which this method does not null-check
		// before use.
		Connection c = getConnectionOrFail();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = c.createStatement();
		} catch (SQLException sqle) {
			closeEm(c, stmt, rs);
			throw new ResourceUnavailableException("Error retrieving the Statement from the Connection.", sqle);
		}
		try {
			rs = stmt.executeQuery(countQuery);
			// COUNT(*) returns exactly one row under standard SQL, so the else branch is reached
			// only if the driver returns no row at all.
			if (rs.next()) {
				return rs.getInt(1);
			} else {
				throw new IllegalStateException("Unable to obtain the remote dependency notification event count.");
			}
		} catch (SQLException ex) {
			throw new ResourceUnavailableException("Error retrieving the remote dependency notification event count.", ex);
		} finally {
			closeEm(c, stmt, rs);
		}
	}

	/**
	 * Removes one pending event by its ID. Deleting an ID that is not there affects zero rows and
	 * does not raise an error.
	 */
	public void deleteNotificationEvent(long eventID) throws ResourceUnavailableException {
		String sql = "DELETE FROM " + this.remoteNotificationEventsTable + " WHERE id=?";
		PreparedStatement stmt = getDefaultPreparedStmt(sql);

		try {
			stmt.setLong(1, eventID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			String errorMsg = MessageUtil.formatMsg("SQL error deleting the remote dependency notification event with ID = {0}.", eventID);
			throw new ResourceUnavailableException(errorMsg, e);
		} finally {
			closeConnection(stmt);
		}
	}

	/**
	 * Removes dependencies that match object ID, event type code and server ID, and returns the
	 * number of rows deleted, which is 0 when nothing matched.
	 */
	public int deleteRemoteDependency(RemoteEventType eventType, long eventSourceID, long remoteServerID) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("Remote Event Type", eventType);
		String sql = "DELETE FROM " + this.remoteDependenciesTable + " WHERE prereq_object_id=? AND prereq_type=? AND remote_server_id=?";
		PreparedStatement stmt = getDefaultPreparedStmt(sql);

		try {
			stmt.setLong(1, eventSourceID);
			stmt.setInt(2, eventType.persistanceCode());
			stmt.setLong(3, remoteServerID);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			// Turning the remote event type into a readable label can itself throw, for instance
			// if its code has no PrereqEventType counterpart. In that case the label falls back to
			// the enum's toString, so the SQL error is still reported.
			String eventTypeString = null;
			try { 
				eventTypeString = toEventType_forMessageString(toPrereqEventType(eventType));
			} catch (Exception ee) { 
				eventTypeString = eventType.toString();
			}
			String errorMsg = MessageUtil.formatMsg("SQL error deleting the remote dependency entry for {0} with ID {1} to notify the remote server with ID {2}.", eventTypeString, eventSourceID, remoteServerID);
			throw new ResourceUnavailableException(errorMsg, e);
		} finally {
			closeConnection(stmt);
		}
	}

	/**
	 * Removes one dependency by its primary key and returns how many rows went, normally 0 or 1.
	 */
	public int deleteRemoteDependency(long remoteDependencyID) throws ResourceUnavailableException {
		String sql = "DELETE FROM " + this.remoteDependenciesTable + " WHERE id=?";
		PreparedStatement stmt = getDefaultPreparedStmt(sql);

		try {
			stmt.setLong(1, remoteDependencyID);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			String errorMsg = MessageUtil.formatMsg("SQL error deleting the remote dependency entry with ID {0}.", remoteDependencyID);
			throw new ResourceUnavailableException(errorMsg, e);
		} finally {
			closeConnection(stmt);
		}
	}

	/**
	 * Checks whether a remote dependency exists in the database.
	 * 
	 * @return true if a remote dependency already exists, false if it does not.
	 */
	public boolean isInDatabase(RemoteEventType eventType, long eventSourceID, long remoteServerID) throws ResourceUnavailableException {
		// Uses the same three-column match as deleteRemoteDependency, so a true here means that
		// delete with the same arguments would remove at least one row.
		String sql = "SELECT COUNT(*) FROM " + this.remoteDependenciesTable + " WHERE prereq_object_id=? AND prereq_type=? AND remote_server_id=?";
		// The values are boxed into an Object array for doCount. Their order must match the three
		// placeholders.
		Object[] args = new Object[] { new Long(eventSourceID), new Integer(eventType.persistanceCode()), new Long(remoteServerID) };

		try {
			// Any failure from doCount, checked or not, is wrapped as
			// ResourceUnavailableException.
			int matches = this.doCount(sql, args);
			return matches > 0;
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error while checking if a remote dependency exists in the database.", e);
		}
	}

	/**
	 * Flags one history row as canceled. Zero or several updated rows are only logged, never
	 * thrown.
	 */
	public void markNotificationAsCanceled(long notificationHistoryID) throws ResourceUnavailableException {
		final String updateSql = "UPDATE " + this.remoteNotificationHistoriesTable + " SET is_canceled= TRUE WHERE id=?";
		PreparedStatement stmt = getDefaultPreparedStmt(updateSql);
		try {
			stmt.setLong(1, notificationHistoryID);
			int changes = stmt.executeUpdate();
			// The error paths are logged this way because id is expected to match one history row.
			if (changes < 1) {
				logger.error(MessageUtil.formatMsg("Unable to mark the remote notification history row with id {0} as canceled because the id was not found.",
						notificationHistoryID));
			} else if (changes > 1) {
				logger.error(MessageUtil.formatMsg("Program error: More than 1 remote notification history row with id {0} was found and marked" + 
						" as canceled. Count = {1}.", notificationHistoryID, changes));
			}
		} catch (SQLException e) {
			String errorMsg = MessageUtil.formatMsg("SQL error while trying to mark that a remote server notification was canceled. The history ID was {0}.", notificationHistoryID);
			throw new ResourceUnavailableException(errorMsg, e);
		} finally {
			closeConnection(stmt);
		}
	}

	/**
	 * Stamps a history row with the current time and the remote receipt ID. That stamp is the
	 * column purgeHistory compares against, so a row that is never marked received is never
	 * purged.
	 */
	public void markNotificationAsReceived(long notificationHistoryID, long notificationReceiptID) throws ResourceUnavailableException {
		final String updateSql = "UPDATE " + this.remoteNotificationHistoriesTable + " SET notification_time_utc=?, " + "notification_receipt_id=? "
				+ "WHERE id=?";
		PreparedStatement stmt = getDefaultPreparedStmt(updateSql);
		try {
			// The time is stored as epoch milliseconds, the same unit as the purge cutoff.
			stmt.setLong(1, System.currentTimeMillis());
			stmt.setLong(2, notificationReceiptID);
			stmt.setLong(3, notificationHistoryID);
			int changes = stmt.executeUpdate();
			if (changes < 1) {
				logger.error(MessageUtil.formatMsg(
						"Unable to mark the remote notification history row with id {0} as received because the id was not found.",
						notificationHistoryID));
			} else if (changes > 1) {
				logger.error(MessageUtil.formatMsg("Program error: More than 1 remote notification history row with id {0} was found and marked"
						+ " as received. Count = {1}.", notificationHistoryID, changes));
			}

		} catch (SQLException e) {
			String errorMsg = MessageUtil.formatMsg("SQL error while trying to mark that a remote server notification was received. The history ID was {0}.",
					notificationHistoryID);
			throw new ResourceUnavailableException(errorMsg, e);
		} finally {
			closeConnection(stmt);
		}
	}

	/**
	 * Joins the error texts into one suffix. Errors "A" and "B" give " Details: A B", and a null
	 * list gives "".
	 */
	private String constructBadDataDetails(ErrorList errors) {
		String detailedMsg = "";
		if (errors != null) {
			detailedMsg += " Details:";
			// nextError moves the list forward, so the list is used up after this loop.
			while (errors.nextError()) {
				detailedMsg += " " + errors.getErrorText();
			}
		}
		return detailedMsg;
	}

	/**
	 * An inner class, so a generator holds a reference to this manager. getNotificationEvents
	 * makes a new one for each call.
	 */
	private class RemoteDependencyNotificationGenerator extends AbstractBusObjGenerator {
		/**
		 * Must equal the number of columns in the getNotificationEvents SELECT and the number of
		 * cases in getDataFromRS.
		 */
		private static final int NUM_FIELDS = 15;

		public RemoteDependencyNotificationGenerator() {
			super(NUM_FIELDS, "RemoteDependencyNotification");
		}

		protected Object constructObject() {
			return new RemoteDependencyNotification();
		}

		/**
		 * Fills one field of the notification per call, chosen by the column number. Columns are
		 * read by name, so the number picks the field and does not depend on column position.
		 */
		protected void getDataFromRS(ResultSet rs, Object obj, int col) throws SQLException, ResourceUnavailableException {
			ValidationHelper.checkForNull("ResultSet", rs);
			ValidationHelper.checkForNull("Object", obj);
			RemoteDependencyNotification notification = (RemoteDependencyNotification) obj;
			// Three of the text columns are trimmed on the right with Convert.trimR; user_job_name
			// is stored untrimmed.
			switch (col) {
				case 1:
					notification.setId(rs.getLong("id"));
					break;
				case 2:
					notification.setServerID(rs.getLong("remote_server_id"));
					break;
				case 3:
					notification.setEventType(PrereqEventType.persistanceCodeToEnum(rs.getInt("event_type")));
					break;
				case 4:
					notification.setEventStatus(PrereqStatusType.persistanceCodeToEnum(rs.getString("event_status")));
					break;
				case 5:
					notification.setObjectID(rs.getLong("object_id"));
					break;
				case 6:
					notification.setObjectName(Convert.trimR(rs.getString("object_name")));
					break;
				case 7:
					notification.setEventSource(PrereqEventSource.persistanceCodeToEnum(rs.getInt("event_source")));
					break;
				case 8:
					notification.setEventSourceID(rs.getLong("event_source_id"));
					break;
				case 9:
					notification.setEventSourceInfo(Convert.trimR(rs.getString("event_source_info")));
					break;
				case 10:
					notification.setStatusTimestamp(rs.getLong("status_time_utc"));
					break;
				case 11:
					notification.setNotificationHistoryID(rs.getLong("remote_notification_history_id"));
					break;
				case 12:
					notification.setUserJobName(rs.getString("user_job_name"));
					break;
				case 13:
					notification.setRemoteDependencyID(rs.getLong("remote_dependency_id"));
					break;
				case 14:
					notification.setJobSuiteID(rs.getLong("job_suite_id"));
					break;
				case 15:
					notification.setJobSuiteName(Convert.trimR(rs.getString("job_suite_name")));
					break;
				// Any column number outside 1 to 15 ends the load with an
				// IllegalArgumentException.
				default:
					throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	/**
	 * Chooses a name lookup by event type and throws IllegalStateException for any type not
	 * listed. generateNotificationEvent turns that into an empty name.
	 */
	private String getPrereqObjectName(SendStatusEvent statusEvent) {
		long prereqObjectID = statusEvent.getPrereqObjectID();

		// Five job and suite event types all resolve through the schedule job manager, treating
		// the object ID as a job ID.
		switch (statusEvent.getPrereqEventType()) {
			case JOB_STATUS_CHANGE:
				// FALLTHROUGH
			case JOB_SUITE_STATUS_CHANGE:
				// FALLTHROUGH
			case JOB_MONITOR_EVENT:
				// FALLTHROUGH
			case JOB_SUITE_MONITOR_EVENT:
				// FALLTHROUGH
			case JOB_SUITE_MEMBER_MONITOR_EVENT:
				return this.getJobName(prereqObjectID);
			// A member status change carries a member ID, so it is resolved through the job suite
			// manager instead.
			case JOB_SUITE_MEMBER_STATUS_CHANGE:
				return this.getMemberJobName(prereqObjectID);
			case AGENT_EVENT:
				return this.getAgentEventMonitorName(prereqObjectID);
			// Types such as SNMP_TRAP_EVENT and SAP_MONITOR_EVENT end here.
			default:
				String errorMessage = MessageUtil
						.formatMsg("Program error: Send Status Event type {0} is not supported by this method.", statusEvent.getPrereqEventType());
				throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Looks up the agent event monitor manager in the registry by name. A missing manager, or any
	 * failure in the lookup, becomes an IllegalStateException.
	 */
	private String getAgentEventMonitorName(long agentEventMonitorID) {
		Object obj = ManagerRegistry.getManager("ENTERPRISE.AgentEventMonitorDM");
		if (obj == null) {
			throw new IllegalStateException("Unable to retrieve an agent event monitor name. The agent event monitor data manager was not found.");
		} else {
			AgentEventMonitorDM mgr = (AgentEventMonitorDM) obj;
			try {
				// No database connection is passed.
				return mgr.get(agentEventMonitorID, null).getName();
			} catch (Exception e) {
				String m = MessageUtil.formatMsg("Error while retrieving the name associated with agent event monitor id {0}.", agentEventMonitorID);
				throw new IllegalStateException(m, e);
			}
		}
	}

	/**
	 * Resolves a job's name through the schedule job manager in the registry. A missing manager or
	 * a failed lookup becomes an IllegalStateException.
	 */
	private String getJobName(long skybotJobID) {
		Object obj = ManagerRegistry.getManager("ENTERPRISE.ScheduleJobDM");
		if (obj == null) {
			throw new IllegalStateException("Unable to retrieve a job name. The schedule job data manager was not found.");
		} else {
			ScheduleJobDM mgr = (ScheduleJobDM) obj;
			try {
				return mgr.getScheduleJobProxy(skybotJobID).getName();
			} catch (Exception e) {
				String m = MessageUtil.formatMsg("Error while retrieving the name associated with job id {0}.", skybotJobID);
				throw new IllegalStateException(m, e);
			}
		}
	}

	/**
	 * Resolves a job suite member's name through the job suite manager. A missing manager or a
	 * failed lookup becomes an IllegalStateException.
	 */
	private String getMemberJobName(long jobSuiteMemberJobID) {
		Object obj = ManagerRegistry.getManager("ENTERPRISE.JobSuiteDM");
		if (obj == null) {
			throw new IllegalStateException("Unable to retrieve a member job name. The job suite data manager was not found.");
		} else {
			JobSuiteDM mgr = (JobSuiteDM) obj;
			try {
				return mgr.getMember(jobSuiteMemberJobID).getName();
			} catch (Exception e) {
				String m = MessageUtil.formatMsg("Error while retrieving the name associated with member job id {0}.", jobSuiteMemberJobID);
				throw new IllegalStateException(m, e);
			}
		}
	}

	/**
	 * Writes the history row first and then the pending event row. The event row needs the history
	 * row's generated ID so that the notification can later be marked received or canceled.
	 */
	private void insertNotificationEvent(RemoteDependencyNotification notification, String remoteServerName) throws NotSavedException,
			ResourceUnavailableException {
		// The history insert runs on its own statement before this one is prepared. If the event
		// insert then fails, the history row already written is not removed here.
		long historyID = insertNotificationHistory(notification, remoteServerName);

		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO ").append(this.remoteNotificationEventsTable)
				.append(" (remote_server_id, event_type, event_status, object_id, object_name, ").append("event_source, event_source_id, event_source_info, status_time_utc, ")
				.append("remote_notification_history_id, user_job_name, remote_dependency_id, ").append("job_suite_id, job_suite_name) ")
				.append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

		PreparedStatement stmt = getDefaultPreparedStmt(sql.toString());
		try {
			stmt.setLong(1, notification.getServerID());
			stmt.setInt(2, notification.getEventType().persistanceCode());
			stmt.setString(3, notification.getEventStatus().persistanceCode());
			stmt.setLong(4, notification.getObjectID());
			stmt.setString(5, notification.getObjectName());
			stmt.setInt(6, notification.getEventSource().persistanceCode());
			stmt.setLong(7, notification.getEventSourceID());
			stmt.setString(8, notification.getEventSourceInfo());
			stmt.setLong(9, notification.getStatusTimestamp());
			stmt.setLong(10, historyID);
			stmt.setString(11, notification.getUserJobName());
			stmt.setLong(12, notification.getRemoteDependencyID());
			stmt.setLong(13, notification.getJobSuiteID());
			stmt.setString(14, notification.getJobSuiteName());
			// An insert that reports zero rows throws NotSavedException, unlike
			// createRemoteDependency, which only logs.
			int rowsInserted = stmt.executeUpdate();
			if (rowsInserted < 1) {
				String errorMsg = MessageUtil.formatMsg("Unable to create a remote server dependency notification "
						+ "event for {0} (type = {1}, status {2}.", notification.getObjectName(), notification.getEventType(),
						notification.getEventStatus());
				throw new NotSavedException(errorMsg);
			}
		} catch (SQLException e) {
			String errorMsg = MessageUtil.formatMsg("SQL error while generating a remote server dependency notification event.");
			throw new ResourceUnavailableException(errorMsg, e);
		} finally {
			// closeConnection runs in finally for both success and failure.
			if (stmt != null) {
				closeConnection(stmt);
			}
		}
	}

	/**
	 * Inserts the history row and returns its generated key. The return is 0 only if nothing below
	 * assigns id, and every such path throws instead.
	 */
	private long insertNotificationHistory(RemoteDependencyNotification notification, String remoteServerName) throws NotSavedException,
			ResourceUnavailableException {
		long id = 0;
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO ").append(this.remoteNotificationHistoriesTable).append(" (remote_server_id, prereq_object_id, ")
				.append("prereq_object_type, status, status_time_utc, remote_server_name, ").append("prereq_object_name, source_id, source_info, event_source, ").append("user_job_name, remote_dependency_id, job_suite_id, job_suite_name) ")
				.append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

		// The statement is prepared to report generated keys, which retrieveGeneratedKey reads
		// after the insert.
		final PreparedStatement stmt = getPreparedStmtThatReturnsGeneratedKeys(sql.toString(), null);
		try {
			stmt.setLong(1, notification.getServerID());
			stmt.setLong(2, notification.getObjectID());
			stmt.setInt(3, notification.getEventType().persistanceCode());
			stmt.setString(4, notification.getEventStatus().persistanceCode());
			stmt.setLong(5, notification.getStatusTimestamp());
			stmt.setString(6, remoteServerName);
			stmt.setString(7, notification.getObjectName());
			stmt.setLong(8, notification.getEventSourceID());
			stmt.setString(9, notification.getEventSourceInfo());
			stmt.setInt(10, notification.getEventSource().persistanceCode());
			stmt.setString(11, notification.getUserJobName());
			stmt.setLong(12, notification.getRemoteDependencyID());
			stmt.setLong(13, notification.getJobSuiteID());
			stmt.setString(14, notification.getJobSuiteName());
			// The fourteen placeholders follow the column list above in order. Moving a column
			// means renumbering every setter after it.
			int rowsInserted = stmt.executeUpdate();

			if (rowsInserted < 1) {
				String errorMsg = MessageUtil.formatMsg("Unable to create a remote server notification event for {0} " + "(type = {1}, status {2}.",
						notification.getObjectName(), notification.getEventType(), notification.getEventStatus());
				throw new NotSavedException(errorMsg);
			}
			// The key is read only after the row count check passes.
			id = retrieveGeneratedKey(stmt);
		} catch (SQLException e) {
			String errorMsg = MessageUtil.formatMsg("SQL error while generating a remote server notification event.");
			throw new ResourceUnavailableException(errorMsg, e);
		} finally {
			if (stmt != null) {
				closeConnection(stmt);
			}
		}
		return id;
	}

	/**
	 * Looks up the job ID of a member job on the caller's connection. Unlike the name lookups it
	 * never throws: a missing manager or any failure is logged and returns -1.
	 */
	private long jobIdOfMemberJob(long memberJobID, Connection connection) {
		Object obj = ManagerRegistry.getManager("ENTERPRISE.JobSuiteDM");
		if (obj == null) {
			logger.error("Unable to retrieve a job ID. The JobSuite data manager was not found.");
			// -1 flows into the member query as a literal object ID, so callers get a result
			// whether or not the lookup worked.
			return -1;
		} else {
			try {
				JobSuiteDM mgr = (JobSuiteDM) obj;
				// The caller's connection is passed through so that this lookup uses the same
				// connection as the pending query.
				return mgr.jobIdOfMemberJob(memberJobID, connection);
			} catch (Exception e) {
				logger.error(e.getMessage());
				return -1;
			}
		}
	}

	/**
	 * Deletes history rows received before the cutoff given by days. It writes a start entry to
	 * the schedule log on the same connection and a completion entry only when rows were deleted.
	 */
	public void purgeHistory(int days) throws ResourceUnavailableException, SQLException {
		Connection connection = null;

		String sql = null;
		int rowsDeleted = 0;
		// The history type name is resolved once and reused in the log entries, debug lines and
		// the error message.
		String historyTypeName = RosettaMsg.PURGE_SKYBOT_EVENT_HISTORY_NAME.newLogEntry().getMessageText();

		try {
			// This method opens its own connection and closes it in finally, unlike the other
			// methods, which rely on closeConnection.
			connection = getConnection();

			ScheduleLogEntry purgeEntry = RosettaMsg.PURGE_OLDER_THAN.newLogEntry(new String[] { historyTypeName, String.valueOf(days) });
			logger.debug(purgeEntry.getMessageText());
			// The start entry is written before the delete, so it is logged even if the delete
			// then fails.
			ScheduleLogger.write(connection, purgeEntry);

			// DateTranslator turns the day count into the cutoff time in milliseconds, and the
			// Date only carries that value to setLong.
			long periodInMillis = DateTranslator.getDaysOldAsMilliseconds(days);
			Date purgeAsOf = new Date(periodInMillis);

			// This uses the library-qualified table name, like the other statements in this
			// class. Only rows with a receipt time older than
			// the cutoff are deleted; rows whose notification_time_utc is null are never compared
			// true and are kept.
			PreparedStatement deleteEvents = getDefaultPreparedStmt("DELETE FROM " + this.remoteNotificationHistoriesTable + " WHERE notification_time_utc < ?", connection);
			deleteEvents.setLong(1, purgeAsOf.getTime());
			rowsDeleted = deleteEvents.executeUpdate();

			if (logger.isDebugEnabled()) {
				logger.debug("Purged " + rowsDeleted + " " + historyTypeName + " entries.");
			}

		} catch (SQLException sqle) {
			String errorString = "Error while purging the " + historyTypeName + " data.";
			if (logger.isDebugEnabled()) {
				logger.debug(errorString, sqle);
				logger.debug("SQL query: " + sql);
			}

			throw new ResourceUnavailableException(errorString, sqle);

		} finally {
			// Errors on close are swallowed so that they cannot replace a SQL error already being
			// thrown.
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}

		// Zero deleted rows writes no completion entry. This entry is written after the connection
		// is closed, through the ScheduleLogger.write overload that takes no connection.
		if (rowsDeleted > 0) {
			ScheduleLogEntry pruneCompleteEntry = RosettaMsg.HISTORY_PURGE_COMPLETE.newLogEntry(new String[] { String.valueOf(rowsDeleted), historyTypeName });
			ScheduleLogger.write(pruneCompleteEntry);
			logger.debug(pruneCompleteEntry.getMessageText());
		}
	}

	/**
	 * Gives a readable label for messages. Null gives the text "null", and an unlisted value gives
	 * its enum name.
	 */
	private String toEventType_forMessageString(PrereqEventType eventType) {
		if (eventType == null) return "null";
		switch (eventType) {
			case JOB_STATUS_CHANGE: return "Job";
			case JOB_SUITE_STATUS_CHANGE: return "Job Suite";
			case JOB_SUITE_MEMBER_STATUS_CHANGE: return "Job Suite Member";
			case AGENT_EVENT: return "Agent Event";
			case SNMP_TRAP_EVENT: return "SNMP Trap Event";
			case JOB_MONITOR_EVENT: return "Job Monitor Event";
			case JOB_SUITE_MONITOR_EVENT: return "Job Suite Monitor Event";
			case JOB_SUITE_MEMBER_MONITOR_EVENT: return "Job Suite Member Monitor Event";
			case SAP_MONITOR_EVENT: return "SAP Monitor Event";
			default: return eventType.toString();
		}
	}

	/**
	 * Maps a remote event type to a PrereqEventType by their shared persistence code, so the
	 * mapping holds only where both enums use the same codes.
	 */
	private PrereqEventType toPrereqEventType(RemoteEventType remoteEventType) {
		return PrereqEventType.persistanceCodeToEnum( remoteEventType.persistanceCode() );
	}
}
