/*
 * Loads date lists: each row of the date_objects table becomes a DateObject whose run dates come
 * from the run_dates table as yyyymmdd integers. get and getList share getDataFromRS for the
 * column mapping, and getDataFromRS calls loadDates on the same connection the outer query uses,
 * so the nested query runs while the outer result set is still open. loadDates closes only its own
 * statement and result set, leaving that connection to the outer method's closeConnection call.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.DateObject;
import com.elratia.enterprise.core.scheduler.DateObjectDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class DateObjectDMJdbc extends AbstractDatabaseManager implements DateObjectDM {
	
	private static final String TABLE = "date_objects";
	private static final String DATES_TABLE = "run_dates";
	
	private String table;
	private String datesTable;

	public DateObjectDMJdbc(String connectionName, String librarySchema, String managerName) {
		super(connectionName);
		
		ValidationHelper.checkForNull("Library", librarySchema);
		ValidationHelper.checkForNull("ManagerName", managerName);

		this.table = librarySchema + "." + TABLE;
		this.datesTable = librarySchema + "." + DATES_TABLE;
		this.setName(managerName);
	}
	
	@Override
	public DateObject get(long jobID) throws NoDataException, ResourceUnavailableException {
		
		String query = "SELECT id, name, description, notify_before_expiration FROM " + table + " WHERE id=?";
		PreparedStatement ps = getDefaultPreparedStmt(query);
		
		try {
			ps.setLong(1, jobID);
			ResultSet rs = ps.executeQuery();
			if(rs.next()) {
				// The jobID argument is matched against the id column of the date list table; a
				// missing row becomes NoDataException.
				return getDataFromRS(rs);
			} else {
				throw new NoDataException(MessageUtil.formatMsg("Date List (id = {0}) not found.", new Object[] { jobID }));
			}
		} catch(SQLException e) {
			String message = MessageUtil.formatMsg("SQL error while retrieving the Date List for id {0}.", new Object [] {jobID});
			throw new ResourceUnavailableException(message, e);
		} finally {
			closeConnection(ps);
		}
	}

	@Override
	public DateObject[] getList() throws NoDataException, BadDataException, ResourceUnavailableException {
		// An empty table yields a zero-length array rather than an exception.
		DateObject[] objects = new DateObject[0];
		DateObject dateObj = null;
		
		String query = "SELECT id, name, description, notify_before_expiration FROM " + table;
		PreparedStatement ps = getDefaultPreparedStmt(query);

		ArrayList<DateObject> list = new ArrayList<DateObject>();
		
		try {
			ResultSet rs = ps.executeQuery();
			while(rs.next()) {
				dateObj = getDataFromRS(rs);
				list.add(dateObj);
			}
			
			objects = list.toArray(new DateObject[list.size()]);
			
		} catch(SQLException e) {
			throw new ResourceUnavailableException("SQL error while retrieving Date Lists.", e);
		} finally {
			closeConnection(ps);
		}
		
		return objects;
	}
	
	private DateObject getDataFromRS(ResultSet rs) throws SQLException, ResourceUnavailableException {
		DateObject obj = new DateObject();
		obj.setID(rs.getLong("id"));
		obj.setName(Convert.trimR(rs.getString("name")));
		obj.setDescription(Convert.trimR(rs.getString("description")));
		obj.setNotifyBeforeExpiration(rs.getBoolean("notify_before_expiration"));
		
		// Uses the result set's own connection so the run dates are read on the same connection as
		// the list row.
		int[] dates = loadDates(obj.getID(), rs.getStatement().getConnection());
		obj.setDates(dates);
		
		return obj;
	}
	
	private int[] loadDates(long dateID, Connection conn) throws SQLException, ResourceUnavailableException {
		int rval[];
		
		//Collect into a Set so duplicate dates are dropped
		Set<Date> dateSet = new HashSet<Date>();
		
		String query = "SELECT run_date FROM " + datesTable + " WHERE date_object_id=?";
		PreparedStatement ps = getDefaultPreparedStmt(query, conn);
		ResultSet rs = null;
		try {
		ps.setLong(1,  dateID);
		rs = ps.executeQuery();
		
		//Dates are read and converted in GMT
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		// The cleared GMT calendar is what getDate uses to interpret each stored date, and it is
		// reused below to split dates into fields in GMT.
		cal.clear();
		
		while(rs.next()) {
			//returns in GMT
			Date date = rs.getDate("run_date", cal);
			// Equal Date values collapse in the HashSet, so each run date appears once; the output
			// order follows HashSet iteration, not the stored order.
			dateSet.add(date);
		}
		
		// Array size is the count of distinct dates; no rows give a zero-length array.
		rval = new int[dateSet.size()];
		
		int ndx = 0;
		//Convert dates to yyyymmdd ints
		for(Date date : dateSet) {
			
			cal.setTime(date);
			
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH)+1; // Jan = 0 -> Add 1
			int day = cal.get(Calendar.DAY_OF_MONTH);
			// Example: year 2024, Calendar month index 2 plus 1 = 3, day 5 gives 2024*10000 +
			// 3*100 + 5 = 20240305.
			int intDate = (year*10000) + (month*100) + day;
			rval[ndx++] = intDate;
		}
		
		return rval;
		} finally {
			// Passing null keeps the shared connection open for the caller that owns it.
			closeEm(null, ps, rs);
		}
	}
}
