/*
 * Looks up the SAP process chain tied to a command id and returns it as an
 * SAPExecutableProcessChain holding the row id, system environment id and chain name.
 * getViaCommandID opens its own connection, runs one SELECT on the qualified table and hands the
 * first row to a three-pass generator. Once the connection has been obtained, it closes the
 * connection, statement and result set itself in every outcome.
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
import com.elratia.enterprise.core.busobj.sap.SAPExecutableProcessChain;
import com.elratia.enterprise.core.dm.sap.SAPProcessChainsDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SAPProcessChainsDMJdbc extends AbstractHelpingDatabaseManager implements SAPProcessChainsDM {
   private static final String objDesc = "SAP Process Chain";
   private static final String SAP_PROCESS_CHAINS_TABLE = "sap_process_chains";
   private String sapProcessChainsTable = null;

   public SAPProcessChainsDMJdbc(String connectionName, String tableQualifier, SQLManagerHelper smHelper) {
      super(connectionName, tableQualifier, smHelper);
      this.setName("ENTERPRISE.SAPProcessChainsDM");
      // A qualifier of sales gives sales.sap_process_chains.
      this.sapProcessChainsTable = tableQualifier + "." + "sap_process_chains";
   }

   public SAPExecutableProcessChain getViaCommandID(long commandID) throws NoDataException, BadDataException, ResourceUnavailableException {
      BusinessObjectGenerator bog = new SAPProcessChainsDMJdbc.SAPExecutableProcessChainGenerator();
      // Matches on command_id rather than id and has no ORDER BY, so if several rows share a
      // command id, the one returned depends on the database's row order.
      String sql = "SELECT id, sap_system_environment_id, sap_process_chain_name FROM " + this.sapProcessChainsTable + " WHERE command_id=?";
      AbstractDatabaseManager.WrappedConnection connection = this.getConnectionOrFail();
      PreparedStatement ps = null;
      ResultSet rs = null;

      SAPExecutableProcessChain result;
      try {
         ps = this.getDefaultPreparedStmt(sql, connection);
         ps.setLong(1, commandID);
         rs = ps.executeQuery();
         // A missing row becomes NoDataException, which escapes the SQLException catch while the
         // finally block still closes everything.
         if (!rs.next()) {
            throw new NoDataException("SAP Process Chain not found.");
         }

         result = (SAPExecutableProcessChain)bog.generateObject(rs);
      } catch (SQLException e) {
         String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for command_id {1}.", new Object[]{"SAP Process Chain", Long.toString(commandID)});
         // The SQLException is not logged in this class; it survives only as the cause of the
         // wrapper.
         throw new ResourceUnavailableException(msg, e);
      } finally {
         this.closeEm(connection, ps, rs);
      }

      return result;
   }

   private class SAPExecutableProcessChainGenerator extends AbstractBusObjGenerator {
      public SAPExecutableProcessChainGenerator() {
         // Three passes, one per selected column, matching cases 1 to 3 below.
         super(3, "SAP Process Chain");
      }

      protected Object constructObject() {
         return new SAPExecutableProcessChain();
      }

      // each pass reads one column into the business object
      protected void getDataFromRS(ResultSet rs, Object bo, int bog_num) throws SQLException, ResourceUnavailableException {
         SAPExecutableProcessChain busObj = (SAPExecutableProcessChain)bo;
         switch(bog_num) {
         case 1:
            busObj.setOID(rs.getLong("id"));
            break;
         case 2:
            // A NULL environment id reads as 0 through getInt.
            busObj.setSAPSystemEnvironmentID(rs.getInt("sap_system_environment_id"));
            break;
         case 3:
            String pcName = rs.getString("sap_process_chain_name");
            // A NULL name becomes an empty string, so setName never receives null from this
            // lookup.
            if (pcName == null) {
               pcName = "";
            }

            busObj.setName(pcName);
            break;
         default:
            throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }

      }
   }
}
