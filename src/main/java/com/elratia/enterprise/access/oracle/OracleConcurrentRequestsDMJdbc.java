/*
 * Reads Oracle concurrent requests from the oracle_concurrent_requests table of the given system
 * schema, either as a full request by id or as just an id looked up by command id. Building a full
 * request hands the row to an inner generator, which sets one field per column index. When it maps
 * the id column, the generator calls the injected OracleCRParametersDM over the same connection to
 * load the request's parameters. Each public method gets its own connection and closes the
 * connection, statement and result set in finally, so parameter loading must finish inside
 * generateObject, before that close.
 */
package com.elratia.enterprise.access.oracle;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.oracle.OracleConcurrentRequest;
import com.elratia.enterprise.core.busobj.oracle.WaitOption;
import com.elratia.enterprise.core.dm.oracle.OracleCRParametersDM;
import com.elratia.enterprise.core.dm.oracle.OracleConcurrentRequestsDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The OracleConcurrentRequestsDMJdbc class is the access manager used for
 * retrieving Oracle Concurrent Requests from the database.
 */
public class OracleConcurrentRequestsDMJdbc extends AbstractHelpingDatabaseManager implements OracleConcurrentRequestsDM {

    private static Logger logger = Logger.getLogger(OracleConcurrentRequestsDMJdbc.class);

    private static final String objDesc = "Oracle Concurrent Request";
    private static final String ORACLE_CONCURRENT_REQUESTS_TABLE = "oracle_concurrent_requests";
    private static final String COMMON_SQL_SELECT;

    private String oracleConcurrentRequestsTable;
    /**
     * Parameter loader used by the generator while it maps the id column; it shares the query's
     * connection.
     */
    private OracleCRParametersDM oracleCRParametersDM;

    static {

        // Joins every TABLE_COLUMNS entry with ", ". For columns id and command_id the result is
        // "SELECT id, command_id", and the notFirst flag keeps a separator off the front.
        String statement = "SELECT ";

        boolean notFirst = false;

        for (int i = 0; i < TABLE_COLUMNS.length; i++) {
            if (notFirst) {
                statement += ", ";
            }
            statement += TABLE_COLUMNS[i];
            notFirst = true;
        }

        COMMON_SQL_SELECT = statement;
    }

    /**
     * Creates a new OracleConcurrentRequestsDMJdbc object.
     */
    public OracleConcurrentRequestsDMJdbc(String logicalName, String systemName, SQLManagerHelper helper, OracleCRParametersDM oracleCRParametersDM) {
        super(logicalName, systemName, helper);

        this.oracleCRParametersDM = oracleCRParametersDM;

        setName("ENTERPRISE.OracleConcurrentRequestsDM");

        oracleConcurrentRequestsTable = systemName + "." + ORACLE_CONCURRENT_REQUESTS_TABLE;
    }

    @Override
    public OracleConcurrentRequest getOracleConcurrentRequest(long OID) throws NoDataException, ResourceUnavailableException, BadDataException {
        // The connection is acquired before the try, so a failure here propagates as thrown and
        // there is nothing yet to close.
        AbstractDatabaseManager.WrappedConnection conn = super.getConnectionOrFail();

        String statement = COMMON_SQL_SELECT + " FROM " + oracleConcurrentRequestsTable + " WHERE id=?";
        // NUMBER_OF_FIELDS is given to the generator as its field count; the switch in
        // getDataFromRS handles indexes 1 to 11.
        BusinessObjectGenerator busObjGen = new OracleConcurrentRequestGenerator(NUMBER_OF_FIELDS);

        PreparedStatement pStmt = super.getDefaultPreparedStmt(statement, conn);
        ResultSet rs = null;

        try {
            pStmt.setLong(1, OID);

            rs = pStmt.executeQuery();

            // Only the first matching row is mapped, and an empty result raises NoDataException.
            if (rs.next()) {
                return (OracleConcurrentRequest) busObjGen.generateObject(rs);
            } else {
                throw new NoDataException("Oracle Concurrent Request not found.");
            }
        } catch (SQLException s) {
            String excMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[]{objDesc, Long.toString(OID)});
            throw new ResourceUnavailableException(excMsg, s);
        } finally {
            super.closeEm(conn, pStmt, rs);
        }
    }


    @Override
    public long getOracleCRIDViaCommandID(long commandID) throws NoDataException, ResourceUnavailableException {
        // Returns the id of the first row with this command_id. No generator is used and no
        // parameters are loaded.
        logger.debug("About to get OracleCRID for command ID: " + commandID);

        AbstractDatabaseManager.WrappedConnection conn = super.getConnectionOrFail();

        String statement = "SELECT id FROM " + oracleConcurrentRequestsTable + " WHERE command_id=?";

        PreparedStatement pStmt = super.getDefaultPreparedStmt(statement, conn);
        ResultSet rs = null;

        try {
            pStmt.setLong(1, commandID);
            rs = pStmt.executeQuery();
            if (rs.next()) {
                return rs.getLong("id");
            } else {
                // An unmatched command id raises NoDataException, which names the id in its
                // message.
                throw new NoDataException("Oracle Concurrent Request not found with command ID: " + commandID);
            }
        } catch (SQLException sqle) {
            String excMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for command_id {1}.", new Object[]{objDesc, Long.toString(commandID)});
            throw new ResourceUnavailableException(excMsg, sqle);
        } finally {
            super.closeEm(conn, pStmt, rs);
        }
    }


    /**
     * The AbstractBusObjGenerator takes a ResultSet and returns a valid object.
     */

    private class OracleConcurrentRequestGenerator extends AbstractBusObjGenerator {

        /**
         * Constructs the Oracle Concurrent Request generator.
         */
        public OracleConcurrentRequestGenerator(int numOfFields) {
            // objDesc is passed along so the generator can describe the object it builds.
            super(numOfFields, objDesc);
        }

        /**
         * Supplies the empty request that getDataFromRS then fills one field at a time.
         */
        protected Object constructObject() {
            return new OracleConcurrentRequest();
        }

        /**
         * Columns are read by name, so colCount only chooses which single field to set. Case 1 is
         * the id and case 11 the language, and any larger index throws IllegalArgumentException.
         */
        protected void getDataFromRS(ResultSet rs, Object newObj, int colCount) throws SQLException, ResourceUnavailableException {

            OracleConcurrentRequest newRequest = (OracleConcurrentRequest) newObj;

            switch (colCount) {
            case 1:
                newRequest.setOID(rs.getLong("id"));

                // The oracle parameters for the request are loaded over the
                // connection of the result set's statement.
                Connection connection = rs.getStatement().getConnection();

                try {
                    // Any failure, checked or not, is logged and rethrown as RuntimeException, so
                    // it passes by the SQLException handler in getOracleConcurrentRequest rather
                    // than becoming ResourceUnavailableException.
                    oracleCRParametersDM.loadOracleParametersForRequest(newRequest, connection);
                } catch (Exception e) {
                    String message = "Error while retrieving the Oracle Parameters for Request ID " + newRequest.getOID();
                    logger.error(message, e);
                    throw new RuntimeException(message, e);
                }

                break;
            case 2:
                newRequest.setCommandID(rs.getLong("command_id"));
                break;
            case 3:
                newRequest.setOracleSystemDefinitionID(rs.getLong("oracle_system_definition_id"));
                break;
            case 4:
                String waitOptionColumn = rs.getString("wait_option");

                // Upper-casing lets stored text in any letter case match a WaitOption constant.
                // Text matching no constant makes valueOf throw IllegalArgumentException, and a
                // NULL column fails on toUpperCase.
                newRequest.setWaitOption(WaitOption.valueOf(waitOptionColumn.toUpperCase()));
                break;
            case 5:
                newRequest.setProgramApplicationShortname(rs.getString("prog_appl_shortname"));
                break;
            case 6:
                newRequest.setConcurrentProgram(rs.getString("concurrent_program"));
                break;
            case 7:
                newRequest.setProgramName(rs.getString("program_name"));
                break;
            case 8:
                newRequest.setPrinterName(rs.getString("printer_name"));
                break;
            case 9:
                // getInt returns 0 when number_of_copies is SQL NULL.
                newRequest.setNumberOfCopies(rs.getInt("number_of_copies"));
                break;
            case 10:
                newRequest.setPrintStyle(rs.getString("print_style"));
                break;
            case 11:
                newRequest.setLanguage(rs.getString("language"));
                break;
            default:
                throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }

}
