/*
 * Reads single SAP event rows from the schema-qualified sap_events table and turns each row into
 * an SAPEvent. Both lookups select the same four columns, bind one long key and hand the first
 * matching row to a fresh SAPEventGenerator, which fills the event one column per pass. get can
 * run on a caller's connection or acquire its own, while getViaCommandID always acquires and
 * closes its own. A missing row raises NoDataException, and SQL failures are rethrown as
 * ResourceUnavailableException carrying the key.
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
import com.elratia.enterprise.core.busobj.sap.SAPEvent;
import com.elratia.enterprise.core.dm.sap.SAPEventsDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SAPEventsDMJdbc extends AbstractHelpingDatabaseManager implements SAPEventsDM {

    /**
     * Label substituted as {0} in the error messages and handed to the generator's superclass.
     */
    private static final String objDesc = "SAP Event";

    private static final String SAP_EVENTS_TABLE = "sap_events";
    private String sapEventsTable;

    public SAPEventsDMJdbc(String connectionName, String schemaName, SQLManagerHelper smhelper) {

        super(connectionName, schemaName, smhelper);

        setName("ENTERPRISE.SAPEventsDM");
        // Qualified once here, so schema "ent" gives "ent.sap_events"; the schema is concatenated
        // into the SQL text, not bound as a parameter.
        sapEventsTable = schemaName + "." + SAP_EVENTS_TABLE;
    }

    /**
     * Looks up one event by primary key. A null conn means a connection is acquired here and
     * released afterwards, while a non-null conn belongs to the caller and is left open.
     */
    @Override
    public SAPEvent get(long id, Connection conn)
            throws NoDataException, BadDataException, ResourceUnavailableException {
        BusinessObjectGenerator gen = new SAPEventGenerator();
        String sqlString = "SELECT id, sap_system_environment_id, sap_event_identifier, sap_event_parameters"
                + " FROM " + sapEventsTable + " WHERE id=?";
        Connection conToUse = conn;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        if (conToUse == null) {
            conToUse = super.getConnectionOrFail();
        }
        try {
            pstmt = getDefaultPreparedStmt(sqlString, conToUse);
            pstmt.setLong(1, id);
            rs = pstmt.executeQuery();
            // Only the first row is read, so any further row with the same id would be ignored.
            if (rs.next()) {
                return (SAPEvent) gen.generateObject(rs);
            } else {
                // This is not an SQLException, so it passes the catch unchanged, and the finally
                // block still releases the statement and result set.
                throw new NoDataException("SAP Event not found.");
            }
        } catch (SQLException sqle) {
            String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.",
                    new Object[] { objDesc, Long.toString(id) });
            throw new ResourceUnavailableException(msg, sqle);
        } finally {
            // Tests the original parameter rather than conToUse so that only a connection this
            // method acquired is closed; passing null to closeEm leaves the caller's connection
            // open.
            if (conn == null) {
                closeEm(conToUse, pstmt, rs);
            } else {
                closeEm(null, pstmt, rs);
            }
        }
    }

    /**
     * Same four-column read keyed on command_id instead of id; with no connection argument it
     * always acquires one and closes it in finally.
     */
    @Override
    public SAPEvent getViaCommandID(long commandId)
            throws NoDataException, BadDataException, ResourceUnavailableException {
        BusinessObjectGenerator gen = new SAPEventGenerator();
        String sqlString = "SELECT id, sap_system_environment_id, sap_event_identifier, sap_event_parameters"
                + " FROM " + sapEventsTable + " WHERE command_id=?";
        AbstractDatabaseManager.WrappedConnection conToUse = super.getConnectionOrFail();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = getDefaultPreparedStmt(sqlString, conToUse);
            pstmt.setLong(1, commandId);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                return (SAPEvent) gen.generateObject(rs);
            } else {
                throw new NoDataException("SAP Event not found.");
            }
        } catch (SQLException sqle) {
            String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for command_id {1}.",
                    new Object[] { objDesc, Long.toString(commandId) });
            throw new ResourceUnavailableException(msg, sqle);
        } finally {
            closeEm(conToUse, pstmt, rs);
        }
    }

    /**
     * Maps one row onto a new SAPEvent; the count 4 given to the superclass matches the four cases
     * below, each reading one column by its label.
     */
    private class SAPEventGenerator extends AbstractBusObjGenerator {
        public SAPEventGenerator() {
            super(4, objDesc);
        }

        @Override
        protected Object constructObject() {
            return new SAPEvent();
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object gen, int pass)
                throws SQLException, ResourceUnavailableException {
            SAPEvent event = (SAPEvent) gen;
            switch (pass) {
                case 1:
                    event.setOID(rs.getLong("id"));
                    break;
                case 2:
                    // getInt yields 0 for SQL NULL, so a missing environment id arrives as 0.
                    event.setSAPSystemEnvironmentID(rs.getInt("sap_system_environment_id"));
                    break;
                case 3:
                    String eventIdentifier = rs.getString("sap_event_identifier");
                    // A NULL identifier is replaced with an empty string so setName never receives
                    // null from this path.
                    if (eventIdentifier == null) {
                        eventIdentifier = "";
                    }
                    event.setName(eventIdentifier);
                    break;
                case 4:
                    // Unlike the identifier, a NULL parameters column is passed on as null.
                    event.setEventParameters(rs.getString("sap_event_parameters"));
                    break;
                default:
                    throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }
}
