/*
 * Loads a Universal Connector command by its command ID through JDBC. It joins the command row
 * with its server row, then reads the command's ordered name/value parameters with a second query
 * on the same connection. get builds the SQL and passes the single result row to
 * UniversalConnectorCommandGenerator, whose numbered passes copy columns into a map of agent
 * settings. One of those passes calls getParmsFromDatabase, whose strings are turned into typed
 * values through DataType and valueAsObject. A missing row, corrupt data and an SQL failure each
 * surface as a different exception type.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;
import com.elratia.enterprise.core.uc.UniversalConnectorCommand;
import com.elratia.enterprise.core.uc.UniversalConnectorCommandDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UniversalConnectorCommandDMJdbc extends AbstractDatabaseManager implements UniversalConnectorCommandDM {

    /**
     * These are bare table names; the constructor prefixes each with the schema to build the
     * qualified names the SQL uses.
     */
    private static final String CMD_TABLE = "universal_connector_commands";
    private static final String PARMS_TABLE= "uc_command_parameters";
    private static final String SERVER_TABLE = "universal_connector_servers";

    private String cmdTable;
    private String parmsTable;
    private String serverTable;


    /**
     * Builds the schema-qualified names once, so schema "ent" gives
     * "ent.universal_connector_commands", "ent.uc_command_parameters" and
     * "ent.universal_connector_servers".
     */
    public UniversalConnectorCommandDMJdbc(String ds, String dbSchema, String engine) {
        super(ds);
        cmdTable = dbSchema + "." + CMD_TABLE;
        parmsTable = dbSchema + "." + PARMS_TABLE;
        serverTable = dbSchema + "." + SERVER_TABLE;

        this.setName("ENTERPRISE.UniversalConnectorCommandDM");
    }

    /**
     * Looks the command up by c.command_id, not by c.id, which is the key the parameter table
     * refers to. The LEFT OUTER JOIN keeps a command that has no server row; its server columns
     * then come back null, and COALESCE turns null username, password and salt into empty strings,
     * so only base_url can still be null.
     */
    @Override
    public UniversalConnectorCommand get(long commandId, Connection con) throws com.elratia.common.core.access.NoDataException, com.elratia.common.core.access.ResourceUnavailableException {
        // Records which branch prepared the statement and so picks the cleanup in the finally
        // block: 1 when the caller supplied a connection, 0 when the statement was prepared from
        // the SQL alone.
        int closeConnection;
        
        // A fresh generator on each call, so its two maps start empty for every command read.
        BusinessObjectGenerator gen = new UniversalConnectorCommandGenerator();
        
        String sql = new StringBuilder()
                .append("SELECT c.id, c.interface_id, c.interface_name, c.template_uuid, c.template_name, s.base_url, COALESCE(s.username, '') AS username, ")
                .append("COALESCE(s.encrypted_password, '') AS encrypted_password, COALESCE(s.password_salt, '') AS password_salt, c.retrieve_log ")
                .append("FROM ").append(cmdTable).append(" c ")
                .append("LEFT OUTER JOIN ").append(serverTable).append(" s ON c.universal_connector_server_id = s.id ")
                .append("WHERE c.command_id =?")
                .toString();
        
        ResultSet rs = null;
        PreparedStatement retrieveStmt;
        if (con != null) {
            retrieveStmt = getDefaultPreparedStmt(sql, con);
            closeConnection = 1;
        } else {
            retrieveStmt = getDefaultPreparedStmt(sql);
            closeConnection = 0;
        }
        
        try {
            retrieveStmt.setLong(1, commandId);
            rs = retrieveStmt.executeQuery();
            // Only the first row becomes a command; any further rows are ignored.
            if (rs.next()) {
                return (UniversalConnectorCommand) gen.generateObject(rs);
            } else {
                throw new com.elratia.common.core.access.NoDataException(MessageUtil.formatMsg("Could not find the Universal Connector Command " +
                        "associated with command ID {0}.", new Object[]{commandId}));
            }
        } catch (com.elratia.common.core.access.BadDataException e) {
            String dets = extractMessages(e);
           throw new RuntimeException(MessageUtil.formatMsg("The Universal Connector Command associated with command ID {0} contains corrupted data. Details: {1}", new Object[]{commandId, dets}));
        } catch (SQLException e) {
            String msg = MessageUtil.formatMsg("Error while retrieving the Universal Connector Command associated with command ID {0}.", new Object[]{commandId});
            // The SQLException is kept as the cause of the wrapping exception.
            throw new com.elratia.common.core.access.ResourceUnavailableException(msg, e);
        } finally {
            // With flag 0 only closeConnection(retrieveStmt) runs; with flag 1 the statement and
            // result set are closed and null is passed for the connection, so the caller's
            // connection stays open.
            if (closeConnection == 0) {
                closeConnection(retrieveStmt);
            } else {
                closeEm(null, retrieveStmt, rs);
            }
        }
    }

    /**
     * Starts from the exception's message and appends each nested exception's message after a
     * space, so "Bad row" with nested "x" and "y" gives "Bad row x y". The error list must be an
     * ExceptionErrorList or the cast throws ClassCastException.
     */
    private String extractMessages(com.elratia.common.core.access.BadDataException e) {
        String msg = e.getMessage();
        ExceptionErrorList errList = (ExceptionErrorList) e.getErrorList();
        for (Exception ex : errList.getExceptions()) {
              msg += " " + ex.getMessage();
        }
        return msg;
    }

    /**
     * Reads one command's parameters in line_number order on the given connection and leaves that
     * connection open; only the statement and result set are closed here. Every value is typed as
     * a string except http.proxyPort, matched ignoring case, so a port stored as "80a" makes
     * valueAsObject throw IllegalStateException.
     */
    private List<NameValuePair> getParmsFromDatabase(long univConnCmdId, Connection con) throws com.elratia.common.core.access.ResourceUnavailableException {
        List<NameValuePair> parms = new ArrayList<NameValuePair>();
        PreparedStatement retrieveStmt = getDefaultPreparedStmt("SELECT name, value FROM " + parmsTable + " WHERE universal_connector_command_id =? ORDER BY line_number ASC", con);
        ResultSet rs = null;
        try {
            retrieveStmt.setLong(1, univConnCmdId);
            rs = retrieveStmt.executeQuery();
            while (rs.next()) {
                String name = Convert.trimR(rs.getString("name"));
                String value = Convert.trimR(rs.getString("value"));

                int defType = DataType.STRING.persistanceCode();
                if (name.equalsIgnoreCase("http.proxyPort")) {
                    // the proxy port is the only parameter stored as a number
                    defType = DataType.INTEGER.persistanceCode();
                }

                Object valueAsObject = valueAsObject(value, defType);
                NameValuePair p = new NameValuePair(name, valueAsObject);
                parms.add(p);
            }
        } catch (SQLException e) {
            String msg = MessageUtil.formatMsg("Error while retrieving the Universal Connector Command parameters associated with universal connector command ID {0}.", new Object[]{univConnCmdId});
            throw new com.elratia.common.core.access.ResourceUnavailableException(msg, e);
        } finally {
            closeEm(null, retrieveStmt, rs);
        }
        return parms;
    }
    
    /**
     * Fills one UniversalConnectorCommand from a result row across 11 numbered passes, matching
     * the count given to the base class. Its two maps belong to the generator instance, and get
     * creates a new generator per call, so each map collects the values of a single command.
     */
    private class UniversalConnectorCommandGenerator extends AbstractBusObjGenerator {
        /**
         * Holds connection and template settings under fixed dash-separated keys such as
         * "server-url" and "template-uuid", with every value stored as a string.
         */
        private Map<String, String> agentParms = new HashMap<>();
        /**
         * LinkedHashMap keeps the parameters in insertion order, which is line_number order. A
         * repeated name overwrites the earlier value but keeps its first position.
         */
        private Map<String, Object> ucParms = new LinkedHashMap<>();
        
        public UniversalConnectorCommandGenerator() {
            super(11, "Universal Connector Command");
        }
        @Override
        protected Object constructObject() {
            return new UniversalConnectorCommand();
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object object, int passNumber) throws SQLException, com.elratia.common.core.access.ResourceUnavailableException {
            // Rejects a null target before the cast.
            ValidationHelper.checkForNull("Object", object);
            UniversalConnectorCommand cmd = (UniversalConnectorCommand) object;
            
            switch (passNumber) {
                // Pass 1 hands both maps to the command; every other pass only adds entries to
                // these same map objects.
                case 1:
                    cmd.setAgentParms(agentParms);
                    cmd.setUcParms(ucParms);
                    break;
                case 11:
                    // getBoolean returns false for SQL NULL, so a missing flag is stored as the
                    // string "false".
                    agentParms.put("retrieve_log", String.valueOf(rs.getBoolean("retrieve_log")));
                    break;
                case 10:
                    // The parameter query runs on the connection that produced this row, while
                    // this result set is still open. It uses the row's c.id as the key, not the
                    // command_id that get searched by.
                    Connection con = rs.getStatement().getConnection();
                    long univConnCmdId = rs.getLong("id");
                    List<NameValuePair> univConnParms = getParmsFromDatabase(univConnCmdId, con);
                    // the parameters go straight into the command's ucParms map
                    for (NameValuePair nvp: univConnParms) {
                        ucParms.put(nvp.name, nvp.value);
                    }
                    break;
                case 9:
                    String agentTemplateName = Convert.trimR(rs.getString("template_name"));
                    agentParms.put("template-name", agentTemplateName);
                    break;
                case 8:
                    String agentTemplateUuid = Convert.trimR(rs.getString("template_uuid"));
                    agentParms.put("template-uuid", agentTemplateUuid);
                    break;
                case 7:
                    String interfaceName = Convert.trimR(rs.getString("interface_name"));
                    agentParms.put("interface-name", interfaceName);
                    break;
                case 6:
                    // getLong returns 0 for SQL NULL, so a missing interface ID is stored as "0".
                    long interfaceId = rs.getLong("interface_id");
                    agentParms.put("interface-id", Long.toString(interfaceId));
                    break;
                case 5:
                    String passSalt = Convert.trimR(rs.getString("password_salt"));
                    agentParms.put("password-salt", passSalt);
                    break;
                case 4:
                    String encryptedPwd = Convert.trimR(rs.getString("encrypted_password"));
                    agentParms.put("encrypted-password", encryptedPwd);
                    break;
                case 3:
                    String userName = Convert.trimR(rs.getString("username"));
                    agentParms.put("username", userName);
                    break;
                case 2:
                    String endPoint = Convert.trimR(rs.getString("base_url"));
                    // When endPoint is null, as happens when no server row joined, placeholder
                    // text is stored instead. The credential columns need no such check because
                    // the query already coalesced them.
                    if (endPoint == null) {
                        endPoint = "unknown server";
                    }
                    agentParms.put("server-url", endPoint);
                    break;
                // Any pass number outside 1 to 11 throws.
                default:
                    throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
        }
    }
    
    /**
     * Maps the numeric type codes of stored parameters to kinds of value: codes 1 to 6 are single
     * values and 21 to 26 are their array forms. getParmsFromDatabase only asks for STRING or
     * INTEGER, and valueAsObject converts just INTEGER, LONG, BOOLEAN and STRING.
     */
    private enum DataType implements PersistableEnum<Integer> {

        STRING(1),
        INTEGER(2),
        LONG(3),
        BOOLEAN(4),
        FLOAT(5),
        OBJECT(6),
        STRING_ARRAY(21),     
        INTEGER_ARRAY(22),     
        LONG_ARRAY(23),     
        BOOLEAN_ARRAY(24),     
        FLOAT_ARRAY(25),    
        OBJECT_ARRAY(26), // integers in a range 20 to 29 designate array types.
        
        ;
        private int persistanceCode;        
        /**
         * A reverse lookup from code to constant, built from every constant when the enum class
         * initializes.
         */
        private static PersistanceCodeToEnumMap<Integer, DataType> map = new PersistanceCodeToEnumMap<Integer, DataType>(values());
        

    DataType(int persistanceCode) {
            this.persistanceCode = persistanceCode;
    }

    public Integer persistanceCode() {
            return persistanceCode;
    }
    
    /**
     * Returns the constant for a code or throws IllegalStateException naming it; code 7, for
     * example, has no constant and fails.
     */
    private static DataType persistanceCodeToEnum(int persistanceCode) {
            DataType returnVal = map.get(persistanceCode);
            if (returnVal == null) {
                    String errmsg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[]{map.getEnumName(), persistanceCode});
                    throw new IllegalStateException(errmsg);
            }
            return returnVal;
    }


    }
    
    /**
     * Holds one parameter's name and its already-typed value; a null name throws, while a null
     * value is allowed.
     */
    private class NameValuePair {
        private String name;
        private Object value;
        
        private NameValuePair(String name, Object value) {
            if (name == null) {
                throw new IllegalArgumentException("Name may not be null");
            }
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Turns any lookup failure into an IllegalStateException with a shorter message that names
     * only the code.
     */
    private DataType dataType(int persistanceCode) {
        try {
            return DataType.persistanceCodeToEnum(persistanceCode);
        } catch (Exception e) {
            throw new IllegalStateException(MessageUtil.formatMsg("Data-type code {0} is unrecognized.", new Object[]{persistanceCode}));
        }
    }
    
    /**
     * Converts a stored string to the Java type its code names, so ("8080", code 2) gives Integer
     * 8080 and ("TRUE", code 4) gives Boolean.TRUE. A null string returns null before the code is
     * even checked, so a null value never fails on its type.
     */
    private Object valueAsObject(String valueAsString, int dataTypeCode) {
        if (valueAsString == null) {
            return null;
        }
        Object valueAsObj = null;
        DataType dt = dataType(dataTypeCode);
        try {
            switch (dt) {
                case INTEGER:
                    valueAsObj = Integer.parseInt(valueAsString);
                    break;
                case LONG:
                    valueAsObj = Long.parseLong(valueAsString);
                    break;
                case BOOLEAN:
                    // Accepts true and false in any letter case, and the digits 1 and 0; anything
                    // else, such as "yes", throws.
                    if (valueAsString.equalsIgnoreCase("true") || valueAsString.equals("1")) {
                        valueAsObj = Boolean.TRUE;
                    } else if (valueAsString.equalsIgnoreCase("false") || valueAsString.equals("0")) {
                        valueAsObj = Boolean.FALSE;
                    } else {
                        throw new IllegalStateException(MessageUtil.formatMsg("{0} is not a valid representation of a boolean value.", new Object[]{valueAsString}));
                    }
                    break;
                case STRING:
                    valueAsObj = valueAsString;
                    break;
                // FLOAT, OBJECT and every array type land here, and this exception is itself
                // caught just below and rewrapped.
                default:
                    throw new IllegalStateException(MessageUtil.formatMsg("Program error: Data type {0} is not supported by this method.", new Object[]{dt}));
            }
        } catch (Exception e) {
            String dtName;
            if (dt != null) {
                dtName = dt.toString();
            } else {
                dtName = String.valueOf(dataTypeCode);
            }
            String dets = MessageUtil.formatMsg("Universal Connector parameter data-type conversion error. {0} "
                    + "Parameter value in the database (type=String) = {1}. "
                    + "Parameter data-type, per the database = {2}.", new Object[]{e.getMessage(), valueAsString, dtName});
            throw new IllegalStateException(dets);
        }
        return valueAsObj;
    }

}
