/*
 * Reads agent event monitor records from the AGENT_EVENT_MONITORS table and turns each row into a
 * manual, file, directory or process event object. File, directory and process events are then
 * filled with their second-level data through the inherited get calls. The list queries run a
 * prepared statement and let the inner generator build one object per row in twelve column passes.
 * They cache the result and pass each object through getFullEvent, which reuses the caller's
 * connection when one is given. Lookups by ID, name and agent group, and the agent-in-use count,
 * go through the inherited search and get helpers. The refresh hook stored by
 * setAgentEventRefreshAM is shared state that synchronizeEventsOnAgent reads, so it must be set
 * before a resync can notify anything.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.ResultSetDataSet;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.enterprise.core.busobj.AgentEventFile;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;
import com.elratia.enterprise.core.busobj.AgentEventProcess;
import com.elratia.enterprise.core.busobj.AgentProxy;
import com.elratia.enterprise.core.busobj.DirectoryEvent;
import com.elratia.enterprise.core.busobj.FileEvent;
import com.elratia.enterprise.core.busobj.ManualEvent;
import com.elratia.enterprise.core.busobj.ProcessEvent;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;
import com.elratia.enterprise.core.dm.AgentEventRefreshAM;
import com.elratia.enterprise.core.dm.RefreshNotificationException;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class AgentEventMonitorDMJdbc extends AbstractHelpingDatabaseManager implements AgentEventMonitorDM {
	private static final Logger logger = Logger.getLogger(AgentEventMonitorDMJdbc.class);

	/**
	 * Both fields are set together only by setAgentEventRefreshAM and read by resyncAgentEvents;
	 * until then resync requests are skipped with a warning.
	 */
	private boolean connectedToEntServer = false;
	private AgentEventRefreshAM eventRefreshAM = null;

	public AgentEventMonitorDMJdbc(String url, String dataSourceName, SQLManagerHelper helper) {
		super(url, dataSourceName, helper);

		setName("ENTERPRISE.AgentEventMonitorDM");
	}

	/**
	 * Every query built inside this class goes through here, so its result sets are
	 * scroll-insensitive and read-only; the connection stays owned by the caller.
	 */
	private PreparedStatement getStmt(Connection conn, String stmt) throws SQLException {
		return conn.prepareStatement(stmt, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	@Override
	public AgentEventMonitor get(long oid, Connection conn) throws ResourceUnavailableException, DataException {
		// A blank monitor carrying only the OID serves as the lookup key for the inherited get.
		// With a null connection the single-argument get is used, otherwise the caller's
		// connection is passed on.
		AgentEventMonitor evt = new AgentEventMonitor();
		evt.setOID(oid);
		AgentEventMonitor monitor;
		if (conn == null)
			monitor = (AgentEventMonitor) super.get(evt);
		else
			monitor = (AgentEventMonitor) super.get(conn, evt);

		// A missing row surfaces as NoDataException rather than a null return, unlike the lookup
		// by name below.
		if (monitor == null)
			throw new NoDataException("The requested AgentEventMonitor was not found.");

		return monitor;
	}

	@Override
	public AgentEventMonitor get(String name, Connection conn) throws ResourceUnavailableException, DataException {
		AgentEventMonitor evt = new AgentEventMonitor();
		// Criteria keys are getter names matched against the bean by the inherited search; conn
		// may be null here.
		HashMap<String, Object> criteria = new HashMap<String, Object>();
		criteria.put("getName", name);
		AgentEventMonitor[] eventMonitors = (AgentEventMonitor[]) super.search(conn, evt, criteria);
		// Zero matches and duplicate names both give null, so callers cannot tell the two apart;
		// two monitors with the same name return null, not the first one.
		if (eventMonitors == null || eventMonitors.length != 1)
			return null;
		return eventMonitors[0];
	}

	@Override
	public AgentEventMonitor[] getList() throws ResourceUnavailableException, DataException {
		final String QUERY = "select ID, event_monitor_type, name, description, target_ID, disabled, cycle_time, from_time, to_time, days_to_retain, system_defaults_for_event_log_purge, target_type, timezone_type from AGENT_EVENT_MONITORS";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		DataSet dataSet = null;

		try {
			conn = getConnection(); // Get the connection
			ps = getStmt(conn, QUERY);
			AgentEventMonitorGenerator generator = new AgentEventMonitorGenerator();
			int resultCount = -1; // all results?
			rs = ps.executeQuery();
			// Rows become typed monitors through AgentEventMonitorGenerator.generateObject, one
			// object per row.
			dataSet = ResultSetDataSet.createDataSet(rs, generator, resultCount, 100);
			// If building the data set left the connection closed, conn becomes null so
			// getFullEvent opens and closes its own connection for each monitor instead of using a
			// closed one.
			if (conn.isClosed()) {
				conn = null;
			}
			CachingDataSet cacheDataSet = new CachingDataSet(dataSet);

			// Each cached monitor is replaced, index for index, by its full typed form.
			AgentEventMonitor[] eventMonitors = new AgentEventMonitor[cacheDataSet.size()];

			for (int i = 0; i < eventMonitors.length; i++) {
				// we need to grab the full event information
				eventMonitors[i] = getFullEvent((AgentEventMonitor) cacheDataSet.get(i), conn);
			}
			return eventMonitors;
		} catch (Exception sqle) {
			throw new ResourceUnavailableException("Could not get a list of Agent Event Monitors", sqle);
		} finally {
			// Runs on both the success and failure paths; conn may already be null here when it
			// was found closed.
			closeEm(conn, ps, rs); // close everything
		}
	}

	/**
	 * Rebuilds a generic monitor as its concrete event class by type and attaches second-level
	 * data for file, directory and process types. For example, TYPE_DIR_CHANGED makes a
	 * DirectoryEvent, copies the base fields with clone, then loads its AgentEventFile on the same
	 * connection. A null event returns null before any connection is opened; types outside the
	 * listed cases come back unchanged.
	 */
	private AgentEventMonitor getFullEvent(AgentEventMonitor event, Connection conn) throws ResourceUnavailableException {
		if (event == null)
			return null; // if it's null, it's null. Go home.
		// Records whether the connection belongs to the caller, so the finally block closes only a
		// connection opened here.
		boolean conn_used_outside = false;
		Connection connection = null;
		try {
			if (conn == null) // if it's null, then we need to get a new one
				connection = getConnection();
			else { // if not, we were passed a connection
				connection = conn;
				conn_used_outside = true; // and we're certain we didn't use
											// another connection besides this
											// one
			}
			switch (event.getType()) {
				case AgentEventMonitorProxy.TYPE_MANUAL: // manual event
					ManualEvent evt = new ManualEvent();
					evt.clone(event); // copy all the info available from the
										// general AgentEventMonitor to a
										// new ManualEvent instance.
					return evt;
				case AgentEventMonitorProxy.TYPE_FILE_ADDED: // file event
				case AgentEventMonitorProxy.TYPE_FILE_REMOVED:
				case AgentEventMonitorProxy.TYPE_FILE_CHANGED:
				case AgentEventMonitorProxy.TYPE_FILE_THRESHOLD:
					FileEvent fEvt = new FileEvent();
					fEvt.clone(event); // copy base data
					fEvt.setAgentEventFile(getAgentFileEvent(fEvt, connection)); // time
																					// to
																					// pull
																					// the
																					// 2nd
																					// level
																					// (OI,event)
																					// data
					return fEvt;
				case AgentEventMonitorProxy.TYPE_DIR_ADDED: // directory event
				case AgentEventMonitorProxy.TYPE_DIR_REMOVED:
				case AgentEventMonitorProxy.TYPE_DIR_CHANGED:
				case AgentEventMonitorProxy.TYPE_DIR_THRESHOLD:
					DirectoryEvent dEvt = new DirectoryEvent();
					dEvt.clone(event); // clone the basic info
					dEvt.setAgentEventFile(getAgentDirectoryEvent(dEvt, connection)); // time
																						// to
																						// pull
																						// out
																						// the
																						// required
																						// 2nd
																						// level
																						// data
																						// (OI,
																						// event)
					return dEvt;
				case AgentEventMonitorProxy.TYPE_PROCESS_STARTED: // process events
				case AgentEventMonitorProxy.TYPE_PROCESS_ENDED:
					ProcessEvent pEvt = new ProcessEvent();
					pEvt.clone(event); // clone the basic info
					pEvt.setAgentEventProcess(getAgentProcessEvent(pEvt, connection)); // pull
																						// out
																						// the
																						// 2nd
																						// level
																						// data
																						// (OI,
																						// event)
					return pEvt;
				default: // for all functions not requiring 2nd level data, just
							// return the object
					return event;
			}
		} catch (SQLException ex) {
			String msg = "Error trying to get connection for Agent event monitor.";
			logger.debug(msg, ex);
			throw new ResourceUnavailableException(msg, ex);
		} finally {
			if (!conn_used_outside) {
				closeEm(connection, null, null);
			}
		}
	}

	/**
	 * Loads the second-level file data keyed by the event's current AgentEventFile. On a resource
	 * or data failure the error is logged at debug level, and a fresh AgentEventFile carrying only
	 * the event's OID is returned instead of an exception.
	 */
	private AgentEventFile getAgentFileEvent(FileEvent evt, Connection conn) {
		AgentEventFile fevt = new AgentEventFile();
		try {
			// try to get the 2nd level event data
			fevt = (AgentEventFile) super.get(conn, evt.getAgentEventFile());
		} catch (ResourceUnavailableException e) {
			logger.debug("Unable to fetch file event second-level data.", e);
			fevt.setOID(evt.getOID());
			return fevt;
		} catch (DataException e) {
			logger.debug("Unable to fetch file event second-level data.", e);
			fevt.setOID(evt.getOID());
			return fevt;
		}
		return fevt;
	}

	private AgentEventFile getAgentDirectoryEvent(DirectoryEvent evt, Connection conn) {
		// Same fallback as getAgentFileEvent: the instance built with the constructor argument 2
		// is what the failure paths return, with the event's OID set.
		AgentEventFile devt = new AgentEventFile(2);
		try {
			// try to get the 2nd level event data
			devt = (AgentEventFile) super.get(conn, evt.getAgentEventFile());
		} catch (ResourceUnavailableException e) {
			logger.debug("Unable to fetch dir event second-level data.", e);
			devt.setOID(evt.getOID());
			return devt;
		} catch (DataException e) {
			logger.debug("Unable to fetch dir event second-level data.", e);
			devt.setOID(evt.getOID());
			return devt;
		}
		return devt;
	}

	/**
	 * Same pattern for process events: success returns the stored AgentEventProcess, and failure
	 * returns a new one holding only the event's OID.
	 */
	private AgentEventProcess getAgentProcessEvent(ProcessEvent evt, Connection conn) {
		AgentEventProcess pevt = new AgentEventProcess();
		try {
			pevt = (AgentEventProcess) super.get(conn, evt.getAgentEventProcess());
		} catch (ResourceUnavailableException e) {
			logger.debug("Unable to fetch process event second-level data.", e);
			pevt.setOID(evt.getOID());
			return pevt;
		} catch (DataException e) {
			logger.debug("Unable to fetch process event second-level data.", e);
			pevt.setOID(evt.getOID());
			return pevt;
		}
		return pevt;
	}

	@Override
	public boolean isAgentUsed(AgentProxy agent) throws ResourceUnavailableException {
		// Only monitors aimed directly at the agent are counted; unlike getEventsForAgent,
		// monitors aimed at an agent group are not included.
		final String query = "SELECT COUNT(*) FROM AGENT_EVENT_MONITORS WHERE target_type='" + ScheduleInfo.TargetType.AGENT.persistanceCode() + "' AND target_ID=?";
		PreparedStatement ps = getDefaultPreparedStmt(query);
		// Any count above zero means in use; getCount closes the prepared statement.
		return (getCount(ps, agent.getOid()) > 0);
	}

	/**
	 * Binds the single placeholder, runs the query and sums column 1 over all rows. A COUNT(*)
	 * query gives one row, so the sum equals that count, and no rows gives 0.
	 */
	private int getCount(PreparedStatement ps, Object whereClauseValue) throws ResourceUnavailableException {
		try {
			ps.setObject(1, whereClauseValue);
			int count = 0;
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				count += rs.getInt(1);
			return count;
		} catch (SQLException ex) {
			String msg = "Error while executing the SQL statement in the getCount method.";
			logger.debug(msg, ex);
			throw new ResourceUnavailableException(msg, ex);
		} finally {
			// Releases the statement whether or not the query succeeded.
			closeConnection(ps);
		}
	}

	/**
	 * The order of checks matters: not being connected is a quiet skip that returns normally,
	 * while being connected without a refresh hook is an error. Any exception from the hook is
	 * logged and rethrown as RefreshNotificationException with the agent OID.
	 */
	private void resyncAgentEvents(long agentOID) throws RefreshNotificationException {
		if (connectedToEntServer == false) {
			logger.warn("Agent Event Monitor resync skipped for agent OID " + agentOID + ".  AgentEventMonitorDMJdbc is not connected to the Enterprise Server.");
			return;
		}

		if (eventRefreshAM == null) {
			logger.warn("eventRefreshAM is not set.  Unable to notify agent with OID: " + agentOID);
			throw new RefreshNotificationException(agentOID);
		}

		try {
			eventRefreshAM.refreshEventsForAgent(agentOID);
		} catch (Exception e) {
			logger.debug("Unable to notify the Enterprise Server that Agent " + agentOID + " needs to have its Event Monitors refreshed.", e);
			throw new RefreshNotificationException(agentOID, e);
		}
	}

	@Override
	public void setAgentEventRefreshAM(boolean connectedToEntServer, AgentEventRefreshAM eventRefreshAM) {
		// Both values are replaced together; passing false disables notification even when a hook
		// is given.
		this.connectedToEntServer = connectedToEntServer;
		this.eventRefreshAM = eventRefreshAM;
	}

	@Override
	public void synchronizeEventsOnAgent(long agentOID) throws RefreshNotificationException {
		resyncAgentEvents(agentOID);
	}

	/**
	 * Builds one monitor per row in numPassesToMake passes, one column per pass. The pass count
	 * must match the cases in getDataFromRS, so adding a column means raising the constant and
	 * adding a case.
	 */
	private class AgentEventMonitorGenerator extends AbstractBusObjGenerator {
		final static int numPassesToMake = 12;

		AgentEventMonitorGenerator() {
			super(numPassesToMake, AgentEventMonitor.class.getName());
		}

		/**
		 * Chooses the concrete class from event_monitor_type; for example, TYPE_PROCESS_ENDED
		 * yields a ProcessEvent with that type set. Any other value throws
		 * IllegalArgumentException, which generateObject does not collect because this call sits
		 * outside its pass loop.
		 */
		private Object constructObject(ResultSet rs) throws SQLException {
			AgentEventMonitor object = null;

			int type = rs.getInt("event_monitor_type");
			switch (type) {
				case AgentEventMonitorProxy.TYPE_MANUAL: // manual event
					object = new ManualEvent();
					object.setType(type);
					break;
				case AgentEventMonitorProxy.TYPE_FILE_ADDED: // file event
				case AgentEventMonitorProxy.TYPE_FILE_REMOVED:
				case AgentEventMonitorProxy.TYPE_FILE_CHANGED:
				case AgentEventMonitorProxy.TYPE_FILE_THRESHOLD:
					object = new FileEvent();
					object.setType(type);
					break;
				case AgentEventMonitorProxy.TYPE_DIR_ADDED: // directory event
				case AgentEventMonitorProxy.TYPE_DIR_REMOVED:
				case AgentEventMonitorProxy.TYPE_DIR_CHANGED:
				case AgentEventMonitorProxy.TYPE_DIR_THRESHOLD:
					object = new DirectoryEvent();
					object.setType(type);
					break;
				case AgentEventMonitorProxy.TYPE_PROCESS_STARTED: // process events
				case AgentEventMonitorProxy.TYPE_PROCESS_ENDED:
					object = new ProcessEvent();
					object.setType(type);
					break;
				default:
					throw new IllegalArgumentException("Unsupported event type: " + Integer.toString(type));
			}

			return object;
		}

		/**
		 * Pass numbers start at 1, and a value above 12 throws. ID and target_ID are read with
		 * getInt, so they are limited to int range before being stored.
		 */
		protected void getDataFromRS(ResultSet rs, Object retval, int passNum) throws SQLException {
			AgentEventMonitor evt = getType(rs, retval);
			switch (passNum) {
				case 1:
					evt.setName(rs.getString("name"));
					break;
				case 2:
					evt.setDescription(rs.getString("description"));
					break;
				case 3:
					evt.setOID(rs.getInt("ID"));
					break;
				case 4:
					evt.setTargetID(rs.getInt("target_ID"));
					break;
				case 5:
					evt.setDisabled(rs.getBoolean("disabled"));
					break;
				case 6:
					evt.setCycle(rs.getInt("cycle_time"));
					break;
				case 7:
					evt.setFromTime(rs.getInt("from_time"));
					break;
				case 8:
					evt.setToTime(rs.getInt("to_time"));
					break;
				case 9:
					evt.setDaysToRetainHistory(rs.getInt("days_to_retain"));
					break;
				case 10:
					evt.setUseDefaultsForHistoryPurge(rs.getBoolean("system_defaults_for_event_log_purge"));
					break;
				case 11:
					evt.setTargetType(ScheduleInfo.TargetType.persistanceCodeToEnum(rs.getString("target_type")));
					break;
				case 12:
					evt.setTimeZoneType(ScheduleInfo.TimeZoneType.persistanceCodeToEnum(rs.getString("timezone_type")));
					break;

				default:
					throw new IllegalArgumentException("Pass #" + passNum + " exceeds maximum.");
			}
		}

		/**
		 * Returns retval itself when it already is one of the four concrete classes, which
		 * constructObject ensures on the generateObject path. Otherwise the pass fills a new
		 * instance built from the type column.
		 */
		private AgentEventMonitor getType(ResultSet rs, Object retval) throws SQLException {
			if (retval instanceof ManualEvent || retval instanceof DirectoryEvent || retval instanceof FileEvent
					|| retval instanceof ProcessEvent)
				return (AgentEventMonitor) retval;
			else {
				AgentEventMonitor rval;
				// if the retval is none of the needed instances, we need to get
				// one of the necessary instances.
				int type = rs.getInt("type");
				switch (type) {
					case AgentEventMonitorProxy.TYPE_MANUAL: // manual event
						rval = new ManualEvent();
						rval.setType(AgentEventMonitorProxy.TYPE_MANUAL);
						return rval;

					case AgentEventMonitorProxy.TYPE_FILE_ADDED: // file event
					case AgentEventMonitorProxy.TYPE_FILE_REMOVED:
					case AgentEventMonitorProxy.TYPE_FILE_CHANGED:
					case AgentEventMonitorProxy.TYPE_FILE_THRESHOLD:
						rval = new FileEvent();
						rval.setType(type);
						return rval;

					case AgentEventMonitorProxy.TYPE_DIR_ADDED: // directory event
					case AgentEventMonitorProxy.TYPE_DIR_REMOVED:
					case AgentEventMonitorProxy.TYPE_DIR_CHANGED:
					case AgentEventMonitorProxy.TYPE_DIR_THRESHOLD:
						rval = new DirectoryEvent();
						rval.setType(type);
						return rval;

					case AgentEventMonitorProxy.TYPE_PROCESS_STARTED: // process events
					case AgentEventMonitorProxy.TYPE_PROCESS_ENDED:
						rval = new ProcessEvent();
						rval.setType(type);
						return rval;

					default:
						throw new IllegalArgumentException("Unsupported event type: " + Integer.toString(type));
				}
			}
		}

		@Override
		public Object generateObject(ResultSet rs) throws BadDataException, SQLException, ResourceUnavailableException {
			ExceptionErrorList exList = new ExceptionErrorList();

			if (rs == null) {
				throw new NullPointerException("Result set may not be null.");
			}
			Object retval = constructObject(rs);
			if (retval == null) {
				throw new NullPointerException("Business object may not be null.");
			}

			// Each pass runs in its own try, so a bad column is recorded and the remaining columns
			// are still read.
			for (int i = 1; i <= numPassesToMake; i++) {
				try {
					getDataFromRS(rs, retval, i);
				} catch (RuntimeException ex) {
					exList.addException(ex);
				}
			}
			// Validation errors join the same list rather than stopping the build.
			try {
				validate(retval);
			} catch (RuntimeException ex) {
				exList.addException(ex);
			}

			// If anything failed, the partly filled object goes out inside BadDataException with
			// all collected errors, so one exception reports every bad column of the row.
			if (exList.getErrorCount() > 0) {
				throw new BadDataException("Unable to fully restore " + AgentEventMonitor.class.getName(), retval, exList);
			}
			return retval;
		}

		protected Object constructObject() {
			return null;
		}
	}

	/**
	 * Matches monitors aimed at the agent directly or at any agent group it belongs to through
	 * agent_group_agents. Both placeholders are bound to the same agentOID, and loading then
	 * follows the same path as getList.
	 */
	@Override
	public AgentEventMonitor[] getEventsForAgent(long agentOID) throws ResourceUnavailableException {
		// Join in the Agent Group data so we include all of the monitors that
		// are directed to this Agent.
		StringBuilder queryStr = new StringBuilder();

		queryStr.append("select ID, event_monitor_type, name, ");
		queryStr.append("description, target_ID, disabled, cycle_time, from_time, to_time, ");
		queryStr.append("days_to_retain, system_defaults_for_event_log_purge, target_type, timezone_type ");
		queryStr.append("from ");
		queryStr.append("AGENT_EVENT_MONITORS");
		queryStr.append(" where ");
		queryStr.append("(target_type='");
		queryStr.append(ScheduleInfo.TargetType.AGENT.persistanceCode());
		queryStr.append("' and target_ID = ? )");
		queryStr.append(" or ");
		queryStr.append("(target_type='");
		queryStr.append(ScheduleInfo.TargetType.AGENT_GROUP.persistanceCode());
		queryStr.append("' and target_ID in (select agent_group_id from ");
		queryStr.append("agent_group_agents");
		queryStr.append(" where agent_id = ?) )");

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		DataSet dataSet = null;

		try {
			conn = getConnection();
			ps = getStmt(conn, queryStr.toString());
			ps.setLong(1, agentOID);
			ps.setLong(2, agentOID);

			AgentEventMonitorGenerator generator = new AgentEventMonitorGenerator();
			int resultCount = -1; // all results?
			rs = ps.executeQuery();
			dataSet = ResultSetDataSet.createDataSet(rs, generator, resultCount, 100);
			// As in getList, a null conn makes getFullEvent open its own connection per monitor.
			if (conn.isClosed()) {
				conn = null;
			}
			CachingDataSet cacheDataSet = new CachingDataSet(dataSet);

			AgentEventMonitor[] eventMonitors = new AgentEventMonitor[cacheDataSet.size()];
			for (int i = 0; i < eventMonitors.length; i++) {
				// we need to grab the full event information
				eventMonitors[i] = this.getFullEvent((AgentEventMonitor) cacheDataSet.get(i), conn);
			}
			return eventMonitors;
		} catch (Exception sqle) {
			throw new ResourceUnavailableException("Could not get a list of Agent Event Monitors used by Automate Schedule Agent " + agentOID, sqle);
		} finally {
			closeEm(conn, ps, rs); // close everything
		}
	}

	@Override
	public AgentEventMonitor[] getAgentEventMonitorsByAgentGroupId(long agentGroupId) throws ResourceUnavailableException, DataException {
		// Criteria are matched by getter name, and the target type is given as its persistence
		// code, the same form the SQL queries use. No connection is passed, so the inherited
		// search manages its own.
		HashMap<String, Object> criteria = new HashMap<String, Object>();
		criteria.put("getTargetID", agentGroupId);
		criteria.put("getTargetType", ScheduleInfo.TargetType.AGENT_GROUP.persistanceCode());

		return (AgentEventMonitor[]) super.search(new AgentEventMonitor(), criteria);
	}

}
