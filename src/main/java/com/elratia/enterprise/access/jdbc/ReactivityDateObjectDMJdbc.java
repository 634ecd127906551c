/*
 * Loads a job's reactivity date-object row from the schema's REACTIVITY_DATE_OBJECTS table and
 * turns it into a ReactivityDateObject. get appends a job_id filter to the SELECT from getSql,
 * binds the job id, and passes each row to an inner generator. The generator's getDataFromRS is
 * called once per pass number, and each pass fills one field of the object. The linked date object
 * is looked up through the DateObjectDM handed to the constructor, so that manager must be usable
 * whenever get runs.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.ReactivityDateObject;
import com.elratia.enterprise.core.busobj.TimeHelper;
import com.elratia.enterprise.core.busobj.WindowEndOption;
import com.elratia.enterprise.core.busobj.WindowStartOption;
import com.elratia.enterprise.core.dm.ReactivityDateObjectDM;
import com.elratia.enterprise.core.scheduler.DateObjectDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ReactivityDateObjectDMJdbc extends AbstractDatabaseManager implements ReactivityDateObjectDM
{

   /**
    * Used as the {0} value in SQL error messages and handed to the generator's superclass.
    */
   private static final String description = "Reactivity Date Object";

   /**
    * The generator is an inner, non-static class because pass 3 reads the enclosing instance's
    * dateObjectDM field.
    */
   ReactivityDateObjectGenerator boGenerator = new ReactivityDateObjectGenerator();

   private String table;

   DateObjectDM dateObjectDM;

   public ReactivityDateObjectDMJdbc(String dbName, String schema, DateObjectDM dateObjectDM)
      throws ResourceUnavailableException
   {
      super(dbName);
      // Qualifies the table with the schema, e.g. schema "ent" gives
      // "ent.REACTIVITY_DATE_OBJECTS".
      this.table = schema + "." + "REACTIVITY_DATE_OBJECTS";
      setName("ENTERPRISE.ReactivityDateObjectDM");
      this.dateObjectDM = dateObjectDM;
   }

   private String getSql()
   {
      StringBuilder sb = new StringBuilder();
      // The generator reads these columns by name, so a column renamed here must also be renamed
      // in getDataFromRS.
      sb.append("SELECT id, job_id, date_object_id, react_after, react_before, react_after_option, react_before_option");
      sb.append(" FROM ").append(table);

      return sb.toString();
   }

   public ReactivityDateObject[] get(long jobID) throws ResourceUnavailableException, DataException
   {
      // getSql has no WHERE clause of its own, so the job filter is appended here with the id as a
      // bound parameter.
      PreparedStatement pstmt = getDefaultPreparedStmt(getSql() + " where job_id=?");
      try
      {
         pstmt.setLong(1, jobID);
         ResultSet rs = pstmt.executeQuery();

         ArrayList<ReactivityDateObject> foundList = new ArrayList<ReactivityDateObject>();

         while (rs.next())
         {
            ReactivityDateObject dateObject = (ReactivityDateObject) boGenerator.generateObject(rs);
            foundList.add(dateObject);
         }

         // A job may have at most one row, so the returned array has length 0 when nothing is
         // stored and 1 otherwise.
         if (foundList.size() > 1)
         {
            throw new IllegalArgumentException("More than one object was loaded for Job ID " + jobID);
         }

         ReactivityDateObject[] configs = foundList.toArray(new ReactivityDateObject[0]);

         return configs;
      }
      catch (SQLException se)
      {
         // SQL failures are wrapped with the description and job id. The finally block still
         // closes the statement's connection.
         String me = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.",
            new Object[] { ReactivityDateObjectDMJdbc.description, Long.toString(jobID) });
         throw new ResourceUnavailableException(me, se);
      }
      finally
      {
         closeConnection(pstmt);
      }
   }

   // +++ OBJECT GENERATOR +++++++++++++++++++++++++++++++++++++++++++++++++
   private class ReactivityDateObjectGenerator extends AbstractBusObjGenerator
   {
      public ReactivityDateObjectGenerator()
      {
         // 7 is the pass count and matches cases 1 to 7 below. Adding a column means raising it
         // and adding a case.
         super(7, ReactivityDateObjectDMJdbc.description);
      }

      protected Object constructObject()
      {
         return new ReactivityDateObject();
      }

      protected void getDataFromRS(ResultSet rs, Object po, int passNumber) throws SQLException,
         ResourceUnavailableException
      {
         ReactivityDateObject r = (ReactivityDateObject) po;

         // Each pass sets exactly one field. A pass number outside 1 to 7 reaches the default
         // branch.
         switch (passNumber)
         {
         case (1):
            r.setId(rs.getLong("id"));
            return;

         case (2):
            r.setJobID(rs.getLong("job_id"));
            return;

         case (3):
            // The row stores only the date object's id, and the full object is fetched through
            // dateObjectDM.
            long dateObjId = rs.getLong("date_object_id");
            try
            {
               r.setDateObject(dateObjectDM.get(dateObjId));
            }
            catch (NoDataException e)
            {
               // An id with no matching date object leaves the field null instead of failing the
               // whole row.
               r.setDateObject(null);
            }
            return;

         case (4):
            r.setStartTime(rs.getInt("react_after"));
            return;

         case (5):
            // getInt returns 0 for SQL NULL, so the wasNull check below is what tells a stored 0
            // apart from a missing value.
            r.setEndTime(rs.getInt("react_before"));

            // A missing end time means the window lasts until the end of the day
            if (rs.wasNull())
            {
               r.setEndTime(TimeHelper.END_OF_DAY_TIME);
            }
            return;

         case (6):
            // The option columns hold integer codes that are mapped to enum constants.
            r.setStartOption(WindowStartOption.persistanceCodeToEnum(rs
               .getInt("react_after_option")));
            return;

         case (7):
            r.setEndOption(WindowEndOption
               .persistanceCodeToEnum(rs.getInt("react_before_option")));
            return;

         default:
            throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }
      }
   }

}
