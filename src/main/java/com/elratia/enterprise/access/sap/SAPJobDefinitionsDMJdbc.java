/*
 * Loads SAP executable job definitions from the schema-qualified sap_job_definitions table and
 * maps command ids to definition ids through sap_job_commands. Each lookup borrows a connection,
 * runs one parameterized query and releases the connection, statement and result set in a finally
 * block. Rows become SAPExecutableJob objects through the inner generator, which is built for 13
 * passes and fills one column per pass. Pass 3 reads the ABAP step set through the injected step
 * set manager on the result set's own connection, so that connection must stay open while the row
 * is generated. SQL errors surface as ResourceUnavailableException, and a missing row surfaces as
 * NoDataException.
 */
package com.elratia.enterprise.access.sap;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableJob;
import com.elratia.enterprise.core.busobj.sap.SAPJobClass;
import com.elratia.enterprise.core.busobj.sap.SAPRecipientStatusSetting;
import com.elratia.enterprise.core.busobj.sap.SAPSpoolListRecipientType;
import com.elratia.enterprise.core.dm.sap.SAPABAPStepSetsDM;
import com.elratia.enterprise.core.dm.sap.SAPJobDefinitionsDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SAPJobDefinitionsDMJdbc extends AbstractHelpingDatabaseManager implements SAPJobDefinitionsDM {

   private static Logger logger = Logger.getLogger(SAPJobDefinitionsDMJdbc.class);

   /**
    * Used both in error messages and as the description handed to the generator.
    */
   private static final String objDesc = "SAP Executable Job";

   private static final String SAP_JOB_DEFINITIONS_TABLE = "sap_job_definitions";
   private static final String SAP_JOB_COMMANDS_TABLE = "sap_job_commands";

   // @formatter:off
   private static final String COMMON_SQL_SELECT = "SELECT id, name, sap_abap_step_set_id, " +
                                                      "sap_system_environment_id, sap_job_class, sap_exec_target, sap_spool_list_recipient, " +
                                                      "sap_recipient_type, sap_deliver, sap_recipient_attributes, copy_spool_files, " +
                                                      "start_immediately, wait_for_child_jobs";

   // @formatter:on
   private static final int NUMBER_OF_PASSES = 13;

   /**
    * Both names are prefixed with the schema in the constructor; the catalog only goes to the
    * superclass.
    */
   private String sapJobDefinitionsTable;
   private String sapJobCommandsTable;

   /**
    * Used only by generator pass 3 to attach the job's ABAP step set.
    */
   private SAPABAPStepSetsDM sapABAPStepSetsDM;

   public SAPJobDefinitionsDMJdbc(String catalog, String schema, SQLManagerHelper sqlManagerHelper, SAPABAPStepSetsDM sapABAPStepSetsDM) {
      super(catalog, schema, sqlManagerHelper);

      setName("ENTERPRISE." + "SAPJobDefinitionsDM");
      this.sapABAPStepSetsDM = sapABAPStepSetsDM;

      this.sapJobDefinitionsTable = schema + "." + SAP_JOB_DEFINITIONS_TABLE;
      this.sapJobCommandsTable = schema + "." + SAP_JOB_COMMANDS_TABLE;
   }

   /**
    * Looks up a definition by its primary key column id and builds the job from the first matching
    * row only.
    */
   public SAPExecutableJob get(long id) throws NoDataException, BadDataException, ResourceUnavailableException {

      SAPExecutableJob workJob = null;

      BusinessObjectGenerator busObjGen = new SAPExecutableJobGenerator();

      // @formatter:off
      String sql = COMMON_SQL_SELECT +
                   " FROM " + sapJobDefinitionsTable +
                   " WHERE id=?";
      // @formatter:on

      AbstractDatabaseManager.WrappedConnection connection = super.getConnectionOrFail();
      PreparedStatement st = null;
      ResultSet rs = null;
      try {
         st = getDefaultPreparedStmt(sql, connection);

         st.setLong(1, id);

         rs = st.executeQuery();

         // No row means no job, so this is reported as NoDataException rather than a null return.
         if (rs.next()) {
            workJob = (SAPExecutableJob) busObjGen.generateObject(rs);
         } else {
            throw new NoDataException("SAP Executable Job not found.");
         }
      } catch (SQLException e) {
         String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.",
               new Object[] { objDesc, Long.toString(id) });
         throw new ResourceUnavailableException(msg, e);
      } finally {
         // Closing happens only after generateObject returns, because pass 3 still uses this
         // connection for the step set lookup.
         closeEm(connection, st, rs);
      }

      return workJob;
   }

   /*
    * Get a single SAPExecutableJob by its SAP job definition id.
    */
   public SAPExecutableJob getViaSAPJobID(long id) throws NoDataException, BadDataException,
         ResourceUnavailableException {

      // Runs exactly the same query as get(long), keyed on the definition id; to start from a
      // command id, pass the result of getSAPJobIDViaCommandID here.
      SAPExecutableJob workSAPEJ = null;

      BusinessObjectGenerator busObjGen = new SAPExecutableJobGenerator();

      // @formatter:off
      String sql = COMMON_SQL_SELECT +
                   " FROM " + sapJobDefinitionsTable + 
                   " WHERE id=?";
      // @formatter:on

      AbstractDatabaseManager.WrappedConnection connection = super.getConnectionOrFail();
      PreparedStatement st = null;
      ResultSet rs = null;
      try {
         st = getDefaultPreparedStmt(sql, connection);

         st.setLong(1, id);

         rs = st.executeQuery();

         if (rs.next()) {
            workSAPEJ = (SAPExecutableJob) busObjGen.generateObject(rs);
         } else {
            throw new NoDataException("SAP Executable Job not found.");
         }
      } catch (SQLException e) {
         String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for command_id {1}.",
               new Object[] { objDesc, Long.toString(id) });
         throw new ResourceUnavailableException(msg, e);
      } finally {
         closeEm(connection, st, rs);
      }

      return workSAPEJ;
   }

   /**
    * Returns the sap_job_definition_id of the first sap_job_commands row whose command_id matches;
    * a SQL NULL in that column would be read by getLong as 0.
    */
   public long getSAPJobIDViaCommandID(long commandId) throws NoDataException, ResourceUnavailableException {

      // @formatter:off
      String sql = "SELECT sap_job_definition_id " +
                   "FROM " + sapJobCommandsTable + 
                   " WHERE command_id=?";
      // @formatter:on

      AbstractDatabaseManager.WrappedConnection connection = super.getConnectionOrFail();
      PreparedStatement st = null;
      ResultSet rs = null;
      try {
         st = getDefaultPreparedStmt(sql, connection);

         st.setLong(1, commandId);

         rs = st.executeQuery();

         if (rs.next()) {
            return rs.getLong("sap_job_definition_id");
         } else {
            // The message names the bare table constant, not the schema-qualified name used in the
            // query.
            throw new NoDataException("SAP Job Definition ID for command ID " + commandId + " not found in "
                  + SAP_JOB_COMMANDS_TABLE);
         }
      } catch (SQLException e) {
         String msg = "SQL error while retrieving the SAP Job Definition ID for command_id " + commandId + ".";
         throw new ResourceUnavailableException(msg, e);
      } finally {
         closeEm(connection, st, rs);
      }
   }

   /**
    * Inner class so that pass 3 can reach the enclosing manager's sapABAPStepSetsDM; the pass
    * number selects which column is copied onto the job.
    */
   private class SAPExecutableJobGenerator extends AbstractBusObjGenerator {

      public SAPExecutableJobGenerator() {
         // NUMBER_OF_PASSES must match the highest case below, otherwise passes are skipped or
         // reach the default branch.
         super(NUMBER_OF_PASSES, objDesc);
      }

      protected Object constructObject() {
         return new SAPExecutableJob();
      }

      protected void getDataFromRS(ResultSet rs, Object obj, int pass) throws SQLException, ResourceUnavailableException {

         SAPExecutableJob sapExecutableJob = (SAPExecutableJob) obj;
         switch (pass) {
         case 1:
            sapExecutableJob.setOID(rs.getLong("id"));
            break;
         case 2:
            sapExecutableJob.setJobName(rs.getString("name"));
            break;
         case 3:
            long sapABAPStepSetId = rs.getLong("sap_abap_step_set_id");
            // Taking the connection from the statement makes the step set query run on the same
            // connection as the job query instead of borrowing a second one.
            Connection conn = rs.getStatement().getConnection();
            try {
               sapExecutableJob.setAbapStepSet(sapABAPStepSetsDM.get(sapABAPStepSetId, conn));
            } catch (Exception ex) {
               String msg = "Error while retrieving the SAP ABAP Step Set.";
               logger.error(msg, ex);
               throw new RuntimeException(msg, ex);
            }
            break;
         case 4:
            // Read with getInt, unlike the long id columns.
            sapExecutableJob.setSAPSystemEnvironmentID(rs.getInt("sap_system_environment_id"));
            break;
         case 5:
            sapExecutableJob.setSapJobClass(SAPJobClass.persistanceCodeToEnum(rs.getString("sap_job_class")));
            break;
         case 6:
            sapExecutableJob.setSapExecTarget(rs.getString("sap_exec_target"));
            break;
         case 7:
            sapExecutableJob.setSapSpoolListRecipient(rs.getString("sap_spool_list_recipient"));
            break;
         case 8:
            // The stored code is converted to the enum and back, so the job receives the enum's
            // own persistence code rather than the raw column text.
            sapExecutableJob.setSapSpoolListRecipientType(SAPSpoolListRecipientType.persistanceCodeToEnum(
                  rs.getString("sap_recipient_type")).persistanceCode());
            break;
         case 9:
            String sapDeliver = rs.getString("sap_deliver");
            // A NULL sap_deliver becomes an empty string before conversion; case 8 does no such
            // substitution for sap_recipient_type.
            if (sapDeliver == null) {
               sapDeliver = "";
            }
            sapExecutableJob.setDeliverStatusSetting(SAPRecipientStatusSetting.persistanceCodeToEnum(sapDeliver)
                  .persistanceCode());
            break;
         case 10:
            sapExecutableJob.setSapRecipientAttributes(rs.getString("sap_recipient_attributes"));
            break;
         case 11:
            // getBoolean returns false for SQL NULL, so this flag and the two that follow default
            // to false when unset.
            sapExecutableJob.setCopySpoolFiles(rs.getBoolean("copy_spool_files"));
            break;
         case 12:
            sapExecutableJob.setStartImmediately(rs.getBoolean("start_immediately"));
            break;
         case 13:
            sapExecutableJob.setWaitForChildJobs(rs.getBoolean("wait_for_child_jobs"));
            break;
         default:
            // Reached only when the pass number is outside 1 to 13.
            throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }
      }
   }
}
