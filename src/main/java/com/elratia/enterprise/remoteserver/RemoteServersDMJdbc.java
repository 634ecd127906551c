/*
 * Stores and reads remote server records over JDBC, using a shared remote_servers table and two
 * type-specific tables joined on remote_server_id, all qualified by the collection name given to
 * the constructor. getServer first reads the server_type column, then runs a type-specific query
 * whose row is turned into a RemoteServer, RemoteScheduleServer or RemoteSkybotServer by one of
 * three inner generator classes. The two subtype generators reuse RemoteServerGenerator for the
 * four common columns. The update methods move a status column through PENDING_REMOTE_APPROVAL,
 * ACTIVE and FAILED, and most of these moves are conditional UPDATEs that only touch rows still in
 * an expected prior status. Every statement is prepared in the method that runs it and closed in a
 * finally block, and getServerName supplies display names for error messages without throwing.
 */
package com.elratia.enterprise.remoteserver;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ErrorList;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.remoteserver.RemoteScheduleServer;
import com.elratia.enterprise.core.remoteserver.RemoteServer;
import com.elratia.enterprise.core.remoteserver.RemoteServerStatus;
import com.elratia.enterprise.core.remoteserver.RemoteServerType;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.elratia.enterprise.core.remoteserver.RemoteSkybotServer;
import com.elratia.enterprise.core.util.UnacodeMash;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The only instance state is the five qualified table names set in the constructor and never
 * reassigned afterwards, so the queries below differ per instance only in the collection prefix.
 */
public class RemoteServersDMJdbc extends AbstractDatabaseManager implements RemoteServersDM {

    private static final Logger logger = Logger.getLogger(RemoteServersDMJdbc.class);

    /**
     * Unqualified table names; the constructor prefixes each with the collection name and a dot
     * before any query uses it.
     */
    private static final String REMOTE_SERVERS_TABLE = "remote_servers";
    private static final String REMOTE_SCHEDULE_SERVERS_TABLE = "remote_schedule_servers";
    private static final String REMOTE_SKYBOT_SERVERS_TABLE = "remote_automate_servers";
    private static final String DEPENDENCIES_TABLE = "dependencies";
    private static final String REMOTE_EVENTS_TABLE = "remote_events";

    /**
     * Fully qualified table names concatenated into every SQL string below; only parameter values
     * are bound with placeholders.
     */
    private String remoteServersTable;
    private String remoteScheduleServersTable;
    private String remoteSkybotServersTable;
    private String dependenciesTable;
    private String remoteEventsTable;

    /**
     * For example, collectionName "LIB" yields "LIB.remote_servers", "LIB.remote_schedule_servers"
     * and so on; both names are passed to ValidationHelper before any table name is built.
     */
    public RemoteServersDMJdbc(String dataSourceName, String collectionName, String name) {
        super(dataSourceName);
        ValidationHelper.checkForNull("Library", collectionName);
        ValidationHelper.checkForNull("ManagerName", name);
        this.remoteServersTable = collectionName + "." + REMOTE_SERVERS_TABLE;
        this.remoteScheduleServersTable = collectionName + "." + REMOTE_SCHEDULE_SERVERS_TABLE;
        this.remoteSkybotServersTable = collectionName + "." + REMOTE_SKYBOT_SERVERS_TABLE;
        this.dependenciesTable = collectionName + "." + DEPENDENCIES_TABLE;
        this.remoteEventsTable = collectionName + "." + REMOTE_EVENTS_TABLE;
        this.setName(name);
    }

    /**
     * Needs two round trips: getServerType picks the subtype, then a subtype-specific query loads
     * the full object. An unknown id comes back from getServerType as NoDataException, and this
     * method rethrows it as an IllegalStateException, so callers only see
     * ResourceUnavailableException as a checked failure.
     */
    @Override
    public RemoteServer getServer(long remoteServerID) throws ResourceUnavailableException {

        RemoteServer rs = null;
        RemoteServerType rst;

        try {
            rst = getServerType(remoteServerID);
        }
        catch (NoDataException nde) {
            throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote server with id = {0} not found.",
                                                                  new Object[] { remoteServerID }));
        }

        // SCHEDULE and SKYBOT rows are joined with their detail tables; any other type falls to
        // default and gets only the id, name, description and server_type columns.
        switch (rst) {

            case SCHEDULE:
                rs = getScheduleServer(remoteServerID);
                break;
            case SKYBOT:
                rs = getSkybotServer(remoteServerID);
                break;
            default:
                rs = getGenericServer(remoteServerID);
                break;
        }

        return rs;
    }

    /**
     * Returns the id of every row in the skybot-server table whose hardware_hash and
     * instance_identifier both equal the arguments; the result can hold several ids, or none as a
     * zero-length array.
     */
    public long[] getByHardwareHashAndInstanceIdentifier(String hardwareHash, String instanceIdentifier)
                                                                                                        throws ResourceUnavailableException {

        ArrayList<Long> serverIDs = new ArrayList<Long>();

        PreparedStatement ps = null;
        String query = "SELECT remote_server_id FROM " + this.remoteSkybotServersTable
                       + " WHERE hardware_hash=? AND instance_identifier=?";

        // The statement is obtained before the try, so a ResourceUnavailableException from
        // getDefaultPreparedStmt propagates directly and the finally block below is not entered.
        ps = getDefaultPreparedStmt(query);

        try {
            ps.setString(1, hardwareHash);
            ps.setString(2, instanceIdentifier);

            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                serverIDs.add(Long.valueOf(rs.getLong("remote_server_id")));
            }
        }
        catch (SQLException sqle) {
            String errorMessage = "SQL error while retrieving a Remote Server by hardware hash and instance identifier.";

            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            // Runs on both the normal path and the SQLException path, so the statement is released
            // before the id array is built.
            closeConnection(ps);
        }

        // Copies the boxed list into a primitive array in row order, e.g. list [7, 12] becomes {7,
        // 12}.
        long[] ids = new long[serverIDs.size()];

        int i = 0;

        for (Long id : serverIDs) {
            ids[i++] = id.longValue();
        }

        return ids;
    }

    /**
     * Overwrites both hardware columns for one skybot-server row. Zero rows updated, such as an id
     * with no row in that table, ends in IllegalStateException; that exception is not an
     * SQLException, so it passes the catch below and only the finally runs.
     */
    @Override
    public void updateHardwareInfo(long remoteServerID, String hardwareHash, String instanceIdentifier)
                                                                                                       throws ResourceUnavailableException {

        PreparedStatement ps = null;
        String query = "UPDATE " + this.remoteSkybotServersTable
                       + " SET hardware_hash=?, instance_identifier=? WHERE remote_server_id=?";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setString(1, hardwareHash);
            ps.setString(2, instanceIdentifier);
            ps.setLong(3, remoteServerID);

            int rowsUpdated = ps.executeUpdate();

            if (rowsUpdated < 1) {
                // getServerName runs a separate query to label the message and falls back to
                // "Remote Server (id=N)" if it cannot read a name.
                throw new IllegalStateException(MessageUtil.formatMsg("Trying to update the hardware information for remote server {0} in the database, but no records were updated.",
                                                                      new Object[] { getServerName(remoteServerID) }));
            }
        }
        catch (SQLException sqle) {
            String errorMessage = MessageUtil.formatMsg("SQL error while trying to update the hardware information for remote server {0}.",
                                                        new Object[] { getServerName(remoteServerID) });
            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }
    }

    /**
     * Stores the registration timestamp and remote-assigned id and, in the same statement, sets
     * status to PENDING_REMOTE_APPROVAL, the state recordApproval later accepts. registered_utc is
     * also the key getServerID uses to find SKYBOT servers, and the update is unconditional on the
     * current status.
     */
    @Override
    public void recordRegistrationInfo(long remoteServerID, long registeredUTC, long assignedRemoteID)
                                                                                                      throws ResourceUnavailableException {

        PreparedStatement ps = null;
        String query = "UPDATE " + this.remoteSkybotServersTable + " SET registered_utc=?, assigned_remote_id=?, status=?"
                       + " WHERE remote_server_id=?";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setLong(1, registeredUTC);
            ps.setLong(2, assignedRemoteID);
            ps.setInt(3, RemoteServerStatus.PENDING_REMOTE_APPROVAL.persistanceCode());
            ps.setLong(4, remoteServerID);

            int rowsUpdated = ps.executeUpdate();

            if (rowsUpdated < 1) {
                throw new IllegalStateException(MessageUtil.formatMsg("Trying to record the registration information for remote server {0} in the database, but no records were updated.",
                                                                      new Object[] { getServerName(remoteServerID) }));
            }
        }
        catch (SQLException sqle) {
            String errorMessage = MessageUtil.formatMsg("SQL error while trying to record the registration information for remote server {0} in the database.",
                                                        new Object[] { getServerName(remoteServerID) });
            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }
    }

    /**
     * Delegates to updateConnectedState, which only changes a row currently in FAILED.
     */
    @Override
    public void setConnectedStateToActive(long remoteServerID) throws ResourceUnavailableException {
        updateConnectedState(remoteServerID, RemoteServerStatus.ACTIVE);
    }

    /**
     * Performs a compare-and-set on status in a single UPDATE: ACTIVE is written only over FAILED,
     * and FAILED only over ACTIVE. A row in any other status, such as PENDING_REMOTE_APPROVAL,
     * matches nothing and is left unchanged without an error, so these calls cannot skip the
     * approval steps.
     */
    private void updateConnectedState(long remoteServerID, RemoteServerStatus statusToSet) throws ResourceUnavailableException {

        int statusFieldValueToSet = 0;
        int statusFieldValueToCheck = 0;

        // Both supported cases overwrite the zero placeholders; any other status throws before a
        // statement is prepared.
        switch (statusToSet) {
            case ACTIVE:
                statusFieldValueToSet = RemoteServerStatus.ACTIVE.persistanceCode();
                statusFieldValueToCheck = RemoteServerStatus.FAILED.persistanceCode();
                break;
            case FAILED:
                statusFieldValueToSet = RemoteServerStatus.FAILED.persistanceCode();
                statusFieldValueToCheck = RemoteServerStatus.ACTIVE.persistanceCode();
                break;
            default:
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Status {0} is not supported by this method.",
                                                                      new Object[] { statusToSet }));
        }

        PreparedStatement ps = null;
        // The status=? condition in the WHERE clause is what makes the change conditional; without
        // it any row with this id would be overwritten.
        String query = "UPDATE " + this.remoteSkybotServersTable + " SET status=? WHERE remote_server_id=? AND status=?";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setInt(1, statusFieldValueToSet);
            ps.setLong(2, remoteServerID);
            ps.setInt(3, statusFieldValueToCheck);

            int rowsUpdated = ps.executeUpdate();

            // Zero rows updated is a normal outcome here, so only an actual change is logged, at
            // debug level.
            if (rowsUpdated > 0) {
                logger.debug(MessageUtil.formatMsg("Remote server {0} status was changed to {1}.",
                                                   new Object[] { getServerName(remoteServerID),
                                                           statusToSet }));
            }
        }
        catch (SQLException sqle) {
            String errorMessage = MessageUtil.formatMsg("SQL error while trying to update the connected state for remote server {0}.",
                                                        new Object[] { getServerName(remoteServerID) });
            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }
    }

    /**
     * Delegates to updateConnectedState, which only changes a row currently in ACTIVE.
     */
    public void setConnectedStateToFailed(long remoteServerID) throws ResourceUnavailableException {
        updateConnectedState(remoteServerID, RemoteServerStatus.FAILED);
    }

    /**
     * Bulk version of setConnectedStateToFailed: every row of the skybot-server table in ACTIVE
     * becomes FAILED in one statement, and rows in any other status are untouched.
     */
    public void toggleAllActiveToFailed() throws ResourceUnavailableException {

        PreparedStatement ps = null;
        String query = "UPDATE " + this.remoteSkybotServersTable + " SET status=? WHERE status=?";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setInt(1, RemoteServerStatus.FAILED.persistanceCode());
            ps.setInt(2, RemoteServerStatus.ACTIVE.persistanceCode());

            ps.executeUpdate();

            // Don't care how many records were updated. It's a bulk update. We just want to make sure none are ACTIVE.
            // Don't check for SQLWarnings.
        }
        catch (SQLException sqle) {
            String errorMessage = "SQL error while trying to set the status of all Automate type Remote Servers in ACTIVE status to FAILED.";
            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }
    }

    /**
     * Sets installed_utc to SQL NULL for one schedule-server row. Afterwards getInstalledDateTime
     * returns null, and getServerID with SCHEDULE can no longer find this server by its old
     * timestamp. No matching row ends in IllegalStateException.
     */
    @Override
    public void clearInstalledDateTime(long remoteServerID) throws ResourceUnavailableException {

        PreparedStatement ps = null;
        String query = "UPDATE " + this.remoteScheduleServersTable + " SET installed_utc= NULL WHERE remote_server_id=?";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setLong(1, remoteServerID);

            int rowsUpdated = ps.executeUpdate();

            if (rowsUpdated < 1) {
                throw new IllegalStateException(MessageUtil.formatMsg("Trying to clear the installed date/time for remote server {0} in the database, but no records were updated.",
                                                                      new Object[] { getServerName(remoteServerID) }));
            }
        }
        catch (SQLException sqle) {
            String errorMessage = MessageUtil.formatMsg("SQL error while trying to clear the installed date/time for remote server {0}.",
                                                        new Object[] { getServerName(remoteServerID) });
            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }
    }

    /**
     * installed_utc is both the install time and the lookup key getServerID uses for SCHEDULE
     * servers, so the value written here is what a later lookup must pass.
     */
    @Override
    public void recordInstalledDateTime(long remoteServerID, long installedUTC) throws ResourceUnavailableException {

        PreparedStatement ps = null;
        String query = "UPDATE " + this.remoteScheduleServersTable + " SET installed_utc=? WHERE remote_server_id=?";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setLong(1, installedUTC);
            ps.setLong(2, remoteServerID);

            int rowsUpdated = ps.executeUpdate();

            if (rowsUpdated < 1) {
                throw new IllegalStateException(MessageUtil.formatMsg("Trying to record the installed date/time (utc={0}) for remote server {1} in the database, but no records were updated.",
                                                                      new Object[] { installedUTC,
                                                                              getServerName(remoteServerID) }));
            }
        }
        catch (SQLException sqle) {
            String errorMessage = MessageUtil.formatMsg("SQL error while trying to record the installed date/time (utc={0}) for remote server {1}.",
                                                        new Object[] { installedUTC,
                                                                getServerName(remoteServerID) });
            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }
    }

    /**
     * Valid only for SCHEDULE servers: an unknown id or any other type ends in
     * IllegalStateException. Returns null when installed_utc is SQL NULL, e.g. after
     * clearInstalledDateTime.
     */
    @Override
    public Long getInstalledDateTime(long remoteServerID) throws ResourceUnavailableException {

        RemoteServerType rst;

        try {
            rst = getServerType(remoteServerID);
        }
        catch (NoDataException nde) {
            throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote server with id = {0} not found.",
                                                                  new Object[] { remoteServerID }));
        }

        switch (rst) {

            case SCHEDULE:
                PreparedStatement ps = null;
                String query = "SELECT installed_utc FROM " + this.remoteScheduleServersTable + " WHERE remote_server_id=?";

                ps = getDefaultPreparedStmt(query);

                try {
                    ps.setLong(1, remoteServerID);
                    ResultSet rs = ps.executeQuery();

                    if (!rs.next()) {
                        throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote server with id = {0} not found.",
                                                                              new Object[] { remoteServerID }));
                    }

                    // getLong returns 0 for SQL NULL, so wasNull is checked right after the read
                    // to tell a NULL column from a stored 0: NULL gives null, 0 gives Long 0.
                    long installedUTC = rs.getLong("installed_utc");

                    return rs.wasNull() ? null : new Long(installedUTC);
                }
                catch (SQLException sqle) {
                    String errorMessage = MessageUtil.formatMsg("SQL error while retrieving the installed date/time for remote server {0}.",
                                                                new Object[] { getServerName(remoteServerID) });
                    throw new ResourceUnavailableException(errorMessage, sqle);
                }
                finally {
                    closeConnection(ps);
                }
            // Every path through the SCHEDULE case returns or throws, so control never falls
            // through into default; only non-SCHEDULE types reach it.
            default:
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: ",
                                                                      new Object[0])); // Can we think of a good error
                                                                                       // message?
        }
    }

    /**
     * Used for labels in error messages throughout the class, so it does not throw checked
     * exceptions: a statement it cannot obtain, a missing row or any exception while querying all
     * yield the fallback, e.g. id 42 gives "Remote Server (id=42)".
     */
    @Override
    public String getServerName(long remoteServerID) {

        PreparedStatement ps = null;
        String query = "SELECT name FROM " + this.remoteServersTable + " WHERE id=?";

        // Getting the statement is wrapped on its own because it happens before ps exists; the
        // second try handles failures once a statement is in hand.
        try {
            ps = getDefaultPreparedStmt(query);
        }
        catch (ResourceUnavailableException rue) {
            return MessageUtil.formatMsg("Remote Server (id={0})", new Object[] { remoteServerID });
        }

        try {
            ps.setLong(1, remoteServerID);
            ResultSet rs = ps.executeQuery();

            if (!rs.next()) {
                return MessageUtil.formatMsg("Remote Server (id={0})", new Object[] { remoteServerID });
            }

            // The name column is passed through Convert.trimR before it is returned.
            return Convert.trimR(rs.getString("name"));

        }
        catch (Exception e) {
            // We're just going to ignore any exceptions or errors and use the fallback string.
            return MessageUtil.formatMsg("Remote Server (id={0})", new Object[] { remoteServerID });
        }
        finally {
            closeConnection(ps);
        }
    }

    /**
     * A missing row gives the checked NoDataException; the stored integer code is mapped through
     * RemoteServerType.persistanceCodeToEnum. getServer and getInstalledDateTime both start here.
     */
    @Override
    public RemoteServerType getServerType(long remoteServerID) throws NoDataException, ResourceUnavailableException {

        PreparedStatement ps = null;
        String query = "SELECT server_type FROM " + this.remoteServersTable + " WHERE id=?";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setLong(1, remoteServerID);
            ResultSet rs = ps.executeQuery();

            if (!rs.next()) {
                throw new NoDataException(MessageUtil.formatMsg("Remote server with id = {0} not found.",
                                                                new Object[] { remoteServerID }));
            }

            return RemoteServerType.persistanceCodeToEnum(rs.getInt("server_type"));
        }
        catch (SQLException sqle) {
            String errorMessage = MessageUtil.formatMsg("SQL error while retrieving the server type for the remote server with id={0}.",
                                                        new Object[] { remoteServerID });
            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }
    }

    /**
     * Finds a server by its identifying timestamp: installed_utc in the schedule-server table for
     * SCHEDULE, registered_utc in the skybot-server table for SKYBOT. If several rows share the
     * timestamp, only the first row returned is used, and the query has no ORDER BY.
     */
    @Override
    public long getServerID(long identifyingTimestamp, RemoteServerType rst) throws NoDataException,
                                                                             ResourceUnavailableException {

        PreparedStatement ps = null;
        String query;
        // Column name used only in the NoDataException and ResourceUnavailableException messages.
        String idString;

        switch (rst) {

            case SCHEDULE:
                query = "SELECT remote_server_id FROM " + this.remoteScheduleServersTable + " WHERE installed_utc=?";
                idString = "installed_utc";
                break;
            case SKYBOT:
                query = "SELECT remote_server_id FROM " + this.remoteSkybotServersTable + " WHERE registered_utc=?";
                idString = "registered_utc";
                break;
            // Any other type throws here, before a statement is prepared.
            default:
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.",
                                                                      new Object[] { rst }));
        }

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setLong(1, identifyingTimestamp);
            ResultSet rs = ps.executeQuery();

            if (!rs.next()) {
                throw new NoDataException(MessageUtil.formatMsg("Remote server with {0} = {1} not found.",
                                                                new Object[] { idString,
                                                                        new Long(identifyingTimestamp) }));
            }

            return rs.getLong("remote_server_id");
        }
        catch (SQLException sqle) {
            String errorMessage = MessageUtil.formatMsg("SQL error while retrieving the server ID of the remote server with {0} = {1}.",
                                                        new Object[] { idString,
                                                                new Long(identifyingTimestamp) });
            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }
    }

    /**
     * Lists skybot-table servers that were created by the remote side and are now FAILED. Each row
     * becomes a plain RemoteServer with only the four common columns, not a RemoteSkybotServer.
     * The empty case returns an empty list.
     */
    public List<RemoteServer> getRemoteServersThatConnectToUs_AndAreInFailedStatus() throws ResourceUnavailableException {

        List<RemoteServer> remoteServers = new ArrayList<RemoteServer>();
        RemoteServerGenerator rsg = new RemoteServerGenerator();

        PreparedStatement ps = null;
        // rs.id is qualified because both joined tables are involved, and RemoteServerGenerator
        // reads it by the label "id".
        String query = "SELECT rs.id, name, description, server_type from " + this.remoteServersTable + " rs JOIN "
                       + this.remoteSkybotServersTable + " rss ON rs.id = rss.remote_server_id "
                       + "WHERE server_type=? AND created_by_remote_server=? AND status=?";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setInt(1, RemoteServerType.SKYBOT.persistanceCode());
            ps.setBoolean(2, true);
            ps.setInt(3, RemoteServerStatus.FAILED.persistanceCode());

            ResultSet rs = ps.executeQuery();

            while (rs.next()) {

                // One corrupt row aborts the whole call with IllegalStateException, and the rows
                // already collected are discarded.
                try {
                    remoteServers.add((RemoteServer) rsg.generateObject(rs));
                }
                catch (BadDataException bde) {

                    String badDataDetails = constructBadDataDetails(bde.getErrorList());

                    String errorMessage = MessageUtil.formatMsg("Corrupt data for remote server.{0}",
                                                                new Object[] { badDataDetails });

                    throw new IllegalStateException(errorMessage, bde);
                }
            }

            return remoteServers;
        }
        catch (SQLException sqle) {
            String errorMessage = "SQL error while retrieving the list of remote Automate servers that initiate the connection to us and are in Failed status.";

            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }
    }

    /**
     * Follows dependencies to remote_events through prereq_object_id, then to remote_servers,
     * keeping only REMOTE_EVENT prerequisites on SCHEDULE servers. DISTINCT makes a server with
     * several dependent events appear once, e.g. three matching dependencies on server 5 give {5}.
     */
    @Override
    public long[] getRemoteServersThatRequireNotificationMonitoring() throws ResourceUnavailableException {

        ArrayList<Long> serverIDs = new ArrayList<Long>();

        PreparedStatement ps = null;
        String query = "SELECT DISTINCT rs.id AS id FROM (" + this.dependenciesTable + " d JOIN " + this.remoteEventsTable
                       + " re ON re.id = d.prereq_object_id) JOIN " + this.remoteServersTable
                       + " rs ON rs.id = re.remote_server_id WHERE d.prereq_type=? AND rs.server_type=?";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setInt(1, PrereqEventType.REMOTE_EVENT.persistanceCode());
            ps.setInt(2, RemoteServerType.SCHEDULE.persistanceCode());

            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                serverIDs.add(Long.valueOf(rs.getLong("id")));
            }
        }
        catch (SQLException sqle) {
            String errorMessage = "SQL error while retrieving the list of remote servers that require notification monitoring.";

            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }

        long[] ids = new long[serverIDs.size()];

        int i = 0;

        for (Long id : serverIDs) {
            ids[i++] = id.longValue();
        }

        return ids;
    }

    /**
     * The reverse of getRemoteServersThatConnectToUs_AndAreInFailedStatus: skybot-table servers
     * with created_by_remote_server false, in any status, returned as ids only.
     */
    @Override
    public long[] getRemoteServersThatWeInitiateConnectionTo() throws ResourceUnavailableException {

        ArrayList<Long> serverIDs = new ArrayList<Long>();

        PreparedStatement ps = null;
        String query = "SELECT rs.id from " + this.remoteServersTable + " rs JOIN " + this.remoteSkybotServersTable
                       + " rss ON rs.id = rss.remote_server_id WHERE server_type=? AND created_by_remote_server=?";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setInt(1, RemoteServerType.SKYBOT.persistanceCode());
            ps.setBoolean(2, false);

            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                serverIDs.add(Long.valueOf(rs.getLong("id")));
            }
        }
        catch (SQLException sqle) {
            String errorMessage = "SQL error while retrieving the list of remote Automate servers that we initiate connection to.";

            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }

        long[] ids = new long[serverIDs.size()];

        int i = 0;

        for (Long id : serverIDs) {
            ids[i++] = id.longValue();
        }

        return ids;
    }

    /**
     * Moves one row to ACTIVE only from APPROVAL_REQUIRED or PENDING_REMOTE_APPROVAL. The row
     * count is not checked, so an unknown id, or a server already ACTIVE or FAILED, is left
     * unchanged without an error.
     */
    @Override
    public void recordApproval(long remoteServerID) throws ResourceUnavailableException {

        PreparedStatement ps = null;
        String query = "UPDATE " + this.remoteSkybotServersTable + " SET status=? WHERE remote_server_id=? AND (status=? OR status=?)";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setInt(1, RemoteServerStatus.ACTIVE.persistanceCode());
            ps.setLong(2, remoteServerID);
            ps.setInt(3, RemoteServerStatus.APPROVAL_REQUIRED.persistanceCode());
            ps.setInt(4, RemoteServerStatus.PENDING_REMOTE_APPROVAL.persistanceCode());

            ps.executeUpdate();
        }
        catch (SQLException sqle) {
            String errorMessage = MessageUtil.formatMsg("SQL error while trying to record the approval status for remote server {0}.",
                                                        new Object[] { getServerName(remoteServerID) });
            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }
    }

    /**
     * Builds the suffix appended after the "." in corrupt-data messages: null gives "", and
     * otherwise " Details:" followed by each error text with a leading space. For example, errors
     * "bad id" and "bad type" give " Details: bad id bad type", and a non-null list with no errors
     * gives " Details:".
     */
    private String constructBadDataDetails(ErrorList errors) {

        String details = "";

        if (errors != null) {

            details = details + " Details:";

            while (errors.nextError()) {
                details = details + " " + errors.getErrorText();
            }
        }

        return details;
    }

    /**
     * Loads only the four common columns; reached from getServer for types other than SCHEDULE and
     * SKYBOT. A missing row or corrupt data becomes IllegalStateException, and SQL failures become
     * ResourceUnavailableException.
     */
    private RemoteServer getGenericServer(long remoteServerID) throws ResourceUnavailableException {

        RemoteServer rs = null;
        PreparedStatement ps = null;
        String query = "SELECT id, name, description, server_type FROM " + this.remoteServersTable + " WHERE id=?";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setLong(1, remoteServerID);
            ResultSet rsls = ps.executeQuery();

            if (!rsls.next()) {
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote server with id = {0} not found.",
                                                                      new Object[] { remoteServerID }));
            }

            try {
                rs = (RemoteServer) new RemoteServerGenerator().generateObject(rsls);
            }
            catch (BadDataException bde) {

                String badDataDetails = constructBadDataDetails(bde.getErrorList());

                String errorMessage = MessageUtil.formatMsg("Corrupt data for remote server {0}.{1}",
                                                            new Object[] { getServerName(remoteServerID), badDataDetails });

                throw new IllegalStateException(errorMessage, bde);
            }
        }
        catch (SQLException sqle) {
            String errorMessage = MessageUtil.formatMsg("SQL error while retrieving the generic information associated with remote server {0}.",
                                                        new Object[] { getServerName(remoteServerID) });
            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }

        return rs;
    }

    /**
     * The inner join means a remote_servers row without a matching schedule-server row returns
     * nothing and ends in IllegalStateException.
     */
    private RemoteScheduleServer getScheduleServer(long remoteServerID) throws ResourceUnavailableException {

        RemoteScheduleServer rss = null;
        PreparedStatement ps = null;

        // COALESCE turns NULL text columns into empty strings, so the generator reads '' rather
        // than null; this is what lets the empty-library default apply. installed_utc is not
        // coalesced and reaches the generator as is.
        String query = "SELECT rs.id, name, description, server_type, COALESCE(system_name, '') AS system_name, "
                       + "COALESCE(user_name, '') AS user_name, COALESCE(encrypted_password, '') AS encrypted_password, "
                       + "COALESCE(password_salt, '') AS password_salt, COALESCE(library, '') AS library, "
                       + "COALESCE(asp_group, '') AS asp_group, COALESCE(relational_db_name, '') AS relational_db_name, "
                       + "installed_utc FROM " + this.remoteServersTable + " rs JOIN " + this.remoteScheduleServersTable
                       + " rss ON remote_server_id = rs.id WHERE rs.id=?";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setLong(1, remoteServerID);
            ResultSet rsls = ps.executeQuery();

            if (!rsls.next()) {
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote server with id = {0} not found.",
                                                                      new Object[] { remoteServerID }));
            }

            try {
                rss = (RemoteScheduleServer) new RemoteScheduleServerGenerator().generateObject(rsls);
            }
            catch (BadDataException bde) {

                String badDataDetails = constructBadDataDetails(bde.getErrorList());

                String errorMessage = MessageUtil.formatMsg("Corrupt data for remote server {0}.{1}",
                                                            new Object[] { getServerName(remoteServerID), badDataDetails });

                throw new IllegalStateException(errorMessage, bde);
            }
        }
        catch (SQLException sqle) {
            String errorMessage = MessageUtil.formatMsg("SQL error while retrieving the SCHEDULE type remote server {0}.",
                                                        new Object[] { getServerName(remoteServerID) });
            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }

        return rss;
    }

    /**
     * Same pattern as getScheduleServer, joined with the skybot-server table; a missing detail row
     * also ends in IllegalStateException.
     */
    private RemoteSkybotServer getSkybotServer(long remoteServerID) throws ResourceUnavailableException {

        RemoteSkybotServer rms = null;
        PreparedStatement ps = null;

        // Only the text columns are coalesced; the numeric and boolean columns are read by getInt,
        // getLong and getBoolean in the generator, which return 0 or false for SQL NULL.
        String query = "SELECT rs.id, name, description, server_type, assigned_remote_id,"
                       + "COALESCE(hardware_hash, '') AS hardware_hash, COALESCE(instance_identifier, '') AS instance_identifier,"
                       + " registered_utc, status, created_by_remote_server, COALESCE(ip_address, '') AS ip_address,"
                       + " port_number FROM " + this.remoteServersTable + " rs JOIN " + this.remoteSkybotServersTable
                       + " rss ON remote_server_id = rs.id WHERE rs.id=?";

        ps = getDefaultPreparedStmt(query);

        try {
            ps.setLong(1, remoteServerID);
            ResultSet rsls = ps.executeQuery();

            if (!rsls.next()) {
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote server with id = {0} not found.",
                                                                      new Object[] { remoteServerID }));
            }

            try {
                rms = (RemoteSkybotServer) new RemoteSkybotServerGenerator().generateObject(rsls);
            }
            catch (BadDataException bde) {

                String badDataDetails = constructBadDataDetails(bde.getErrorList());

                String errorMessage = MessageUtil.formatMsg("Corrupt data for remote server {0}.{1}",
                                                            new Object[] { getServerName(remoteServerID), badDataDetails });

                throw new IllegalStateException(errorMessage, bde);
            }
        }
        catch (SQLException sqle) {
            String errorMessage = MessageUtil.formatMsg("SQL error while retrieving the Automate type remote server {0}.",
                                                        new Object[] { getServerName(remoteServerID) });
            throw new ResourceUnavailableException(errorMessage, sqle);
        }
        finally {
            closeConnection(ps);
        }

        return rms;
    }

    /**
     * Maps the four common columns, one per pass. The subtype generators call it on their own
     * result set, so every query whose rows feed any generator here must expose id, name,
     * description and server_type.
     */
    private class RemoteServerGenerator extends AbstractBusObjGenerator {

        public RemoteServerGenerator() {
            // 4 matches the highest pass case handled below; any other pass number throws
            // IllegalArgumentException.
            super(4, "RemoteServer");
        }

        @Override
        protected Object constructObject() {
            return new RemoteServer();
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object o, int passNumber) throws SQLException,
                                                                             ResourceUnavailableException {

            ValidationHelper.checkForNull("ResultSet", rs);
            ValidationHelper.checkForNull("Object", o);

            RemoteServer rs_o = (RemoteServer) o;

            // Each pass sets exactly one field, so pass n depends only on its own column being
            // present in the result set.
            switch (passNumber) {

                case 1:
                    rs_o.setId(rs.getLong("id"));
                    break;
                case 2:
                    rs_o.setName(Convert.trimR(rs.getString("name")));
                    break;
                case 3:
                    rs_o.setDescription(Convert.trimR(rs.getString("description")));
                    break;
                case 4:
                    rs_o.setType(RemoteServerType.persistanceCodeToEnum(rs.getInt("server_type")));
                    break;
                default:
                    throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }

    /**
     * Maps a row from getScheduleServer; 8 matches the highest pass case below.
     */
    private class RemoteScheduleServerGenerator extends AbstractBusObjGenerator {

        public RemoteScheduleServerGenerator() {
            super(8, "RemoteScheduleServer");
        }

        @Override
        protected Object constructObject() {
            return new RemoteScheduleServer();
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object o, int passNumber) throws SQLException,
                                                                             ResourceUnavailableException {

            ValidationHelper.checkForNull("ResultSet", rs);
            ValidationHelper.checkForNull("Object", o);

            RemoteScheduleServer rss_o = (RemoteScheduleServer) o;

            switch (passNumber) {

                // Rather than set the common fields directly, this pass builds a throwaway
                // RemoteServer from the same current row and copies its four fields across,
                // keeping the common mapping in one place.
                case 1:

                    RemoteServer genericServer = null;

                    // This pass uses the RemoteServerGenerator for the generic RemoteServer fields.
                    try {
                        genericServer = (RemoteServer) new RemoteServerGenerator().generateObject(rs);
                    }
                    catch (BadDataException bde) {

                        String badDataDetails = constructBadDataDetails(bde.getErrorList());

                        String errorMessage = MessageUtil.formatMsg("Corrupt data for remote server {0}.{1}",
                                                                    new Object[] { getServerName(rs.getLong("id")),
                                                                            badDataDetails });

                        throw new IllegalStateException(errorMessage, bde);
                    }

                    rss_o.setId(genericServer.getId());
                    rss_o.setName(genericServer.getName());
                    rss_o.setDescription(genericServer.getDescription());
                    rss_o.setType(genericServer.getType());

                    break;

                case 2:
                    rss_o.setSystemName(Convert.trimR(rs.getString("system_name")));
                    break;
                case 3:
                    rss_o.setUser(Convert.trimR(rs.getString("user_name")));
                    break;
                // The stored password goes through UnacodeMash.unMash, and every match of pwdSalt,
                // taken as a regular expression by String.replaceAll, is then removed from the
                // result before it is set.
                case 4:

                    String encryptedPassword = Convert.trimR(rs.getString("encrypted_password"));
                    String pwdSalt = Convert.trimR(rs.getString("password_salt"));

                    String pwd = UnacodeMash.unMash(encryptedPassword);
                    pwd = pwd.replaceAll(pwdSalt, "");

                    rss_o.setPwd(pwd);
                    break;

                // A NULL library arrives as '' through COALESCE, so a NULL column and a value that
                // is empty after Convert.trimR both end up as "ROBOTLIB".
                case 5:

                    String library = Convert.trimR(rs.getString("library"));

                    // Default if the library is empty.
                    if (library.isEmpty()) {
                        library = "ROBOTLIB";
                    }

                    rss_o.setLibrary(library);

                    break;

                case 6:
                    rss_o.setAspGroup(Convert.trimR(rs.getString("asp_group")));
                    break;
                case 7:
                    rss_o.setRelationalDatabaseName(Convert.trimR(rs.getString("relational_db_name")));
                    break;
                // getLong gives 0 for a NULL installed_utc here, unlike getInstalledDateTime,
                // which returns null for the same column.
                case 8:
                    rss_o.setInstalledDateTime(rs.getLong("installed_utc"));
                    break;
                default:
                    throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }

    /**
     * Maps a row from getSkybotServer; 9 matches the highest pass case below.
     */
    private class RemoteSkybotServerGenerator extends AbstractBusObjGenerator {

        public RemoteSkybotServerGenerator() {
            super(9, "RemoteSkybotServer");
        }

        @Override
        protected Object constructObject() {
            return new RemoteSkybotServer();
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object o, int passNumber) throws SQLException,
                                                                             ResourceUnavailableException {

            ValidationHelper.checkForNull("ResultSet", rs);
            ValidationHelper.checkForNull("Object", o);

            RemoteSkybotServer rms_o = (RemoteSkybotServer) o;

            switch (passNumber) {

                // Same reuse of RemoteServerGenerator as in RemoteScheduleServerGenerator, copying
                // id, name, description and type from a temporary object.
                case 1:

                    RemoteServer genericServer = null;

                    // This pass uses the RemoteServerGenerator for the generic RemoteServer fields.
                    try {
                        genericServer = (RemoteServer) new RemoteServerGenerator().generateObject(rs);
                    }
                    catch (BadDataException bde) {

                        String badDataDetails = constructBadDataDetails(bde.getErrorList());

                        String errorMessage = MessageUtil.formatMsg("Corrupt data for remote server {0}.{1}",
                                                                    new Object[] { getServerName(rs.getLong("id")),
                                                                            badDataDetails });

                        throw new IllegalStateException(errorMessage, bde);
                    }

                    rms_o.setId(genericServer.getId());
                    rms_o.setName(genericServer.getName());
                    rms_o.setDescription(genericServer.getDescription());
                    rms_o.setType(genericServer.getType());

                    break;

                case 2:
                    rms_o.setAssignedRemoteID(rs.getInt("assigned_remote_id"));
                    break;
                case 3:
                    rms_o.setCreatedByRemoteServer(rs.getBoolean("created_by_remote_server"));
                    break;
                case 4:
                    rms_o.setHardwareHash(Convert.trimR(rs.getString("hardware_hash")));
                    break;
                case 5:
                    rms_o.setInstanceIdentifier(Convert.trimR(rs.getString("instance_identifier")));
                    break;
                case 6:
                    rms_o.setRegistered_utc(rs.getLong("registered_utc"));
                    break;
                case 7:
                    // The stored integer status is turned back into the enum, the same codes the
                    // update methods write through persistanceCode.
                    rms_o.setStatus(RemoteServerStatus.persistanceCodeToEnum(rs.getInt("status")));
                    break;
                case 8:
                    rms_o.setIpAddress(Convert.trimR(rs.getString("ip_address")));
                    break;
                case 9:
                    // port_number is read with getInt, so a NULL port becomes 0.
                    rms_o.setListenPort(rs.getInt("port_number"));
                    break;
                default:
                    throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }
}
