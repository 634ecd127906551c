/*
 * Reads one web server definition by id from the schema's web_server_definitions table and maps
 * its nine columns onto a WebServiceServer through the inner generator. Lookup failures are logged
 * and turned into a null result, so callers get either a filled server or null instead of a
 * checked exception.
 */
package com.elratia.enterprise.access.webservice;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.dm.webservices.WebServiceServerDM;
import com.elratia.enterprise.core.webservices.WebServiceServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class WebServiceServerDMJdbc extends AbstractHelpingDatabaseManager implements WebServiceServerDM {
   private static Logger LOGGER = Logger.getLogger(WebServiceServerDMJdbc.class);
   private static final String OBJ_DESC = "Web Service Server";
   private static final String WEB_SERVICE_SERVER_TABLE = "web_server_definitions";
   private String websServerDefinitionsTable;

   /**
    * These column names must match the names the generator reads; the FROM and WHERE parts are
    * appended per query.
    */
   private static final String COMMON_SQL_SELECT = "SELECT id, base_url, ignore_certificate, character_set,auth_type,user_name, encrypted_password, password_salt, name";

   public WebServiceServerDMJdbc(String institutionName, String schema, SQLManagerHelper helper) {
      super(institutionName, schema, helper);
      this.setName("ENTERPRISE.WebServiceServerDM");
      websServerDefinitionsTable = (new StringBuilder()).append(schema).append(".").append("web_server_definitions").toString();
   }

   @Override
   public WebServiceServer get(long id) {

      // Returns null instead of throwing when no data is found or on error.

      String sql = COMMON_SQL_SELECT + " FROM " + websServerDefinitionsTable + " WHERE id=?";
      BusinessObjectGenerator generator = new WebServiceServerGenerator(9);

      PreparedStatement stmt = null;
      ResultSet rs = null;
      WrappedConnection wrappedConn = null;

      try {
         // The connection is obtained inside the try, so a ResourceUnavailableException from
         // connecting, as well as one from the generator, reaches the handler below.
         wrappedConn = super.getConnectionOrFail();
         stmt = getDefaultPreparedStmt(sql, wrappedConn);
         stmt.setLong(1, id);
         rs = stmt.executeQuery();

         // Only the first row is used; no row falls through to the final return null.
         if (rs.next()) {
            return (WebServiceServer) generator.generateObject(rs);
         }
      } catch (SQLException sqlE) {
         Object params[] = {OBJ_DESC, Long.toString(id)};
         String message = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", params);
         LOGGER.error(message, sqlE);
         return null;
      } catch (ResourceUnavailableException resE) {
         // This handler does not return, so it reaches the return null after the finally block
         // with the same result as the others.
         LOGGER.error("Web Service Server not found.", resE);
      } catch (BadDataException badDataE) {
         Object params[] = {OBJ_DESC, Long.toString(id)};
         String message = MessageUtil.formatMsg("An error occured while retrieving the {0} for id {1}.", params);
         LOGGER.error(message, badDataE);
         return null;
      } finally {
         closeEm(wrappedConn, stmt, rs);
      }
      return null;
   }

   /**
    * Fills one WebServiceServer field per column number from 1 to 9, reading each column by name;
    * any other number throws IllegalArgumentException.
    */
   private class WebServiceServerGenerator extends AbstractBusObjGenerator {
      public WebServiceServerGenerator(int count) {
         super(count, OBJ_DESC);
      }

      protected Object constructObject() {
         return new WebServiceServer();
      }

      protected void getDataFromRS(ResultSet resultSet, Object fillObject, int columnNum) throws SQLException, ResourceUnavailableException {
         WebServiceServer webServiceServer = (WebServiceServer) fillObject;

         switch (columnNum) {
            case 1:
               webServiceServer.setOID(resultSet.getLong("id"));
               break;
            case 2:
               String url = resultSet.getString("base_url");
               // A NULL base_url sets the URL to an empty string. A NULL character_set below
               // instead leaves the server's existing value in place.
               if (url == null) {
                  url = "";
               }
               webServiceServer.setUrl(url);
               break;
            case 3:
               webServiceServer.setTrustAll(resultSet.getBoolean("ignore_certificate"));
               break;
            case 4:
               // need to allow NULL too
               String charSet = resultSet.getString("character_set");
               if (charSet != null) {
                  webServiceServer.setCharSet(charSet);
               }
               break;
            case 5:
               webServiceServer.setAuthType(resultSet.getInt("auth_type"));
               break;
            case 6:
               webServiceServer.setAuthUser(resultSet.getString("user_name"));
               break;
            case 7:
               // The stored encrypted password and its salt are passed through unchanged; nothing
               // here decrypts them.
               webServiceServer.setPwd_encrypted(resultSet.getString("encrypted_password"));
               break;
            case 8:
               webServiceServer.setPwd_salt(resultSet.getString("password_salt"));
               break;
            case 9:
               webServiceServer.setName(resultSet.getString("name"));
               break;
            default:
               throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }
      }
   }
}
