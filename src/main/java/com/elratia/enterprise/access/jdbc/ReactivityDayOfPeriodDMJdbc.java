/*
 * Loads a job's reactivity day-of-period row from the schema's REACTIVITY_DAY_OF_PERIODS table
 * into a ReactivityDayOfPeriod. get appends a job_id filter to the SELECT from getSql and hands
 * each row to an inner generator. The generator fills one field per pass number, eight passes in
 * all, matching the eight selected columns. At most one row per job is accepted, and the
 * statement's connection is released in the finally block.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.ReactivityDayOfPeriod;
import com.elratia.enterprise.core.busobj.TimeHelper;
import com.elratia.enterprise.core.busobj.WindowEndOption;
import com.elratia.enterprise.core.busobj.WindowStartOption;
import com.elratia.enterprise.core.dm.ReactivityDayOfPeriodDM;
import com.elratia.enterprise.core.scheduler.CalendarObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ReactivityDayOfPeriodDMJdbc extends AbstractDatabaseManager implements ReactivityDayOfPeriodDM
{

   private static final String description = "Reactivity Day Of Period";

   /**
    * The generator instance is reused for every row this manager reads.
    */
   ReactivityDayOfPeriodGenerator boGenerator = new ReactivityDayOfPeriodGenerator();

   private String table;

   public ReactivityDayOfPeriodDMJdbc(String dbName, String schema) throws ResourceUnavailableException
   {
      super(dbName);
      // e.g. schema "ent" gives "ent.REACTIVITY_DAY_OF_PERIODS".
      this.table = schema + "." + "REACTIVITY_DAY_OF_PERIODS";
      setName("ENTERPRISE.ReactivityDayOfPeriodDM");
   }

   private String getSql()
   {
      StringBuilder sb = new StringBuilder();
      // The generator reads these columns by name, so this list and getDataFromRS must change
      // together.
      sb.append("SELECT id, job_id, day_number, period_type, react_after, react_before, react_after_option, react_before_option");
      sb.append(" FROM ").append(table);

      return sb.toString();
   }

   public ReactivityDayOfPeriod[] get(long jobID) throws ResourceUnavailableException, DataException
   {
      // The job filter is appended to the shared SELECT and the id is bound as a parameter.
      PreparedStatement pstmt = getDefaultPreparedStmt(getSql() + " where job_id=?");
      try
      {
         pstmt.setLong(1, jobID);
         ResultSet rs = pstmt.executeQuery();

         ArrayList<ReactivityDayOfPeriod> foundList = new ArrayList<ReactivityDayOfPeriod>();

         while (rs.next())
         {
            ReactivityDayOfPeriod dayConfig = (ReactivityDayOfPeriod) boGenerator.generateObject(rs);
            foundList.add(dayConfig);
         }

         // More than one row for a job is rejected, so the array holds zero or one element.
         if (foundList.size() > 1)
         {
            throw new IllegalArgumentException("More than one object was loaded for Job ID " + jobID);
         }

         ReactivityDayOfPeriod[] configs = foundList.toArray(new ReactivityDayOfPeriod[0]);

         return configs;
      }
      catch (SQLException se)
      {
         // SQL errors are reported with the description and job id as the message's two arguments.
         String me = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.",
            new Object[] { ReactivityDayOfPeriodDMJdbc.description, Long.toString(jobID) });
         throw new ResourceUnavailableException(me, se);
      }
      finally
      {
         closeConnection(pstmt);
      }
   }

   // +++ OBJECT GENERATOR +++++++++++++++++++++++++++++++++++++++++++++++++
   private class ReactivityDayOfPeriodGenerator extends AbstractBusObjGenerator
   {
      public ReactivityDayOfPeriodGenerator()
      {
         // 8 is the number of passes and must equal the highest case below.
         super(8, ReactivityDayOfPeriodDMJdbc.description);
      }

      protected Object constructObject()
      {
         return new ReactivityDayOfPeriod();
      }

      protected void getDataFromRS(ResultSet rs, Object po, int passNumber) throws SQLException,
         ResourceUnavailableException
      {
         ReactivityDayOfPeriod p = (ReactivityDayOfPeriod) po;

         // Each pass number fills one field. Numbers past 8 fall to the default branch.
         switch (passNumber)
         {
         case (1):
            p.setId(rs.getLong("id"));
            return;

         case (2):
            p.setJobID(rs.getLong("job_id"));
            return;

         case (3):
            p.setDayNumber(rs.getInt("day_number"));
            return;

         case (4):
            // period_type is stored as a string code, unlike the option columns, which are
            // integers.
            p.setPeriodType(CalendarObject.PeriodType.persistanceCodeToEnum(rs.getString("period_type")));
            return;

         case (5):
            p.setStartTime(rs.getInt("react_after"));
            return;

         case (6):
            // getInt yields 0 for SQL NULL, so wasNull must be checked right after this read to
            // detect a missing value.
            p.setEndTime(rs.getInt("react_before"));

            // A missing end time means the window lasts until the end of the day
            if (rs.wasNull())
            {
               p.setEndTime(TimeHelper.END_OF_DAY_TIME);
            }
            return;

         case (7):
            // Integer option codes are converted to enum constants.
            p.setStartOption(
               WindowStartOption.persistanceCodeToEnum(rs.getInt("react_after_option")));
            return;

         case (8):
            p.setEndOption(WindowEndOption.persistanceCodeToEnum(rs.getInt("react_before_option")));
            return;

         default:
            // Reached only when the superclass asks for more passes than the 8 declared in the
            // constructor.
            throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }
      }
   }

}
