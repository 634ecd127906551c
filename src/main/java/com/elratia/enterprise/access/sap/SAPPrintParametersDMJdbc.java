/*
 * Loads one stored set of SAP print parameters by id from a qualified table and turns the row into
 * an SAPAllPrintParameters object. The constructor fixes the table name. get runs a single-row
 * SELECT, either on a connection the caller passes or on one it opens itself. A private generator
 * then fills the object one column per pass, with pass numbers 1 to 26 lining up with the selected
 * columns. A missing row surfaces as NoDataException, and any SQLException is wrapped in
 * ResourceUnavailableException.
 */
package com.elratia.enterprise.access.sap;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.sap.SAPAllPrintParameters;
import com.elratia.enterprise.core.busobj.sap.SAPAllPrintParameters.PrintParameterField;
import com.elratia.enterprise.core.busobj.sap.SAPAllPrintParameters.SAP_PRSAP_Setting;
import com.elratia.enterprise.core.dm.sap.SAPPrintParametersDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SAPPrintParametersDMJdbc extends AbstractHelpingDatabaseManager implements SAPPrintParametersDM {
   /**
    * Used only on the retrieval error path, to log the SQLException before it is wrapped.
    */
   private static Logger logger = Logger.getLogger(SAPPrintParametersDMJdbc.class);
   private static final String objDesc = "SAP Print Parameters";
   private static final String SAP_PRINT_PARAMETERS_TABLE = "sap_print_parameters";
   /**
    * Fully qualified table name that get concatenates into its SELECT; the constructor sets it
    * once.
    */
   private String sapPrintParametersTable = null;

   public SAPPrintParametersDMJdbc(String connectionName, String tableQualifier, SQLManagerHelper smHelper) {
      super(connectionName, tableQualifier, smHelper);
      this.setName("ENTERPRISE.SAPPrintParametersDM");
      // The qualifier is joined with a dot, so a qualifier of sales yields
      // sales.sap_print_parameters; a null qualifier would give null.sap_print_parameters, since
      // string concatenation accepts null.
      this.sapPrintParametersTable = tableQualifier + "." + "sap_print_parameters";
   }

   public SAPAllPrintParameters get(long oid) throws NoDataException, BadDataException, ResourceUnavailableException {
      // Passing a null connection makes the two-argument get open its own connection and close it
      // when done.
      return this.get(oid, (Connection)null);
   }

   public SAPAllPrintParameters get(long oid, Connection con) throws NoDataException, BadDataException, ResourceUnavailableException {
      // Selects 26 columns, which matches the count passed to the generator and the 26 cases of
      // getDataFromRS; a column added here needs a new case there and a higher count.
      String sql = "SELECT id, output_device, number_of_copies, spool_request_name, cover_page_text, print_immediately, delete_after_printing, new_spool_request, spool_retention_period, page_length_of_list, line_width_of_list, print_format, cover_page_selection, print_sap_cover_page, recipient, cover_page_department, sap_authorization, name_of_spool_file, type_of_spool_request, archiving_mode, spool_request_priority, print_host_cover_page, archive_object, archive_document, archive_information, archive_text FROM " + this.sapPrintParametersTable + " WHERE id=?";
      BusinessObjectGenerator bog = new SAPPrintParametersDMJdbc.SAPAllPrintParametersGenerator(26);
      Connection connection = con;
      PreparedStatement ps = null;
      ResultSet rs = null;
      // The connection is fetched before the try block, so if getConnectionOrFail throws, nothing
      // has been opened and the finally block does not run.
      if (connection == null) {
         connection = this.getConnectionOrFail();
      }

      SAPAllPrintParameters result;
      try {
         try {
            ps = this.getDefaultPreparedStmt(sql, connection);
            ps.setLong(1, oid);
            rs = ps.executeQuery();
            // Only the first matching row is read. An empty result becomes NoDataException, which
            // is not an SQLException, so it passes the catch below unchanged while the finally
            // block still closes the resources.
            if (!rs.next()) {
               throw new NoDataException("SAP Print Parameters not found.");
            }

            result = (SAPAllPrintParameters)bog.generateObject(rs);
         } catch (SQLException e) {
            String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[]{"SAP Print Parameters", Long.toString(oid)});
            logger.error(e);
            // The original SQLException is kept as the cause, so callers see database failures
            // only as ResourceUnavailableException.
            throw new ResourceUnavailableException(msg, e);
         }
      } finally {
         // only close the connection if it was opened here
         if (con == null) {
            this.closeEm(connection, ps, rs);
         } else {
            // For a borrowed connection, the statement and result set are still closed so they do
            // not outlive this call.
            this.closeEm((Connection)null, ps, rs);
         }

      }

      return result;
   }

   /**
    * Inner generator that supplies the empty SAPAllPrintParameters and the per-pass column reads
    * that fill it.
    */
   private class SAPAllPrintParametersGenerator extends AbstractBusObjGenerator {
      public SAPAllPrintParametersGenerator(int nValues) {
         super(nValues, "SAP Print Parameters");
      }

      protected Object constructObject() {
         return new SAPAllPrintParameters();
      }

      // each pass reads one column into the business object
      protected void getDataFromRS(ResultSet rs, Object bo, int bog_num) throws SQLException, ResourceUnavailableException {
         SAPAllPrintParameters busObj = (SAPAllPrintParameters)bo;
         // JDBC returns 0 or false for a SQL NULL, so the numeric and boolean fields are always
         // set. Most string columns pass their value to setField even when it is null; the three
         // guarded cases are the exception.
         switch(bog_num) {
         case 1:
            busObj.setOid(rs.getLong("id"));
            break;
         case 2:
            String lpDest = rs.getString("output_device");
            busObj.setField(PrintParameterField.PDEST, lpDest);
            break;
         case 3:
            int prcop = rs.getInt("number_of_copies");
            busObj.setField(PrintParameterField.PRCOP, prcop);
            break;
         case 4:
            String plist = rs.getString("spool_request_name");
            // A NULL spool request name leaves PLIST as the newly constructed object holds it
            // instead of overwriting it with null.
            if(plist != null) {
               busObj.setField(PrintParameterField.PLIST, plist);
            }
            break;
         case 5:
            String prtxt = rs.getString("cover_page_text");
            busObj.setField(PrintParameterField.PRTXT, prtxt);
            break;
         case 6:
            boolean primm = rs.getBoolean("print_immediately");
            busObj.setBooleanField(PrintParameterField.PRIMM, primm);
            break;
         case 7:
            boolean prrel = rs.getBoolean("delete_after_printing");
            busObj.setBooleanField(PrintParameterField.PRREL, prrel);
            break;
         case 8:
            boolean prnew = rs.getBoolean("new_spool_request");
            busObj.setBooleanField(PrintParameterField.PRNEW, prnew);
            break;
         case 9:
            int pexpi = rs.getInt("spool_retention_period");
            busObj.setField(PrintParameterField.PEXPI, pexpi);
            break;
         case 10:
            int linct = rs.getInt("page_length_of_list");
            busObj.setField(PrintParameterField.LINCT, linct);
            break;
         case 11:
            int linsz = rs.getInt("line_width_of_list");
            busObj.setField(PrintParameterField.LINSZ, linsz);
            break;
         case 12:
            String paart = rs.getString("print_format");
            // Same null guard as for PLIST.
            if(paart != null) {
               busObj.setField(PrintParameterField.PAART, paart);
            }
            break;
         case 13:
            boolean prbig = rs.getBoolean("cover_page_selection");
            busObj.setBooleanField(PrintParameterField.PRBIG, prbig);
            break;
         case 14:
            String prood = rs.getString("print_sap_cover_page");
            // The stored code goes through SAP_PRSAP_Setting instead of being set as text; a NULL
            // column passes null to that conversion.
            busObj.setField(PrintParameterField.PRSAP, SAP_PRSAP_Setting.persistanceCodeToEnum(prood));
            break;
         case 15:
            String prrec = rs.getString("recipient");
            busObj.setField(PrintParameterField.PRREC, prrec);
            break;
         case 16:
            String prabt = rs.getString("cover_page_department");
            busObj.setField(PrintParameterField.PRABT, prabt);
            break;
         case 17:
            String prber = rs.getString("sap_authorization");
            busObj.setField(PrintParameterField.PRBER, prber);
            break;
         case 18:
            String prdsn = rs.getString("name_of_spool_file");
            busObj.setField(PrintParameterField.PRDSN, prdsn);
            break;
         case 19:
            String ptype = rs.getString("type_of_spool_request");
            // Same null guard as for PLIST.
            if(ptype != null) {
               busObj.setField(PrintParameterField.PTYPE, ptype);
            }
            break;
         case 20:
            int armod = rs.getInt("archiving_mode");
            busObj.setField(PrintParameterField.ARMOD, armod);
            break;
         case 21:
            int priot = rs.getInt("spool_request_priority");
            busObj.setField(PrintParameterField.PRIOT, priot);
            break;
         case 22:
            boolean prune = rs.getBoolean("print_host_cover_page");
            busObj.setBooleanField(PrintParameterField.PRUNX, prune);
            break;
         case 23:
            String sapObject = rs.getString("archive_object");
            busObj.setField(PrintParameterField.SAP_OBJECT, sapObject);
            break;
         case 24:
            String archiveDocument = rs.getString("archive_document");
            busObj.setField(PrintParameterField.AR_OBJECT, archiveDocument);
            break;
         case 25:
            String archiveInfo = rs.getString("archive_information");
            busObj.setField(PrintParameterField.INFO, archiveInfo);
            break;
         case 26:
            String archiveText = rs.getString("archive_text");
            busObj.setField(PrintParameterField.ARCTEXT, archiveText);
            break;
         default:
            // Reached for any pass number outside 1 to 26, for example when the generator count is
            // larger than the cases handled here.
            throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }

      }
   }
}
