/*
 * Maintains cross-reference rows that link a job history id to an event history id and a
 * prerequisite type, stored in the EVENT_HISTORY_XREFS table. The copy method reproduces one job
 * history's links under a new id, and the two delete methods remove links by either side. Both
 * delete methods accept an optional caller connection and close only a connection they open
 * themselves. Listing and saving go through the helper-based search and save of the base class.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.EventHistoryXRef;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.dm.EventHistoryXRefDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class EventHistoryXRefDMJdbc extends AbstractHelpingDatabaseManager implements EventHistoryXRefDM {

    private static final Logger logger = Logger.getLogger(EventHistoryXRefDMJdbc.class);

    public static final String TABLE_NAME = "EVENT_HISTORY_XREFS";
    private String table;

    public EventHistoryXRefDMJdbc(String server, String database, SQLManagerHelper sqlHelper, String managerName) {
        super(server, database, sqlHelper);
        ValidationHelper.checkForNull("ManagerName", managerName);
        setName(managerName);
        // The table name is qualified with the database name and reused in every hand-written SQL
        // statement.
        table = database + "." + TABLE_NAME;
    }

    /**
     * Copies every xref of oldJobHistoryID to newJobHistoryID, keeping EVENT_HISTORY_ID and
     * PREREQ_TYPE. It returns the number of rows inserted, which is 0 when the old id has none.
     */
    public int copyRestartedXRefs(long oldJobHistoryID, long newJobHistoryID) throws ResourceUnavailableException, SQLException {
        int total = 0;

        // getConnection runs before the try, so a failure to get a connection propagates directly.
        Connection conn = getConnection();

        String selectStmt = "select * from " + table + " where JOB_HISTORY_ID=?";
        String insertStmt =
            "insert into " + table + " (JOB_HISTORY_ID, EVENT_HISTORY_ID, PREREQ_TYPE) values (?, ?, ?)";

        PreparedStatement selectPstmt = null;
        PreparedStatement insertPstmt = null;

        ResultSet rs = null;

        try {
            selectPstmt = conn.prepareStatement(selectStmt);
            selectPstmt.setLong(1, oldJobHistoryID);
            rs = selectPstmt.executeQuery();

            insertPstmt = conn.prepareStatement(insertStmt);
            while (rs.next()) {
                long oldEventHistoryID = rs.getLong("EVENT_HISTORY_ID");
                long prereqType = rs.getLong("PREREQ_TYPE");

                insertPstmt.setLong(1, newJobHistoryID);
                insertPstmt.setLong(2, oldEventHistoryID);
                insertPstmt.setLong(3, prereqType);
                // One insert per source row while the select cursor stays open on the same
                // connection; rows inserted before an error are not removed here.
                insertPstmt.executeUpdate();

                total++;
            }
        } catch (SQLException e) {
            throw new ResourceUnavailableException("Error copying Agent Event History XREFs.", e);
        } finally {
            // The insert statement is closed first on its own, then the connection is closed
            // together with the select statement and result set.
            closeEm(null, insertPstmt, null);
            closeEm(conn, selectPstmt, rs);
        }

        return total;
    }

    /**
     * A caller-supplied connection is used as is and left open; passing null makes the method open
     * its own connection.
     */
    public void deleteForJobHistory(Connection connection, long jobHistoryID) throws ResourceUnavailableException, SQLException {
        Connection conn = connection;
        if (conn == null) {
            conn = super.getConnection();
        }

        // prepareStatement runs before the try, so a SQLException from preparing propagates
        // unwrapped, while execution errors are wrapped in ResourceUnavailableException.
        PreparedStatement stmt = conn.prepareStatement("delete from " + table + " where JOB_HISTORY_ID=?");

        try {
            stmt.setLong(1, jobHistoryID);
            stmt.executeUpdate();

        } catch (SQLException e) {
            String errorMsg = MessageUtil.formatMsg("SQL error while deleting the event history xref.", new Object[0]);
            logger.debug(errorMsg, e);
            throw new ResourceUnavailableException(errorMsg, e);
        } finally {
            closeEm(null, stmt, null);
            // only close a connection that was opened here
            if (connection == null) {
                closeEm(conn, null, null);
            }
        }
    }

    /**
     * Same connection handling as deleteForJobHistory, but it removes every link to one event
     * history row, whatever job it belongs to.
     */
    public void deleteForAgentEventHistoryInfo(Connection connection, long agentEventHistoryInfoID) throws ResourceUnavailableException, SQLException {
        Connection conn = connection;
        if (conn == null) {
            conn = super.getConnection();
        }

        PreparedStatement stmt = conn.prepareStatement("delete from " + table + " where EVENT_HISTORY_ID=?");

        try {
            stmt.setLong(1, agentEventHistoryInfoID);
            stmt.executeUpdate();

        } catch (SQLException e) {
            String errorMsg = MessageUtil.formatMsg("SQL error while deleting the event history xref.", new Object[0]);
            logger.debug(errorMsg, e);
            throw new ResourceUnavailableException(errorMsg, e);
        } finally {
            closeEm(null, stmt, null);
            // only close a connection that was opened here
            if (connection == null) {
                closeEm(conn, null, null);
            }
        }
    }

    public EventHistoryXRef[] getListForJobHistory(long jobHistoryID, PrereqEventType prereqType) throws ResourceUnavailableException, DataException {
        HashMap<String, Object> addCriteria = new HashMap<String, Object>();
        // The criteria keys are getter names on EventHistoryXRef. A null prereqType throws
        // NullPointerException when its persistance code is read.
        addCriteria.put("getJobHistoryID", jobHistoryID);
        addCriteria.put("getPrereqTypeAsInt", prereqType.persistanceCode());
        return (EventHistoryXRef[]) super.search(new EventHistoryXRef(), addCriteria);
    }

    public EventHistoryXRef save(Connection connection, EventHistoryXRef xref) throws ResourceUnavailableException, DataException {
        // Delegates to the base save with the optional caller connection and casts the result back
        // to EventHistoryXRef.
        return (EventHistoryXRef) super.save(connection, xref);
    }
}
