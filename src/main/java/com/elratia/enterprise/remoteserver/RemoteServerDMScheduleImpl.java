/*
 * Reads and writes the job, dependency, notification and registration tables of one remote
 * schedule server over JDBC, for the server record identified by remoteServerID and fetched from
 * RemoteServersDM on each call. Most table access goes through getDefaultPreparedStmt. It puts the
 * server's library in place of "{library}" in the SQL, opens a connection, runs two stored
 * procedure calls on it and checks that the SKYBOT table holds the expected installed timestamp.
 * It then hands back a statement, which closeConnection later uses to run the swap-back call and
 * close the statement, its result set and the connection. Only JOB_STATUS_CHANGE and
 * GROUP_JOB_STATUS_CHANGE are accepted, and the overloads taking int event codes always throw
 * IllegalStateException. Event notification is handed to RemoteScheduleServerNotifier once the
 * install has been checked.
 */
package com.elratia.enterprise.remoteserver;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.remoteserver.RBTNotification;
import com.elratia.enterprise.core.remoteserver.RegisteredServer;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyNotification;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyNotification_TL;
import com.elratia.enterprise.core.remoteserver.RemoteEventType;
import com.elratia.enterprise.core.remoteserver.RemoteObject;
import com.elratia.enterprise.core.remoteserver.RemoteScheduleServer;
import com.elratia.enterprise.core.remoteserver.RemoteServer;
import com.elratia.enterprise.core.remoteserver.RemoteServerDM;
import com.elratia.enterprise.core.remoteserver.RemoteServerException;
import com.elratia.enterprise.core.remoteserver.RemoteServerNotConfiguredException;
import com.elratia.enterprise.core.remoteserver.RemoteServerUnreachableException;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Serves a SCHEDULE type remote server and keeps no open connection between calls; each public
 * database operation opens its own connection and closes it before returning.
 */
public class RemoteServerDMScheduleImpl extends AbstractManager implements RemoteServerDM {

    private static final Logger logger = Logger.getLogger(RemoteServerDMScheduleImpl.class);

    /**
     * Key passed to RemoteServersDM to look up this server's settings and name; the settings are
     * fetched anew on every call instead of being cached in this object.
     */
    private long remoteServerID;

    /**
     * Loaded by name with Class.forName before every connection attempt; a missing class surfaces
     * as ResourceUnavailableException rather than ClassNotFoundException.
     */
    private String jdbcDriver = "com.ibm.as400.access.AS400JDBCDriver";
    /**
     * Appended verbatim after the system name when establishNonVerifiedJDBCConnection builds the
     * JDBC URL, so it must begin with the ';' separator.
     */
    private String jdbcUrlProperties = ";sort=hex;translate binary=true;prompt=false";

    private static final String JOB_TABLE = "RBTROB";

    private static final String SKYBOT_TABLE = "RBTSKYBOT";

    private static final String DEPENDENCY_TABLE = "RBTSDEP";

    private static final String NOTIFICATION_TABLE = "RBTNOTIF";

    /**
     * The "{library}" placeholder stays in these names until getDefaultPreparedStmt,
     * createSkybotTableEntry or getRegisteredServers replaces it with the library of the server
     * record, which is only known at call time.
     */
    private String jobTable = "{library}." + JOB_TABLE;

    private String skybotTable = "{library}." + SKYBOT_TABLE;

    private String dependencyTable = "{library}." + DEPENDENCY_TABLE;

    private String notificationTable = "{library}." + NOTIFICATION_TABLE;

    /**
     * Resolved once in the constructor and used for every lookup of server settings, the server
     * name and the installed timestamp.
     */
    private RemoteServersDM rsdm;

    /**
     * No remote connection is made here, so an unreachable or unregistered server is only detected
     * on the first database call.
     */
    public RemoteServerDMScheduleImpl(long remoteServerID, String name) throws RemoteServerException {
        setName("ENTERPRISE.RemoteServerDM", name);
        this.remoteServerID = remoteServerID;

        rsdm = (RemoteServersDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.RemoteServersDM");
    }

    /**
     * Always reports the remote server as present; no verification is performed here.
     * 
     * @return true
     */
    @Override
    public boolean areYouThere() {
        return true;
    }

    /**
     * This list decides what validateRemoteEventType accepts for every public method. A type added
     * here but not to the switch statements below would pass validation and then hit their default
     * branches.
     */
    @Override
    public int[] getNotifiableEventTypes() {
        int jobStatusChangeType = RemoteEventType.JOB_STATUS_CHANGE.persistanceCode();
        int groupJobStatusChangeType = RemoteEventType.GROUP_JOB_STATUS_CHANGE.persistanceCode();
        return new int[] { jobStatusChangeType, groupJobStatusChangeType };
    }

    @Override
    public String[] getNotifiableEventStatuses(RemoteEventType remoteEventType) {
        // Validation runs before the switch, so with the current two-entry type list the default
        // branch below cannot be reached.
        validateRemoteEventType(remoteEventType);

        String submitted = PrereqStatusType.SUBMITTED.persistanceCode();
        String running = PrereqStatusType.RUNNING.persistanceCode();
        String completed = PrereqStatusType.COMPLETED.persistanceCode();
        String failed = PrereqStatusType.FAILED.persistanceCode();
        String skipped = PrereqStatusType.SKIPPED.persistanceCode();
        String ended = PrereqStatusType.ENDED.persistanceCode();

        String[] statuses = null;

        switch (remoteEventType) {
        case JOB_STATUS_CHANGE:
            // Job events can report all six statuses, while group jobs leave out submitted and
            // skipped.
            statuses = new String[] { completed, failed, ended, running, submitted, skipped };
            break;
        case GROUP_JOB_STATUS_CHANGE:
            statuses = new String[] { completed, failed, ended, running };
            break;
        default:
            throw new java.lang.IllegalArgumentException(MessageUtil.formatMsg(
                    "Program error: Remote Event Type {0} is not supported by this method.",
                    new Object[] { remoteEventType }));
        }

        return statuses;
    }

    /**
     * Unpaged form: both branches pass a null filter and zero rows, so every matching job is
     * returned in name order.
     */
    @Override
    public RemoteObject[] getEvents(RemoteEventType remoteEventType) throws RemoteServerNotConfiguredException,
            ResourceUnavailableException, RemoteServerUnreachableException {
        validateRemoteEventType(remoteEventType);

        RemoteObject[] jobs = new RemoteObject[0];

        switch (remoteEventType) {
        case JOB_STATUS_CHANGE:
            jobs = getJobs();
            break;
        case GROUP_JOB_STATUS_CHANGE:
            jobs = getGroupJobs();
            break;
        default:
            throw new java.lang.IllegalArgumentException(MessageUtil.formatMsg(
                    "Program error: Remote Event Type {0} is not supported by this method.",
                    new Object[] { remoteEventType }));
        }

        return jobs;
    }

    /**
     * rows of zero selects the unpaged query, which applies only the filter. Otherwise startRow is
     * a zero-based offset, so startRow 0 with rows 10 returns the first ten jobs.
     */
    @Override
    public RemoteObject[] getEvents(RemoteEventType remoteEventType, String filter, int rows, int startRow)
            throws RemoteServerNotConfiguredException, ResourceUnavailableException, RemoteServerUnreachableException {
        validateRemoteEventType(remoteEventType);

        RemoteObject[] jobs = new RemoteObject[0];

        switch (remoteEventType) {
        case JOB_STATUS_CHANGE:
            jobs = getJobs(filter, rows, startRow);
            break;
        case GROUP_JOB_STATUS_CHANGE:
            jobs = getGroupJobs(filter, rows, startRow);
            break;
        default:
            throw new java.lang.IllegalArgumentException(MessageUtil.formatMsg(
                    "Program error: Remote Event Type {0} is not supported by this method.",
                    new Object[] { remoteEventType }));
        }

        return jobs;
    }

    /**
     * Returns an empty array with a warning instead of throwing, so callers that loop over the
     * result simply get nothing.
     */
    @Override
    public RemoteObject[] getSuiteMembers(long id) throws ResourceUnavailableException {
        logger.warn("The getSuiteMembers method is not supported for a SCHEDULE type remote server.");
        return new RemoteObject[0];
    }

    @Override
    public RemoteObject[] getSuiteMembers(long id, String filter, int rows, int startRow)
            throws ResourceUnavailableException {
        logger.warn("The getSuiteMembers method is not supported for a SCHEDULE type remote server.");
        return new RemoteObject[0];
    }

    /**
     * Both supported event types look in the same job table, so a group job number and a job
     * number are checked the same way.
     */
    @Override
    public boolean isObjectExists(RemoteEventType remoteEventType, long objectID)
            throws RemoteServerNotConfiguredException, ResourceUnavailableException, RemoteServerUnreachableException {

        validateRemoteEventType(remoteEventType);

        return isInDatabase(remoteEventType, objectID);
    }

    /**
     * The int-coded overload serves other server types; on this one it always throws, whatever the
     * arguments.
     */
    @Override
    public boolean isObjectExists(int ignored1, long ignored2, long ignored3) throws RemoteServerException {
        throw new java.lang.IllegalStateException(
                "Program error: This version of the isObjectExists method should not be called on a Schedule type remote server.");
    }

    /**
     * Steps run in order: validate the type, confirm the object exists (IllegalStateException if
     * not), read the installed timestamp, and insert only when no matching row exists. The
     * existence check and the insert each open their own connection.
     */
    @Override
    public void notifyOfDependency(RemoteEventType remoteEventType, long objectID)
            throws RemoteServerNotConfiguredException, ResourceUnavailableException, RemoteServerUnreachableException {

        validateRemoteEventType(remoteEventType);

        validateObject(remoteEventType, objectID);

        // The installed timestamp is the value registered in the SKYBOT table's installed_utc
        // column. Storing it as server_id ties each dependency row to this registration, and
        // removeDependency and isDependencyAlreadyExists match on the same key.
        long sourceTableKey = rsdm.getInstalledDateTime(this.remoteServerID);

        if (!isDependencyAlreadyExists(objectID, remoteEventType, sourceTableKey)) {
            // Obtain a PreparedStatement
            String sql = "INSERT INTO " + dependencyTable + " ("
                    + "prereq_object_id, prereq_object_type, server_id) VALUES(?,?,?)";

            PreparedStatement stmt = getDefaultPreparedStmt(sql);

            try {
                // Set statement values
                stmt.setLong(1, objectID);
                stmt.setInt(2, remoteEventType.persistanceCode());
                stmt.setLong(3, sourceTableKey);

                // An insert that reports no rows is only logged at info level; the method still
                // returns normally.
                if (stmt.executeUpdate() < 1) {
                    logger.info(MessageUtil.formatMsg(
                            "Remote server {0} is already notifying us when the {1} event occurs, for the object with id = {2}.",
                            new Object[] { getRemoteServerName(), remoteEventType, new Long(objectID) }));
                }
            } catch (SQLException e) {
                String msg = MessageUtil.formatMsg(
                        "SQL error while inserting the notification request entry on remote server {0}, for when the {1} event occurs, for the object with id = {2}.",
                        new Object[] { getRemoteServerName(), remoteEventType, new Long(objectID) });
                throw new ResourceUnavailableException(msg, e);
            } finally {
                // closeConnection also closes the connection that getDefaultPreparedStmt opened
                // for this statement.
                closeConnection(stmt);
            }
        }
    }

    @Override
    public void notifyOfDependency(int eventType, long objectId, long timestamp) throws RemoteServerException {
        throw new java.lang.IllegalStateException(
                "Program error: This version of the notifyOfDependency method should not be called on a Schedule type remote server.");
    }

    /**
     * verifyInstall opens and closes a verified connection only so that a missing registration or
     * unreachable server raises its specific exception before the notifier runs. The returned
     * sequence comes from RemoteScheduleServerNotifier unchanged.
     */
    @Override
    public long notifyOfEvent(RemoteDependencyNotification notification) throws RemoteServerNotConfiguredException,
            RemoteServerUnreachableException, RemoteServerException, ResourceUnavailableException {
        // Do a little extra verification to get a nice exception if there is a problem
        verifyInstall();

        long sequence = RemoteScheduleServerNotifier.notifyOfEvent(notification, getRemoteServerInfo());

        return sequence;
    }

    @Override
    public long notifyOfEvent(RemoteDependencyNotification_TL remoteDependencyNotification_TL, long l)
            throws RemoteServerException {
        throw new java.lang.IllegalStateException(
                "Program error: This version of the notifyOfEvent method should not be called on a Schedule type remote server.");
    }

    /**
     * Registers this host in the SKYBOT table and returns the timestamp written to installed_utc.
     * It uses a non-verified connection because verification looks for the very row being inserted
     * here. The caller must keep the returned value as the installed date/time, or later verified
     * connections will fail the timestamp comparison.
     */
    long createSkybotTableEntry(String notificationQueue) throws ResourceUnavailableException,
            RemoteServerUnreachableException, RemoteServerNotConfiguredException {
        // A null notificationQueue throws NullPointerException here, before any connection is
        // opened.
        String notificationQueueName = notificationQueue.toUpperCase();

        // Milliseconds since the epoch. This value becomes the registration key that verification,
        // deleteSkybotTableEntry and the dependency rows all match on.
        long installedDateTime = System.currentTimeMillis();

        RemoteScheduleServer rss = getRemoteServerInfo();

        String table = skybotTable.replaceAll("\\{library\\}", rss.getLibrary());

        String sql = "INSERT INTO " + table + " (skybot_server_name, installed_utc,"
                + " notification_queue_name, request_queue_name, response_queue_name) " + "VALUES(?,?,?,?,?)";

        Connection conn = establishNonVerifiedJDBCConnection(rss);

        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(sql);
        } catch (SQLException e) {
            // The statement was never created, so the finally block below, which needs a
            // statement, is not reached, and the connection must be closed here.
            AbstractDatabaseManager.closeEm(conn, stmt, null);
            throw new ResourceUnavailableException("Error retrieving the Prepared Statement from the Connection.", e);
        }

        try {
            stmt.setString(1, getServerName());
            stmt.setLong(2, installedDateTime);
            stmt.setString(3, notificationQueueName);
            // The request and response queue columns are filled with empty strings; only the
            // notification queue name is supplied by the caller.
            stmt.setString(4, "");
            stmt.setString(5, "");

            stmt.executeUpdate();
        } catch (SQLException e) {
            String msg = MessageUtil
                    .formatMsg(
                            "SQL error while trying to insert the Automate Schedule server name and installed date/time into the {0} table on remote server {1}.",
                            new Object[] { table, getRemoteServerName() });
            throw new ResourceUnavailableException(msg, e);
        } finally {
            // Will also close the Connection
            closeConnection(stmt);
        }

        return installedDateTime;
    }

    /**
     * Tries the COMPUTERNAME environment variable, then the local host name, then the literal
     * "UNKNOWN SERVER". Any exception from the environment lookup is logged and falls through to
     * the default. The result is cut to 25 characters, so a 30-character host name keeps only its
     * first 25.
     */
    private String getServerName() {
        String serverName = null;

        try {
            serverName = System.getenv("COMPUTERNAME");

            if (serverName == null || serverName.trim().length() == 0) {
                try {
                    serverName = InetAddress.getLocalHost().getHostName();
                } catch (UnknownHostException e) {
                    // Ignore
                }
            }
        } catch (Exception e) {
            logger.warn("Error retrieving system name.", e);
        }

        if (serverName == null || serverName.trim().length() == 0) {
            serverName = "UNKNOWN SERVER";
        }

        // Longer names are truncated rather than rejected, so two hosts sharing the same first 25
        // characters register under the same name.
        int rbtNameLength = 25;

        if (serverName.length() > rbtNameLength) {
            serverName = serverName.substring(0, rbtNameLength); // Try to fit
        }

        return serverName;
    }

    /**
     * Deletes the registration row whose installed_utc equals rss.getInstalledDateTime(). Exactly
     * one row is expected: a count of zero or more than one throws IllegalStateException after the
     * delete has run. The connection is opened and verified through getRemoteServerInfo(), not
     * through the rss argument, which supplies only the timestamp and the names in messages.
     */
    void deleteSkybotTableEntry(RemoteScheduleServer rss) throws ResourceUnavailableException,
            RemoteServerUnreachableException, RemoteServerNotConfiguredException {
        ValidationHelper.checkForNull("Remote Schedule Server", rss);

        // Obtain a PreparedStatement
        String sql = "DELETE FROM " + skybotTable + " WHERE installed_utc =?";
        PreparedStatement stmt = getDefaultPreparedStmt(sql);

        try {
            // Set statement values
            stmt.setLong(1, rss.getInstalledDateTime());

            // Execute the SQL statement
            int count = stmt.executeUpdate();
            if (count == 0) {
                throw new IllegalStateException(MessageUtil.formatMsg(
                        "Unable to find the entry for this server, with installed timestamp {0}, for delete from remote server {1}.",
                        new Object[] { Long.valueOf(rss.getInstalledDateTime()), rss.getName() }));
            } else if (count > 1) {
                throw new IllegalStateException(
                        MessageUtil
                                .formatMsg(
                                        "More than 1 entry for this server, with installed timestamp {0}, was deleted from remote server {1}. Count = {2}.",
                                        new Object[] { Long.valueOf(rss.getInstalledDateTime()), rss.getName(),
                                                Integer.valueOf(count) }));
            }

        } catch (SQLException e) {
            String msg = MessageUtil
                    .formatMsg(
                            "SQL error while trying to delete the entry for this server, with installed timestamp {0}, from remote server {1}.",
                            new Object[] { rss.getInstalledDateTime(), rss.getName() });
            throw new ResourceUnavailableException(msg, e);
        } finally {
            // Close the connection
            closeConnection(stmt);
        }
    }

    /**
     * Ensures that an install has been performed on the remote AS400 system.
     * 
     * @throws RemoteServerUnreachableException
     * @throws RemoteServerNotConfiguredException
     * @throws ResourceUnavailableException
     */
    void verifyInstall() throws RemoteServerUnreachableException, RemoteServerNotConfiguredException,
            ResourceUnavailableException {

        // The connection is opened only to trigger verification and is closed at once; a
        // verification failure propagates from the try while the finally block still runs.
        Connection conn = null;
        try {
            conn = establishVerifiedJDBCConnection(getRemoteServerInfo());
        } finally {
            AbstractDatabaseManager.closeEm(conn, null, null);
        }

    }

    /**
     * Recovers the connection and result set from the statement, runs swapBack, and then closes
     * all three. A null statement throws NullPointerException. Errors while reading the connection
     * or result set leave them null for closeEm. A swap-back failure is logged at info level and
     * the resources are still closed.
     */
    private void closeConnection(Statement stmt) {

        if (stmt == null) {
            throw new NullPointerException("Statement cannot be null.");
        }

        Connection conn = null;

        try {
            // Get the connection from the Prepared Statement
            conn = stmt.getConnection();
        } catch (SQLException e) {
            // Just plow ahead since the other statements will handle null objects appropriately
        }

        ResultSet rs = null;
        try {
            rs = stmt.getResultSet();
        } catch (SQLException e) {
            // Ignore
        }

        try {
            // The swap back runs before closing so that the procedure call can still use the open
            // connection.
            swapBack(conn);
        } catch (Exception e) {
            // Ignore
            logger.info("Unable to swap back.");
        }

        // Close this statement and connection
        AbstractDatabaseManager.closeEm(conn, stmt, rs);
    }

    /**
     * Opens a connection and checks that the SKYBOT table in the server's library holds a row
     * whose installed_utc equals the stored installed timestamp. On success the caller owns the
     * open connection. On any failure the connection, statement and result set are closed, and the
     * exception is rethrown as one of the three declared types or wrapped in RuntimeException.
     */
    private Connection establishVerifiedJDBCConnection(RemoteScheduleServer rss) throws ResourceUnavailableException,
            RemoteServerUnreachableException, RemoteServerNotConfiguredException {

        Connection conn = establishNonVerifiedJDBCConnection(rss);

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String logSiteName = rss.getName();

            // Get the installed date/time
            long expectedInstalledDateTime = rss.getInstalledDateTime();

            // An installed timestamp of zero is treated as never registered, and no query is made.
            if (expectedInstalledDateTime == 0L) {
                String msg = MessageUtil.formatMsg("Remote server {0} has not been registered.",
                        new Object[] { logSiteName });
                throw new RemoteServerNotConfiguredException(msg);
            }

            Long installedDateTime = null;

            // The table name is built directly from the library here instead of through the
            // skybotTable placeholder.
            String tableName = rss.getLibrary() + "." + SKYBOT_TABLE;
            String sql = "SELECT installed_utc FROM " + tableName + " where installed_utc=?";

            try {
                stmt = conn.prepareStatement(sql);
            } catch (SQLException e) {
                AbstractDatabaseManager.closeEm(conn, stmt, null);
                throw new ResourceUnavailableException("Error retrieving the Prepared Statement from the Connection.",
                        e);
            }

            try {
                stmt.setLong(1, expectedInstalledDateTime);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    long installedDateTime2 = rs.getLong("installed_utc");

                    if (!rs.wasNull()) {
                        installedDateTime = new Long(installedDateTime2);
                    }
                }

                // Closed and set to null at once, so the outer catch does not close them a second
                // time if a later check throws.
                AbstractDatabaseManager.closeEm(null, stmt, rs);
                stmt = null;
                rs = null;
            } catch (Exception e) {
                String msg = MessageUtil.formatMsg(
                        "Either unable to locate or unable to read the {0} table in library {1} on remote server {2}.",
                        new Object[] { SKYBOT_TABLE, rss.getLibrary(), logSiteName });
                // Any failure to prepare or read the query, including a missing table, is reported
                // as RemoteServerNotConfiguredException rather than as a resource error.
                throw new RemoteServerNotConfiguredException(msg);
            }

            // Verify the registered date/time
            if (installedDateTime == null) {
                // No matching row leaves installedDateTime null, which means this host's
                // registration is missing from the remote table.
                String msg = MessageUtil
                        .formatMsg(
                                "The registered date/time in the {0} table on remote server {1} does not match the expected value {2}. The actual value is null.",
                                new Object[] { tableName, logSiteName, rss.getInstalledDateTime() });
                throw new RemoteServerNotConfiguredException(msg);
            } else if (installedDateTime.longValue() != expectedInstalledDateTime) {
                String msg = MessageUtil
                        .formatMsg(
                                "The registered date/time in the {0} table on remote server {1} does not match the expected value. {2} vs {3}.",
                                new Object[] { tableName, logSiteName, installedDateTime.longValue(),
                                        rss.getInstalledDateTime() });
                throw new RemoteServerNotConfiguredException(msg);
            }

            return conn;
        } catch (Exception e) {
            // Exceptions thrown inside the try, including the not-configured ones above, also land
            // here, so the connection is closed on every failure path before the exception is
            // rethrown.
            AbstractDatabaseManager.closeEm(conn, stmt, rs);
            if (e instanceof ResourceUnavailableException) {
                throw (ResourceUnavailableException) e;
            } else if (e instanceof RemoteServerUnreachableException) {
                throw (RemoteServerUnreachableException) e;
            } else if (e instanceof RemoteServerNotConfiguredException) {
                throw (RemoteServerNotConfiguredException) e;
            } else {
                throw new RuntimeException(e); // Unexpected exception - rethrow
            }
        }
    }

    private Connection establishNonVerifiedJDBCConnection(RemoteScheduleServer rss)
            throws ResourceUnavailableException, RemoteServerUnreachableException {
        Connection conn = null;

        try {
            Class.forName(jdbcDriver);
        } catch (ClassNotFoundException e) {
            throw new ResourceUnavailableException(MessageUtil.formatMsg("JDBC driver {0} not found.",
                    new Object[] { jdbcDriver }));
        }

        String jdbcUrl = MessageUtil.formatMsg("jdbc:as400://{0}{1}",
                new Object[] { rss.getSystemName(), jdbcUrlProperties });

        String user = rss.getUser();
        String pwd = rss.getPwd();

        try {
            conn = DriverManager.getConnection(jdbcUrl, user, pwd);
        } catch (SQLException e) {
            String msg = MessageUtil.formatMsg("Unable to establish a connection to remote server {0}.",
                    new Object[] { rss.getSystemName() });
            throw new RemoteServerUnreachableException(msg, e);
        }

        // Covers a driver that returns null for a URL it does not accept instead of throwing.
        if (conn == null) {
            throw new RemoteServerUnreachableException("Unable to get a JDBC Connection.");
        }

        try {
            swapToRBTUSER(conn);
        } catch (Exception e) {
            // If the swap fails, the connection is closed before the exception is raised, so the
            // caller never receives a half-prepared connection.
            AbstractDatabaseManager.closeEm(conn, null, null);
            String msg = MessageUtil.formatMsg("Unable to swap the user on the connection to remote server {0}.",
                    new Object[] { rss.getSystemName() });
            throw new RemoteServerUnreachableException(msg, e);
        }

        return conn;
    }

    /**
     * The caller owns the returned statement and must pass it to closeConnection, which also
     * closes the underlying connection. If prepareStatement fails, the connection is closed here
     * and no statement is returned.
     */
    private PreparedStatement getDefaultPreparedStmt(String sql) throws ResourceUnavailableException,
            RemoteServerUnreachableException, RemoteServerNotConfiguredException {
        RemoteScheduleServer rss = getRemoteServerInfo();

        // The regex replaces every "{library}" occurrence, so SQL that names several tables is
        // fully resolved.
        sql = sql.replaceAll("\\{library\\}", rss.getLibrary());

        Connection conn = establishVerifiedJDBCConnection(rss);

        PreparedStatement stmt = null;

        try {
            stmt = conn.prepareStatement(sql);
        } catch (SQLException e) {
            AbstractDatabaseManager.closeEm(conn, stmt, null);
            throw new ResourceUnavailableException("Error retrieving the Prepared Statement from the Connection.", e);
        }

        return stmt;
    }

    private RemoteObject[] getJobs() throws ResourceUnavailableException, RemoteServerUnreachableException,
            RemoteServerNotConfiguredException {
        return getJobs(null, 0, 0);
    }

    private RemoteObject[] getJobs(String filter, int rows, int startRow) throws ResourceUnavailableException,
            RemoteServerUnreachableException, RemoteServerNotConfiguredException {

        return getJobs(false, filter, rows, startRow);
    }

    /**
     * Builds one of two queries. When rows is 0 it selects every matching job ordered by name.
     * Otherwise it numbers the rows with ROW_NUMBER ordered by name then number and keeps row_id
     * from startRow+1 to startRow+rows; startRow 20 with rows 10 keeps rows 21 through 30. The
     * column order differs between the two selects, but the loop reads columns by name, so both
     * work.
     */
    private RemoteObject[] getJobs(boolean groupJobsOnly, String filter, int rows, int startRow)
            throws ResourceUnavailableException, RemoteServerUnreachableException, RemoteServerNotConfiguredException {
        ArrayList<RemoteObject> list = new ArrayList<RemoteObject>();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        String sql;
        if (rows == 0) {
            sql = "SELECT " + "robot_job_number, " + "robot_job_name, " + "robot_job_desc" + " FROM "
                    + jobTable;
            sql = sql + " WHERE";
            if (groupJobsOnly) {
                sql = sql + " robot_job_type=?";
            } else {
                sql = sql + " robot_job_type<>? AND robot_job_type<>? AND robot_job_type<>? AND robot_job_type<>?";
            }

            if (filter != null && filter.trim().length() > 0) {
                // The filter is trimmed, uppercased and has single quotes doubled, then used as a
                // prefix pattern: "ab'c" becomes LIKE 'AB''C%'.
                sql = sql + " AND robot_job_name LIKE '" + filter.trim().toUpperCase().replace("'", "''") + "%'";
            }

            sql = sql + " ORDER BY robot_job_name";
        } else {
            sql = "SELECT row_id, robot_job_name, robot_job_number, robot_job_desc from (select ROW_NUMBER() OVER (order by robot_job_name, robot_job_number) AS row_id, robot_job_name, robot_job_number, robot_job_desc from "
                    + jobTable;
            sql = sql + " where";
            if (filter != null && filter.trim().length() > 0) {
                // In the paged query the filter comes before the type condition and ends with AND,
                // so the WHERE clause stays valid whichever type branch follows.
                sql = sql + " JOBNAM like '" + filter.trim().toUpperCase().replace("'", "''") + "%' AND";
            }
            if (groupJobsOnly) {
                sql = sql + " robot_job_type=?";
            } else {
                sql = sql + " robot_job_type<>? AND robot_job_type<>? AND robot_job_type<>? AND robot_job_type<>?";
            }
            sql = sql + ")";

            sql = sql + " AS ROB WHERE ROB.row_id>=" + (startRow + 1) + " AND ROB.row_id<=" + (startRow + rows);
        }

        stmt = getDefaultPreparedStmt(sql);

        try {
            // The bound values must match the placeholders built above: one for group jobs (only
            // type "G") and four otherwise (excluding "G", "S", "F" and a blank).
            int index = 1;
            if (groupJobsOnly) {
                stmt.setString(index++, "G");
            } else {
                stmt.setString(index++, "G");
                stmt.setString(index++, "S");
                stmt.setString(index++, "F");
                stmt.setString(index++, " ");
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                String jobID = rs.getString("robot_job_number");
                // Trailing padding from the fixed-width columns is stripped, so IDs and names
                // compare cleanly for callers.
                jobID = Convert.trimR(jobID);
                String jobName = rs.getString("robot_job_name");
                jobName = Convert.trimR(jobName);
                String jobDescr = rs.getString("robot_job_desc");
                jobDescr = Convert.trimR(jobDescr);
                list.add(new RemoteObject(jobID, jobName, jobDescr));
            }
        } catch (SQLException e) {
            throw new ResourceUnavailableException("SQL error while retrieving the list of jobs on the remote server.",
                    e);
        } finally {
            // Close the connection
            closeConnection(stmt);
        }

        return list.toArray(new RemoteObject[list.size()]);
    }

    private RemoteObject[] getGroupJobs() throws ResourceUnavailableException, RemoteServerUnreachableException,
            RemoteServerNotConfiguredException {
        return getGroupJobs(null, 0, 0);
    }

    private RemoteObject[] getGroupJobs(String filter, int rows, int startRow) throws ResourceUnavailableException,
            RemoteServerUnreachableException, RemoteServerNotConfiguredException {

        return getJobs(true, filter, rows, startRow);
    }

    /**
     * The cast throws ClassCastException if the stored record for this ID is some other
     * RemoteServer subtype.
     */
    private RemoteScheduleServer getRemoteServerInfo() throws ResourceUnavailableException {
        return (RemoteScheduleServer) rsdm.getServer(remoteServerID);
    }

    private String getRemoteServerName() {
        return rsdm.getServerName(remoteServerID);
    }

    /**
     * Counts dependency rows matching the object ID, the type's persistence code and the
     * installation key; any count above zero means the dependency already exists.
     */
    private boolean isDependencyAlreadyExists(long objectID, RemoteEventType type, long sourceTableKey)
            throws ResourceUnavailableException, RemoteServerUnreachableException, RemoteServerNotConfiguredException {
        // Obtain a PreparedStatement
        String sql = "SELECT COUNT(*) FROM " + dependencyTable
                + " WHERE prereq_object_id=? AND prereq_object_type=? AND server_id=?";
        PreparedStatement stmt = getDefaultPreparedStmt(sql);
        try {
            // Set statement values
            stmt.setLong(1, objectID);
            stmt.setInt(2, type.persistanceCode());
            stmt.setLong(3, sourceTableKey);

            // Execute the SQL statement
            ResultSet rs = stmt.executeQuery();
            // COUNT(*) normally yields exactly one row; the missing-row case is treated as not
            // existing.
            if (!rs.next()) {
                return false;
            }

            int count = rs.getInt(1);
            return (count > 0);
        } catch (SQLException e) {
            String msg = MessageUtil
                    .formatMsg(
                            "Error while checking if a dependency already exists for a {0} for the object with id {1} on the server with the server id / installed utc {2}.",
                            new Object[] { type, objectID, sourceTableKey });
            throw new ResourceUnavailableException(msg, e);
        } finally {
            // Close the connection
            closeConnection(stmt);
        }
    }

    /**
     * Returns the number of rows deleted, which is 0 when nothing matches. The event type is not
     * validated here, unlike notifyOfDependency, and a null type throws NullPointerException at
     * persistanceCode().
     */
    @Override
    public int removeDependency(long objectID, RemoteEventType type, long sourceTableKey)
            throws ResourceUnavailableException, RemoteServerUnreachableException, RemoteServerNotConfiguredException {
        // Obtain a PreparedStatement
        String sql = "DELETE FROM " + dependencyTable
                + " WHERE prereq_object_id=? AND prereq_object_type=? AND server_id=?";
        PreparedStatement stmt = getDefaultPreparedStmt(sql);
        try {
            // Set statement values
            stmt.setLong(1, objectID);
            stmt.setInt(2, type.persistanceCode());
            stmt.setLong(3, sourceTableKey);

            // Execute the SQL statement
            return stmt.executeUpdate();
        } catch (SQLException e) {
            String msg = MessageUtil.formatMsg(
                    "Error deleting dependency a {0} for the object with id {1} on the server with the server id {2}.",
                    new Object[] { type, objectID, sourceTableKey });
            throw new ResourceUnavailableException(msg, e);
        } finally {
            // Close the connection
            closeConnection(stmt);
        }
    }

    @Override
    public int removeDependency(int eventType, long objectId, long timestamp) throws RemoteServerException {
        throw new java.lang.IllegalStateException(
                "Program error: This version of the removeDependency method should not be called on a Schedule type remote server.");
    }

    /**
     * Linear scan; the input arrays come from getNotifiableEventTypes and hold two entries.
     */
    private boolean isInArray(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both supported types map to the job table. The "{library}" placeholder in jobTable is
     * resolved later by getDefaultPreparedStmt.
     */
    private boolean isInDatabase(RemoteEventType remoteEventType, long objectID) throws ResourceUnavailableException,
            RemoteServerUnreachableException, RemoteServerNotConfiguredException {
        switch (remoteEventType) {
        case JOB_STATUS_CHANGE:
        case GROUP_JOB_STATUS_CHANGE:
            return isInDatabase(jobTable, objectID);
        default:
            throw new java.lang.IllegalArgumentException(MessageUtil.formatMsg(
                    "Program error: Remote Event Type {0} is not supported by this method.",
                    new Object[] { remoteEventType }));
        }
    }

    /**
     * The job number column is matched as a zero-padded 12-digit string: objectID 42 is bound as
     * "000000000042".
     */
    private boolean isInDatabase(String tableName, long objectID) throws ResourceUnavailableException,
            RemoteServerUnreachableException, RemoteServerNotConfiguredException {
        // Obtain a PreparedStatement
        String sql = "SELECT COUNT(*) FROM " + tableName + " WHERE robot_job_number=?";
        PreparedStatement stmt = getDefaultPreparedStmt(sql);
        try {
            // Set statement values
            stmt.setString(1, String.format("%012d", objectID));

            // Execute the SQL statement
            ResultSet rs = stmt.executeQuery();
            if (!rs.next()) {
                return false;
            }

            int count = rs.getInt(1);
            return (count > 0);
        } catch (SQLException e) {
            throw new ResourceUnavailableException(MessageUtil.formatMsg(
                    "Error while checking if an object with ID {0} exists in database table {1}.",
                    new Object[] { Long.valueOf(objectID), tableName }), e);
        } finally {
            // Close the connection
            closeConnection(stmt);
        }
    }

    /**
     * Runs two stored procedures in order on the new connection. Any failure, including in close,
     * becomes a RuntimeException, which establishNonVerifiedJDBCConnection turns into
     * RemoteServerUnreachableException.
     */
    private void swapToRBTUSER(Connection conn) {
        String RBTSYSLIB_LIB = "RBTSYSLIB";

        try {
            // Switch the connection's job to RBTUSER
            CallableStatement cStmts = conn.prepareCall("CALL " + RBTSYSLIB_LIB + ".RSL317");
            cStmts.execute();
            cStmts.close();

            cStmts = conn.prepareCall("CALL " + RBTSYSLIB_LIB + ".RSL863");
            cStmts.execute();
            cStmts.close();

        } catch (Exception e) {
            throw new RuntimeException("Unable to swap to RBTUSER.");

        }
    }

    /**
     * Does nothing for a null connection, which closeConnection can pass when getConnection
     * failed. Failures become a RuntimeException that closeConnection catches and logs.
     */
    private void swapBack(Connection conn) {
        if (conn != null) {
            String RBTSYSLIB_LIB = "RBTSYSLIB";

            try {
                // Switch the connection's job back from RBTUSER
                CallableStatement cStmts = conn.prepareCall("CALL " + RBTSYSLIB_LIB + ".RSL187");
                cStmts.execute();
                cStmts.close();

            } catch (Exception e) {
                throw new RuntimeException("Unable to swap back from RBTUSER.");

            }
        }
    }

    /**
     * Gives a readable label for error messages and tolerates null, since it also runs on error
     * paths.
     */
    private String toEventType_forMessageString(RemoteEventType remoteEventType) {
        if (remoteEventType == null) {
            return "null";
        } else {
            switch (remoteEventType) {
            case JOB_STATUS_CHANGE:
                return "Job";
            case GROUP_JOB_STATUS_CHANGE:
                return "Group Job";
            default:
                return remoteEventType.toString();
            }
        }
    }

    /**
     * Rejects null through ValidationHelper, then any type whose persistence code is not in
     * getNotifiableEventTypes.
     */
    private void validateRemoteEventType(RemoteEventType remoteEventType) {
        ValidationHelper.checkForNull("Remote Event Type", remoteEventType);
        if (!isInArray(getNotifiableEventTypes(), remoteEventType.persistanceCode())) {
            throw new java.lang.IllegalArgumentException(MessageUtil.formatMsg(
                    "Program error: Remote Event Type {0} is not supported by this method.",
                    new Object[] { remoteEventType }));
        }
    }

    /**
     * A missing object throws IllegalStateException, and so does a ResourceUnavailableException
     * during the lookup. Unreachable and not-configured errors propagate unchanged.
     */
    private void validateObject(RemoteEventType remoteEventType, long objectID) throws RemoteServerUnreachableException,
            RemoteServerNotConfiguredException {
        ValidationHelper.checkForNull("Remote Event Type", remoteEventType);

        boolean isInDB = false;

        try {
            isInDB = isInDatabase(remoteEventType, objectID);
        } catch (ResourceUnavailableException re) {
            throw new java.lang.IllegalStateException(MessageUtil.formatMsg(
                    "Error while trying to determine if the {0} with ID {1} exists in the database.",
                    new Object[] { toEventType_forMessageString(remoteEventType), new Long(objectID) }), re);
        }

        if (!isInDB) {
            throw new java.lang.IllegalStateException(MessageUtil.formatMsg(
                    "The {0} with ID {1} does not exist in the database.",
                    new Object[] { toEventType_forMessageString(remoteEventType), new Long(objectID) }));
        }
    }

    /**
     * Reads notification rows for serverID in ascending id order. A maxCount of zero or less
     * returns every row; maxCount 5 stops after the fifth row is added and leaves the rest unread.
     * Rows are not deleted here; removeNotificationById does that.
     */
    @Override
    public List<RBTNotification> getNotificationList(long serverID, int maxCount)
            throws RemoteServerUnreachableException, RemoteServerNotConfiguredException,
            ResourceUnavailableException {
        List<RBTNotification> notifList = new ArrayList<RBTNotification>();
        // Obtain a PreparedStatement
        String sql;
        sql = "SELECT id," + "server_id,"
                + "object_id," + "object_name," + "object_type," + "status, "
                + "status_date," + "status_time," + "source_key,"
                + "source_info" + " FROM " + notificationTable;
        sql = sql + " WHERE server_id=?";
        sql = sql + " ORDER BY id";
        PreparedStatement stmt = getDefaultPreparedStmt(sql);
        try {
            stmt.setLong(1, serverID);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                RBTNotification notif = new RBTNotification();
                notif.setId(rs.getLong("id"));
                notif.setServerID(rs.getLong("server_id"));
                notif.setObjectID(rs.getLong("object_id"));
                notif.setObjectName(rs.getString("object_name"));
                // buildStatusDateTime combines the numeric date and time columns into one long
                // value, with 0 when the date is 0.
                notif.setStatusTime(buildStatusDateTime(rs.getInt("status_date"), rs.getInt("status_time")));
                notif.setSourceKey(rs.getInt("source_key"));
                notif.setSourceInfo(rs.getString("source_info"));
                // A failed type or status translation keeps the row but marks it invalid, so one
                // bad row does not stop the whole read.
                try {
                    notif.setObjectType(translateEventType(rs.getInt("object_type")));
                    notif.setStatus(translateStatus(rs.getString("status")));
                } catch (Exception e) {
                    logger.warn("Error translating notification data.", e);
                    notif.setValid(false);
                }
                notifList.add(notif);
                if (maxCount > 0 && maxCount <= notifList.size()) {
                    break;
                }
            }
        } catch (SQLException e) {
            String msg = "SQL error while retrieving notifications from the remote server.";
            throw new ResourceUnavailableException(msg, e);
        } finally {
            // Close the connection
            closeConnection(stmt);
        }

        return notifList;
    }

    /**
     * Zero date gives 0 whatever the time. Otherwise the result is (date + 19000000) * 1000000 +
     * time; date 1 with time 5 gives 19000001 * 1000000 + 5 = 19000001000005. The casts to long
     * keep the multiplication from overflowing int.
     */
    private long buildStatusDateTime(int date, int time) {
        if (date == 0) {
            return 0;
        }
        return ((long) date + 19000000) * 1000000 + (long) time;
    }

    /**
     * Delegates the mapping from persisted integer code to enum to RemoteEventType.
     */
    private RemoteEventType translateEventType(int eventType) {
        return RemoteEventType.persistanceCodeToEnum(eventType);
    }

    /**
     * Null or blank input gives BLANK. The value is trimmed and uppercased, so " t " becomes "T"
     * and maps to FAILED. "B" gives BLANK, and S, R, C and K go to
     * PrereqStatusType.persistanceCodeToEnum. Anything else throws IllegalStateException, which
     * getNotificationList catches and uses to mark the row invalid.
     */
    private PrereqStatusType translateStatus(String status) {
        if (status == null) {
            return PrereqStatusType.BLANK;
        }

        String statusCode = status.trim().toUpperCase();

        if (statusCode.length() == 0) {
            return PrereqStatusType.BLANK;
        }

        PrereqStatusType toReturn = null;

        if (statusCode.equals("T")) {
            toReturn = PrereqStatusType.FAILED;
        } else if (statusCode.equals("B")) {
            toReturn = PrereqStatusType.BLANK;
        } else if (statusCode.equals("S") || statusCode.equals("R") || statusCode.equals("C")
                || statusCode.equals("K")) {
            toReturn = PrereqStatusType.persistanceCodeToEnum(statusCode);
        } else {
            throw new IllegalStateException(MessageUtil.formatMsg("Unexpected status {0}.", new Object[] { status }));
        }

        return toReturn;
    }

    /**
     * The affected-row count is not checked, so removing an ID that does not exist completes
     * silently.
     */
    @Override
    public void removeNotificationById(long notifId) throws RemoteServerUnreachableException,
            RemoteServerNotConfiguredException, ResourceUnavailableException {

        // Obtain a PreparedStatement
        String sql = "DELETE FROM " + notificationTable + " WHERE id=?";
        PreparedStatement stmt = getDefaultPreparedStmt(sql);
        try {
            // Set statement values
            stmt.setLong(1, notifId);
            // Execute the SQL statement
            stmt.executeUpdate();
        } catch (SQLException e) {
            String msg = "SQL error while removing notification " + notifId + " from the remote server.";
            throw new ResourceUnavailableException(msg, e);
        } finally {
            // Close the connection
            closeConnection(stmt);
        }
    }

    /**
     * Lists every row in the SKYBOT table of the given server's library, using a non-verified
     * connection so that the list can be read without this host's own registration.
     * closeConnection closes the statement and its connection, and the direct close afterwards,
     * with errors ignored, also covers the case where prepareStatement failed and stmt is still
     * null.
     */
    public RegisteredServer[] getRegisteredServers(RemoteServer server) throws ResourceUnavailableException,
            RemoteServerUnreachableException, RemoteServerNotConfiguredException {
        RemoteScheduleServer sss = null;
        if (server instanceof RemoteScheduleServer) {
            sss = (RemoteScheduleServer) server;
        }
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<RegisteredServer> servers = new ArrayList<RegisteredServer>();
        try {
            // The library comes from the server passed in, not from this instance's stored record,
            // so the caller's server decides which table is read.
            String sql = "SELECT servername, installutc, notifqname FROM " + skybotTable.replaceAll("\\{library\\}", sss.getLibrary());

            conn = establishNonVerifiedJDBCConnection(sss);
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                RegisteredServer rsrved = new RegisteredServer();
                rsrved.setServerName(rs.getString("servername"));
                rsrved.setInstalledDateTime(rs.getLong("installutc"));
                rsrved.setNotificationQueue(rs.getString("notifqname"));
                servers.add(rsrved);
            }
        } catch (SQLException e) {
            throw new ResourceUnavailableException("Error retrieving registered server list.", e);
        } finally {
            if (stmt != null) {
                closeConnection(stmt);
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ee) {
                }
            }
        }
        return servers.toArray(new RegisteredServer[0]);
    }

}
