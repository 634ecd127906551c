/*
 * Reads and updates rows of a schedule-variable table through JDBC, turning each row into a
 * SkybotVariable. The table name is built once in the constructor and reused by every query. Both
 * get overloads (by name and by id) select the same column list and pass the current row to
 * generateBusinessObject. In both, a missing row becomes NoDataException and an SQLException
 * becomes ResourceUnavailableException. updateValue checks the variable's flags, writes the new
 * value by id, then re-reads the variable by name so the caller gets the stored state.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.SkybotVariable;
import com.elratia.enterprise.core.dm.SkybotVariableDM;
import com.elratia.enterprise.core.scheduler.CalendarObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SkybotVariableDMJdbc extends AbstractDatabaseManager implements SkybotVariableDM {

	private final static String objDesc = "Automate Schedule Variable";
	
	private final static String TABLE = "automate_schedule_variables";	
	/**
	 * Schema-qualified table name; for example, schema "APP" gives
	 * "APP.automate_schedule_variables".
	 */
	private String table;
	
	public SkybotVariableDMJdbc(String dataSourceName, String schema) throws ResourceUnavailableException {

		super(dataSourceName);
		table = schema + "." + TABLE;

		setName("ENTERPRISE.SkybotVariableDM");
	}
	
	/**
	 * Looks up a variable by exact name. closeConnection in finally releases the statement on
	 * every path, including the NoDataException thrown when no row matches.
	 */
	public SkybotVariable get(String name) throws ResourceUnavailableException, DataException {

		String select = "select";
		select += " ID";
		select += ", NAME";
		select += ", VALUE";
		select += ", STATIC_VALUE";
		select += ", DYNAMIC_TYPE";
		select += ", CALENDAR_ID";
		select += ", OFFSET_DAYS";
		select += ", OFFSET_DAY_TYPE";
		select += ", date_format_code";
		select += ", ALLOW_OUTSIDE_ACCESS";
		
		select += " from " + table;
		select += " where name=?";

		PreparedStatement pstmt = getDefaultPreparedStmt(select);
		try {
			pstmt.setString(1, name);

			ResultSet rs = pstmt.executeQuery();

			// Only the first matching row is read; any further rows with the same name are
			// ignored.
			if (rs.next()) {
				return generateBusinessObject(rs);
			} else {
				String errMsg = MessageUtil.formatMsg("{0} {1} not found.", new Object[] { objDesc, name });
				throw new NoDataException(errMsg);
			}
		} catch (SQLException sqle) {
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving {0} {1}.", new Object[] { objDesc, name });
			throw new ResourceUnavailableException(errMsg, sqle);
		} finally {
			closeConnection(pstmt);
		}
	}
	
	/**
	 * Returns the automate schedule variable for the passed in ID.
	 * 
	 * @param id
	 * @param conn connection to use, or null to open and close one locally
	 * @return
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 */
	public SkybotVariable get(long id, Connection conn) throws DataException, ResourceUnavailableException {
		// Records whether this method opened the connection itself, so finally closes only a
		// connection it owns and leaves a caller-supplied one open for further work.
		boolean docloselocal = false;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			if (conn == null) {
				conn = super.getConnectionOrFail();
				docloselocal = true;
			}

			String sql = "select";
			sql += " ID";
			sql += ", NAME";
			sql += ", VALUE";
			sql += ", STATIC_VALUE";
			sql += ", DYNAMIC_TYPE";
			sql += ", CALENDAR_ID";
			sql += ", OFFSET_DAYS";
			sql += ", OFFSET_DAY_TYPE";
			sql += ", date_format_code";
			sql += ", ALLOW_OUTSIDE_ACCESS";
			
			sql += " from " + table;
			sql += " where id=?";

			SkybotVariable theValue = null;

			// The two-argument form runs the statement on the chosen connection, whether it was
			// supplied by the caller or opened locally.
			pstmt = getDefaultPreparedStmt(sql, conn);

			pstmt.setLong(1, id);

			rs = pstmt.executeQuery();
			if (rs.next())
				theValue = generateBusinessObject(rs);
			else {
				String errMsg = MessageUtil.formatMsg("{0} {1} not found.", new Object[] { objDesc, id });
				throw new NoDataException(errMsg);
			}
			return theValue;
		} catch (SQLException sqle) {
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving {0} {1}.", new Object[] { objDesc, id });
			throw new ResourceUnavailableException(errMsg, sqle);
		} finally {
			// For a caller-owned connection, null is passed in its place so only the statement and
			// result set are closed.
			if (docloselocal)
				closeEm(conn, pstmt, rs);
			else
				closeEm(null, pstmt, rs);
		}
	}

	/**
	 * Passing null makes get(long, Connection) open and close its own connection.
	 */
	public SkybotVariable get(long id) throws DataException, ResourceUnavailableException {

		return get(id, null);
	}

	/**
	 * Static rows take value and ALLOW_OUTSIDE_ACCESS. Dynamic rows are built only when
	 * dynamic_type is 1, from calendar, offset, day type and date format. Any other dynamic_type
	 * returns null.
	 */
	private SkybotVariable generateBusinessObject(ResultSet rs) throws ResourceUnavailableException, DataException, SQLException {

		SkybotVariable sv = null;
		long id = rs.getLong("id");
		String name = rs.getString("name");
		boolean staticValue = rs.getBoolean("static_value");
		if (staticValue) {
			String value = rs.getString("value");
			boolean allowChangeByAPI = rs.getBoolean("ALLOW_OUTSIDE_ACCESS");
			sv = new SkybotVariable(id, name, value, allowChangeByAPI);
		} else {
			int dynType = rs.getInt("dynamic_type");
			if (dynType == 1) {
				Long calendarId = null;
				// getLong returns 0 for SQL NULL, so a calendar_id of 0 is kept as a null
				// calendarId; for example, 0 gives null and 42 gives 42.
				long calendarIdLong = rs.getLong("calendar_id");
				if (calendarIdLong != 0)
					calendarId = new Long(calendarIdLong);
				int offsetDays = rs.getInt("offset_days");
				int dateFormatCode = rs.getInt("date_format_code");
				CalendarObject.DayType offsetDayType = CalendarObject.DayType.persistanceCodeToEnum(rs.getString("offset_day_type"));
				sv = new SkybotVariable(id, name, calendarId, offsetDays, offsetDayType, dateFormatCode);
			}
		}
		return sv;
	}

	/**
	 * Dynamic variables and variables not open to outside changes raise IllegalStateException
	 * before any SQL runs. The update matches on the oid, but the re-read matches on the name, so
	 * both must refer to the same row for the result to show the new value.
	 */
	public SkybotVariable updateValue(SkybotVariable variable) throws ResourceUnavailableException, DataException {
		
		if (variable.isStaticValue() == false) {
			throw new IllegalStateException(MessageUtil.formatMsg("Automate Schedule Variable {0} is dynamic; its value canot be modified.", new Object[] {variable.getName()}));
		}
		if (variable.isAllowChangeByAPI() == false) {
			throw new IllegalStateException(MessageUtil.formatMsg("Automate Schedule Variable {0} does not allow its value to be modified.", new Object[] {variable.getName()}));
		}
		
		PreparedStatement pstmt = null;
		
		String sql = "update " + table + " set value = ? where id=?";

		pstmt = getDefaultPreparedStmt(sql);
		try {
			pstmt.setString(1, variable.getValue());
			pstmt.setLong(2, variable.getOid());
		
			pstmt.execute();
		
			// The re-read runs before finally closes pstmt; get(String) obtains and closes its own
			// statement.
			return get(variable.getName());
		
		} catch (SQLException sqle) {
			String errMsg = MessageUtil.formatMsg("SQL error while updating {0} {1}.", new Object[] { objDesc, variable.getName() });
			throw new ResourceUnavailableException(errMsg, sqle);
		} finally {
			closeConnection(pstmt);
		}
	}
}
