/*
 * Loads web service request definitions from the schema's web_service_commands table, plus the
 * variable names tied to each request from web_service_variables. The public lookups either return
 * just a request id for a command or build a full WebServiceRequest through the inner generator.
 * When the generator handles the id column, it pulls the request's properties and parameters
 * through the two injected DMs on the result set's own connection. After the row is built, the
 * environment variable names come from a second query on a separately obtained connection. Every
 * lookup closes its statement, result set and connection in a finally block.
 */
package com.elratia.enterprise.access.webservice;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.dm.webservices.WebServiceRequestParametersDM;
import com.elratia.enterprise.core.dm.webservices.WebServiceRequestPropertyDM;
import com.elratia.enterprise.core.dm.webservices.WebServiceRequestsDM;
import com.elratia.enterprise.core.webservices.WebServiceRequest;
import com.elratia.enterprise.core.webservices.WebServiceRequestProperty;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class WebServiceRequestsDMJdbc extends AbstractHelpingDatabaseManager implements WebServiceRequestsDM {
   private static Logger logger = Logger.getLogger(WebServiceRequestsDMJdbc.class);
   private static final String objDesc = "Web Service Requests";
   private static final String WEB_SERVICE_REQUESTS_TABLE = "web_service_commands";
   private static final String WEB_SERVICE_VARIABLES_TABLE = "web_service_variables";
   /**
    * Schema-qualified table names are built once in the constructor and used in every query. The
    * schema is concatenated straight into the SQL text, so it must be a valid identifier.
    */
   private String webServiceRequestsTable;
   private String webServiceVariablesTable;
   /**
    * Used only by the generator while it handles the id column, to attach stored properties and
    * parameters to the request being built.
    */
   private WebServiceRequestPropertyDM webServiceRequestPropertyDM;
   private WebServiceRequestParametersDM webServiceRequestParameterDM;


   public WebServiceRequestsDMJdbc(String institutionName, String schema, SQLManagerHelper helper, WebServiceRequestPropertyDM webServiceRequestPropertyDM, WebServiceRequestParametersDM webServiceRequestParameterDM) {
      super(institutionName, schema, helper);

      this.webServiceRequestPropertyDM = webServiceRequestPropertyDM;
      this.webServiceRequestParameterDM = webServiceRequestParameterDM;
      this.setName("ENTERPRISE.WebServiceRequestsDM");

      // With schema "crm" this yields "crm.web_service_commands"; the literal repeats the value of
      // the table constant above.
      this.webServiceRequestsTable = (new StringBuilder()).append(schema).append(".").append("web_service_commands").toString();
      this.webServiceVariablesTable = (new StringBuilder()).append(schema).append(".").append("web_service_variables").toString();
   }

   /**
    * Maps one result-set row onto a new WebServiceRequest, one column per call: the column number
    * picks which column is read, and any number outside 1 to 14 throws IllegalArgumentException.
    * Columns are read by name, so a SELECT only needs to contain these names, in any order.
    */
   private class WebServiceRequestGenerator extends AbstractBusObjGenerator {
      public WebServiceRequestGenerator(int count) {
         super(count, objDesc);
      }

      protected Object constructObject() {
         return new WebServiceRequest();
      }

      protected void getDataFromRS(ResultSet resultSet, Object fillObject, int columnNum) throws SQLException, ResourceUnavailableException {
         WebServiceRequest webServiceRequest = (WebServiceRequest) fillObject;

         switch (columnNum) {
            case 1:
               // The id is set before the loaders run, so the request they receive already carries
               // its id.
               webServiceRequest.setOID(resultSet.getLong("id"));

               // Reuse the result set's connection for loading the related rows.
               Connection conn = resultSet.getStatement().getConnection();

               // retrieve the request properties
               try {
                  // Any failure in either loader is logged and rethrown as RuntimeException. It
                  // therefore passes by the callers' SQLException handler instead of becoming
                  // ResourceUnavailableException, though their finally blocks still close
                  // resources.
                  webServiceRequestPropertyDM.loadWebServiceRequestProperty(webServiceRequest, conn);
               } catch (Exception e) {
                  String msg = "Error while retrieving the Web Service Request Properties for Request ID " + webServiceRequest.getOID();
                  logger.error(msg, e);
                  throw new RuntimeException(msg, e);
               }

               // retrieve the request params
               try {
                  webServiceRequestParameterDM.loadWebServiceRequestParameters(webServiceRequest, conn);
               } catch (Exception e) {
                  String msg = "Error while retrieving the Web Service Request Parameters for Request ID " + webServiceRequest.getOID();
                  logger.error(msg, e);
                  throw new RuntimeException(msg, e);
               }

               break;
            case 2:
               webServiceRequest.setCommandID(resultSet.getLong("command_id"));
               break;
            case 3:
               webServiceRequest.setWebServiceDefinitionID(resultSet.getLong("web_server_definition_id"));
               break;
            case 4:
               // need to allow NULL
               String url = resultSet.getString("app_url");
               // A NULL app_url leaves the request's existing value in place instead of setting
               // null.
               if (url != null) {
                  webServiceRequest.setAppUrl(url);
               }
               break;
            case 5:
               webServiceRequest.setRequestMethod(resultSet.getInt("request_method"));
               break;
            case 6:
               webServiceRequest.setMessageBody(resultSet.getInt("message_body"));
               break;
            case 7:
               webServiceRequest.setStringBody(resultSet.getString("string_body"));
               break;
            case 8:
               webServiceRequest.setFileBody(resultSet.getString("file_body"));
               break;
            case 9:
               webServiceRequest.setOutputType(resultSet.getInt("output_type"));
               break;
            case 10:
               webServiceRequest.setOutputToFile(resultSet.getBoolean("output_to_file"));
               break;
            case 11:
               webServiceRequest.setOutputFileName(resultSet.getString("output_file_name"));
               break;
            case 12: // url_encode
               webServiceRequest.setUrlEncode(resultSet.getBoolean("url_encode"));
               // The scan reads the properties that the column 1 case loaded, so this step depends
               // on column 1 being handled before column 12.
               if (webServiceRequest.getUrlEncode()) {
                  boolean contentTypePropertyFound = false;
                  // if url encode is on, add content type property
                  WebServiceRequestProperty[] wsrpArray = webServiceRequest.getProperties();
                  for (int i=0; i < wsrpArray.length; i++) {
                     // The name match is exact and case-sensitive, so a stored property named
                     // "content-type" would not stop a Content-Type from being added.
                     if (wsrpArray[i].getName().equals("Content-Type")){
                        contentTypePropertyFound = true;
                     }
                  }
                  if (webServiceRequest.getUrlEncode() && !contentTypePropertyFound) {
                     // Example: url_encode true with only an Accept property stored, so a
                     // form-urlencoded UTF-8 Content-Type is appended. With a stored Content-Type,
                     // nothing is added and the stored value stays.
                     WebServiceRequestProperty wsrp = new WebServiceRequestProperty();
                     wsrp.setName("Content-Type");
                     wsrp.setValue("application/x-www-form-urlencoded; charset=UTF-8");
                     webServiceRequest.addProperty(wsrp);
                  }
               }
               break;
            case 13:
               webServiceRequest.setOutputHeadersToFile(resultSet.getBoolean("output_headers_to_file"));
               break;
            case 14:
               webServiceRequest.setOutputHeadersFilename(resultSet.getString("output_headers_file_name"));
               break;
            default:
               throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }
      }
   }

   /**
    * Gets the Web Service Request id based on the command jobs command ID. This route of
    * finding a web service request is used when running a job.
    *
    * @param commandID
    * @return ID of the Web Service Request.
    * @throws NoDataException
    * @throws ResourceUnavailableException
    */
   @Override
   public long getWebServiceCRIDViaCommandID(long commandID) throws NoDataException, ResourceUnavailableException {
      logger.debug("About to get WebServiceCRID for command ID: " + commandID);
      // Starts at 0, but is returned only after a row was found, because the no-row path throws.
      long id = 0;
      WrappedConnection wrappedConn = super.getConnectionOrFail();
      String sql = "SELECT id " + "FROM " + webServiceRequestsTable + " WHERE command_id=?";
      PreparedStatement stmt = getDefaultPreparedStmt(sql, wrappedConn);
      ResultSet rs = null;

      try {
         stmt.setLong(1, commandID);
         rs = stmt.executeQuery();

         // Only the id column is fetched, and if several rows share the command_id the first row
         // returned is used. With no row, NoDataException is thrown; it is not an SQLException, so
         // it leaves the method unwrapped.
         if (rs.next()) {
            id = rs.getLong("id");
         } else {
            throw new NoDataException((new StringBuilder( "Web Service Requests not found with command ID: " )).append(commandID).toString());
         }
      } catch (SQLException sqlE) {
         Object[] params = {objDesc, Long.toString(commandID)};
         String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for command_id {1}.", params);
         throw new ResourceUnavailableException(msg, sqlE);
      } finally {
         closeEm(wrappedConn, stmt, rs);
      }

      return id;
   }

   /**
    * Gets a Webservice request based on its own id.
    *
    * @param id
    * @return WebServiceRequest object
    * @throws NoDataException
    * @throws ResourceUnavailableException
    * @throws BadDataException
    */
   @Override
   public WebServiceRequest getWebServiceRequest(long id) throws NoDataException, ResourceUnavailableException, BadDataException {
      WebServiceRequest res = null;
      WrappedConnection wrappedConn = super.getConnectionOrFail();
      String sql =
            "SELECT id, command_id, web_server_definition_id, app_url, request_method, message_body, string_body, file_body, output_type, " +
            " output_to_file, output_file_name, url_encode, output_headers_to_file, output_headers_file_name " +
            " FROM " + webServiceRequestsTable + " WHERE id=?";
      // Matches the 14 columns selected above and the 14 cases in the generator's switch.
      int columnCount = 14;
      BusinessObjectGenerator generator = new WebServiceRequestGenerator(columnCount);

      PreparedStatement stmt = getDefaultPreparedStmt(sql, wrappedConn);
      ResultSet rs = null;

      try {
         stmt.setLong(1, id);
         rs = stmt.executeQuery();

         if (rs.next()) {
            // The generator also loads properties and parameters during this call, so a failure in
            // those loaders surfaces here as a RuntimeException.
            res = (WebServiceRequest) generator.generateObject(rs);

            // set the environment variables for this particular request id
            setWebServiceRequestEnv(res);
         } else {
            throw new NoDataException("Web Service Requests not found.");
         }
      } catch (SQLException sqlE) {
         Object[] params = {objDesc, Long.toString(id)};
         String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", params);
         throw new ResourceUnavailableException(msg, sqlE);
      } finally {
         closeEm(wrappedConn, stmt, rs);
      }
      return res;
   }

   /**
    * Sets the request's environment variables to the name of every web_service_variables row whose
    * web_service_command_id equals the request's OID (its own id, not its command_id), in the
    * order the database returns them. No matching rows gives an empty array, not null. It takes
    * its own connection, which is open alongside the caller's, because callers close theirs only
    * in their finally blocks.
    */
   private void setWebServiceRequestEnv(WebServiceRequest currentWebServiceRequest) throws NoDataException, ResourceUnavailableException, BadDataException {
      String sql = "SELECT name " + "FROM " + webServiceVariablesTable + " WHERE web_service_command_id=? ";
      WrappedConnection wrappedConn = super.getConnectionOrFail();
      PreparedStatement stmt = getDefaultPreparedStmt(sql, wrappedConn);
      ResultSet rs = null;

      try {
         stmt.setLong(1, currentWebServiceRequest.getOID());
         rs = stmt.executeQuery();

         ArrayList<String> envVarList = new ArrayList<String>();

         while (rs.next()) {
            envVarList.add(rs.getString("name"));
         }

         currentWebServiceRequest.setEnvVars(envVarList.toArray(new String[envVarList.size()]));

      } catch (SQLException sqlE) {
         String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for Web Service Variable id {1}.", new Object[] {objDesc,
               Long.toString(currentWebServiceRequest.getOID())});
         throw new ResourceUnavailableException(msg, sqlE);
      } finally {
         closeEm(wrappedConn, stmt, rs);
      }
   }

   /**
    * @see com.elratia.enterprise.core.dm.webservices.WebServiceRequestsDM#getByCommand(long, java.lang.String)
    */
   @Override
   public WebServiceRequest getByCommand(long commandID, String commandInfo) throws NoDataException, ResourceUnavailableException, BadDataException {

      WebServiceRequest res = null;
      // Same lookup as getWebServiceRequest, but keyed on command_id instead of id. The caller's
      // commandInfo becomes the request description before the environment variables are loaded.
      String sql =
            "SELECT id, command_id, web_server_definition_id, app_url, request_method, " +
            "message_body, string_body, file_body, output_type, " +
            " output_to_file, output_file_name, url_encode, output_headers_to_file, output_headers_file_name " +
            " FROM " + webServiceRequestsTable + " WHERE command_id=?";

      WrappedConnection wrappedConn = super.getConnectionOrFail();
      // 14 matches the columns selected above and the generator's cases.
      BusinessObjectGenerator generator = new WebServiceRequestGenerator(14);

      PreparedStatement stmt = getDefaultPreparedStmt(sql, wrappedConn);
      ResultSet rs = null;

      try {
         stmt.setLong(1, commandID);
         rs = stmt.executeQuery();

         if (rs.next()) {
            res = (WebServiceRequest) generator.generateObject(rs);
            res.setDescription(commandInfo);

            // set the environment variables for this particular request id
            setWebServiceRequestEnv(res);
         } else {
            throw new NoDataException("Web Service Requests not found.");
         }
      } catch (SQLException sqlE) {
         String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for command id {1}.", new Object[] {objDesc, Long.toString(commandID)});
         throw new ResourceUnavailableException(msg, sqlE);
      } finally {
         closeEm(wrappedConn, stmt, rs);
      }

      return res;
   }
}
