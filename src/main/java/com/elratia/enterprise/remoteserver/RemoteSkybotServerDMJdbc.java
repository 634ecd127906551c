package com.elratia.enterprise.remoteserver;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.remoteserver.RemoteServerException;
import com.elratia.enterprise.core.remoteserver.RemoteServerStatus;
import com.elratia.enterprise.core.remoteserver.RemoteServerType;
import com.elratia.enterprise.core.remoteserver.RemoteSkybotServerDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * JDBC access for registering remote Automate servers. Table names are prefixed with the library
 * given at construction.
 */
public class RemoteSkybotServerDMJdbc extends AbstractDatabaseManager implements RemoteSkybotServerDM {

    private static final Logger logger = Logger.getLogger(RemoteSkybotServerDMJdbc.class);

    private static final String REMOTE_SERVERS_TABLE = "remote_servers";
    private static final String REMOTE_SKYBOT_SERVERS_TABLE = "remote_automate_servers";

    private String remoteServersTable;
    private String remoteSkybotServersTable;

    /**
     * Library and name must not be null. The library is joined into the SQL text as-is.
     */
    public RemoteSkybotServerDMJdbc(final String conn, final String library, final String name) {
        super(conn);

        ValidationHelper.checkForNull("Library", library);
        ValidationHelper.checkForNull("Manager Name", name);

        this.remoteServersTable = library + "." + REMOTE_SERVERS_TABLE;
        this.remoteSkybotServersTable = library + "." + REMOTE_SKYBOT_SERVERS_TABLE;

        setName(name);
    }

    @Override
    public long register(long assignedRemoteId, long registeredUTC, String name) throws RemoteServerException {
        try {
            return createRemoteServerTableEntries(assignedRemoteId, registeredUTC, name);
        } catch (Exception e) {
            throw new RemoteServerException("Registration failed.", e);
        }
    }

    /**
     * Uses the JVM default time zone, which is shown by the z pattern, for example "Registered
     * 2020-01-31 14:05 CST".
     */
    private String createDescription(final long registeredUTC) {
        final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
        return "Registered " + sdf.format(new Date(registeredUTC));
    }

    /**
     * <p>Create the entries in both tables that are needed before the user is required to approve the new server.
     * If there's a problem with the second table entry, back out the first.</p>
     *
     * @param assignedRemoteId
     * @param registeredUTC
     * @param name
     * @return
     */
    private long createRemoteServerTableEntries(long assignedRemoteId, long registeredUTC, String name) {
        // Set only after the first insert succeeds, so the rollback never tries to delete a row
        // that was not created.
        boolean wasCreated = false;
        long remoteServerId = 0;

        try {
            // We will potentially need the newly generated remote table ID later on in case we have
            // to back out the row just inserted into the remote table because of an error in insering the second row
            // so we cannot perform the second insert in the same line
            remoteServerId = createRemoteServerTableEntry(name, registeredUTC);
            wasCreated = true;
            createRemoteSkybotServerTableEntry(remoteServerId, assignedRemoteId, registeredUTC);
        } catch (Exception e) {
            if (wasCreated) {
                try {
                    // Delete the first row so we can start over.
                    deleteRemoteServerTableEntry(remoteServerId);
                } catch (Exception e2){
                    logger.error(MessageUtil.formatMsg("Unable to delete the remote server row with id={0}, just created.",
                            new Object[] { remoteServerId }), e2);
                }
            }
            // Always throws after a failure, even when the cleanup delete failed. In that case an
            // orphan row stays behind and only the log records it.
            throw new IllegalStateException("Unable to create the remote server table entries", e);
        }
        return remoteServerId;
    }

    /**
     * Create the entry in the Remote Server table that is required before the user can be approve the remote server.
     *
     * @param name
     * @param registeredUTC
     * @return
     * @throws NotSavedException
     * @throws ResourceUnavailableException
     */
    private long createRemoteServerTableEntry(String name, long registeredUTC) throws NotSavedException, ResourceUnavailableException {
        String stringSQL = "INSERT INTO " + this.remoteServersTable + " (name, description, server_type) "
                         + "VALUES(?,?,?)";
        PreparedStatement pstmt = getPreparedStmtThatReturnsGeneratedKeys(stringSQL, null);
        try {
            // makeUnique and the insert run as separate statements, so two registrations made at
            // the same time could still pick the same name.
            pstmt.setString(1, makeUnique(name));
            pstmt.setString(2, createDescription(registeredUTC));
            pstmt.setInt(3, RemoteServerType.SKYBOT.persistanceCode());
            int count = pstmt.executeUpdate();

            if (count < 1) {
                throw new NotSavedException("Unable to create the remote server table entry.");
            } else {
                // The new row's generated id, which links the second table's row to this one.
                return retrieveGeneratedKey(pstmt);
            }
        } catch (SQLException e) {
            throw new ResourceUnavailableException("SQL error while creating the remote server table entry.", e);
        } finally {
            closeConnection(pstmt);
        }
    }

    /**
     * Create the entry in the Remote Skybot Server table.
     *
     * @param remoteServerId
     * @param assignedRemoteId
     * @param registeredUTC
     * @throws NotSavedException
     * @throws ResourceUnavailableException
     */
    private void createRemoteSkybotServerTableEntry(long remoteServerId, long assignedRemoteId, long registeredUTC) throws NotSavedException, ResourceUnavailableException {
        String stringSQL = "INSERT INTO " + remoteSkybotServersTable
                + " (remote_server_id, assigned_remote_id, registered_utc, status, created_by_remote_server) "
                + "VALUES(?,?,?,?,?)";
        PreparedStatement pstmt1 = getDefaultPreparedStmt(stringSQL);
        try {
            pstmt1.setLong(1, remoteServerId);
            pstmt1.setLong(2, assignedRemoteId);
            pstmt1.setLong(3, registeredUTC);
            pstmt1.setInt(4, RemoteServerStatus.APPROVAL_REQUIRED.persistanceCode());
            // Marks the row as created by the remote server itself. The new row starts in the
            // approval required status.
            pstmt1.setBoolean(5, true);
            int count = pstmt1.executeUpdate();

            if (count < 1) {
                throw new NotSavedException("Unable to create the remote Automate server table entry.");
            }
        } catch (SQLException e) {
            throw new ResourceUnavailableException("SQL error while creating the remote Automate server table entry.", e);
        } finally {
            closeConnection(pstmt1);
        }
    }

    /**
     * Delete an entry in the Remote Server table, presumably so that we can start over to register a remote server again.
     * @param remoteServerId
     * @throws ResourceUnavailableException
     */
    private void deleteRemoteServerTableEntry(long remoteServerId) throws ResourceUnavailableException {
        String checkSQL = "DELETE FROM " + this.remoteServersTable + " WHERE id=?";
        PreparedStatement pstmt = getDefaultPreparedStmt(checkSQL);
        try {
            pstmt.setLong(1, remoteServerId);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            String message = MessageUtil.formatMsg("SQL error deleting the remote server table entry with ID {0}.",
                    new Object[] { remoteServerId });
            throw new ResourceUnavailableException(message, e);
        } finally {
            closeConnection(pstmt);
        }
    }

    /**
     * Returns true when at least one row has this exact name. An empty result set counts as not
     * found.
     */
    private boolean isInDatabase(String name) throws ResourceUnavailableException {
        String checkSQL = "SELECT COUNT(*) FROM " + this.remoteServersTable + " WHERE name=?";
        PreparedStatement pstmt = getDefaultPreparedStmt(checkSQL);
        try {
            pstmt.setString(1, name);
            ResultSet rs = pstmt.executeQuery();
            if (!rs.next()) {
                return false;
            }
            return rs.getInt(1) > 0;
        } catch (SQLException e) {
            String message = MessageUtil.formatMsg("SQL error while trying to check if server name {0} already exists in the database.",
                    new Object[] { name });
            throw new ResourceUnavailableException(message, e);
        } finally {
            closeConnection(pstmt);
        }
    }

    /**
     * Appends _1, _2 and so on until a free name is found. For example, if "srv" and "srv_1"
     * exist, the result is "srv_2". Each try is a separate query.
     */
    private String makeUnique(String name) throws ResourceUnavailableException {
        if (!isInDatabase(name)) {
            return name;
        }

        int i = 1;
        String newName;
        do {
            newName = name + "_" + i++;
        } while (isInDatabase(newName));

        return newName;
    }


}
