/*
 * Loads special-instance records from one table and, for day-of-week or day-of-period types, their
 * day rows from a second table. Two inner generators copy result-set columns into SpecialInstance
 * and SpecialInstanceDays objects, one cursor position per switch case. Each generator passes its
 * position count (10 and 13) to AbstractBusObjGenerator. get and getByJobID run the instance
 * query, then call loadSpecialInstanceDays for each qualifying instance on the outer statement's
 * connection. That day query runs while the outer result set is still open. The outer method
 * releases the connection with closeConnection only after all day rows are attached.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.DayOfWeekTimestampFilter;
import com.elratia.enterprise.core.busobj.ParentType;
import com.elratia.enterprise.core.busobj.SpecialInstance;
import com.elratia.enterprise.core.busobj.SpecialInstanceDays;
import com.elratia.enterprise.core.busobj.SpecialInstanceType;
import com.elratia.enterprise.core.busobj.TimeHelper;
import com.elratia.enterprise.core.dm.SpecialInstanceDM;
import com.elratia.enterprise.core.scheduler.CalendarObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SpecialInstanceDMJdbc extends AbstractDatabaseManager implements SpecialInstanceDM {

	private final static String si_Desc = "Special Instance";
	private final static String sid_Desc = "Special Instance Days";
	
	/**
	 * Both table names are schema-qualified in the constructor; for example, schema "APP" gives
	 * "APP.SPECIAL_INSTANCES" and "APP.SPECIAL_INSTANCE_DAYS".
	 */
	private String si_table;
	private String sid_table;

	/**
	 * One generator per table, reused by every query this manager runs.
	 */
	BusinessObjectGenerator si_Generator = new SpecialInstanceGenerator();
	BusinessObjectGenerator sid_Generator = new SpecialInstanceDaysGenerator();
	
	public SpecialInstanceDMJdbc(String dataSourceName, String schema) throws ResourceUnavailableException {

		super(dataSourceName);
		si_table = schema + "." +  "SPECIAL_INSTANCES";
		sid_table = schema + "." +  "SPECIAL_INSTANCE_DAYS";
		
		setName("ENTERPRISE.SpecialInstanceDM");
	}

	/**
	 * The ten selected columns match the ten cases in SpecialInstanceGenerator. Callers append
	 * their own WHERE clause.
	 */
	private String get_si_Sql() {
		return "SELECT id, parent_id, parent_type, name, description, instance_type, date_object_id, scheduled_after, scheduled_before, day_type FROM " + si_table;
	}
	
	/**
	 * The thirteen selected columns match the thirteen cases in SpecialInstanceDaysGenerator.
	 * Callers append the WHERE clause.
	 */
	private String get_sid_Sql() {
		return "SELECT id, special_instance_id, runcode_mon, runcode_tue, runcode_wed, runcode_thu, runcode_fri, runcode_sat, runcode_sun, scheduled_after, scheduled_before,day_number,period_type  FROM " + sid_table;
	}
	
	/**
	 * Returns one instance by id, or throws NoDataException. Day rows are attached only for
	 * DAY_OF_WEEK and DAY_OF_PERIOD types.
	 */
	public SpecialInstance get(long specialInstanceID) throws ResourceUnavailableException, DataException {

		String s = get_si_Sql();
		s += " where id=?";

		PreparedStatement pstmt = getDefaultPreparedStmt(s);
		try {
			pstmt.setLong(1, specialInstanceID);

			ResultSet rs = pstmt.executeQuery();

			if (rs.next()) {
				SpecialInstance specialInstance = (SpecialInstance)si_Generator.generateObject(rs);
				SpecialInstanceType type = specialInstance.getType();
				if ((type == SpecialInstanceType.DAY_OF_WEEK) || (type == SpecialInstanceType.DAY_OF_PERIOD))
					loadSpecialInstanceDays(specialInstance, pstmt.getConnection());
				return specialInstance;
				}
			else {
				String errMsg = MessageUtil.formatMsg("{0} not found for id {1}.", new Object[] { si_Desc, Long.toString(specialInstanceID) });
				throw new NoDataException(errMsg);
			}
		} catch (SQLException sqle) {
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[] { si_Desc, Long.toString(specialInstanceID) });
			throw new ResourceUnavailableException(errMsg, sqle);
		} finally {
			closeConnection(pstmt);
		}
	}

	/**
	 * Replaces the instance's day array with every row whose special_instance_id matches; no rows
	 * gives an empty array. Only the statement and result set are closed, because the connection
	 * belongs to the caller.
	 */
	private void loadSpecialInstanceDays(SpecialInstance specialInstance, Connection conn) throws ResourceUnavailableException, DataException {

		String s = get_sid_Sql();
		s += " where special_instance_id=?";

		PreparedStatement pstmt = getDefaultPreparedStmt(s, conn);
		ResultSet rs = null;
		List<SpecialInstanceDays> specialInstanceDaysList = new ArrayList<SpecialInstanceDays>();

		try {
			pstmt.setLong(1, specialInstance.getId());

			rs = pstmt.executeQuery();

			while(rs.next()) {
				SpecialInstanceDays specialInstanceDays = (SpecialInstanceDays)sid_Generator.generateObject(rs);
				specialInstanceDaysList.add(specialInstanceDays);
			}
			// Passing a zero-length array makes toArray allocate an array of exactly the list's
			// size.
			specialInstance.setSpecialInstanceDays(specialInstanceDaysList.toArray(new SpecialInstanceDays[0]));

		} catch (SQLException sqle) {
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[] { sid_Desc, Long.toString(specialInstance.getId()) });
			throw new ResourceUnavailableException(errMsg, sqle);
		} finally {
			closeEm(null, pstmt, rs);
		}
	}

	private class SpecialInstanceGenerator extends AbstractBusObjGenerator {

		public SpecialInstanceGenerator() {
			// 10 is the number of cursor positions handled by the switch in getDataFromRS.
			super(10, si_Desc);
		}

		protected Object constructObject() {
			return new SpecialInstance();
		}

		/**
		 * Columns are read by name, so the case order need not follow the SELECT order; for
		 * example, instance_type is case 5 but the sixth selected column. A position beyond 10
		 * throws IllegalArgumentException.
		 */
		protected void getDataFromRS(ResultSet rs, Object o, int csrPos) throws SQLException, ResourceUnavailableException {

			SpecialInstance specialInstance = (SpecialInstance) o;

			switch (csrPos) {
			case 1:
				specialInstance.setId(rs.getLong("id"));
				break;
			case 2:
				specialInstance.setParentID(rs.getLong("parent_id"));
				break;
			case 3:
				specialInstance.setParentType(ParentType.persistanceCodeToEnum(rs.getString("parent_type")));
				break;
			case 4:
				specialInstance.setName(rs.getString("name").trim());
				break;
			case 5:
				specialInstance.setType(SpecialInstanceType.persistanceCodeToEnum(rs.getInt("instance_type")));
				break;
			case 6:
				specialInstance.setDescription(rs.getString("description").trim());
				break;
			case 7:
				specialInstance.setDateObjectID(rs.getLong("date_object_id"));
				break;
			case 8:
				specialInstance.setStartTime(rs.getInt("scheduled_after"));
				break;
			case 9:
				specialInstance.setEndTime(rs.getInt("scheduled_before"));
				// getInt returns 0 for SQL NULL, so wasNull tells a stored 0 apart from NULL. Only
				// NULL is replaced with TimeHelper.END_OF_DAY_TIME.
				if (rs.wasNull())
					specialInstance.setEndTime(TimeHelper.END_OF_DAY_TIME);				
				break;
			case 10:
				specialInstance.setDayType(CalendarObject.DayType.persistanceCodeToEnum(rs.getString("day_type").trim()));
				break;
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	private class SpecialInstanceDaysGenerator extends AbstractBusObjGenerator {

		public SpecialInstanceDaysGenerator() {
			// 13 is the number of cursor positions handled by the switch below.
			super(13, sid_Desc);
		}

		protected Object constructObject() {
			return new SpecialInstanceDays();
		}

		protected void getDataFromRS(ResultSet rs, Object o, int csrPos) throws SQLException, ResourceUnavailableException {

			SpecialInstanceDays specialInstanceDays = (SpecialInstanceDays) o;

			switch (csrPos) {
			case 1:
				specialInstanceDays.setId(rs.getLong("id"));
				break;
			case 2:
				specialInstanceDays.setSpecialInstanceID(rs.getLong("special_instance_id"));
				break;
			case 3:
				specialInstanceDays.setDayOption_Mon(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_mon")));
				break;
			case 4:
				specialInstanceDays.setDayOption_Tue(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_tue")));
				break;
			case 5:
				specialInstanceDays.setDayOption_Wed(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_wed")));
				break;
			case 6:
				specialInstanceDays.setDayOption_Thu(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_thu")));
				break;
			case 7:
				specialInstanceDays.setDayOption_Fri(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_fri")));
				break;
			case 8:
				specialInstanceDays.setDayOption_Sat(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_sat")));
				break;
			case 9:
				specialInstanceDays.setDayOption_Sun(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_sun")));
				break;
			case 10:
				specialInstanceDays.setStartTime(rs.getInt("scheduled_after"));
				break;
			case 11:
				specialInstanceDays.setEndTime(rs.getInt("scheduled_before"));
				// As in the instance generator, a NULL scheduled_before becomes
				// TimeHelper.END_OF_DAY_TIME, while a stored 0 is kept.
				if (rs.wasNull())
					specialInstanceDays.setEndTime(TimeHelper.END_OF_DAY_TIME);
				break;
			case 12:
				specialInstanceDays.setDayNumber(rs.getInt("day_number"));				
				break;
			case 13:
				String periodTypeCode = rs.getString("period_type");
				// A NULL or empty period_type leaves the period type unset; for example, "" skips
				// the enum lookup.
				if ((periodTypeCode != null) && (periodTypeCode.length() > 0))
					specialInstanceDays.setPeriodType(CalendarObject.PeriodType.persistanceCodeToEnum(rs.getString("period_type")));
				break;
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	/**
	 * Returns instances whose parent is a Job or JobSuite with this id, sorted by name. No match
	 * gives an empty array, not NoDataException. Each DAY_OF_WEEK or DAY_OF_PERIOD instance
	 * triggers its own day query on the same connection.
	 */
	public SpecialInstance[] getByJobID(long jobID) throws ResourceUnavailableException, DataException {
		
		String s = get_si_Sql();
		s += " where parent_id=? AND (parent_type = 'Job' OR parent_type = 'JobSuite') ORDER BY name";

		PreparedStatement pstmt = getDefaultPreparedStmt(s);
		List<SpecialInstance> specialInstanceList = new ArrayList<SpecialInstance>();
		try {
			pstmt.setLong(1, jobID);

			ResultSet rs = pstmt.executeQuery();

			while (rs.next()) {
				SpecialInstance specialInstance = (SpecialInstance)si_Generator.generateObject(rs);
				SpecialInstanceType type = specialInstance.getType();
				if ((type == SpecialInstanceType.DAY_OF_WEEK) || (type == SpecialInstanceType.DAY_OF_PERIOD))
					loadSpecialInstanceDays(specialInstance, pstmt.getConnection());
				specialInstanceList.add(specialInstance);
			}

			return specialInstanceList.toArray(new SpecialInstance[0]);
		} catch (SQLException sqle) {
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for parent id {1}.", new Object[] { si_Desc, Long.toString(jobID) });
			throw new ResourceUnavailableException(errMsg, sqle);
		} finally {
			closeConnection(pstmt);
		}
	}
	
}
