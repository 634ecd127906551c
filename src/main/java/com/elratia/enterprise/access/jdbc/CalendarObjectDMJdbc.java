package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.dm.CalendarObjectDM;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.DateRange;
import com.elratia.enterprise.core.scheduler.FiscalCalendar;
import com.elratia.enterprise.core.scheduler.FiscalYear;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Reads calendars with their holidays, other non-work dates and, for fiscal calendars, fiscal
 * years; dates are returned as yyyymmdd ints.
 */
public class CalendarObjectDMJdbc extends AbstractDatabaseManager implements CalendarObjectDM {
	
	private static final String TABLE = "calendars";
	private static final String HOLIDAY_TABLE = "holidays";
	private static final String OTHER_NON_WORK_TABLE = "nonworking_days";
	private static final String FISCAL_YEAR_TABLE = "fiscal_years";

	private String table;
	private String holidayTable;
	private String otherNonWorkTable;
	private String fiscalYearTable;
	

	public CalendarObjectDMJdbc(String jdbcPoolName, String libraryName, String managerName) {
		super(jdbcPoolName);
		ValidationHelper.checkForNull("Library", libraryName);
		ValidationHelper.checkForNull("ManagerName", managerName);
		table = libraryName + "." + TABLE;
		holidayTable = libraryName + "." + HOLIDAY_TABLE;
		otherNonWorkTable = libraryName + "." + OTHER_NON_WORK_TABLE;
		fiscalYearTable = libraryName + "." + FISCAL_YEAR_TABLE;
		setName(managerName);
	}

	public CalendarObject get(long ID) throws NoDataException, BadDataException,
			ResourceUnavailableException {
		CalendarObject temp = null;
		String sql = "SELECT id, name, description, workday_mon, workday_tue, workday_wed, workday_thu, workday_fri, workday_sat, workday_sun, fiscal, notify_before_expiration FROM " + table + " WHERE id=?";
		PreparedStatement pstmt = getDefaultPreparedStmt(sql);
		try {
			pstmt.setLong(1, ID);
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				temp = getDataFromRS(rs);
			}else{
				String msg = MessageUtil.formatMsg("Calendar Object (id = {0}) not found.", new Object[] { ID });
				throw new NoDataException(msg);
			}
		} catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the Calendar Object for id {0}.", new Object[] { ID });
			throw new ResourceUnavailableException(msg, e);
		} finally {
			closeConnection(pstmt);
		}
		return temp;
	}
	
	public CalendarObject[] getList() throws NoDataException, BadDataException,
			ResourceUnavailableException {
		CalendarObject[] result = new CalendarObject[0];
		String sql = "SELECT id, name, description, workday_mon, workday_tue, workday_wed, workday_thu, workday_fri, workday_sat, workday_sun, fiscal, notify_before_expiration FROM " + table;
		PreparedStatement pstmt = getDefaultPreparedStmt(sql);
		try {
			ResultSet rs = pstmt.executeQuery();
			ArrayList<CalendarObject> v = new ArrayList<CalendarObject>();
			while (rs.next()) {
				CalendarObject temp = getDataFromRS(rs);
				v.add(temp);				
			}
			result = v.toArray(new CalendarObject[v.size()]);
		} catch (SQLException e) {
			String msg = "SQL error while retrieving Calendar Objects.";
			throw new ResourceUnavailableException(msg, e);
		} finally {
			closeConnection(pstmt);
		}
		return result;
	}

	/**
	 * All systems should have a standard calendar which is stored with an id of 1.
	 * 
	 * @return CalendarObject
	 */
	public CalendarObject getStandardCalendar() throws NoDataException, BadDataException, ResourceUnavailableException {
		return get(1);
	}

	/**
	 * Creates a new CalendarObject and loads it with values from the result set.
	 * Exceptions which occur while setting the data on the object are collected
	 * into an exception error list. If any exceptions occur, a BadDataException 
	 * will be thrown which wraps that exception error list and the data object.
	 * See ExceptionErrorList for details on how to retrieve these exceptions.
	 * 
	 * @param rs ResultSet positioned on row to retrieve
	 * @return CalendarObject the new object
	 * @throws SQLException if there is an error getting the data
	 * @throws BadDataException if one or more exceptions occurred while setting data on the object
	 */
	private CalendarObject getDataFromRS(ResultSet rs) throws SQLException, BadDataException, ResourceUnavailableException {
		CalendarObject temp;
		// The fiscal flag decides the concrete type before any fields are set, because pass 7
		// checks it.
		if (rs.getBoolean("fiscal")) {
			temp = new FiscalCalendar();
		} else {
			temp = new CalendarObject();
		}
		ExceptionErrorList specificExceptionList = new ExceptionErrorList();
		// Runs passes 1 to 8; a new pass needs this bound raised. Runtime errors are gathered so
		// every pass is tried before one BadDataException is thrown.
		for (int i = 1; i < 9; i++) {
			try {
				getDataFromRS(rs, temp, i);
			}catch (RuntimeException e){
				specificExceptionList.addException(e);
			}
		}

		// Validation errors join the same list, so the exception reports all problems together.
		try{
			temp.validate();
		}catch (RuntimeException e){
			specificExceptionList.addException(e);
		}

		if (specificExceptionList.getErrorCount() > 0){
			String identifier = getCalendarIdentifierForMessage(temp);
			String msg = MessageUtil.formatMsg("One or more errors occurred while retrieving the Calendar Object {0}. Please see the error log for details.",
					new Object[] { identifier });
			throw new BadDataException(msg, temp, specificExceptionList);
		}
		return temp;
	}

	/**
	 * Passes 5 to 7 use temp.getID(), so pass 1 must run first; they reuse the result set's
	 * connection.
	 */
	private void getDataFromRS(ResultSet rs, CalendarObject temp, int passNo) throws SQLException, ResourceUnavailableException {
		Connection conn = null;
		switch (passNo) {
			case 1:
				temp.setID(rs.getLong("id"));
				break;
			case 2:
				temp.setName(Convert.trimR(rs.getString("name")));
				break;
			case 3:
				temp.setDescription(Convert.trimR(rs.getString("description")));
				break;
			case 4:
				temp.setNonWorkdayByDOW(loadNonWorkdaysByDayOfWeek(rs));
				break;
			case 5: // get Holidays
				conn = rs.getStatement().getConnection();
				temp.setHolidays(loadHolidays(temp.getID(), conn));
				break;
			case 6: // get other non-work dates
				conn = rs.getStatement().getConnection();
				temp.setOtherNonWorkdates(loadNonWorkdates(temp.getID(), conn));
				break;
			case 7: // get fiscal years - only for FiscalCalendars
				if (temp instanceof FiscalCalendar) {
					conn = rs.getStatement().getConnection();
					FiscalYear[] fiscalYears = loadFiscalYears(temp.getID(), conn);
					((FiscalCalendar)temp).setYears(fiscalYears);
				}
				break;
			case 8:
				temp.setNotifyBeforeExpiration(rs.getBoolean("notify_before_expiration"));
				break;
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
		}
	}

	/**
	 * Attempts to retrieve the name via object.getName(). If the result of that is an empty
	 * string, then the result of object.getID() is embedded into a fall-back message string.
	 * 
	 * @param object CalendarObject
	 * @return If the CalendarObject.getName() is not an empty String, the name is returned.
	 *         Otherwise a fall-back string is returned.
	 */
	private String getCalendarIdentifierForMessage(CalendarObject object) {
		String identifier = object.getName();
		// Assumes getName never returns null; pass 2 stores the trimmed value as given.
		if (identifier.length() == 0){
			identifier = MessageUtil.formatMsg("(ID = {0})", new Object[] { object.getID() });
		}
		return identifier;
	}

	private int[] loadHolidays(long calendarID, Connection conn) throws SQLException, ResourceUnavailableException {
		// use HashSet to avoid the possibility of duplicate dates
		Set<java.util.Date> set = new HashSet<java.util.Date>();
		String sql = "SELECT holiday FROM " + holidayTable + " WHERE calendar_id=?";
		PreparedStatement pstmt = getDefaultPreparedStmt(sql, conn);
		pstmt.setLong(1, calendarID);
		ResultSet rs = pstmt.executeQuery();
		// Reading dates through a GMT calendar keeps the stored day from shifting with the local
		// time zone.
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cal.clear();
		while (rs.next()) {
			// read the date through the GMT calendar so it is not shifted by the local time zone
			java.util.Date d = rs.getDate("holiday", cal);
			set.add(d);
		}

		// Output order follows HashSet iteration, so the array is not sorted.
		int[] holidays = new int[set.size()];
		int i = 0;
		for (java.util.Date date : set) {
			cal.setTime(date);
			holidays[i++] = yyyymmdd(cal);
		}
		return holidays;
	}

	private int[] loadNonWorkdates(long calendarID, Connection conn) throws SQLException, ResourceUnavailableException {
		// use HashSet to avoid the possibility of duplicate dates
		Set<java.util.Date> set = new HashSet<java.util.Date>();
		String sql = "SELECT nonwork_date FROM " + otherNonWorkTable + " WHERE calendar_id=?";
		PreparedStatement pstmt = getDefaultPreparedStmt(sql, conn);
		pstmt.setLong(1, calendarID);
		ResultSet rs = pstmt.executeQuery();
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cal.clear();
		while (rs.next()) {
			java.util.Date d = rs.getDate("nonwork_date", cal);
			set.add(d);
		}

		int[] nwd = new int[set.size()];
		int i = 0;
		for (java.util.Date date : set) {
			cal.setTime(date);
			nwd[i++] = yyyymmdd(cal);
		}
		return nwd;
	}

	private FiscalYear[] loadFiscalYears(long calendarID, Connection conn) throws SQLException, ResourceUnavailableException {
		String sql = "SELECT year_number, year_begins, end_of_month_1, end_of_month_2, end_of_month_3, end_of_month_4, end_of_month_5, end_of_month_6, end_of_month_7, end_of_month_8, end_of_month_9, end_of_month_10, end_of_month_11, end_of_month_12, end_of_month_13 FROM " + fiscalYearTable + " WHERE calendar_id=?";
		PreparedStatement pstmt = getDefaultPreparedStmt(sql, conn);
		pstmt.setLong(1, calendarID);
		ResultSet rs = pstmt.executeQuery();
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cal.clear();
		List<FiscalYear> fyList = new ArrayList<FiscalYear>();
		while (rs.next()) {
			FiscalYear temp = constructFiscalYear(rs, cal);
			fyList.add(temp);
		}
		return fyList.toArray(new FiscalYear[fyList.size()]);
	}

	/**
	 * Columns 3 to 15 are end_of_month_1 to end_of_month_13; null columns are skipped, so a year
	 * may have 12 or 13 months.
	 */
	private FiscalYear constructFiscalYear(ResultSet rs, Calendar cal) throws SQLException {
		cal.setTime(rs.getDate("year_begins", cal));
		int yearBegins = yyyymmdd(cal);

		List<java.sql.Date> endOfMonthXDates = new ArrayList<java.sql.Date>();
		for (int i = 3; i < 16; i++) {
			java.sql.Date temp = rs.getDate(i, cal);
			if (temp != null) {
				endOfMonthXDates.add(temp);
			}
		}

		// generate an array of start dates for each month
		LinkedList<Integer> endList = new LinkedList<Integer>();
		for (java.sql.Date sqlDate : endOfMonthXDates) {
			cal.setTime(sqlDate);
			cal.add(Calendar.DATE, 1);
			endList.add(yyyymmdd(cal));
		}
		// discard the day after the final month's end date
		endList.removeLast();
		// add the fiscal year start date to front of start date list
		endList.addFirst(yearBegins);
		Integer[] starts = new Integer[endList.size()];
		endList.toArray(starts);

		int[] ends = new int[endOfMonthXDates.size()];
		int i = 0;
		for (java.sql.Date sqlDate : endOfMonthXDates) {
			cal.setTime(sqlDate);
			ends[i++] = yyyymmdd(cal);
		}

		DateRange[] months = new DateRange[ends.length]; // array of months begin and end dates
		for (int j = 0; j < months.length; j++) {
			months[j] = new DateRange(starts[j], ends[j]);
		}
		// The year ends on the last non-null month end.
		int yearEnds = ends[ends.length - 1];
		FiscalYear fY = new FiscalYear(yearBegins, yearEnds);
		fY.setYear(rs.getInt("year_number"));
		fY.setMonths(months);
		return fY;
	}

	/**
	 * A false workday flag marks that weekday as non-working; an all-true row gives an empty set.
	 */
	private EnumSet<CalendarObject.DayOfWeek> loadNonWorkdaysByDayOfWeek(ResultSet rs) throws SQLException, ResourceUnavailableException {
		EnumSet<CalendarObject.DayOfWeek> set = EnumSet.noneOf(CalendarObject.DayOfWeek.class);
		if (!rs.getBoolean("workday_mon")) {
			set.add(CalendarObject.DayOfWeek.MON);
		}
		if (!rs.getBoolean("workday_tue")) {
			set.add(CalendarObject.DayOfWeek.TUE);
		}
		if (!rs.getBoolean("workday_wed")) {
			set.add(CalendarObject.DayOfWeek.WED);
		}
		if (!rs.getBoolean("workday_thu")) {
			set.add(CalendarObject.DayOfWeek.THU);
		}
		if (!rs.getBoolean("workday_fri")) {
			set.add(CalendarObject.DayOfWeek.FRI);
		}
		if (!rs.getBoolean("workday_sat")) {
			set.add(CalendarObject.DayOfWeek.SAT);
		}
		if (!rs.getBoolean("workday_sun")) {
			set.add(CalendarObject.DayOfWeek.SUN);
		}
		return set;
	}

	/**
	 * Display the date in a 8-char numeric format: yyyymmdd.
	 *
	 * @param cal Calendar
	 * @return int a date in YYYYMMDD numeric format.
	 */
	private static int yyyymmdd(Calendar cal) {
		// Example: 5 March 2024 gives 2024*10000 + 3*100 + 5 = 20240305; MONTH is zero-based,
		// hence +1.
		return (cal.get(Calendar.YEAR)*10000 + (cal.get(Calendar.MONTH)+1)*100 + cal.get(Calendar.DAY_OF_MONTH));
	}
}
