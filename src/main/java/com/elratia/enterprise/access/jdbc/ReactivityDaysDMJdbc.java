/*
 * Loads a job's weekly reactivity row from the schema's REACTIVITY_DAYS table into a
 * ReactivityDays object. The row holds a run code for each weekday and a shared reaction window.
 * get appends a job_id filter to the SELECT from getSql and passes each row to an inner generator.
 * The generator fills one field per pass: passes 3 to 9 set Monday through Sunday, and passes 10
 * to 13 set the window times and options. A job may have at most one row, and the statement's
 * connection is released in the finally block.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.DayOfWeekTimestampFilter;
import com.elratia.enterprise.core.busobj.ReactivityDays;
import com.elratia.enterprise.core.busobj.TimeHelper;
import com.elratia.enterprise.core.busobj.WindowEndOption;
import com.elratia.enterprise.core.busobj.WindowStartOption;
import com.elratia.enterprise.core.dm.ReactivityDaysDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ReactivityDaysDMJdbc extends AbstractDatabaseManager implements ReactivityDaysDM
{

   private static final String description = "Reactivity Days";

   /**
    * The generator instance is shared by every call to get on this manager.
    */
   ReactivityDaysGenerator boGenerator = new ReactivityDaysGenerator();

   private String table;

   public ReactivityDaysDMJdbc(String dbName, String schema) throws ResourceUnavailableException
   {
      super(dbName);
      // e.g. schema "ent" gives "ent.REACTIVITY_DAYS".
      this.table = schema + "." + "REACTIVITY_DAYS";
      setName("ENTERPRISE.ReactivityDaysDM");
   }

   private String getSql()
   {
      StringBuilder sb = new StringBuilder();
      // There are thirteen columns, one per generator pass. The trailing space on each piece keeps
      // the joined SQL tokens separated.
      sb.append("SELECT id, job_id, runcode_mon, runcode_tue, runcode_wed, runcode_thu, runcode_fri, runcode_sat, runcode_sun, react_after, ");
      sb.append("react_before, react_after_option, react_before_option ");
      sb.append(" FROM ").append(table);

      return sb.toString();
   }

   public ReactivityDays[] get(long jobID) throws ResourceUnavailableException, DataException
   {
      // The job filter is appended to the shared SELECT with the id bound as a parameter.
      PreparedStatement pstmt = getDefaultPreparedStmt(getSql() + " where job_id=?");
      try
      {
         pstmt.setLong(1, jobID);
         ResultSet rs = pstmt.executeQuery();

         ArrayList<ReactivityDays> foundList = new ArrayList<ReactivityDays>();

         while (rs.next())
         {
            ReactivityDays reactivityDays = (ReactivityDays) boGenerator.generateObject(rs);
            foundList.add(reactivityDays);
         }

         // More than one row for the same job is rejected, so callers get an empty array or a
         // single element.
         if (foundList.size() > 1)
         {
            throw new IllegalArgumentException("More than one object was loaded for Job ID " + jobID);
         }

         ReactivityDays[] configs = foundList.toArray(new ReactivityDays[0]);

         return configs;
      }
      catch (SQLException se)
      {
         // SQL errors become ResourceUnavailableException naming the description and job id.
         String me = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[] {
            ReactivityDaysDMJdbc.description, Long.toString(jobID) });
         throw new ResourceUnavailableException(me, se);
      }
      finally
      {
         closeConnection(pstmt);
      }
   }

   // +++ OBJECT GENERATOR +++++++++++++++++++++++++++++++++++++++++++++++++
   private class ReactivityDaysGenerator extends AbstractBusObjGenerator
   {
      public ReactivityDaysGenerator()
      {
         // 13 is the pass count: seven weekdays plus id, job_id, two times and two options.
         super(13, ReactivityDaysDMJdbc.description);
      }

      protected Object constructObject()
      {
         return new ReactivityDays();
      }

      protected void getDataFromRS(ResultSet rs, Object po, int passNumber) throws SQLException,
         ResourceUnavailableException
      {
         ReactivityDays r = (ReactivityDays) po;

         // Each pass sets one field. Any number outside 1 to 13 reaches the default branch.
         switch (passNumber)
         {
         case (1):
            r.setId(rs.getLong("id"));
            return;

         case (2):
            r.setJobID(rs.getLong("job_id"));
            return;

         case (3):
            // Each weekday column holds a string code that is turned into a DayOption constant.
            // Passes 3 to 9 follow the weekday order Monday through Sunday.
            r.setDayOption_Mon(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_mon")));
            return;

         case (4):
            r.setDayOption_Tue(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_tue")));
            return;

         case (5):
            r.setDayOption_Wed(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_wed")));
            return;

         case (6):
            r.setDayOption_Thu(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_thu")));
            return;

         case (7):
            r.setDayOption_Fri(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_fri")));
            return;

         case (8):
            r.setDayOption_Sat(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_sat")));
            return;

         case (9):
            r.setDayOption_Sun(DayOfWeekTimestampFilter.DayOption.persistanceCodeToEnum(rs.getString("runcode_sun")));
            return;

         case (10):
            // The window start is read as a plain int. A NULL here becomes 0 because no wasNull
            // check follows.
            r.setStartTime(rs.getInt("react_after"));
            return;

         case (11):
            // getInt gives 0 for SQL NULL, so wasNull is checked next to tell a missing end time
            // from a real 0.
            r.setEndTime(rs.getInt("react_before"));

            // A missing end time means the window lasts until the end of the day
            if (rs.wasNull())
            {
               r.setEndTime(TimeHelper.END_OF_DAY_TIME);
            }
            return;

         case (12):
            // The integer option codes are mapped to their enum constants.
            r.setStartOption(WindowStartOption.persistanceCodeToEnum(rs.getInt("react_after_option")));
            return;

         case (13):
            r.setEndOption(WindowEndOption.persistanceCodeToEnum(rs.getInt("react_before_option")));
            return;

         default:
            // Reached only when a pass number beyond 13 is requested.
            throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }
      }
   }

}
