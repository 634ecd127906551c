/*
 * Stores uploaded scheduler files as rows in the import_files table, with the file bytes, the
 * agent's path, the scheduler, the agent id and an insert time. saveFileToDB serializes the insert
 * on a per-instance lock and then looks up the agent through the registered AgentDM to log the
 * upload.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.ImportFileDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ImportFileDMJdbc extends AbstractHelpingDatabaseManager implements ImportFileDM {

    private static final String TABLE = "import_files";
    private static final Logger logger = Logger.getLogger(ImportFileDMJdbc.class);

    /**
     * Guards only the insert: concurrent saveFileToDB calls on the same instance write one at a
     * time, while the agent lookup and logging run outside the lock.
     */
    private Object lockObject = new Object();

    public ImportFileDMJdbc(String server, String database, SQLManagerHelper sqlHelper) throws ResourceUnavailableException {
        super(server, database, sqlHelper);
        setName("ENTERPRISE.ImportFileDM");
    }

    public void saveFileToDB(String filepath, byte[] fileAsBytes, String scheduler, long agentID) throws ResourceUnavailableException, DataException {

        synchronized (lockObject) {
            this.insertRow(filepath, fileAsBytes, scheduler, agentID);
        }

        // Runs only after the insert succeeded, because insertRow rethrows its errors. A null agent
        // here would throw NullPointerException.
        Agent importingAgent =
            ((AgentDM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.AgentDM")).get(agentID);

        logger.info("Crontab file " + filepath + " uploaded from agent " + importingAgent.getName());
    }

    /**
     * Connection and SQL errors are logged and rethrown as ResourceUnavailableException, so the
     * caller does not report a row that was not written.
     */
    private void insertRow(String path, byte[] content, String scheduler, long agentID) throws ResourceUnavailableException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        String sql = "";
        try {
            sql =
                "INSERT INTO " + TABLE
                    + " (server_file_content, agent_file_path, created_at_utc, agent_id, scheduler)"
                    + " values (?, ?, ?, ?, ?)";
            // The connection is obtained inside the try, so a failure to connect reaches the
            // ResourceUnavailableException handler below and is logged before it propagates.
            connection = getConnectionOrFail();
            pstmt = connection.prepareStatement(sql);
            pstmt.setBytes(1, content);
            pstmt.setString(2, path);
            // The creation time is stored as epoch milliseconds from System.currentTimeMillis,
            // which is independent of time zone.
            pstmt.setLong(3, System.currentTimeMillis());
            pstmt.setLong(4, agentID);
            pstmt.setString(5, scheduler);
            pstmt.executeUpdate();
        } catch (ResourceUnavailableException e) {
            logger.error("Error Getting Connection ", e);
            throw e;
        } catch (SQLException e) {
            logger.error("Error Inserting to " + TABLE + " table ", e);
            throw new ResourceUnavailableException("Error Inserting to " + TABLE + " table", e);
        } finally {
            // Skipped when no connection was obtained, since there is then no statement to close
            // either.
            if (connection != null) {
                closeEm(connection, pstmt, null);
            }
        }
    }
}
