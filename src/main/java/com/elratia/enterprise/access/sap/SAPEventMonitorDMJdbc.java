/*
 * Reads SAP event monitor definitions. Full monitors can be read all at once, by id or by SAP
 * system definition, and lighter proxies can be read for listing. Full monitors go through
 * SAPEventMonitorGenerator, whose last pass loads the monitor's filter rows on the same connection
 * and builds a DataFilter from them. When the caller asks, disabled monitors are dropped by an
 * extra SQL condition. The list methods use the manager's default statement and pass it to
 * closeConnection afterwards, while get closes a connection only if it opened that connection.
 */
package com.elratia.enterprise.access.sap;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.sap.SAPEventMonitor;
import com.elratia.enterprise.core.busobj.sap.SAPEventMonitorProxy;
import com.elratia.enterprise.core.dm.sap.SAPEventMonitorDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SAPEventMonitorDMJdbc extends AbstractDatabaseManager implements SAPEventMonitorDM {

	private static final String objDesc = "SAP Event Monitor";
	
	private static Logger logger = Logger.getLogger(SAPEventMonitorDMJdbc.class);
	
	private final static String SAP_EVENT_MONITOR_TABLE = "sap_event_monitors";
	
	private String sapEventMonitorTable;
	
	
	private final static String SAP_EVENT_MONITOR_FILTER_TABLE = "sap_event_filters";
	private String sapEventMonitorFilterTable;
	
	/**
	 * The schema only qualifies the two table names here; the superclass receives just the name.
	 */
	public SAPEventMonitorDMJdbc(String name, String schema) throws ResourceUnavailableException {
		super(name);
		setName("ENTERPRISE.SAPEventMonitorDM");
        sapEventMonitorTable = schema + "." + SAP_EVENT_MONITOR_TABLE;
        sapEventMonitorFilterTable = schema + "." + SAP_EVENT_MONITOR_FILTER_TABLE;
	}

	/**
	 * Returns every monitor as a full object, filter included. With includeDisabled false, the
	 * query gains "WHERE disabled = false". The select list must keep all eleven columns that the
	 * generator reads.
	 */
	@Override
	public SAPEventMonitor[] getList(boolean includeDisabled)
			throws ResourceUnavailableException, DataException {

		String sql = "SELECT id, name, description, send_email, notification_list_id, from_time, to_time, disabled, " +
		"days_to_retain, system_defaults_for_event_log_purge, sap_system_definition_id " +
		"FROM " + sapEventMonitorTable;
		
		if (!includeDisabled) {
			sql += " WHERE disabled = false";
		}

		BusinessObjectGenerator evtMonGenerator = new SAPEventMonitorGenerator();
		
		PreparedStatement pStmt = null;
        SAPEventMonitor eventMonitor = null;
		try {
			pStmt = getDefaultPreparedStmt(sql);
			ResultSet rs = pStmt.executeQuery();
			List<SAPEventMonitor> eventMonitors = new ArrayList<SAPEventMonitor>();
			while(rs.next()) {
				eventMonitor = (SAPEventMonitor) evtMonGenerator.generateObject(rs);
				eventMonitors.add(eventMonitor);
			}
			return eventMonitors.toArray(new SAPEventMonitor[eventMonitors.size()]);
		} catch (Throwable t) {
			throw new ResourceUnavailableException("SQL error while retrieving " + objDesc + "s.", t);
		} finally {
			// The statement is released only if it was created, so a failure inside
			// getDefaultPreparedStmt leaves nothing to close here.
			if (pStmt != null) {
				closeConnection(pStmt);
			}			
		}
	}
	
	/**
	 * Returns a proxy for every monitor, disabled ones included. Each proxy carries only five
	 * columns and has no filter rows.
	 */
	@Override
	public SAPEventMonitorProxy[] getProxyList()
			throws ResourceUnavailableException, DataException {
		BusinessObjectGenerator proxyGen = new SAPEventMonitorProxyGenerator();
		SAPEventMonitorProxy[] proxies = new SAPEventMonitorProxy[0];
		String sql = "SELECT id, name, description, days_to_retain, system_defaults_for_event_log_purge FROM " + sapEventMonitorTable;
		PreparedStatement pStmt = null;
        SAPEventMonitorProxy sepm = null;		
        try {
			pStmt = getDefaultPreparedStmt(sql);
			ResultSet rs = pStmt.executeQuery();
			List<SAPEventMonitorProxy> epms = new ArrayList<SAPEventMonitorProxy>();
			while(rs.next()) {
				sepm = (SAPEventMonitorProxy) proxyGen.generateObject(rs);
				epms.add(sepm);
			}
			return epms.toArray(new SAPEventMonitorProxy[epms.size()]);
		} catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving " + objDesc + "s.", e);
		} finally {
			if (pStmt != null) {
				closeConnection(pStmt);
			}			
		}
	}

	/**
	 * Passes no connection, so get opens its own connection and closes it.
	 */
	public SAPEventMonitor get(long oid) throws NoDataException, BadDataException, ResourceUnavailableException {
		return get(oid, null);
	}
	
	@Override
	public SAPEventMonitor get(long oid, Connection connection) throws NoDataException, BadDataException, ResourceUnavailableException {
		// Records whether the caller supplied the connection, so that only a connection obtained
		// here is closed in the finally block.
		boolean connectionGiven = false;
		Connection connectionToUse = null;
		BusinessObjectGenerator busObjGen = new SAPEventMonitorGenerator();
		String sql = "SELECT id, name, description, send_email, notification_list_id, from_time, to_time, disabled, " +
				"days_to_retain, system_defaults_for_event_log_purge, sap_system_definition_id FROM " + 
				sapEventMonitorTable + " WHERE id=?";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			if (connection == null) {
				connectionToUse = getConnection();
			} else {
				connectionToUse = connection;
				connectionGiven = true;
			}
			pstmt = getDefaultPreparedStmt(sql, connectionToUse);
			pstmt.setLong(1, oid);
			rs = pstmt.executeQuery();
			// Only the first row is turned into a monitor. No row gives NoDataException, and an
			// SQLException becomes ResourceUnavailableException naming the id.
			if (rs.next()) {
				return (SAPEventMonitor)busObjGen.generateObject(rs);
			} else {
				throw new NoDataException(objDesc + " not found.");
			}
		} catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", 
					new Object[] {objDesc, Long.toString(oid)}); 				
			throw new ResourceUnavailableException(msg, e);
		} finally {
			if (!connectionGiven) {
				closeEm(connectionToUse, pstmt, rs);
			} else {
				closeEm(null, pstmt, rs);
			}
		}
	}


	
	/**
	 * Fills a SAPEventMonitor over twelve passes: eleven copy the selected columns and the twelfth
	 * loads the filter. The count passed to the superclass and the cases must change together.
	 */
	private class SAPEventMonitorGenerator extends AbstractBusObjGenerator {

		SAPEventMonitorGenerator() {
			super(12, objDesc);
		}
		
		@Override
		protected Object constructObject() {
			return new SAPEventMonitor();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object obj, int pass) throws SQLException, ResourceUnavailableException {
			SAPEventMonitor sepm = (SAPEventMonitor)obj;
			switch (pass) {
			case 1:
				sepm.setID(rs.getLong("id"));
				break;
			case 2:
				sepm.setName(rs.getString("name"));
				break;
			case 3:
				sepm.setDescription(rs.getString("description"));
				break;
			case 4:
				sepm.setSendEmail(rs.getBoolean("send_email"));
				break;
			case 5:
				sepm.setNotificationListID(rs.getLong("notification_list_id"));
				break;
			case 6:
				// from_time and to_time are read as plain ints, so SQL NULL comes back as 0, as it
				// does for the other numeric columns.
				sepm.setFromTime(rs.getInt("from_time"));
				break;
			case 7:
				sepm.setToTime(rs.getInt("to_time"));
				break;
			case 8:
				sepm.setDisabled(rs.getBoolean("disabled"));
				break;
			case 9:
				sepm.setDaysToRetainHistory(rs.getInt("days_to_retain"));
				break;
			case 10:
				sepm.setUseDefaultsForHistoryPurge(rs.getBoolean("system_defaults_for_event_log_purge"));
				break;
			case 11: 
				sepm.setSAPSystemDefinitionID(rs.getLong("sap_system_definition_id"));
				break;
			case 12:
				// Uses the connection behind this row, so filter rows are read on the same
				// connection as the monitor, whether the caller supplied it or get opened it.
				Connection connection = rs.getStatement().getConnection();
				loadDataFilter(sepm, connection);
				break;
				
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	/**
	 * Five passes cover the proxy query's five columns; there is no filter pass.
	 */
	private class SAPEventMonitorProxyGenerator extends AbstractBusObjGenerator {

		public SAPEventMonitorProxyGenerator() {
			super(5, objDesc);
		}

		@Override
		protected Object constructObject() {
			return new SAPEventMonitorProxy();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object obj, int pass) throws SQLException, ResourceUnavailableException {
			SAPEventMonitorProxy sepm = (SAPEventMonitorProxy)obj;
			
			switch (pass) {
			case 1:
				sepm.setID(rs.getLong("id"));
				break;
			case 2:
				sepm.setName(rs.getString("name"));
				break;
			case 3:
				sepm.setDescription(rs.getString("description"));
				break;
			case 4:
				sepm.setDaysToRetainHistory(rs.getInt("days_to_retain"));
				break;
			case 5:
				sepm.setUseDefaultsForHistoryPurge(rs.getBoolean("system_defaults_for_event_log_purge"));
				break;
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}			
		}
	}
	
	
	/**
	 * Builds the monitor's DataFilter from its filter rows and always sets it, empty when there
	 * are no rows. The filter is named after the monitor, and the monitor's id is used in the
	 * query, so the id and name must already be set when this runs.
	 */
	private void loadDataFilter(SAPEventMonitor evtMonitor, Connection connection) throws SQLException, ResourceUnavailableException {
		String sql = "SELECT id, sap_event_monitor_id, event_name, condition, value " +
		"FROM " + sapEventMonitorFilterTable + " WHERE sap_event_monitor_id=?"; 
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			pstmt = getDefaultPreparedStmt(sql, connection);
			pstmt.setLong(1, evtMonitor.getID());
			rs = pstmt.executeQuery();
			DataFilter dataFilter = new DataFilter();
			dataFilter.setDataFilterName(evtMonitor.getName());
			dataFilter.setConjunction(0);
			while (rs.next()) {
				// A row that fails is logged at debug level and skipped, so one bad filter row
				// does not stop the monitor from loading.
				try {
					String eventName = rs.getString("event_name");
					int condition = rs.getInt("condition");
					String value = rs.getString("value");
					// The constructor takes the value before the condition, the reverse of the
					// column order in the select.
					FilterCriteria fc = new FilterCriteria(eventName, value, condition);
					dataFilter.addCriteria(fc);
				} catch (Exception e) {
					logger.debug("Error while retrieving the data filter.", e);
				}
			}
			
			evtMonitor.setDataFilter(dataFilter);
		} catch (Exception e) {
			String msg = "Error while retrieving the data filter.";
			logger.debug(msg, e);
			throw new RuntimeException(msg, e);
		} finally {
			closeEm(null, pstmt, rs);
		}		
	}

	/**
	 * Works like getList but is limited to the monitors of one SAP system definition. serverID
	 * binds the single placeholder, and the disabled condition is joined with AND because the
	 * WHERE clause already exists.
	 */
	@Override
	public SAPEventMonitor[] getListByServerID(long serverID, boolean includeDisabled) throws ResourceUnavailableException, DataException {
		String sql = "SELECT id, name, description, send_email, notification_list_id, from_time, to_time, disabled, " +
		"days_to_retain, system_defaults_for_event_log_purge, sap_system_definition_id " +
		"FROM " + sapEventMonitorTable + " WHERE sap_system_definition_id = ?";
		
		if (!includeDisabled) {
			sql += " AND disabled = false";
		}

		BusinessObjectGenerator evtMonGenerator = new SAPEventMonitorGenerator();
		
		PreparedStatement pStmt = null;
        SAPEventMonitor eventMonitor = null;
		try {
			pStmt = getDefaultPreparedStmt(sql);
			pStmt.setLong(1, serverID);
			ResultSet rs = pStmt.executeQuery();
			List<SAPEventMonitor> eventMonitors = new ArrayList<SAPEventMonitor>();
			while(rs.next()) {
				eventMonitor = (SAPEventMonitor) evtMonGenerator.generateObject(rs);
				eventMonitors.add(eventMonitor);
			}
			return eventMonitors.toArray(new SAPEventMonitor[eventMonitors.size()]);
		} catch (Throwable t) {
			throw new ResourceUnavailableException("SQL error while retrieving " + objDesc + "s.", t);
		} finally {
			if (pStmt != null) {
				closeConnection(pStmt);
			}			
		}
	}
	
}
