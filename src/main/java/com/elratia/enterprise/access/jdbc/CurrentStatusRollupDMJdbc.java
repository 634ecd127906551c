/*
 * Writes status values into the single row with id 1 of the schema-qualified
 * current_status_rollups table. setAll updates all six columns in one statement, and each other
 * setter updates one column with the same steps: get a connection, prepare, bind, execute, then
 * close in finally. A SQLException is logged and swallowed, so the caller gets no sign that the
 * write failed. The number of rows updated is ignored, so if the id 1 row is absent, every call
 * changes nothing and reports nothing.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.dm.CurrentStatusRollupDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class CurrentStatusRollupDMJdbc extends AbstractHelpingDatabaseManager implements CurrentStatusRollupDM {

    private static Logger logger = Logger.getLogger(AgentDMJdbc.class);

    /**
     * Schema-qualified table name, built once by the constructor and reused in every update
     * statement.
     */
    private String table;

    public CurrentStatusRollupDMJdbc(String dataSourceName, String schemaName, SQLManagerHelper sqlHelper) {
        super(dataSourceName, schemaName, sqlHelper);
        setName("ENTERPRISE.CurrentStatusRollupDM");

        // For example, a schema name "ent" gives "ent.current_status_rollups".
        table = schemaName + "." + "current_status_rollups";
    }

    /**
     * Binding follows the order of the SET clause: scheduler, queues, SNMP, auditing, purge,
     * standby as placeholders 1 to 6. Reordering the columns in the SQL without reordering the
     * binds would write values into the wrong columns.
     */
    @Override
    public void setAll(int jobScheduler, boolean jobQueues, boolean snmpMonitoring, boolean auditing,
            int historyPurge, int standby) throws ResourceUnavailableException {
        StringBuilder theSql = new StringBuilder();
        theSql.append("update ").append(table);
        theSql.append(" set job_scheduler=?, job_queues=?, snmp_monitoring=?,");
        theSql.append(" auditing=?, history_purge=?, standby_server=?");
        // Every method targets only the row with id 1; none of them inserts that row.
        theSql.append(" where id=1");

        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(theSql.toString());

            // The int arguments are bound with setLong and widen without loss, so a jobScheduler
            // of 2 is sent as 2L.
            ps.setLong(1, jobScheduler);
            ps.setBoolean(2, jobQueues);
            ps.setBoolean(3, snmpMonitoring);
            ps.setBoolean(4, auditing);

            ps.setLong(5, historyPurge);
            ps.setLong(6, standby);

            // The returned row count is discarded, so an update that matches zero rows passes
            // silently.
            ps.executeUpdate();

        } catch (SQLException sqle) {
            logger.error("Failed saving job schedule status to rollup.", sqle);
        } finally {
            // The result-set slot is null because an update produces no result set.
            closeEm(conn, ps, null);
        }
    }

    /**
     * Updates only job_scheduler, leaving the other five columns as they were; the int is bound as
     * a long.
     */
    @Override
    public void setJobScheduler(int status) throws ResourceUnavailableException {
        StringBuilder theSql = new StringBuilder();
        theSql.append("update ").append(table);
        theSql.append(" set job_scheduler=? where id=1");

        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(theSql.toString());
            ps.setLong(1, status);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            logger.error("Failed saving job schedule status to rollup.", sqle);
        } finally {
            closeEm(conn, ps, null);
        }
    }

    /**
     * Updates only the job_queues flag in the id 1 row.
     */
    @Override
    public void setJobQueueLock(boolean status) throws ResourceUnavailableException {
        StringBuilder theSql = new StringBuilder();
        theSql.append("update ").append(table);
        theSql.append(" set job_queues=? where id=1");

        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(theSql.toString());
            ps.setBoolean(1, status);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            logger.error("Failed saving job queue lock status to rollup.", sqle);
        } finally {
            closeEm(conn, ps, null);
        }
    }

    /**
     * Updates only the snmp_monitoring flag in the id 1 row.
     */
    @Override
    public void setSNMPMonitoring(boolean status) throws ResourceUnavailableException {
        StringBuilder theSql = new StringBuilder();
        theSql.append("update ").append(table);
        theSql.append(" set snmp_monitoring=? where id=1");

        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(theSql.toString());
            ps.setBoolean(1, status);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            logger.error("Failed saving snmp monitoring status to rollup.", sqle);
        } finally {
            closeEm(conn, ps, null);
        }
    }

    /**
     * Updates only the auditing flag in the id 1 row.
     */
    @Override
    public void setAuditing(boolean status) throws ResourceUnavailableException {
        StringBuilder theSql = new StringBuilder();
        theSql.append("update ").append(table);
        theSql.append(" set auditing=? where id=1");

        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(theSql.toString());
            ps.setBoolean(1, status);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            logger.error("Failed saving auditing status to rollup.", sqle);
        } finally {
            closeEm(conn, ps, null);
        }
    }

    /**
     * Updates only history_purge, binding the int through setLong.
     */
    @Override
    public void setHistoryPurge(int status) throws ResourceUnavailableException {
        StringBuilder theSql = new StringBuilder();
        theSql.append("update ").append(table);
        theSql.append(" set history_purge=? where id=1");

        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(theSql.toString());
            ps.setLong(1, status);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            logger.error("Failed saving history purge status to rollup.", sqle);
        } finally {
            closeEm(conn, ps, null);
        }
    }

    /**
     * Updates only the standby_server column, binding the int through setLong.
     */
    @Override
    public void setStandbyServer(int status) throws ResourceUnavailableException {
        StringBuilder theSql = new StringBuilder();
        theSql.append("update ").append(table);
        theSql.append(" set standby_server=? where id=1");

        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(theSql.toString());
            ps.setLong(1, status);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            logger.error("Failed saving standby status to rollup.", sqle);
        } finally {
            closeEm(conn, ps, null);
        }
    }
}
