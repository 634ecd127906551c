/*
 * Loads the time-of-day runtime ranges of a timed-interval job from two tables whose names are
 * prefixed with a library name. get first runs a COUNT against the basic table; if the job has any
 * rows there, only those are read and returned. Otherwise the day-of-week table is read, and if
 * that yields nothing a single range from 0000 to 2359 is returned instead. Times are stored as
 * HHMM integers and turned into LocalHHMM by toLocalHHMM. Both reading methods prepare their
 * statement on the caller's connection when one is given and close only the statement in that
 * case.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.CalendarObject.DayOfWeek;
import com.elratia.enterprise.core.scheduler.LocalHHMM;
import com.elratia.enterprise.core.scheduler.RuntimeRanges;
import com.elratia.enterprise.core.scheduler.RuntimeRangesDM;
import com.elratia.enterprise.core.scheduler.RuntimeRanges_Basic;
import com.elratia.enterprise.core.scheduler.RuntimeRanges_DayOfWeek;
import com.elratia.enterprise.core.scheduler.Runtimes_DayOfWeek.RunCode;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy.ScheduleType;
import com.elratia.enterprise.core.scheduler.TimeRange;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class RuntimeRangesDMJdbc extends AbstractDatabaseManager implements RuntimeRangesDM {
   private static final Logger logger = Logger.getLogger(RuntimeRangesDMJdbc.class);

   private final static String BASIC_TABLE = "basic_runtime_ranges";
   private final static String DAY_OF_WEEK_TABLE = "day_of_week_runtime_ranges";

   /**
    * Library-qualified table names fixed at construction, e.g. lib "SCHED" gives
    * "SCHED.basic_runtime_ranges"; every query concatenates them into its SQL.
    */
   private String basicTable;
   private String dayOfWeekTable;

   public RuntimeRangesDMJdbc(String systemName, String lib, String jdbcDriverName) {
      super(systemName);
      ValidationHelper.checkForNull("Library", lib);
      ValidationHelper.checkForNull("ManagerName", jdbcDriverName);

      this.basicTable = lib + "." + BASIC_TABLE;
      this.dayOfWeekTable = lib + "." + DAY_OF_WEEK_TABLE;

      // The driver name, checked as "ManagerName", is recorded as this manager's name through the
      // inherited setName.
      setName(jdbcDriverName);
   }

   /**
    * Only TIMED_INTERVAL is served; the basic table takes precedence, so a job with even one basic
    * row never has its day-of-week rows consulted.
    */
   @Override
public RuntimeRanges get(int jobId, ScheduleType type, CalendarObject calendarObject, Connection conn) throws ResourceUnavailableException {
      ValidationHelper.checkForNull("Schedule Type", type);
      ValidationHelper.checkForNull("Calendar Object", calendarObject);
      ValidationHelper.checkForNull("Connection", conn);

      switch (type) {
      case TIMED_INTERVAL:
         if(hasBasicRuntimeRanges(jobId, conn)) {
            return basicRuntimeRanges(jobId, conn);
         }

         // Reached only when the COUNT for the basic table was zero.
         RuntimeRanges dayOfWeekRanges = dayOfWeekRuntimeRanges(jobId, calendarObject, conn);

         // Do we actually have any day-of-week runtime ranges?
         if(dayOfWeekRanges.isEmpty()) {
            // If not, let's just return a default run 24 hours a day.
            LocalHHMM from = toLocalHHMM(0); // 12:00 AM
            LocalHHMM to = toLocalHHMM(2359); // 11:59 PM

            TimeRange range = new TimeRange(from, to);

            return new RuntimeRanges_Basic(range);
         } else {
            return dayOfWeekRanges;
         }
      // Every schedule type other than TIMED_INTERVAL lands here and raises
      // IllegalArgumentException naming the type.
      default:
         throw new IllegalArgumentException(MessageUtil.formatMsg("It is invalid to request to retrieve runtime ranges for Schedule Type {0}. ", new Object[] { type}));
      }
   }

   /**
    * Reads every basic range row of the job into one RuntimeRanges_Basic; rows are added in the
    * order the result set returns them.
    */
   private RuntimeRanges basicRuntimeRanges(int jobId, Connection conn) throws ResourceUnavailableException {
      RuntimeRanges_Basic t = new RuntimeRanges_Basic();

      String sql = "SELECT runtime_range_begin, runtime_range_end FROM " + basicTable + " WHERE job_id=?";
      boolean externalConn = false;

      PreparedStatement ps;
      // With a supplied connection the statement is bound to it and the flag makes the finally
      // block leave the connection open.
      if (conn != null) {
         ps = getDefaultPreparedStmt(sql, conn);
         externalConn = true;
      } else {
         ps = getDefaultPreparedStmt(sql);
      }

      try {
         ps.setInt(1, jobId);

         ResultSet rs = ps.executeQuery();

         // Each row becomes one TimeRange; zero rows would leave t empty, though get calls this
         // only after the count found at least one.
         while(rs.next()) {
            LocalHHMM rangeBegin = toLocalHHMM(rs.getInt("runtime_range_begin"));
            LocalHHMM rangeEnd = toLocalHHMM(rs.getInt("runtime_range_end"));

            TimeRange range = new TimeRange(rangeBegin, rangeEnd);

            t.addRuntimeRange(range);
         }
      } catch(SQLException e) {
         // The SQLException is logged at debug level and rethrown wrapped, keeping it as the
         // cause; the finally block still releases the statement.
         String msg = MessageUtil.formatMsg("SQL Error while retrieving the runtime ranges for job {0}.", new Object[] { jobId});
         logger.debug(msg, e);
         throw new ResourceUnavailableException(msg, e);
      } finally {
         // The connection is closed only when this manager obtained it itself. A connection passed
         // in by the caller stays open for the caller to keep using; only the statement is closed.
         if (!externalConn) {
            closeConnection(ps);
         } else {
            closeEm(null, ps, null);
         }
      }

      return t;
   }

   /**
    * Reads each day-of-week row as one time range plus seven run codes and files that range under
    * every weekday with its own code.
    */
   private RuntimeRanges dayOfWeekRuntimeRanges(int jobId, CalendarObject calendarObject, Connection conn) throws ResourceUnavailableException {
      RuntimeRanges_DayOfWeek t = new RuntimeRanges_DayOfWeek(calendarObject);

      String sql = "SELECT runtime_range_begin, runtime_range_end, runcode_mon, runcode_tue, runcode_wed, runcode_thu, runcode_fri, runcode_sat, runcode_sun FROM "
                   + dayOfWeekTable + " WHERE job_id=?";
      boolean externalConn = false;

      PreparedStatement ps;
      if (conn != null) {
         ps = getDefaultPreparedStmt(sql, conn);
         externalConn = true;
      } else {
         ps = getDefaultPreparedStmt(sql);
      }

      try {
         ps.setInt(1, jobId);

         ResultSet rs = ps.executeQuery();

         while(rs.next()) {
            LocalHHMM rangeBegin = toLocalHHMM(rs.getInt("runtime_range_begin"));
            LocalHHMM rangeEnd = toLocalHHMM(rs.getInt("runtime_range_end"));

            TimeRange range = new TimeRange(rangeBegin, rangeEnd);

            // The same TimeRange object is passed for all seven days of the row, each paired with
            // the RunCode decoded from that day's column.
            RunCode runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_mon"));
            t.addRuntimeRange(DayOfWeek.MON, runCode, range);

            runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_tue"));
            t.addRuntimeRange(DayOfWeek.TUE, runCode, range);

            runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_wed"));
            t.addRuntimeRange(DayOfWeek.WED, runCode, range);

            runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_thu"));
            t.addRuntimeRange(DayOfWeek.THU, runCode, range);

            runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_fri"));
            t.addRuntimeRange(DayOfWeek.FRI, runCode, range);

            runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_sat"));
            t.addRuntimeRange(DayOfWeek.SAT, runCode, range);

            runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_sun"));
            t.addRuntimeRange(DayOfWeek.SUN, runCode, range);
         }
      } catch(SQLException e) {
         String msg = MessageUtil.formatMsg("SQL Error while retrieving the runtime ranges for job {0}.", new Object[] { jobId});
         logger.debug(msg, e);
         throw new ResourceUnavailableException(msg, e);
      } finally {
         if (!externalConn) {
            closeConnection(ps);
         } else {
            closeEm(null, ps, null);
         }
      }

      return t;
   }

   /**
    * True when the basic table holds at least one row for the job; used by get to pick between the
    * basic and day-of-week sources.
    */
   private boolean hasBasicRuntimeRanges(int jobId, Connection conn) throws ResourceUnavailableException {
      String sql = "SELECT COUNT(*) FROM " + this.basicTable + " WHERE job_id=?";
      // doCount takes its bind values as an Object array, so the job id is boxed.
      Object[] args = { new Integer(jobId) };

      try {
         int count = doCount(sql, args, conn);
         return (count > 0);
      } catch(ResourceUnavailableException e) {
         String msg = MessageUtil.formatMsg("Error while checking if Basic Runtime Ranges exist for job {0}.", new Object[] { jobId});
         // Rewraps the failure with a job-specific message while keeping the original exception as
         // the cause.
         throw new ResourceUnavailableException(msg, e);
      }
   }

   /**
    * Splits an HHMM integer by integer division: 1430 gives h = 14 and m = 1430 - 1400 = 30; 2359
    * gives 23:59 and 0 gives 0:00.
    */
   private LocalHHMM toLocalHHMM(int time) {
      int h = time / 100;
      int m = time - (h * 100);

      return new LocalHHMM(h, m);
   }
}
