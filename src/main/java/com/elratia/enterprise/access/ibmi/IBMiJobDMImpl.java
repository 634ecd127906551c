/*
 * Reads and updates rows of the SKYJOB table in the product library reported by IBMiAgent. Every
 * public method opens its own DriverManager connection through getDefaultPreparedStmt and releases
 * connection, statement and result set through closeConnection in finally. getJobs maps each row
 * with the inner generator and skips any row that raises BadDataException after logging its error
 * texts. The two status updates write a code plus the current epoch milliseconds into jobststs,
 * matched on jobhid. They log when no row matched and throw when several did.
 * clearActiveJobStatuses zeroes timestamps before blanking active statuses, because the first
 * update finds its rows by a non-blank jobactsts.
 */
package com.elratia.enterprise.access.ibmi;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ErrorList;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.dm.IBMiJobDM;
import com.elratia.enterprise.core.ibmi.IBMiAgent;
import com.elratia.enterprise.core.ibmi.IBMiJob;
import com.elratia.enterprise.core.ibmi.IBMiJobIdentifier;
import com.elratia.enterprise.core.ibmi.IBMiJobStatus;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class IBMiJobDMImpl implements IBMiJobDM {
    private static final Logger logger = Logger.getLogger(IBMiJobDMImpl.class);
    private static final String JOB_TABLE = "SKYJOB";

    /**
     * Read once when the class is initialised, so every instance uses the same library even if
     * IBMiAgent later reports another.
     */
    private static String library = IBMiAgent.getProdlib();
    private String jobTable;

    public IBMiJobDMImpl() {
        // For example, library "PRODLIB" gives "PRODLIB.SKYJOB".
        jobTable = new String(library + "." + JOB_TABLE);
    }

    public void clearActiveJobStatuses() throws ResourceUnavailableException {
        // Must run first: its WHERE clause needs jobactsts <> '', which the update below sets to
        // '' for every row. Reversed, no timestamps would be cleared. Each update runs on its own
        // connection, so the pair is not one unit of work.
        this.clearActiveJobStatusTimestamps();

        String stmt = "UPDATE " + jobTable + " SET jobactsts= '' " + "WHERE jobactsts<> ''";
        // Prepared outside try; if preparing fails, getDefaultPreparedStmt has already closed its
        // connection, so there is nothing to close here.
        PreparedStatement ps = getDefaultPreparedStmt(stmt);

        try {
            ps.executeUpdate();
        } catch (SQLException sqlex) {
            throw new ResourceUnavailableException("SQL error while clearing the active job statuses.", sqlex);
        } finally {
            closeConnection(ps);
        }
    }

    public IBMiJob[] getActiveJobs() {
        ArrayList<IBMiJob> activeJobs = new ArrayList<IBMiJob>();

        throw new IllegalStateException("Method getActiveJobs is not implemented.");
    }

    public IBMiJob[] getJobs() throws ResourceUnavailableException {
        IBMiJobGenerator gen = new IBMiJobGenerator();

        // The generator reads columns by name, so the order of this select list does not matter.
        // Rows whose jobsts is a single blank are excluded.
        String stmt = "SELECT jobid, jobhid, jobsts, jobname, jobuser, jobnum, jobibmsts, jobactsts, jobststs "
                + "FROM " + jobTable + " WHERE jobsts <> ' '";

        PreparedStatement ps = getDefaultPreparedStmt(stmt);

        List<IBMiJob> jobs = new ArrayList<IBMiJob>();
        try {
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                // The inner catch means one corrupt row is logged and skipped while the loop goes
                // on. The returned array can therefore be shorter than the number of matching
                // rows.
                try {
                    jobs.add((IBMiJob) gen.generateObject(result));
                } catch (BadDataException e) {
                    ErrorList errorList = e.getErrorList();
                    String details = constructBadDataDetails(errorList);
                    logger.error(MessageUtil.formatMsg("Unable to determine the state of IBM i job, due to corrupt data.{0}", new Object[] { details }));
                }
            }
        } catch (SQLException sqlex) {
            throw new ResourceUnavailableException("SQL error while retrieving the list of jobs.", sqlex);
        } finally {
            closeConnection(ps);
        }

        // An empty list gives a zero-length array, never null.
        return jobs.toArray(new IBMiJob[jobs.size()]);
    }

    public void updateIBMiJobStatus(long jobHistoryId, IBMiJobStatus status) throws ResourceUnavailableException {
        // jobststs is stamped with System.currentTimeMillis on every status change.
        // clearActiveJobStatusTimestamps later resets it to 0.
        String query = "UPDATE " + jobTable + " SET jobibmsts=?, jobststs=? " + "WHERE jobhid=?";
        PreparedStatement ps = getDefaultPreparedStmt(query);

        try {
            ps.setString(1, status.persistanceCode());
            ps.setLong(2, System.currentTimeMillis());
            ps.setLong(3, jobHistoryId);

            int rows = ps.executeUpdate();

            // Zero rows means the run ID no longer has a row, which is only logged at debug level.
            // Two or more rows means jobhid was not unique, which is treated as a program error.
            if (rows < 1) {
                String logMessage = MessageUtil.formatMsg("Tried to update the job status of run ID {0} to {1}, but the db row was no longer there.", new Object[] { Long.valueOf(jobHistoryId), status });
                logger.debug(logMessage);
            } else if (rows > 1) {
                String msg = MessageUtil.formatMsg("Program error: More than job row was updated for run ID {0}.", new Object[] { Long.valueOf(jobHistoryId) });
                throw new RuntimeException(msg);
            }
        } catch (SQLException sqlex) {
            String msg = MessageUtil.formatMsg("SQL error while updating the job status for run ID {0} to {1}.", new Object[] { Long.valueOf(jobHistoryId), status });
            throw new ResourceUnavailableException(msg, sqlex);
        } finally {
            closeConnection(ps);
        }
    }

    public void updateIBMiActiveJobStatus(long jobHistoryId, String activeStatus) throws ResourceUnavailableException {
        // Same shape as updateIBMiJobStatus but writes the active status string as given, with the
        // same row-count rules.
        String query = "UPDATE " + jobTable + " SET jobactsts=?, jobststs=? " + "WHERE jobhid=?";
        PreparedStatement ps = getDefaultPreparedStmt(query);

        try {
            ps.setString(1, activeStatus);
            ps.setLong(2, System.currentTimeMillis());
            ps.setLong(3, jobHistoryId);

            int rows = ps.executeUpdate();

            if (rows < 1) {
                String logMessage = MessageUtil.formatMsg("Tried to update the active job status of run ID {0} to {1}, but the db row was no longer there.", new Object[] { Long.valueOf(jobHistoryId), activeStatus });
                logger.debug(logMessage);
            } else if (rows > 1) {
                String msg = MessageUtil.formatMsg("Program error: More than job row was updated for run ID {0}.", new Object[] { Long.valueOf(jobHistoryId) });
                throw new RuntimeException(msg);
            }
        } catch (SQLException sqlex) {
            String msg = MessageUtil.formatMsg("SQL error while updating the active job status for run ID {0} to {1}.", new Object[] { Long.valueOf(jobHistoryId), activeStatus });
            throw new ResourceUnavailableException(msg, sqlex);
        } finally {
            closeConnection(ps);
        }
    }

    private void clearActiveJobStatusTimestamps() throws ResourceUnavailableException {
        // Resets the timestamp only for rows that still carry an active status and whose IBM i
        // status is the ACTIVE code or blank. Rows in any other IBM i status keep their timestamp.
        String query = "UPDATE " + jobTable + " SET jobststs= 0 " + "WHERE jobactsts<> '' AND (jobibmsts=? OR jobibmsts='')";
        PreparedStatement ps = getDefaultPreparedStmt(query);

        try {
            ps.setString(1, IBMiJobStatus.ACTIVE.persistanceCode());
            ps.executeUpdate();
        } catch (SQLException sqlex) {
            throw new ResourceUnavailableException("SQL error while clearing the active job status timestamps.", sqlex);
        } finally {
            closeConnection(ps);
        }
    }

    /**
     * Opens a new connection on every call. On success, ownership of that connection passes to the
     * caller with the statement, and the caller must release both through closeConnection. On
     * failure, stmt and rs are still null here, so closeEm receives only the connection.
     */
    private PreparedStatement getDefaultPreparedStmt(String query) throws ResourceUnavailableException {
        Connection con = getJDBCConnection();
        Statement stmt = null;
        ResultSet rs = null;

        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(query);
            return ps;
        } catch (SQLException e) {
            AbstractDatabaseManager.closeEm(con, stmt, rs);
            ps = null;
            rs = null;
            throw new ResourceUnavailableException("Error retrieving the Prepared Statement from the Connection.", e);
        }
    }

    /**
     * Loads the driver class named by IBMiAgent, then connects with the URL built from the
     * configured system name and the configured credentials. A missing driver class is reported
     * without a cause exception. A null connection returned by DriverManager is also turned into
     * ResourceUnavailableException.
     */
    private Connection getJDBCConnection() throws ResourceUnavailableException {
        String driverName = IBMiAgent.getJDBCDriver();
        try {
            Class.forName(driverName);
        } catch (java.lang.ClassNotFoundException e) {
            throw new ResourceUnavailableException(MessageUtil.formatMsg("JDBC driver {0} not found.", new Object[] { driverName }));
        }

        String jdbcSystemName = IBMiAgent.getJDBCSystemName();
        String connectionURL = IBMiAgent.getJDBCConnectionURL(jdbcSystemName);

        String user = IBMiAgent.getJDBCUserName();
        String password = IBMiAgent.getJDBCPassword();

        Connection con = null;
        try {
            con = DriverManager.getConnection(connectionURL, user, password);
        } catch (SQLException e) {
            throw new ResourceUnavailableException(MessageUtil.formatMsg("Error while trying to establish a JDBC connection to {0}.", new Object[] { jdbcSystemName }), e);
        }
        if (con == null) {
            throw new ResourceUnavailableException("Unable to get a JDBC Connection.");
        }
        return con;
    }

    /**
     * Recovers the connection and any current result set from the statement, so one call releases
     * all three. If either lookup fails, null is passed in its place, and the statement itself is
     * still closed. A null statement is rejected with NullPointerException.
     */
    private void closeConnection(Statement stmt) {
        if (stmt == null) {
            throw new NullPointerException("Statement cannot be null.");
        }
        Connection conn = null;
        try {
            conn = stmt.getConnection();
        } catch (SQLException sqle) {
            conn = null;
        }
        ResultSet resultSet = null;
        try {
            resultSet = stmt.getResultSet();
        } catch (SQLException sqle) {
            resultSet = null;
        }
        AbstractDatabaseManager.closeEm(conn, stmt, resultSet);
    }

    /**
     * For example, two errors "X" and "Y" give " Details: X Y". A null list gives "". The leading
     * space lets the text follow the full stop in the log message.
     */
    private String constructBadDataDetails(ErrorList errorList) {
        String details = "";
        if (errorList != null) {
            details += " Details:";
            while (errorList.nextError()) {
                details += " " + errorList.getErrorText();
            }
        }
        return details;
    }

    /**
     * Six passes cover eight mapped columns because pass 4 reads name, user and number together
     * into one IBMiJobIdentifier.
     */
    private class IBMiJobGenerator extends AbstractBusObjGenerator {

        public IBMiJobGenerator() {
            super(6, "IBMiJob");
        }

        protected Object constructObject() {
            return new IBMiJob();
        }

        protected void getDataFromRS(ResultSet rs, Object retObject, int column) throws SQLException, ResourceUnavailableException {
            ValidationHelper.checkForNull("ResultSet", rs);
            ValidationHelper.checkForNull("Object", retObject);

            IBMiJob obj = (IBMiJob) retObject;

            switch (column) {
            case 1:
                obj.setJobHistoryID(rs.getLong("jobhid"));
                break;
            case 2:
                obj.setJobID(rs.getLong("jobid"));
                break;
            case 3:
                // Stored codes are right-trimmed before conversion, so padded fixed-width values
                // still match their enum.
                obj.setJobStatus(JobStatusCode.persistanceCodeToEnum(Convert.trimR(rs.getString("jobsts"))));
                break;
            case 4:
                String name = Convert.trimR(rs.getString("jobname"));
                String user = Convert.trimR(rs.getString("jobuser"));
                String number = Convert.trimR(rs.getString("jobnum"));
                obj.setJobIdentifier(new IBMiJobIdentifier(name, user, number));
                break;
            case 5:
                obj.setIBMiJobStatus(IBMiJobStatus.persistanceCodeToEnum(Convert.trimR(rs.getString("jobibmsts"))));
                break;
            case 6:
                obj.setActiveJobStatus(Convert.trimR(rs.getString("jobactsts")));
                break;

            default:
                throw new IllegalArgumentException("Pass number argument exceeds maximum.");

            }
        }

        /**
         * Delegates to IBMiJob.validate. getJobs relies on BadDataException from generateObject to
         * skip a row, not to abort the whole list.
         */
        protected void validate(Object obj) {
            ValidationHelper.checkForNull("Object", obj);
            ((IBMiJob) obj).validate();
        }
    }
}
