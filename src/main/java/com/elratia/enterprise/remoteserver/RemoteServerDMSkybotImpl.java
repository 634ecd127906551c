/*
 * Serves the Skybot side of remote-server links from a local database. It lists the jobs, suites,
 * suite members and agent events that another server may depend on, records which registered
 * server depends on which object, and accepts event notifications from those servers. A calling
 * server is identified by its registration timestamp, which RemoteServersDM resolves to a server
 * ID before any other work is done. An incoming notification is matched to a remote_events row,
 * checked for duplicates, saved as history on one connection and then passed to the ReactivityAM,
 * which is fetched from the ManagerRegistry on first use. Several interface methods are
 * unsupported here and either throw IllegalStateException or log a warning and return null or
 * nothing.
 */
package com.elratia.enterprise.remoteserver;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.UnknownEnumException;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEvent;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory;
import com.elratia.enterprise.core.dm.ReactivityAM;
import com.elratia.enterprise.core.dm.rbtschedule.RemoteEventDM;
import com.elratia.enterprise.core.dm.rbtschedule.RemoteEventHistoryDM;
import com.elratia.enterprise.core.remoteserver.RBTNotification;
import com.elratia.enterprise.core.remoteserver.RegisteredServer;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyDM;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyNotification;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyNotification_TL;
import com.elratia.enterprise.core.remoteserver.RemoteEventSource;
import com.elratia.enterprise.core.remoteserver.RemoteEventType;
import com.elratia.enterprise.core.remoteserver.RemoteObject;
import com.elratia.enterprise.core.remoteserver.RemoteServer;
import com.elratia.enterprise.core.remoteserver.RemoteServerDM;
import com.elratia.enterprise.core.remoteserver.RemoteServerException;
import com.elratia.enterprise.core.remoteserver.RemoteServerNotConfiguredException;
import com.elratia.enterprise.core.remoteserver.RemoteServerType;
import com.elratia.enterprise.core.remoteserver.RemoteServerUnreachableException;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.elratia.enterprise.core.remoteserver.RemoteSkybotServer;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RemoteServerDMSkybotImpl extends AbstractDatabaseManager implements RemoteServerDM {

	private static final Logger logger = Logger.getLogger(RemoteServerDMSkybotImpl.class);

	/**
	 * Unqualified table names; the constructor prefixes each with the library to form the names
	 * used in SQL.
	 */
	private static final String JOBS_TABLE = "jobs";
	private static final String JOB_SUITE_MEMBER_JOBS_TABLE = "job_suite_member_jobs";
	private static final String MEMBER_JOBS_TABLE = "job_suite_member_jobs";
	private static final String AGENT_EVENTS_TABLE = "agent_event_monitors";

	/**
	 * Library-qualified table names, such as "abc.jobs" for library "abc", built once in the
	 * constructor and concatenated into SQL text.
	 */
	private String jobsTable;
	private String jobSuiteMemberJobsTable;
	private String memberJobsTable;
	private String agentEventsTable;

	/**
	 * Collaborators passed in through the constructor; the reactivity manager is not among them
	 * and is resolved lazily by reactivityAM().
	 */
	private RemoteServersDM remoteServersDM;
	private RemoteDependencyDM remoteDependencyDM;
	private RemoteEventHistoryDM remoteEventHistoryDM;
	private RemoteEventDM remoteEventDM;
	private ReactivityAM reactivityAM;

	/**
	 * Every argument but the data source name is checked for null before any field is set, so a
	 * missing collaborator fails at construction rather than on first use.
	 */
	public RemoteServerDMSkybotImpl(String dataSourceName, String aLibrary, String managerName,
			RemoteServersDM aRemoteServersDM, RemoteDependencyDM aRemoteDependencyDM,
			RemoteEventHistoryDM aRemoteEventHistoryDM, RemoteEventDM aRemoteEventDM) {
		super(dataSourceName);

		ValidationHelper.checkForNull("Library", aLibrary);
		ValidationHelper.checkForNull("ManagerName", managerName);
		ValidationHelper.checkForNull("RemoteServersDM", aRemoteServersDM);
		ValidationHelper.checkForNull("RemoteDependencyDM", aRemoteDependencyDM);
		ValidationHelper.checkForNull("RemoteEventHistoryDM", aRemoteEventHistoryDM);
		ValidationHelper.checkForNull("RemoteEventDM", aRemoteEventDM);

		setName(managerName);

		jobsTable = aLibrary + "." + JOBS_TABLE;
		jobSuiteMemberJobsTable = aLibrary + "." + JOB_SUITE_MEMBER_JOBS_TABLE;
		memberJobsTable = aLibrary + "." + MEMBER_JOBS_TABLE;
		agentEventsTable = aLibrary + "." + AGENT_EVENTS_TABLE;

		remoteServersDM = aRemoteServersDM;
		remoteDependencyDM = aRemoteDependencyDM;
		remoteEventHistoryDM = aRemoteEventHistoryDM;
		remoteEventDM = aRemoteEventDM;
	}

	/**
	 * Answers true at once without touching the database or any collaborator.
	 */
	@Override
	public boolean areYouThere() {
		return true;
	}

	/**
	 * The seven event types returned here also serve as the allow list in validateRemoteEventType,
	 * so adding a type here makes getEvents accept it.
	 */
	@Override
	public int[] getNotifiableEventTypes() throws RemoteServerException {
		int jobStatusChange = RemoteEventType.JOB_STATUS_CHANGE.persistanceCode();
		int jobSuiteStatusChange = RemoteEventType.JOB_SUITE_STATUS_CHANGE.persistanceCode();
		int jobSuiteMemberStatusChange = RemoteEventType.JOB_SUITE_MEMBER_STATUS_CHANGE.persistanceCode();
		int agentEvent = RemoteEventType.AGENT_EVENT.persistanceCode();
		int jobMonitorEvent = RemoteEventType.JOB_MONITOR_EVENT.persistanceCode();
		int jobSuiteMonitorEvent = RemoteEventType.JOB_SUITE_MONITOR_EVENT.persistanceCode();
		int jobSuiteMemberMonitorEvent = RemoteEventType.JOB_SUITE_MEMBER_MONITOR_EVENT.persistanceCode();

		return new int[] { jobStatusChange, jobSuiteStatusChange, jobSuiteMemberStatusChange, agentEvent,
				jobMonitorEvent, jobSuiteMonitorEvent, jobSuiteMemberMonitorEvent };
	}

	/**
	 * The status lists differ by type: suite status changes omit Submitted and ConditionRetryWait,
	 * agent events report only Occurred, and the three monitor events share LateStart, OverRun and
	 * UnderRun. Any other type throws IllegalArgumentException.
	 */
	@Override
	public String[] getNotifiableEventStatuses(RemoteEventType eventType) throws RemoteServerException {
		ValidationHelper.checkForNull("Remote Event Type", eventType);

		String Submitted = PrereqStatusType.SUBMITTED.persistanceCode();
		String Running = PrereqStatusType.RUNNING.persistanceCode();
		String Completed = PrereqStatusType.COMPLETED.persistanceCode();
		String Failed = PrereqStatusType.FAILED.persistanceCode();
		String Canceled = PrereqStatusType.CANCELED.persistanceCode();
		String ConditionRetryWait = PrereqStatusType.CONDITION_RETRY_WAIT.persistanceCode();
		String Skipped = PrereqStatusType.SKIPPED.persistanceCode();
		String Ended = PrereqStatusType.ENDED.persistanceCode();
		String Occurred = PrereqStatusType.OCCURRED.persistanceCode();
		String LateStart = PrereqStatusType.LATE_START.persistanceCode();
		String OverRun = PrereqStatusType.OVER_RUN.persistanceCode();
		String UnderRun = PrereqStatusType.UNDER_RUN.persistanceCode();

		switch (eventType) {
		case JOB_STATUS_CHANGE:
			return new String[] { Completed, Failed, Ended, Canceled, Running, Submitted, Skipped,
					ConditionRetryWait };

		case JOB_SUITE_STATUS_CHANGE:
			return new String[] { Completed, Failed, Ended, Canceled, Running, Skipped };

		case JOB_SUITE_MEMBER_STATUS_CHANGE:
			return new String[] { Completed, Failed, Ended, Canceled, Running, Submitted, Skipped,
					ConditionRetryWait };

		case AGENT_EVENT:
			return new String[] { Occurred };

		case JOB_MONITOR_EVENT:
		case JOB_SUITE_MONITOR_EVENT:
		case JOB_SUITE_MEMBER_MONITOR_EVENT:
			return new String[] { LateStart, OverRun, UnderRun };

		default:
			throw new IllegalArgumentException(MessageUtil.formatMsg(
					"Program error: Remote Event Type {0} is not supported by this method.", eventType));
		}
	}

	/**
	 * Passes no filter and zeros for both record limits, so rangeRestriction adds no WHERE clause
	 * and every row of the chosen table is returned.
	 */
	@Override
	public RemoteObject[] getEvents(RemoteEventType eventType) throws RemoteServerNotConfiguredException,
			ResourceUnavailableException, RemoteServerUnreachableException {
		return getEvents(eventType, null, 0, 0);
	}

	@Override
	public RemoteObject[] getEvents(RemoteEventType eventType, String filterText, int endRecord, int startRecord)
			throws RemoteServerNotConfiguredException, ResourceUnavailableException, RemoteServerUnreachableException {
		// Throws IllegalArgumentException for null or for a type outside getNotifiableEventTypes
		// before any SQL is built.
		validateRemoteEventType(eventType);

		// A filter containing a quote is ignored, since it is placed inside a SQL literal
		if (filterText != null && filterText.contains("'"))
			filterText = null;

		// Appended to the job_type condition for the three monitor events, so only jobs with at
		// least one monitor flag set are listed.
		String monitorSelections = " (late_start_monitor_selected = true OR overrun_monitor_selected = true OR underrun_monitor_selected = true)";
		String nameFilter = "";
		String typeFilter = "";
		String table = "";

		// The '' pairs in the pattern yield single quotes in the output, so a filter of " ab "
		// becomes the literal name ILIKE 'ab%', a case-insensitive prefix match.
		if (filterText != null && !filterText.trim().isEmpty())
			nameFilter = MessageUtil.formatMsg(" name ILIKE ''{0}%''", filterText.trim());

		// JOB_SUITE_MEMBER_STATUS_CHANGE passes validation but has no case here, so it reaches the
		// default and throws; agent events set no type filter and are limited only by name.
		switch (eventType) {
		case JOB_STATUS_CHANGE:
			typeFilter = MessageUtil.formatMsg(" job_type={0}", JobType.JOB.persistanceCode());
			table = jobsTable;
			break;

		case JOB_SUITE_STATUS_CHANGE:
			typeFilter = MessageUtil.formatMsg(" job_type={0}", JobType.SUITE.persistanceCode());
			table = jobsTable;
			break;

		case AGENT_EVENT:
			table = agentEventsTable;
			break;

		case JOB_MONITOR_EVENT:
			typeFilter = MessageUtil.formatMsg(" job_type={0}", JobType.JOB.persistanceCode()) + " AND"
					+ monitorSelections;
			table = jobsTable;
			break;

		case JOB_SUITE_MONITOR_EVENT:
			typeFilter = MessageUtil.formatMsg(" job_type={0}", JobType.SUITE.persistanceCode()) + " AND"
					+ monitorSelections;
			table = jobsTable;
			break;

		case JOB_SUITE_MEMBER_MONITOR_EVENT:
			typeFilter = MessageUtil.formatMsg(" job_type={0}", JobType.SUITE_MEMBER.persistanceCode()) + " AND"
					+ monitorSelections;
			table = jobsTable;
			break;

		default:
			throw new IllegalArgumentException(MessageUtil.formatMsg(
					"Program error: Remote Event Type {0} is not supported by this method.", eventType));
		}

		// The range is applied to the outer alias t, whose row_id numbers the rows after the name
		// and type filters, so paging counts only matching rows.
		String range = rangeRestriction(endRecord, startRecord, "t.row_id");
		return getEvents(table, nameFilter, typeFilter, range, toEventType_forMessageString(eventType));
	}

	@Override
	public RemoteObject[] getSuiteMembers(long jobSuiteId) throws ResourceUnavailableException {
		return getSuiteMembers(jobSuiteId, null, 0, 0);
	}

	/**
	 * Returns membership rows, not jobs: each RemoteObject carries the id of the suite-member row,
	 * which matches the table that isInDatabase checks for suite-member events.
	 */
	@Override
	public RemoteObject[] getSuiteMembers(long jobSuiteId, String filterText, int endRecord, int startRecord)
			throws ResourceUnavailableException {
		ArrayList<RemoteObject> suiteMembers = new ArrayList<RemoteObject>();

		try {
			// Fails unless the suite id exists in the jobs table; that failure, like any other
			// here, is rewrapped below as IllegalStateException.
			validateObject(RemoteEventType.JOB_SUITE_STATUS_CHANGE, jobSuiteId);

			String nameFilter = "";

			// The filter is bound as a parameter here rather than placed in the SQL text, so no
			// quote check is needed on this path.
			if (filterText != null && !filterText.trim().isEmpty())
				nameFilter = " AND name ILIKE ?";

			String range = rangeRestriction(endRecord, startRecord, "row_id");

			// Members are numbered by name inside the CTE after the suite and name filters, so the
			// outer range picks, for example, rows 11 to 20 of that suite's matching members.
			PreparedStatement ps = getDefaultPreparedStmt(
					"WITH members AS (select row_number() over(order by name) as row_id, m.id AS member_id, name, description from "
							+ memberJobsTable + " m join " + jobsTable + " j on member_job_id = j.id " + "WHERE job_suite_id =?"
							+ nameFilter + ") " + "SELECT member_id, name, description FROM members" + range);
			try {
				// Parameter 1 is always the suite id; parameter 2 exists only when the name filter
				// was added, and it receives the trimmed filter plus % for a prefix match.
				ps.setLong(1, jobSuiteId);
				if (!nameFilter.isEmpty())
					ps.setString(2, filterText.trim() + "%");

				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					long memberId = rs.getLong("member_id");
					String name = Convert.trimR(rs.getString("name"));
					String description = Convert.trimR(rs.getString("description"));
					suiteMembers.add(new RemoteObject(memberId, name, description));
				}
			} catch (SQLException e) {
				String msg = "SQL error while retrieving the member list on the remote server.";
				throw new ResourceUnavailableException(msg, e);
			} finally {
				// Closes the statement's connection on both the success and the SQL-error path.
				super.closeConnection(ps);
			}
		} catch (Exception e) {
			String msg = "Unable to get the members for a suite.";
			throw new IllegalStateException(msg, e);
		}

		return suiteMembers.toArray(new RemoteObject[suiteMembers.size()]);
	}

	/**
	 * The timestamped overload below does this work; this one always throws.
	 */
	@Override
	public boolean isObjectExists(RemoteEventType eventType, long objectId) throws RemoteServerNotConfiguredException,
			ResourceUnavailableException, RemoteServerUnreachableException {
		String msg = "Program error: This version of the isObjectExists method should not be called on a Skybot type remote server.";
		throw new IllegalStateException(msg);
	}

	/**
	 * Requires the calling server, found by its registration timestamp, to be active before the
	 * existence check. Monitor-event types always report true.
	 */
	@Override
	public boolean isObjectExists(int eventType, long objectId, long timestamp) throws RemoteServerException {
		try {
			validateRequestingServer(timestamp);
			RemoteEventType persistenceCode = RemoteEventType.persistanceCodeToEnum(eventType);
			return isInDatabase(persistenceCode, objectId);
		} catch (Exception e) {
			String msg = "Unable to check if an object exists in the database.";
			throw new RemoteServerException(msg, e);
		}
	}

	@Override
	public void notifyOfDependency(RemoteEventType eventType, long objectId)
			throws RemoteServerNotConfiguredException, ResourceUnavailableException,
			RemoteServerUnreachableException {
		String msg = "Program error: This version of the notifyOfDependency method should not be called on a Skybot type remote server.";
		throw new IllegalStateException(msg);
	}

	/**
	 * Checks the caller is active and the object exists, then creates a dependency row only if one
	 * is not already recorded, so a repeated call for the same server, type and object adds
	 * nothing.
	 */
	@Override
	public void notifyOfDependency(int eventType, long objectId, long timestamp) throws RemoteServerException {
		RemoteSkybotServer requestingServer;
		RemoteEventType persistenceCode;
		long requestingServerId;

		try {
			requestingServer = validateRequestingServer(timestamp);
			persistenceCode = RemoteEventType.persistanceCodeToEnum(eventType);
			validateObject(persistenceCode, objectId);
			requestingServerId = requestingServer.getId();

			if (!isDependencyAlreadyExists(persistenceCode, objectId, requestingServerId))
				remoteDependencyDM.createRemoteDependency(persistenceCode, objectId, requestingServerId);
		} catch (Exception e) {
			String msg = "Unable to create a remote dependency entry.";
			throw new RemoteServerException(msg, e);
		}
	}

	@Override
	public long notifyOfEvent(RemoteDependencyNotification notification) throws RemoteServerException {
		String msg = "Program error: This version of the notifyOfEvent method should not be called on a Skybot type remote server.";
		throw new IllegalStateException(msg);
	}

	/**
	 * Converts the incoming notification, finds the matching remote_events row, saves a history
	 * entry unless the same notification was already stored, hands it to the ReactivityAM and
	 * returns the history ID. It returns -1 when no remote_events row matches, and returns the
	 * existing history ID for a duplicate.
	 */
	@Override
	public long notifyOfEvent(RemoteDependencyNotification_TL tlNotification, long timestamp)
			throws RemoteServerException, UnknownEnumException {
		RemoteDependencyNotification skybotNotification;
		RemoteEventHistory remoteEventHistory;
		RemoteEventHistory newRemoteEventHistory;
		RemoteEvent remoteEvent;
		long notifyingServerID;
		long historyID;
		long notifyingEventNotificationHistoryID;
		long notifyingEventTime;

		ValidationHelper.checkForNull("Remote Dependency Notification", tlNotification);

		// The timestamp is resolved before any parsing; an unknown timestamp throws
		// RemoteServerException before the notification is read.
		notifyingServerID = retrieveTheServerIDForThisRegisteredDateTime(timestamp);

		try {
			// An unknown enum value in the incoming data cannot be processed, so the exception is
			// logged and rethrown to the caller unchanged.
			skybotNotification = RemoteDependencyNotification.fromRemoteDependencyNotification_TL(tlNotification);
			historyID = 0;
		} catch (UnknownEnumException e) {

			try {
				logger.info(MessageUtil.formatMsg(
						"This server has been notified of an event from remote server {0}. "
								+ "However, some data in that event was not recognized, so the event was not processed. "
								+ "Most likely this is because the other server is at a higher version level. " + "Details: {1}",
						remoteServerName(notifyingServerID), e.getMessage()));
			} catch (Exception x) {
			}
			throw e;
		}

		try {
			try {
				// The lookup key is the notifying server, the object ID and the event type mapped
				// through toRemoteEventType.
				remoteEvent = remoteEventDM.get(notifyingServerID, skybotNotification.getObjectID(),
						toRemoteEventType(skybotNotification.getEventType()));
			} catch (NoDataException e) {
				try {
					logger.warn(MessageUtil.formatMsg(
							"This server has been notified of event {0} from remote server {1}. However, there is no entry "
									+ "in the remote_events table that matches the notification event. "
									+ "The remote server has been informed that this notification has been refused.",
							skybotNotification, remoteServerName(notifyingServerID)));
				} catch (Exception x) {
				}
				// -1 signals to the sender that the notification was refused; nothing is saved or
				// forwarded.
				return -1l;
			}

			remoteEventHistory = createRemoteEventHistory(remoteEvent, skybotNotification);

			try {
				notifyingEventNotificationHistoryID = skybotNotification.getNotificationHistoryID();
				notifyingEventTime = skybotNotification.getStatusTimestamp();

				// One connection is used for both the duplicate check and the save, and it is
				// closed in the finally block before the ReactivityAM is called.
				WrappedConnection connection = getConnectionOrFail();
				try {

					// A notification counts as a duplicate when the server ID, the sender's
					// notification history ID and the status timestamp all match a stored entry.
					if (weHaveAlreadyBeenNotifiedOfThisEvent(notifyingServerID, notifyingEventNotificationHistoryID,
							notifyingEventTime, connection)) {
						historyID = remoteEventHistoryDM.getID(notifyingServerID, notifyingEventNotificationHistoryID,
								notifyingEventTime, connection);

						try {
							DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
							logger.warn(MessageUtil.formatMsg(
									"This server has been notified of event {0} from remote server {1}. However, it appears that the event has "
											+ "already been processed, since the remote event history entry with ID {2} appears to match the incoming event. "
											+ "The match is based on three fields - remote server ID {3}, remote notification history ID {4}, and remote "
											+ "server time {5}. The event will not be processed again. The ID of the existing remote history "
											+ "entry ({2}) will be returned to the sending remote server as proof of receipt by this server.",
									skybotNotification, remoteServerName(notifyingServerID), historyID, notifyingServerID,
									notifyingEventNotificationHistoryID, formatter.format(notifyingEventTime)));
						} catch (Exception x) {
						}

						// Returning here skips the save and the ReactivityAM call, so the event is
						// not acted on twice, while the sender still receives an ID as receipt.
						return historyID;
					}

					newRemoteEventHistory = remoteEventHistoryDM.save(remoteEventHistory, connection);
					historyID = newRemoteEventHistory.getId();
				} finally {
					closeEm(connection, null, null);
				}
			} catch (Exception e) {
				String msg = "Unable to save the remote server event notification to the remote event history database table.";
				throw new IllegalStateException(msg, e);
			}

			// Runs only after a successful save and once the connection is closed; a failure here
			// is still wrapped as RemoteServerException, even though the history row was already
			// saved.
			reactivityAM().notifyRemoteEvent(newRemoteEventHistory);
		} catch (Exception e) {
			String msg = MessageUtil
					.formatMsg("Unable to process the notification event ({0}) from remote server {1}.",
							skybotNotification, remoteServerName(notifyingServerID));
			throw new RemoteServerException(msg, e);
		}

		// Name updates run only after the event was processed; their failures are logged inside
		// the helpers and never change the returned ID.
		updateNameIfChanged(trimmed(remoteEvent.getRemoteObjectName()), trimmed(skybotNotification.getObjectName()),
				remoteEvent);

		// Only suite-member events carry a suite name, so the suite name is compared only for that
		// type.
		if (remoteEvent.getEventType() == RemoteEventType.JOB_SUITE_MEMBER_STATUS_CHANGE) {
			updateSuiteNameIfChanged(trimmed(remoteEvent.getJobSuiteName()),
					trimmed(skybotNotification.getJobSuiteName()), remoteEvent);
		}

		return historyID;
	}

	@Override
	public int removeDependency(int eventType, long objectId, long timestamp) throws RemoteServerException {
		RemoteEventType persistenceCode;
		long requestingServerId;

		requestingServerId = retrieveTheServerIDForThisRegisteredDateTime(timestamp);

		// The inner catch tags the failure as a delete error; the outer catch rewraps it with a
		// readable type, object ID and server name.
		try {
			try {
				persistenceCode = RemoteEventType.persistanceCodeToEnum(eventType);
				return remoteDependencyDM.deleteRemoteDependency(persistenceCode, objectId, requestingServerId);
			} catch (Exception e) {
				String msg = "Error while trying to delete the dependency entry.";
				throw new IllegalStateException(msg, e);
			}
		} catch (Exception e) {
			String msg = MessageUtil.formatMsg(
					"Unable to remove the dependency entry for the {0} with ID {1} from remote server {2}.",
					toEventType_forMessageString(eventType), objectId, remoteServerName(requestingServerId));
			throw new RemoteServerException(msg, e);
		}
	}

	/**
	 * The overload with an int type code does this work; this one always throws.
	 */
	@Override
	public int removeDependency(long objectId, RemoteEventType eventType, long timestamp)
			throws ResourceUnavailableException, RemoteServerUnreachableException, RemoteServerNotConfiguredException {
		String msg = "Program error: This version of the removeDependency method should not be called on a Skybot type remote server.";
		throw new IllegalStateException(msg);
	}

	/**
	 * The event type and remote server ID come from the stored remote_events row, while the
	 * object, status, source and timestamps come from the notification.
	 */
	private RemoteEventHistory createRemoteEventHistory(RemoteEvent remoteEvent,
			RemoteDependencyNotification notification) {

		RemoteEventHistory remoteEventHistory;
		remoteEventHistory = new RemoteEventHistory();

		remoteEventHistory.setRemoteEventID(remoteEvent.getId());
		remoteEventHistory.setRemoteServerID(remoteEvent.getRemoteServerID());

		remoteEventHistory.setType(remoteEvent.getEventType());
		remoteEventHistory.setObjectID(notification.getObjectID());
		remoteEventHistory.setObjectName(notification.getObjectName());
		remoteEventHistory.setStatus(notification.getEventStatus());
		remoteEventHistory.setRemoteSystemTime(notification.getStatusTimestamp());
		remoteEventHistory.setSourceKey(notification.getEventSourceID());
		remoteEventHistory.setSourceName(notification.getEventSourceInfo());
		remoteEventHistory.setRemoteNotificationHistoryID(notification.getNotificationHistoryID());

		// Suite ID and name are copied only for suite-member status changes and left unset
		// otherwise.
		if (notification.getEventType() == PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE) {
			remoteEventHistory.setJobSuiteID(notification.getJobSuiteID());
			remoteEventHistory.setJobSuiteName(notification.getJobSuiteName());
		}

		// Records local receipt time alongside the sender's status time from the notification.
		remoteEventHistory.setServerTime(System.currentTimeMillis());
		remoteEventHistory.setSource(RemoteEventSource.REMOTE_SERVER);

		return remoteEventHistory;
	}

	/**
	 * The caller's filter strings start with a space and lack WHERE; this method adds WHERE to the
	 * first non-empty one and AND between them when both are present.
	 */
	private RemoteObject[] getEvents(String table, String nameFilter, String typeFilter, String range, String message)
			throws ResourceUnavailableException {
		ArrayList<RemoteObject> events = new ArrayList<RemoteObject>();

		// With both filters set the result reads " WHERE name ILIKE 'ab%' AND job_type=..."; with
		// neither, no WHERE clause is added and the whole table is numbered.
		if (!nameFilter.isEmpty())
			nameFilter = " WHERE" + nameFilter;
		else if (!typeFilter.isEmpty())
			typeFilter = " WHERE" + typeFilter;

		if (!nameFilter.isEmpty() && !typeFilter.isEmpty())
			nameFilter += " AND";

		// The inner query numbers rows by name, and the outer query applies the range to those
		// numbers under the alias t.
		PreparedStatement ps = getDefaultPreparedStmt("SELECT id, name, description" + " FROM ("
				+ "SELECT ROW_NUMBER() OVER(ORDER BY name) AS row_id, id, name, description" + " FROM " + table
				+ nameFilter + typeFilter + ") t " + range);

		try {
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				long id = rs.getLong("id");
				String name = Convert.trimR(rs.getString("name"));
				String description = Convert.trimR(rs.getString("description"));
				events.add(new RemoteObject(id, name, description));
			}
		} catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} list on the remote server.",
					message);
			throw new ResourceUnavailableException(msg, e);
		} finally {
			super.closeConnection(ps);
		}

		return events.toArray(new RemoteObject[events.size()]);
	}

	private boolean isDependencyAlreadyExists(RemoteEventType persistenceCode, long objectID, long dependentAlternateKey)
			throws RemoteServerException {
		try {
			return remoteDependencyDM.isInDatabase(persistenceCode, objectID, dependentAlternateKey);
		} catch (Exception e) {
			String msg = "Unable to determine if the remote dependency entry already exists.";
			throw new RemoteServerException(msg, e);
		}
	}

	/**
	 * Linear scan; an empty array yields false.
	 */
	private boolean isInArray(int[] anArray, int value) {
		for (int i = 0; i < anArray.length; i++) {
			if (anArray[i] == value)
				return true;
		}

		return false;
	}

	/**
	 * Maps an event type to the table whose id column holds its objects; suite and job status
	 * changes both use the jobs table.
	 */
	private boolean isInDatabase(RemoteEventType eventType, long objectId) throws ResourceUnavailableException {
		switch (eventType) {
		case JOB_STATUS_CHANGE:
		case JOB_SUITE_STATUS_CHANGE:
			return isInDatabase(jobsTable, objectId);

		case JOB_SUITE_MEMBER_STATUS_CHANGE:
			return isInDatabase(jobSuiteMemberJobsTable, objectId);

		case AGENT_EVENT:
			return isInDatabase(agentEventsTable, objectId);

		// Monitor-event types have no table checked here, so existence is assumed after a warning.
		case JOB_MONITOR_EVENT:
		case JOB_SUITE_MONITOR_EVENT:
		case JOB_SUITE_MEMBER_MONITOR_EVENT:
			logger.warn(MessageUtil.formatMsg(
					"Unable to verify that the {0} with ID {1} exists in the database. The assumption will be that it does exist.",
					toEventType_forMessageString(eventType), objectId));
			return true;

		default:
			throw new IllegalArgumentException(MessageUtil.formatMsg(
					"Program error: Remote Event Type {0} is not supported by this method.", eventType));
		}
	}

	/**
	 * Counts rows with the given id using a bound parameter, so zero rows means not present; any
	 * failure becomes ResourceUnavailableException naming the table.
	 */
	private boolean isInDatabase(String table, long objectId) throws ResourceUnavailableException {
		String selectStmt = "SELECT COUNT(*) FROM " + table + " WHERE id=?";
		Object[] params = new Object[] { new Long(objectId) };
		try {
			int count = doCount(selectStmt, params);
			return count > 0;
		} catch (Exception e) {
			throw new ResourceUnavailableException(
					MessageUtil.formatMsg("Error while checking if an object with ID {0} exists in database table {1}.",
							objectId, table),
					e);
		}
	}

	/**
	 * Readable type names for log and error messages; null becomes the text "null" and unlisted
	 * types fall back to the enum's toString.
	 */
	private String toEventType_forMessageString(RemoteEventType eventType) {
		if (eventType == null) {
			return "null";
		}

		switch (eventType) {
		case JOB_STATUS_CHANGE:
			return "Job";

		case JOB_SUITE_STATUS_CHANGE:
			return "Job Suite";

		case JOB_SUITE_MEMBER_STATUS_CHANGE:
			return "Job Suite Member";

		case AGENT_EVENT:
			return "Agent Event";

		case JOB_MONITOR_EVENT:
			return "Job Monitor Event";

		case JOB_SUITE_MONITOR_EVENT:
			return "Job Suite Monitor Event";

		case JOB_SUITE_MEMBER_MONITOR_EVENT:
			return "Job Suite Member Monitor Event";

		case SNMP_TRAP_EVENT:
			return "SNMP Trap Event";

		case SAP_MONITOR_EVENT:
			return "SAP Monitor Event";

		default:
			return eventType.toString();
		}
	}

	/**
	 * An unknown code does not throw here; it yields "Remote Event Type code N" so a message can
	 * still be built.
	 */
	private String toEventType_forMessageString(int eventTypeCode) {
		try {
			RemoteEventType remoteEventType = RemoteEventType.persistanceCodeToEnum(eventTypeCode);
			return toEventType_forMessageString(remoteEventType);
		} catch (Exception e) {
			return MessageUtil.formatMsg("Remote Event Type code {0}", eventTypeCode);
		}
	}

	/**
	 * Relies on PrereqEventType and RemoteEventType sharing persistence codes for the same event.
	 */
	private RemoteEventType toRemoteEventType(PrereqEventType prereqEventType) {
		return RemoteEventType.persistanceCodeToEnum(prereqEventType.persistanceCode());
	}

	/**
	 * Looks up the server name on each call; a null event gives an empty string.
	 */
	private String toString(RemoteEvent remoteEvent) {
		if (remoteEvent != null) {
			String serverName = remoteServersDM.getServerName(remoteEvent.getRemoteServerID());
			return MessageUtil.formatMsg("{0} for the object {1} on remote server {2}", remoteEvent.getEventType(),
					remoteEvent.getRemoteObjectName(), serverName);
		} else {
			return "";
		}
	}

	/**
	 * endRecord is used as a row count: with startRecord 20 and endRecord 10 the clause selects
	 * rows 21 to 30. With endRecord 0 and startRecord 20 it selects rows 21 onward, and with both
	 * 0 it is empty.
	 */
	private String rangeRestriction(int endRecord, int startRecord, String columnName) {
		String sql = "";

		if (endRecord > 0)
			sql = " WHERE {0} >= {1} AND {0} <= {2}";
		else if (startRecord > 0)
			sql = " WHERE {0} >= {1}";

		return MessageUtil.formatMsg(sql, columnName, startRecord + 1, startRecord + endRecord);
	}

	/**
	 * Fetched from the registry on first use and cached, so the ReactivityAM need not exist when
	 * this manager is constructed; getManagerOrFail is expected to throw if it is absent.
	 */
	private ReactivityAM reactivityAM() {
		if (reactivityAM == null)
			reactivityAM = (ReactivityAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReactivityAM");

		return reactivityAM;
	}

	/**
	 * Unsupported here; callers get null, not an empty list.
	 */
	@Override
	public List<RBTNotification> getNotificationList(long agentId, int maxCount)
			throws RemoteServerUnreachableException, RemoteServerNotConfiguredException,
			ResourceUnavailableException {
		logger.warn("The getNotificationList method is not supported for a Skybot type remote server.");
		return null;
	}

	@Override
	public void removeNotificationById(long notificationId)
			throws RemoteServerUnreachableException, RemoteServerNotConfiguredException,
			ResourceUnavailableException {
		logger.warn("The removeNotificationById method is not supported for a Skybot type remote server.");
	}

	/**
	 * Unsupported here; logs a warning and returns null.
	 */
	public RegisteredServer[] getRegisteredServers(RemoteServer remoteServer)
			throws ResourceUnavailableException, RemoteServerUnreachableException,
			RemoteServerNotConfiguredException {
		logger.warn("The getRegisteredServers method is not supported for a Skybot type remote server.");
		return null;
	}

	private String remoteServerName(long remoteServerID) {
		return remoteServersDM.getServerName(remoteServerID);
	}

	/**
	 * Resolves a caller's registration timestamp to a Skybot server ID. A NoDataException becomes
	 * RemoteServerException carrying only its message, while any other error is kept as the cause.
	 */
	private long retrieveTheServerIDForThisRegisteredDateTime(long theRegisteredTimestamp)
			throws RemoteServerException {
		long requestingServerId;

		try {
			requestingServerId = remoteServersDM.getServerID(theRegisteredTimestamp, RemoteServerType.SKYBOT);
		} catch (NoDataException e) {
			String msg = MessageUtil.formatMsg("Unable to identify the requesting remote server. {0}",
					e.getMessage());
			throw new RemoteServerException(msg);
		} catch (Exception e) {
			String msg = MessageUtil.formatMsg(
					"Error trying to identify the remote server with registered date/time = {0}.",
					theRegisteredTimestamp);
			throw new RemoteServerException(msg, e);
		}

		return requestingServerId;
	}

	/**
	 * Maps null to an empty string so the name comparisons below never see null.
	 */
	private String trimmed(String fieldValue) {
		if (fieldValue == null)
			return "";
		else
			return fieldValue.trim();
	}

	private void updateNameIfChanged(String previousName, String newName, RemoteEvent remoteEvent) {
		try {
			// An empty new name is ignored, so a notification without a name never blanks the
			// stored one; an unchanged name causes no update.
			if (!newName.isEmpty() && !newName.equals(previousName)) {
				logger.info(MessageUtil.formatMsg(
						"Detected a name change for the object associated with remote event {0}. "
								+ "{1} --> {2}. The remote_events table will be updated.",
						toString(remoteEvent), previousName, newName));

				remoteEventDM.updateObjectName(remoteEvent.getId(), newName);
			}
		} catch (Exception e) {
			logger.warn(MessageUtil.formatMsg(
					"Error updating the name of the object associated with remote event {0}.",
					toString(remoteEvent)), e);
		}
	}

	/**
	 * Same rule as updateNameIfChanged, applied to the suite name stored with a suite-member
	 * event.
	 */
	private void updateSuiteNameIfChanged(String previousName, String newName, RemoteEvent remoteEvent) {
		try {
			if (!newName.isEmpty() && !newName.equals(previousName)) {
				logger.info(MessageUtil.formatMsg(
						"Detected a job suite name change associated with remote event {0}. "
								+ "{1} --> {2}. The remote_events table will be updated.",
						toString(remoteEvent), previousName, newName));

				remoteEventDM.updateSuiteName(remoteEvent.getId(), newName);
			}
		} catch (Exception e) {
			logger.warn(MessageUtil.formatMsg(
					"Error updating the job suite name associated with remote event {0}.",
					toString(remoteEvent)), e);
		}
	}

	/**
	 * Rejects null and any type outside getNotifiableEventTypes with IllegalArgumentException.
	 */
	private void validateRemoteEventType(RemoteEventType remoteEventType) {
		ValidationHelper.checkForNull("Remote Event Type", remoteEventType);

		try {
			if (!isInArray(getNotifiableEventTypes(), remoteEventType.persistanceCode())) {
				throw new IllegalArgumentException(MessageUtil.formatMsg(
						"Program error: Remote Event Type {0} is not supported by this remote server.",
						remoteEventType));
			}
		} catch (RemoteServerException e) {
		}
	}

	/**
	 * Resolves the caller by timestamp, loads its record, and refuses any server that is not
	 * active, so inactive servers cannot create dependencies or query objects.
	 */
	private RemoteSkybotServer validateRequestingServer(long timestamp) throws RemoteServerException {
		long remoteServerId = retrieveTheServerIDForThisRegisteredDateTime(timestamp);

		RemoteSkybotServer requestingServer;
		try {
			// The stored server record is cast to the Skybot type, matching the SKYBOT type used
			// in the ID lookup.
			requestingServer = (RemoteSkybotServer) remoteServersDM.getServer(remoteServerId);
		} catch (ResourceUnavailableException e) {
			String msg = MessageUtil.formatMsg(
					"Error while trying to retrieve the information for the remote server with ID {0} from "
							+ "the database.",
					remoteServerId);
			throw new RemoteServerException(msg, e);
		}

		if (!requestingServer.isActive()) {
			String msg = MessageUtil
					.formatMsg("An attempt was made to execute an action on a remote server that is not in an active status. "
							+ "Actual status is {0}.", requestingServer.getStatus());
			throw new RemoteServerException(msg);
		}

		return requestingServer;
	}

	/**
	 * Throws RemoteServerException when the object is absent or the check fails; monitor-event
	 * types always pass because isInDatabase assumes they exist.
	 */
	private void validateObject(RemoteEventType eventType, long objectId) throws RemoteServerException {
		ValidationHelper.checkForNull("Remote Event Type", eventType);

		boolean objectExists = false;

		try {
			objectExists = isInDatabase(eventType, objectId);
		} catch (ResourceUnavailableException e) {
			String msg = MessageUtil.formatMsg(
					"Error while trying to determine if the {0} with ID {1} exists in the database.",
					toEventType_forMessageString(eventType), objectId);
			throw new RemoteServerException(msg, e);
		}

		if (!objectExists) {
			String msg = MessageUtil.formatMsg("The {0} with ID {1} does not exist in the database.",
					toEventType_forMessageString(eventType), objectId);
			throw new RemoteServerException(msg);
		}
	}

	/**
	 * First checks for any entry with this server and notification history ID, and only then
	 * checks that the status timestamp also matches. Both checks use the caller's connection, so
	 * they see the same database state as the save that may follow.
	 */
	private boolean weHaveAlreadyBeenNotifiedOfThisEvent(long remoteServerId, long remoteNotificationHistoryId,
			long statusTimestamp, Connection connection) throws ResourceUnavailableException {
		if (!remoteEventHistoryDM.isInDatabase(remoteServerId, remoteNotificationHistoryId, connection)) {
			return false;
		}

		return remoteEventHistoryDM.isInDatabase(remoteServerId, remoteNotificationHistoryId, statusTimestamp,
				connection);
	}
}
