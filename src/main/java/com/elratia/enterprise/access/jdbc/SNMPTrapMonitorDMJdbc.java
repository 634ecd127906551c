/*
 * Reads SNMP trap monitors from the library-qualified monitor table, either as full monitors or as
 * proxies carrying only ID, name, description and retention settings. Each result row becomes an
 * object through an inner generator whose numbered passes each fill one field. For full monitors,
 * the last pass queries the filter table on the result set's own connection and attaches the
 * criteria as a DataFilter. get accepts an optional caller connection and closes only a connection
 * it opened itself.
 */
package com.elratia.enterprise.access.jdbc;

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
import com.elratia.enterprise.core.busobj.SNMPTrapMonitor;
import com.elratia.enterprise.core.busobj.SNMPTrapMonitorProxy;
import com.elratia.enterprise.core.dm.SNMPTrapMonitorDM;
import com.elratia.enterprise.core.util.SNMPMibCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SNMPTrapMonitorDMJdbc extends AbstractDatabaseManager implements SNMPTrapMonitorDM {

	private static final String objDesc = "SNMP Trap Monitor";
	private static Logger logger = Logger.getLogger(SNMPTrapMonitorDMJdbc.class);
	private static final String SNMP_TRAP_MONITOR_TABLE = "snmp_trap_monitors";
	private static final String SNMP_TRAP_MONITOR_FILTER_TABLE = "snmp_trap_monitor_filters";

	private String snmpTrapMonitorTable;
	private String snmpTrapMonitorFilterTable;

	public SNMPTrapMonitorDMJdbc(String dataSourceName, String library) throws ResourceUnavailableException {
		super(dataSourceName);

		super.setName("ENTERPRISE.SNMPTrapMonitorDM");
		// Qualified once at construction; with library "ent" the monitor table becomes
		// "ent.snmp_trap_monitors".
		this.snmpTrapMonitorTable = library + "." + SNMP_TRAP_MONITOR_TABLE;
		this.snmpTrapMonitorFilterTable = library + "." + SNMP_TRAP_MONITOR_FILTER_TABLE;
	}

	public SNMPTrapMonitor[] getList(boolean includeDisabled) throws ResourceUnavailableException, DataException {
		SNMPTrapMonitor[] returnObjs = new SNMPTrapMonitor[0];

		// The column list must cover every column read by passes 1 to 10 of
		// SNMPTrapMonitorGenerator.
		String query = "SELECT id, name, description, send_email, notification_list_id, from_time, to_time, disabled, days_to_retain, system_defaults_for_event_log_purge" + " FROM " + this.snmpTrapMonitorTable;
		if (!includeDisabled) {
			// Without this clause, disabled monitors are returned as well.
			query += " WHERE disabled = false";
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		pstmt = getDefaultPreparedStmt(query);
		BusinessObjectGenerator busObjGenerator = new SNMPTrapMonitorGenerator();

		try {
			rs = pstmt.executeQuery();
			List<SNMPTrapMonitor> filterList = new ArrayList<SNMPTrapMonitor>();

			while (rs.next()) {
				// Each full monitor triggers pass 11, so every row here adds one filter-table
				// query.
				filterList.add((SNMPTrapMonitor) busObjGenerator.generateObject(rs));
			}

			return filterList.toArray(new SNMPTrapMonitor[filterList.size()]);
		} catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving SNMP Trap Monitors.", e);
		} finally {
			// Runs in finally, so the statement is released on success and on SQLException alike.
			closeConnection(pstmt);
		}
	}

	public SNMPTrapMonitorProxy[] getProxyList() throws ResourceUnavailableException, DataException {
		SNMPTrapMonitorProxy[] returnObjs = new SNMPTrapMonitorProxy[0];

		BusinessObjectGenerator busObjGenerator = new SNMPTrapMonitorProxyGenerator();

		// Selects exactly the five columns the proxy generator reads and has no disabled filter,
		// so history purging also covers disabled monitors.
		PreparedStatement pstmt = getDefaultPreparedStmt("SELECT id, name, description, days_to_retain, system_defaults_for_event_log_purge" + " FROM " + this.snmpTrapMonitorTable);

		try {
			ResultSet rs = pstmt.executeQuery();
			List<SNMPTrapMonitorProxy> filterList = new ArrayList<SNMPTrapMonitorProxy>();

			while (rs.next()) {
				filterList.add((SNMPTrapMonitorProxy) busObjGenerator.generateObject(rs));
			}

			return filterList.toArray(new SNMPTrapMonitorProxy[filterList.size()]);
		} catch (SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving SNMP Trap Monitors.", e);
		} finally {
			closeConnection(pstmt);
		}
	}

	/**
	 * Look up an SNMP Trap Monitor by the ID.
	 */
	public SNMPTrapMonitor get(long id) throws NoDataException, BadDataException, ResourceUnavailableException {
		return get(id, null);
	}

	/**
	 * Look up an SNMP Trap Monitor by the ID.
	 */
	public SNMPTrapMonitor get(long id, Connection aConn) throws NoDataException, BadDataException, ResourceUnavailableException {

		boolean useGivenConnection = false;
		Connection conn = null;

		BusinessObjectGenerator busObjGenerator = new SNMPTrapMonitorGenerator();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String sql = "SELECT id, name, description, send_email, notification_list_id, from_time, to_time, disabled, days_to_retain, system_defaults_for_event_log_purge" + " FROM " + this.snmpTrapMonitorTable + " WHERE id=?";
		SNMPTrapMonitor monitor = null;

		try {

			// With no caller connection, one is opened here and becomes this method's to close.
			if (aConn == null) {
				conn = getConnection();
			} else {
				conn = aConn;
				useGivenConnection = true;
			}

			pstmt = getDefaultPreparedStmt(sql, conn);
			pstmt.setLong(1, id);
			rs = pstmt.executeQuery();

			if (rs.next()) {

				monitor = (SNMPTrapMonitor) busObjGenerator.generateObject(rs);
			} else {
				// NoDataException is not an SQLException, so it bypasses the catch, and the
				// finally block still closes resources.
				throw new NoDataException("SNMP Trap Monitor not found.");
			}

			return monitor;
		} catch (SQLException sqle) {

			String excString = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[] {SNMPTrapMonitorDMJdbc.objDesc, Long.toString(id)});
			throw new ResourceUnavailableException(excString, sqle);

		} finally {

			// The statement and result set are always closed; a caller's connection stays open so
			// the caller can keep using it.
			closeEm(null, pstmt, rs);
			if (!useGivenConnection) {
				closeEm(conn, null, null);
			}
		}
	}

	/**
	 * Loads the filter criteria of the given monitor and assigns them as its data filter.
	 * @param monitor
	 * @param conn
	 */
	private void loadDataFilter(SNMPTrapMonitor monitor, Connection conn) throws SQLException, ResourceUnavailableException {

		PreparedStatement filterCriteriaPstmt = null;
		ResultSet rs = null;

		try {

			// Criteria rows belong to a monitor through snmp_trap_monitor_id.
			String sql = "SELECT id, oid_filter, field_name, condition, value" + " FROM " + snmpTrapMonitorFilterTable + " WHERE snmp_trap_monitor_id=?";

			filterCriteriaPstmt = this.getDefaultPreparedStmt(sql, conn);
			filterCriteriaPstmt.setLong(1, monitor.getID());
			rs = filterCriteriaPstmt.executeQuery();

			DataFilter filter = new DataFilter();
			filter.setConjunction(0);

			while (rs.next()) {

				// A failure on one criterion row is logged and that row is skipped; the remaining
				// rows are still added.
				try {

					boolean oidFilter = rs.getBoolean("oid_filter");
					String fieldName = rs.getString("field_name");
					int condition = rs.getInt("condition");
					String value = rs.getString("value");
					FilterCriteria criteria;

					// The oid_filter flag chooses SNMPMibCriteria over plain FilterCriteria; both
					// receive the same field name, value and condition.
					if (oidFilter) {
						criteria = new SNMPMibCriteria(fieldName, value, condition);
					} else {
						criteria = new FilterCriteria(fieldName, value, condition);
					}
					filter.addCriteria(criteria);
				} catch (Exception e) {

					logger.debug("Error while retrieving the data filter.", e);
				}
			} // end while
			// Every monitor that reaches this point gets a filter, possibly with no criteria when
			// it has no filter rows.
			monitor.setDataFilter(filter);
		} catch (Exception e) {
			String errMsg = "Error while retrieving the data filter.";
			logger.debug(errMsg, e);
			// Failures of the query itself surface as an unchecked RuntimeException, not as the
			// declared SQLException.
			throw new RuntimeException(errMsg, e);
		} finally {
			closeEm(null, filterCriteriaPstmt, rs);
		}
	}

	private class SNMPTrapMonitorGenerator extends AbstractBusObjGenerator {

		public SNMPTrapMonitorGenerator() {

			// 11 matches the last case in getDataFromRS; any higher pass number throws
			// IllegalArgumentException.
			super(11, SNMPTrapMonitorDMJdbc.objDesc);
		}

		protected Object constructObject() {

			return new SNMPTrapMonitor();
		}

		protected void getDataFromRS(ResultSet rs, Object obj, int passNum) throws SQLException, ResourceUnavailableException {

			SNMPTrapMonitor monitor = (SNMPTrapMonitor) obj;

			switch (passNum) {
			case 1:
				monitor.setID(rs.getLong("id"));
				break;
			case 2:
				monitor.setName(rs.getString("name"));
				break;
			case 3:
				monitor.setDescription(rs.getString("description"));
				break;
			case 4:
				monitor.setSendEmail(rs.getBoolean("send_email"));
				break;
			case 5:
				monitor.setNotificationListID(rs.getLong("notification_list_id"));
				break;
			case 6:
				monitor.setFromTime(rs.getInt("from_time"));
				break;
			case 7:
				monitor.setToTime(rs.getInt("to_time"));
				break;
			case 8:
				monitor.setDisabled(rs.getBoolean("disabled"));
				break;
			case 9:
				monitor.setDaysToRetainHistory(rs.getInt("days_to_retain"));
				break;
			case 10:
				monitor.setUseDefaultsForHistoryPurge(rs.getBoolean("system_defaults_for_event_log_purge"));
				break;
			case 11:
				// The filter query reuses the connection behind this row's statement, so in
				// get(id, conn) it runs on the caller's connection.
				Statement stmt = rs.getStatement();
				Connection conn = stmt.getConnection();
				SNMPTrapMonitorDMJdbc.this.loadDataFilter(monitor, conn);
				break;
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	private class SNMPTrapMonitorProxyGenerator extends AbstractBusObjGenerator {

		public SNMPTrapMonitorProxyGenerator() {

			// 5 matches the last case in the proxy's getDataFromRS.
			super(5, SNMPTrapMonitorDMJdbc.objDesc);
		}

		protected Object constructObject() {

			return new SNMPTrapMonitorProxy();
		}

		/**
		 * Fills only the five columns the proxy query selects; the send_email, time, disabled and
		 * filter data are not loaded.
		 */
		protected void getDataFromRS(ResultSet rs, Object obj, int passNum) throws SQLException, ResourceUnavailableException {

			SNMPTrapMonitorProxy monitor = (SNMPTrapMonitorProxy) obj;

			switch (passNum) {
			case 1:
				monitor.setID(rs.getLong("id"));
				break;
			case 2:
				monitor.setName(rs.getString("name"));
				break;
			case 3:
				monitor.setDescription(rs.getString("description"));
				break;
			case 4:
				monitor.setDaysToRetainHistory(rs.getInt("days_to_retain"));
				break;
			case 5:
				monitor.setUseDefaultsForHistoryPurge(rs.getBoolean("system_defaults_for_event_log_purge"));
				break;
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}
}
