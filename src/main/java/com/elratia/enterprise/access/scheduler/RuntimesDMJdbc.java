/*
 * Loads the scheduled run times of either a job or a forecast schedule from one of six
 * library-prefixed tables. The public get and getForecastScheduleRuntimes overloads check their
 * arguments and hand off to internal_get with REGULAR or FORECAST, which chooses a reader by
 * ScheduleType: DAY_COUNT and DATE_LIST both use the basic table, while DAY_OF_PERIOD and
 * DAY_OF_WEEK have their own tables. REGULAR reads the regular tables keyed on job_id, FORECAST
 * the forecast tables keyed on forecast_schedule_id. Each reader builds its result container from
 * the CalendarObject, adds one entry per row with times decoded from HHMM integers, and on a
 * caller-supplied connection closes only the statement.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.CalendarObject.DayOfWeek;
import com.elratia.enterprise.core.scheduler.CalendarObject.DayType;
import com.elratia.enterprise.core.scheduler.CalendarObject.PeriodType;
import com.elratia.enterprise.core.scheduler.LocalHHMM;
import com.elratia.enterprise.core.scheduler.Runtimes;
import com.elratia.enterprise.core.scheduler.RuntimesDM;
import com.elratia.enterprise.core.scheduler.Runtimes_Basic;
import com.elratia.enterprise.core.scheduler.Runtimes_DayOfPeriod;
import com.elratia.enterprise.core.scheduler.Runtimes_DayOfWeek;
import com.elratia.enterprise.core.scheduler.Runtimes_DayOfWeek.RunCode;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy.ScheduleType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class RuntimesDMJdbc extends AbstractDatabaseManager implements RuntimesDM {
   private static final Logger logger = Logger.getLogger(RuntimesDMJdbc.class);

   private final static String BASIC_TABLE = "basic_runtimes";
   private final static String DAY_OF_PERIOD_TABLE = "day_of_period_runtimes";
   private final static String DAY_OF_WEEK_TABLE = "day_of_week_runtimes";

   private final static String FORECAST_BASIC_TABLE = "forecast_runtimes";
   private final static String FORECAST_DAY_OF_PERIOD_TABLE = "forecast_day_of_period_runtimes";
   private final static String FORECAST_DAY_OF_WEEK_TABLE = "forecast_day_of_week_runtimes";

   /**
    * Regular tables, queried by job_id; each name is the library prefix, a dot and the table
    * constant.
    */
   private String basicTable;
   private String dayOfWeekTable;
   private String dayOfPeriodTable;

   /**
    * Forecast counterparts of the three regular tables, queried by forecast_schedule_id instead of
    * job_id.
    */
   private String basicTable_Forecast;
   private String dayOfWeekTable_Forecast;
   private String dayOfPeriodTable_Forecast;

   /**
    * Chooses between the regular and forecast tables, the key column in the WHERE clause, and the
    * label used in error messages.
    */
   private static enum TypeOfSchedule {
      REGULAR,
      FORECAST
   };

   public RuntimesDMJdbc(String systemName, String lib, String jdbcDriverName) {
      super(systemName);
      ValidationHelper.checkForNull("Library", lib);
      ValidationHelper.checkForNull("ManagerName", jdbcDriverName);

      this.basicTable = lib + "." + BASIC_TABLE;
      this.dayOfWeekTable = lib + "." + DAY_OF_WEEK_TABLE;
      this.dayOfPeriodTable = lib + "." + DAY_OF_PERIOD_TABLE;
      this.basicTable_Forecast = lib + "." + FORECAST_BASIC_TABLE;
      this.dayOfWeekTable_Forecast = lib + "." + FORECAST_DAY_OF_WEEK_TABLE;
      this.dayOfPeriodTable_Forecast = lib + "." + FORECAST_DAY_OF_PERIOD_TABLE;

      setName(jdbcDriverName);
   }

   /**
    * Regular-job lookup without a DayType; null is passed for it, and only the DAY_OF_PERIOD
    * reader consumes that value.
    */
   @Override
public Runtimes get(long jobId, ScheduleType type, CalendarObject calendarObject, Connection conn) throws ResourceUnavailableException {
      ValidationHelper.checkForNull("Schedule Type", type);
      ValidationHelper.checkForNull("Calendar Object", calendarObject);
      ValidationHelper.checkForNull("Connection", conn);


      return internal_get(jobId, TypeOfSchedule.REGULAR, type, calendarObject, null, conn);
   }

   /**
    * Same as the overload above but with a DayType, which is checked and forwarded to the
    * DAY_OF_PERIOD reader.
    */
   @Override
public Runtimes get(long jobId, ScheduleType type, CalendarObject calendarObject, DayType dt, Connection conn) throws ResourceUnavailableException {
      ValidationHelper.checkForNull("Schedule Type", type);
      ValidationHelper.checkForNull("Calendar Object", calendarObject);
      ValidationHelper.checkForNull("Day Type", dt);
      ValidationHelper.checkForNull("Connection", conn);

      return internal_get(jobId, TypeOfSchedule.REGULAR, type, calendarObject, dt, conn);
   }

   /**
    * The id here is a forecast schedule id, matched against forecast_schedule_id in the forecast
    * tables.
    */
   @Override
public Runtimes getForecastScheduleRuntimes(long forecastScheduleId, ScheduleType type,
                                                   CalendarObject calendarObject, Connection conn) throws ResourceUnavailableException {
      ValidationHelper.checkForNull("Schedule Type", type);
      ValidationHelper.checkForNull("Calendar Object", calendarObject);
      ValidationHelper.checkForNull("Connection", conn);

      return internal_get(forecastScheduleId, TypeOfSchedule.FORECAST, type, calendarObject, null, conn);
   }

   /**
    * Forecast lookup carrying a DayType for DAY_OF_PERIOD schedules; the other schedule types
    * ignore it.
    */
   @Override
public Runtimes getForecastScheduleRuntimes(long forecastScheduleId, ScheduleType type,
                                                   CalendarObject calendarObject, DayType dt, Connection conn) throws ResourceUnavailableException {
      ValidationHelper.checkForNull("Schedule Type", type);
      ValidationHelper.checkForNull("Calendar Object", calendarObject);
      ValidationHelper.checkForNull("Day Type", dt);
      ValidationHelper.checkForNull("Connection", conn);

      return internal_get(forecastScheduleId, TypeOfSchedule.FORECAST, type, calendarObject, dt, conn);
   }

   /**
    * Collects plain run times, one per row, into a Runtimes_Basic seeded with the calendar's day
    * start.
    */
   private Runtimes basicRuntimes(long id, TypeOfSchedule typeOfSchedule, CalendarObject calendarObject, Connection conn) throws ResourceUnavailableException {
      Runtimes_Basic t = new Runtimes_Basic(calendarObject.getDayStart());

      String sql;
      // The schedule kind fixes both the table and the key column, so the single bind value means
      // a job id or a forecast schedule id accordingly.
      switch (typeOfSchedule) {
      case REGULAR:
         sql = "SELECT runtime FROM " + basicTable + " WHERE job_id=?";
         break;
      case FORECAST:
         sql = "SELECT runtime FROM " + basicTable_Forecast + " WHERE forecast_schedule_id=?";
         break;
      // Only reachable if TypeOfSchedule gains a constant without a case here.
      default:
         throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Type of Schedule {0} is not supported by this method.", new Object[] { typeOfSchedule }));
      }
      boolean externalConn = false;

      PreparedStatement ps;
      // A supplied connection is used for the statement and marked external so the finally block
      // closes only the statement.
      if (conn != null) {
         ps = getDefaultPreparedStmt(sql, conn);
         externalConn = true;
      } else {
         ps = getDefaultPreparedStmt(sql);
      }

      try {
         ps.setLong(1, id);

         ResultSet rs = ps.executeQuery();

         // Each row contributes one runtime; with no rows the container is returned empty rather
         // than raising an error.
         while(rs.next()) {
            LocalHHMM t2 = toLocalHHMM(rs.getInt("runtime"));
            t.addRuntime(t2);
         }
      } catch(SQLException e) {
         // The message names the owner, e.g. "Forecast Schedule 42" or "Job 42", before the
         // SQLException is logged and wrapped.
         String msg = MessageUtil.formatMsg("SQL Error while retrieving the runtimes for {0} {1}.", new Object[] { associatedObjectText(typeOfSchedule), id});
         logger.debug(msg, e);
         throw new ResourceUnavailableException(msg, e);
      } finally {
         // The connection is closed only if this manager prepared the statement on its own
         // connection. A caller-supplied connection is left open for the caller.
         if (!externalConn) {
            closeConnection(ps);
         } else {
            closeEm(null, ps, null);
         }
      }

      return t;
   }

   /**
    * Collects run times tied to a day number within a period; the DayType given to the container
    * is the one passed in, which may be null from the overloads without it.
    */
   private Runtimes dayOfPeriodRuntimes(long id, TypeOfSchedule typeOfSchedule, CalendarObject calendarObject, DayType dt, Connection conn) throws ResourceUnavailableException {
      Runtimes_DayOfPeriod t = new Runtimes_DayOfPeriod(calendarObject, dt);

      String sql;
      switch (typeOfSchedule) {
      case REGULAR:
         sql = "SELECT runtime, day_number, period_type FROM " + dayOfPeriodTable + " WHERE job_id=?";
         break;
      case FORECAST:
         sql = "SELECT runtime, day_number, period_type FROM " + dayOfPeriodTable_Forecast + " WHERE forecast_schedule_id=?";
         break;
      default:
         throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Type of Schedule {0} is not supported by this method.", new Object[] { typeOfSchedule }));
      }
      boolean externalConn = false;

      PreparedStatement ps;
      if (conn != null) {
         ps = getDefaultPreparedStmt(sql, conn);
         externalConn = true;
      } else {
         ps = getDefaultPreparedStmt(sql);
      }

      try {
         ps.setLong(1, id);

         ResultSet rs = ps.executeQuery();

         // Each row carries its runtime, the day number and a stored period code that is converted
         // to PeriodType before being added.
         while(rs.next()) {
            LocalHHMM t2 = toLocalHHMM(rs.getInt("runtime"));
            int day_number = rs.getInt("day_number");
            PeriodType pt = PeriodType.persistanceCodeToEnum(rs.getString("period_type"));
            t.addRuntime(pt, day_number, t2);
         }
      } catch(SQLException e) {
         String msg = MessageUtil.formatMsg("SQL Error while retrieving the runtimes for {0} {1}.", new Object[] { associatedObjectText(typeOfSchedule), id});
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
    * Collects run times with one RunCode per weekday; a row yields seven addRuntime calls sharing
    * the same time value.
    */
   private Runtimes dayOfWeekRuntimes(long id, TypeOfSchedule typeOfSchedule, CalendarObject calendarObject, Connection conn) throws ResourceUnavailableException {
      Runtimes_DayOfWeek t = new Runtimes_DayOfWeek(calendarObject);

      String sql;
      switch (typeOfSchedule) {
      case REGULAR:
         sql = "SELECT runtime, runcode_mon, runcode_tue, runcode_wed, runcode_thu, runcode_fri, runcode_sat, runcode_sun FROM " + dayOfWeekTable + " WHERE job_id=?";
         break;
      case FORECAST:
         sql = "SELECT runtime, runcode_mon, runcode_tue, runcode_wed, runcode_thu, runcode_fri, runcode_sat, runcode_sun FROM " + dayOfWeekTable_Forecast
               + " WHERE forecast_schedule_id=?";
         break;
      default:
         throw new IllegalArgumentException(MessageUtil.formatMsg("Program error: Type of Schedule {0} is not supported by this method.", new Object[] { typeOfSchedule }));
      }
      boolean externalConn = false;

      PreparedStatement ps;
      if (conn != null) {
         ps = getDefaultPreparedStmt(sql, conn);
         externalConn = true;
      } else {
         ps = getDefaultPreparedStmt(sql);
      }

      try {
         ps.setLong(1, id);

         ResultSet rs = ps.executeQuery();

         while(rs.next()) {
            LocalHHMM t2 = toLocalHHMM(rs.getInt("runtime"));

            // Each weekday's column is decoded separately, so one runtime can carry a different
            // code on each day.
            RunCode runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_mon"));
            t.addRuntime(DayOfWeek.MON, runCode, t2);

            runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_tue"));
            t.addRuntime(DayOfWeek.TUE, runCode, t2);

            runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_wed"));
            t.addRuntime(DayOfWeek.WED, runCode, t2);

            runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_thu"));
            t.addRuntime(DayOfWeek.THU, runCode, t2);

            runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_fri"));
            t.addRuntime(DayOfWeek.FRI, runCode, t2);

            runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_sat"));
            t.addRuntime(DayOfWeek.SAT, runCode, t2);

            runCode = RunCode.persistanceCodeToEnum(rs.getString("runcode_sun"));
            t.addRuntime(DayOfWeek.SUN, runCode, t2);
         }
      } catch(SQLException e) {
         String msg = MessageUtil.formatMsg("SQL Error while retrieving the runtimes for {0} {1}.", new Object[] { associatedObjectText(typeOfSchedule), id});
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
    * Dispatches on ScheduleType to the reader for its table; the result type follows the schedule
    * type, not the schedule kind.
    */
   private Runtimes internal_get(long id, TypeOfSchedule typeOfSchedule, ScheduleType type, CalendarObject calendarObject, DayType dt, Connection conn)
         throws ResourceUnavailableException {
      switch (type) {
      case DAY_COUNT:
         return basicRuntimes(id, typeOfSchedule, calendarObject, conn);
      case DAY_OF_PERIOD:
         return dayOfPeriodRuntimes(id, typeOfSchedule, calendarObject, dt, conn);
      case DAY_OF_WEEK:
         return dayOfWeekRuntimes(id, typeOfSchedule, calendarObject, conn);
      // DATE_LIST shares the basic table and reader with DAY_COUNT, storing only times of day.
      case DATE_LIST:
         return basicRuntimes(id, typeOfSchedule, calendarObject, conn);
      default:
         // Any other schedule type is rejected with IllegalArgumentException naming it.
         throw new IllegalArgumentException(MessageUtil.formatMsg("It is invalid to request to retrieve runtimes for Schedule Type {0}. ", new Object[] { type}));
      }
   }

   /**
    * HHMM integer to hours and minutes by integer division: 930 gives h = 9 and m = 930 - 900 =
    * 30.
    */
   private LocalHHMM toLocalHHMM(int time) {
      int h = time / 100;
      int m = time - (h * 100);

      return new LocalHHMM(h, m);
   }

   /**
    * Label for error messages; "??" is only returned for a TypeOfSchedule constant without a case
    * here.
    */
   private String associatedObjectText(TypeOfSchedule typeOfSchedule) {
      switch (typeOfSchedule) {
      case REGULAR:
         return "Job";
      case FORECAST:
         return "Forecast Schedule";
      default:
         return "??";
      }
   }
}
