/*
 * Reads the stored cron fields for a job and joins them into one space-separated string. The table
 * name is fixed at construction by prefixing the library schema, and getForJob queries that table
 * by job_id.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.CronExpressionsDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class CronExpressionsDMJdbc extends AbstractDatabaseManager implements CronExpressionsDM {
	private static final Logger logger = Logger.getLogger(CronExpressionsDMJdbc.class);
	
	/**
	 * The trailing space lets the FROM clause follow directly in the concatenated SQL.
	 */
	private static final String CRON_EXPRESSION_FIELDS = "minute, hour, day, month, weekday, year ";
	
	private static final String TABLE = "cron_expressions";
	
	private String table;
	
	public CronExpressionsDMJdbc(String connectionName, String librarySchema, String managerName) {
		super(connectionName);
		
		ValidationHelper.checkForNull("Library", librarySchema);
		ValidationHelper.checkForNull("ManagerName", managerName);
		
		this.table = librarySchema + "." + TABLE;
		this.setName(managerName);
	}
	
	@Override
	public String getForJob(long ID, Connection source) throws ResourceUnavailableException, NoDataException, BadDataException {
		String sql = "SELECT " + CRON_EXPRESSION_FIELDS + 
				"FROM " + table + " " +
				"WHERE job_id=? ";
		PreparedStatement ps = getDefaultPreparedStmt(sql);
		String rval = null;
		try {
			ps.setLong(1, ID);
			ResultSet rs = ps.executeQuery();
			// Only the first matching row is used; the six columns join in the order minute, hour,
			// day, month, weekday, year, e.g. values 0, 6, *, *, MON, * give "0 6 * * MON *".
			if(rs.next()) {
				//minute hour day month weekday year
				rval = rs.getString("minute");
				rval += " " + rs.getString("hour");
				rval += " " + rs.getString("day");
				rval += " " + rs.getString("month");
				rval += " " + rs.getString("weekday");
				rval += " " + rs.getString("year");
			} else {
				//No cron expression stored for this job
				throw new NoDataException(MessageUtil.formatMsg("Cron Expression not found for Job ID {0}", new Object[]{ID}));
			}
		} catch (SQLException e) {
			// SQL errors are logged at debug level with the job id and rethrown as
			// ResourceUnavailableException; the NoDataException from the else branch is not caught
			// here and reaches the caller as is.
			String error = MessageUtil.formatMsg("SQL error retrieving Cron Expression for jobID {0}.", new Object[] { ID });
			logger.debug(error, e);
			throw new ResourceUnavailableException(error, e);
		} finally {
			closeConnection(ps);
		}
		return rval;
	}
}
