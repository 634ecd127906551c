/*
 * Keeps outbound connections to manually created remote Skybot servers alive, and runs the
 * approval and registration handshakes with them. Each such server gets a ConnectorTask scheduled
 * on a single-thread executor every 60 seconds. Each run looks the server up in the peer routing
 * table by address and port and connects if no entry exists. After a new or changed connection,
 * the task synchronises hardware information and connected state between the local RemoteServersDM
 * and the remote server's managers, which are obtained through ManagerRegistry. The two maps of
 * tasks and futures, keyed by remote server ID, are filled and emptied together by
 * addConnectorTask and removeConnectorTask.
 */
package com.elratia.enterprise.remoteserver;

import com.elratia.common.core.access.ManagerNotFoundException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.ex.RemoteManagerNotFoundException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.remoteserver.RemoteServerException;
import com.elratia.enterprise.core.remoteserver.RemoteServerStatus;
import com.elratia.enterprise.core.remoteserver.RemoteServerType;
import com.elratia.enterprise.core.remoteserver.RemoteServerUnreachableException;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.elratia.enterprise.core.remoteserver.RemoteSkybotServer;
import com.elratia.enterprise.core.remoteserver.RemoteSkybotServerDM;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class RemoteSkybotServerConnector {
    private static final Logger logger = Logger.getLogger(RemoteSkybotServerConnector.class);
    private RemoteServersDM remoteServersDM;
    private Peer peer;
    /**
     * Guards only the routing-table lookup and the connect attempt inside
     * ConnectorTask.maintainConnection; the synch-up work that follows runs outside it.
     */
    private Object connectLock = new Object();
    /**
     * A single worker thread, so all connector tasks run one at a time rather than in parallel.
     */
    ScheduledThreadPoolExecutor connectionExecutor = new ScheduledThreadPoolExecutor(1);

    /**
     * Holds the task object for each remote server ID, so its cached RemoteSkybotServer can be
     * compared with edits or updated after registration.
     */
    private Map<Long, ConnectorTask> connectorTasks = new HashMap<Long, ConnectorTask>();

    /**
     * Holds the scheduled future for the same IDs as connectorTasks, so a task can be cancelled
     * when its server is deleted or re-addressed.
     */
    private Map<Long, ScheduledFuture> workerTasks = new HashMap<Long, ScheduledFuture>();

    public RemoteSkybotServerConnector(RemoteServersDM remoteServersDM, Peer peer) {
        super();
        ValidationHelper.checkForNull("RemoteServersDM", remoteServersDM);
        ValidationHelper.checkForNull("Peer", peer);

        this.remoteServersDM = remoteServersDM;
        this.peer = peer;
    }

    /**
     * Approval needs the server in APPROVAL_REQUIRED status and reachable through its
     * RemoteServersDM, which must be found through the registry; the remote side's record is
     * written before ours.
     */
    public void approve(long serverID, String approvalNote) throws RemoteServerUnreachableException,
            RemoteServerException {
        RemoteSkybotServer server;
        try {
            server = (RemoteSkybotServer) remoteServersDM.getServer(serverID);
        } catch (Exception e) {
            throw new RemoteServerException(MessageUtil.formatMsg("Approval process failed. "
                    + "There is a problem loading the information for the remote server with id={0}.", serverID), e);
        }

        // Any other status, including an already approved server, is rejected before any remote
        // call is made.
        if (server.getStatus() != RemoteServerStatus.APPROVAL_REQUIRED) {
            throw new RemoteServerException("Approval process failed. " + "The remote server must be "
                    + "in the approval required status.");
        }

        RemoteServersDM theirRemoteServersDM;
        try {
            theirRemoteServersDM = (RemoteServersDM) ManagerRegistry.getManagerStartsWith(server,
                    "ENTERPRISE.RemoteServersDM");
        } catch (ManagerNotFoundException e) {
            // We couldn't load the DM by name. So we'll assume that it's because the server is
            // currently not online.

            throw new RemoteServerUnreachableException("Approval process failed. " + "The remote server is offline.");
        } catch (Exception e) {
            throw new RemoteServerException("Approval process failed.", e);
        }

        try {
            // Our entry on their side is found by our registration timestamp. If their
            // recordApproval throws, our own recordApproval is skipped, so the two sides don't
            // disagree with only our side approved.
            theirRemoteServersDM.recordApproval(ourRemoteServerIDInTheirDatabase(server));
            remoteServersDM.recordApproval(serverID);
        } catch (Exception e) {
            throw new RemoteServerException("Approval process failed.", e);
        }

        // Log the fact that the remote system has been approved by us.

        RosettaMsg msg = RosettaMsg.REMOTE_SERVER_APPROVED;
        String[] ss = new String[] { server.getName(), approvalNote };

        ScheduleLogEntry entry = new ScheduleLogEntry(msg, ss);

        ScheduleLogger.write(entry);
        logger.info(entry.getMessageText());

    }

    /**
     * Registration does not open a connection itself; it needs a routing-table entry for the
     * server's address and port, typically one made by the server's connector task.
     */
    public void register(long serverID) throws RemoteServerUnreachableException, RemoteServerException {
        RemoteSkybotServer server;
        try {
            server = (RemoteSkybotServer) remoteServersDM.getServer(serverID);
        } catch (Exception e) {
            throw new RemoteServerException(MessageUtil.formatMsg("Registration failed. "
                    + "There is a problem loading the information for the remote server with id={0}.", serverID), e);
        }

        if (server.getStatus() != RemoteServerStatus.REGISTRATION_REQUIRED) {
            throw new RemoteServerException("Registration failed. The remote server must be "
                    + "in the registration required status.");
        }

        // A null result here means no live connection matches the configured address and port,
        // which is reported as the server being offline.
        PeerID id = retrieveExistingConnection(server);

        if (id == null) {
            throw new RemoteServerUnreachableException("Registration failed. " + "The remote server is offline.");
        }

        // Guards against an address and port that resolve to this same peer, which would register
        // the server with itself.
        if (isPointsToItself(id)) {
            throw new RemoteServerException("Registration failed. " + "The remote server points to itself.");
        }

        RemoteSkybotServerDM theirSkybotServerDM;
        try {
            // Other manager lookup failures mean the remote side lacks this manager, so they are
            // reported as the feature being unsupported rather than as the server being offline.
            theirSkybotServerDM = (RemoteSkybotServerDM) ManagerRegistry.getManagerStartsWith(server,
                    "ENTERPRISE.RemoteSkybotServerDM");
        } catch (RemoteManagerNotFoundException e) {
            // Extended error codes 1 and 3 are treated as the remote server being offline.

            if (e.getExtendedErrorCode() == RemoteManagerNotFoundException.PEER_NOT_CONNECTED || e.getExtendedErrorCode() == RemoteManagerNotFoundException.PEER_DISCONNECTED) {
                throw new RemoteServerUnreachableException("Registration failed. The remote server is offline.");
            } else {
                throw new RemoteServerException("Registration failed. "
                        + "The remote server does not support this feature.");
            }
        } catch (ManagerNotFoundException e) {
            throw new RemoteServerException("Registration failed. The remote server does not support this feature.");
        } catch (Exception e) {
            throw new RemoteServerException("Registration failed.", e);
        }

        // The same millisecond timestamp is sent to the remote server and stored locally. Later,
        // ourRemoteServerIDInTheirDatabase uses it as the key to find our entry on their side.
        long registered_utc = System.currentTimeMillis();

        String thisServerName = thisServerName();

        // The remote side returns the ID it assigned to our entry; it is stored locally with the
        // timestamp and used for the hardware update below.
        long assignedRemoteID = theirSkybotServerDM.register(serverID, registered_utc, thisServerName);

        try {
            // A failure here leaves the remote registration in place but our record unchanged,
            // hence the "incomplete" wording.
            remoteServersDM.recordRegistrationInfo(serverID, registered_utc, assignedRemoteID);
        } catch (Exception e) {
            throw new RemoteServerException(
                    "Registration incomplete. Error "
                            + "while trying to record the registration information and update the status.", e);
        }

        // Tell them about our hardware information.

        try {
            // Sending our hardware hash and instance identifier is best effort: a failure is only
            // logged and does not undo the registration.
            RemoteServersDM theirRemoteServersDM = (RemoteServersDM) ManagerRegistry.getManagerStartsWith(server,
                    "ENTERPRISE.RemoteServersDM");

            PeerID peerID = peer.getRemotePeerID();

            theirRemoteServersDM.updateHardwareInfo(assignedRemoteID, peerID.getHardwareHash(), peerID
                    .getInstanceIdentifier().toString());
        } catch (Exception e) {
            logger
                    .error(MessageUtil
                            .formatMsg(
                                    "Registration incomplete. Error while trying to record our hardware information in the database of remote server {0}.",
                                    server.getName()), e);
        }

        // The running task keeps the server object it was created with and never reloads it, so it
        // is patched here to hold the new timestamp, status and assigned ID.
        notifyConnectorTaskOfRegistration(serverID, registered_utc, assignedRemoteID);
    }

    /**
     * Called when a server entry is saved; errors are logged rather than thrown, so the caller
     * never sees a failure.
     */
    public void remoteServerChangedOrAdded(long remoteServerID) {
        try {
            // Only servers that were created manually get a connector task. If a task
            // already exists, it is restarted only when the IP address or port changed.

            RemoteSkybotServer server = (RemoteSkybotServer) remoteServersDM.getServer(remoteServerID);

            boolean createdManually = !server.isCreatedByRemoteServer();

            if (createdManually) {
                // An existing task is kept unless the address or port changed; remoteServerUpdated
                // decides whether to restart it.
                if (connectorTasks.containsKey(remoteServerID)) {
                    remoteServerUpdated(server);
                } else {
                    addConnectorTask(server);
                }
            }

        } catch (Exception e) {
            logger.error(MessageUtil.formatMsg("The Automate Schedule Server has been notified that "
                    + "the database entry for remote server {0} has been changed or created. However, "
                    + "an error occurred while trying to process this information.", remoteServerName(remoteServerID)),
                    e);
        }
    }

    /**
     * The active connection is found by hardware hash and instance identifier rather than address,
     * because the address fields may no longer describe the connection that is open.
     */
    public void remoteServerDeleted(long remoteServerID, String remoteServerName, String hardwareHash,
            String instanceIdentifer) {
        // If the remote server entry is still being used for a connection to the remote
        // system, then
        // we will tell them to end it. But we will do this only if an active
        // connector task to
        // that specific remote system does not exist.

        RosettaMsg msg = null;

        // The schedule is stopped first, so the task cannot reconnect after the disconnect below.
        removeConnectorTask(remoteServerID);

        PeerID id = getActiveConnectionToServer(hardwareHash, instanceIdentifer);

        if (id != null) {
            // isOtherConnectorTaskToThisServerThatIsConnected returns false in every case, so an
            // active connection found here is disconnected.
            if (!isOtherConnectorTaskToThisServerThatIsConnected()) {
                msg = RosettaMsg.REMOTE_SERVER_DELETED_AND_ACTIVE_CONNECTION;
                peer.disconnectFromPeer(id);
            } else {
                String description = MessageUtil.formatMsg("The database entry for remote server {0} " + "(ID = {1}) "
                        + "was deleted. There is an active connection to that remote server and it will not be ended "
                        + "because another " + "remote server entry is using the connection.", remoteServerName,
                        remoteServerID);

                logger.info(description);
            }
        } else {
            msg = RosettaMsg.REMOTE_SERVER_DELETED_AND_NO_ACTIVE_CONNECTION;
        }

        // A failure while logging is swallowed, so logging can never make a deletion fail.
        if (msg != null) {
            try {
                String[] ss = new String[] { remoteServerName, Long.toString(remoteServerID) };
                ScheduleLogEntry entry = new ScheduleLogEntry(msg, ss);
                ScheduleLogger.write(entry);
                logger.info(entry.getMessageText());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the server by ID and logs any failure, so one bad entry does not stop startup from
     * creating tasks for the others.
     */
    private void addConnectorTask(long remoteServerID) {
        try {
            addConnectorTask((RemoteSkybotServer) remoteServersDM.getServer(remoteServerID));
        } catch (Exception e) {
            logger.error(MessageUtil.formatMsg("Unable to start a task to connect to remote server {0}.",
                    remoteServerName(remoteServerID)), e);
        }
    }

    private void addConnectorTask(RemoteSkybotServer remoteSkybotServer) {
        ConnectorTask task = new ConnectorTask(remoteSkybotServer);
        // Initial delay 0 runs the first attempt at once; fixed delay means each next run starts
        // 60 seconds after the previous one ends.
        ScheduledFuture future = connectionExecutor.scheduleWithFixedDelay(task, 0, 60, TimeUnit.SECONDS);
        workerTasks.put(remoteSkybotServer.getId(), future);
        connectorTasks.put(remoteSkybotServer.getId(), task);
    }

    /**
     * Returns null when either key is null or nothing matches; with several matches, the first one
     * is used and the first two are logged.
     */
    private PeerID getActiveConnectionToServer(String hardwareHash, String instanceIdentifier) {
        PeerID id = null;

        if (hardwareHash != null && instanceIdentifier != null) {
            PeerID[] ids = peer.searchRoutingTableFor(hardwareHash, instanceIdentifier);

            if (ids.length > 1) {
                logger.warn(MessageUtil.formatMsg("Found more than one PeerID that matches " + "{0}:{1}. {2} {3}",
                        hardwareHash, instanceIdentifier, ids[0], ids[1]));
            }

            if (ids.length > 0) {
                id = ids[0];
            }
        }

        return id;
    }

    /**
     * The address comparison ignores surrounding spaces and letter case, so " Host1 " and "host1"
     * count as unchanged; any port difference counts as a change.
     */
    private boolean isAddressOrPortChanged(RemoteSkybotServer before, RemoteSkybotServer after) {
        String beforeIPAddress = before.getIpAddress().trim();

        boolean ipAddressChanged = !after.getIpAddress().trim().equalsIgnoreCase(beforeIPAddress);
        boolean portNumberChanged = after.getListenPort() != before.getListenPort();

        return ipAddressChanged || portNumberChanged;
    }

    /**
     * A remote server has at most one connector task, so no other task can share the connection
     * and the result is false.
     */
    private boolean isOtherConnectorTaskToThisServerThatIsConnected() {
        // There is only one connector task per remote server.

        return false;
    }

    private boolean isPointsToItself(PeerID id) {
        if (id == null) {
            return false;
        } else {
            // Compares against the PeerID this peer presents, which is also what the connector
            // task sends as credentials.
            return id.equals(peer.getRemotePeerID());
        }
    }

    /**
     * Does nothing when the server has no task, for example when the server was created by the
     * remote server.
     */
    private void notifyConnectorTaskOfRegistration(long remoteServerID, long registered_utc, long assignedRemoteID) {
        ConnectorTask task = connectorTasks.get(remoteServerID);

        if (task != null) {
            RemoteSkybotServer remoteSkybotServer = task.remoteSkybotServer;

            remoteSkybotServer.setRegistered_utc(registered_utc);
            remoteSkybotServer.setStatus(RemoteServerStatus.PENDING_REMOTE_APPROVAL);
            remoteSkybotServer.setAssignedRemoteID(assignedRemoteID);
        }
    }

    /**
     * Their ID for our entry is found by our registration timestamp and the SKYBOT type. Unlike
     * most callers, this method does not catch lookup errors; they propagate.
     */
    private long ourRemoteServerIDInTheirDatabase(RemoteSkybotServer remoteSkybotServer) throws NoDataException,
            ResourceUnavailableException {
        RemoteServersDM theirRemoteServersDM = (RemoteServersDM) ManagerRegistry.getManagerStartsWith(remoteSkybotServer,
                "ENTERPRISE.RemoteServersDM");

        return theirRemoteServersDM.getServerID(remoteSkybotServer.getRegistered_utc(), RemoteServerType.SKYBOT);
    }

    /**
     * Safe to call for an ID that has no task; both removals then return null and nothing is
     * cancelled.
     */
    private ConnectorTask removeConnectorTask(long remoteServerID) {
        ConnectorTask task = null;

        task = connectorTasks.remove(remoteServerID);
        ScheduledFuture future = workerTasks.remove(remoteServerID);

        if (future != null) {
            // cancel(false) does not interrupt a run in progress, so a task that removes itself,
            // as handleMissingRemoteServerEntry does, still finishes its current run.
            future.cancel(false);
        }

        return task;
    }

    /**
     * Only an address or port change restarts the task; for other edits, such as a new name, the
     * task keeps its older cached server object.
     */
    private void remoteServerUpdated(RemoteSkybotServer remoteSkybotServer) {
        long id = remoteSkybotServer.getId();

        ConnectorTask task = connectorTasks.get(id);

        if (task != null) {
            RemoteSkybotServer oldRemoteSkybotServer = task.remoteSkybotServer;

            if (isAddressOrPortChanged(oldRemoteSkybotServer, remoteSkybotServer)) {
                // The old task is cancelled before disconnecting, so it cannot immediately
                // reconnect to the old address.
                removeConnectorTask(id);

                // Tell them to disconnect only if none of our other connector tasks is using
                // it.

                PeerID peerID = getActiveConnectionToServer(oldRemoteSkybotServer.getHardwareHash(),
                        oldRemoteSkybotServer.getInstanceIdentifier());

                // The connection to drop is found from the old entry's hardware details, because
                // the new address may reach a different machine.
                if (peerID != null && !isOtherConnectorTaskToThisServerThatIsConnected()) {
                    peer.disconnectFromPeer(peerID);
                }

                // Log the forced disconnection and change to IP address
                // or port.

                try {
                    RosettaMsg msg = RosettaMsg.REMOTE_SERVER_FORCED_DISCONNECT;
                    String[] ss = new String[] { remoteSkybotServer.getName(), Long.toString(id) };

                    ScheduleLogEntry entry = new ScheduleLogEntry(msg, ss);

                    ScheduleLogger.write(entry);
                    logger.warn(entry.getMessageText());
                } catch (Exception e) {
                }

                // And then start a new connector task.

                addConnectorTask(remoteSkybotServer);
            }
        }
    }

    private String remoteServerName(long id) {
        return remoteServersDM.getServerName(id);
    }

    private PeerID retrieveExistingConnection(RemoteSkybotServer server) {
        PeerDescriptor pd = new PeerDescriptor();

        // Built like the ConnectorTask's descriptor, so this lookup finds the connection made by
        // that task.
        pd.setType(6);
        pd.addAddress(server.getIpAddress());
        pd.setPort(server.getListenPort());

        // Only the first matching routing entry is used; an empty result means no live connection.
        PeerID[] ids = peer.searchRoutingTableFor(pd);

        if (ids.length > 0) {
            return ids[0];
        } else {
            return null;
        }
    }

    /**
     * Prefers the COMPUTERNAME environment variable, then the local host name, and falls back to
     * "UNKNOWN SERVER" when both are missing or empty.
     */
    private String thisServerName() {
        String serverName = null;

        try {
            serverName = System.getenv("COMPUTERNAME");

            if (serverName == null || serverName.isEmpty()) {
                try {
                    // A resolution failure is ignored here, and the fallback below supplies a
                    // name.
                    serverName = InetAddress.getLocalHost().getHostName();
                } catch (UnknownHostException e) {
                }
            }
        } catch (Exception e) {
            logger.warn("Error retrieving server name.", e);
        }

        if (serverName == null || serverName.isEmpty()) {
            serverName = "UNKNOWN SERVER";
        }

        // Limit the name to 256 characters.

        int MAX_LENGTH = 256;

        // For example, a 300-character host name is cut to its first 256 characters.
        if (serverName.length() > MAX_LENGTH) {
            serverName = serverName.substring(0, MAX_LENGTH);
        }

        return serverName;
    }

    /**
     * Returns null when there is nothing to connect to or the list cannot be read; callers must
     * handle a missing connector.
     */
    static RemoteSkybotServerConnector createAndStartConnector(Peer peer) {
        RemoteServersDM remoteServersDM = (RemoteServersDM) ManagerRegistry
                .getManagerOrFail("ENTERPRISE.RemoteServersDM");

        try {
            long[] ourServerIDs = remoteServersDM.getRemoteServersThatWeInitiateConnectionTo();

            if (ourServerIDs.length == 0) {
                return null;
            } else {
                RemoteSkybotServerConnector connector = new RemoteSkybotServerConnector(remoteServersDM, peer);

                // Each ID gets its own task; an ID whose entry cannot be loaded is logged and
                // skipped by addConnectorTask(long).
                for (long ourServerID : ourServerIDs) {
                    connector.addConnectorTask(ourServerID);
                }

                return connector;
            }
        } catch (ResourceUnavailableException e) {
            logger.error("Unable to create and start the Remote Automate Schedule Server "
                    + "Connector process. Error while trying to get a list of the remote servers "
                    + "that we connect to.", e);

            return null;
        }
    }

    /**
     * Tests only that a TCP connection can be opened to the given address and port; it either
     * returns true or throws.
     */
    static boolean testAccessToRemoteServer(RemoteSkybotServer server) throws RemoteServerUnreachableException {
        /*
         * We do not need to load the settings from the database. Just use what's in the given object, which is retrieved
         * from the database or created with all the values that are as of yet unsaved.
         */

        // Input validation

        ValidationHelper.checkForNull("Remote Skybot Server", server);
        // Blank addresses are rejected before name resolution is attempted.
        ValidationHelper.validateReqFieldForNullAndBlank("IP Address", server.getIpAddress());

        String inputIPAddress = server.getIpAddress();
        int inputPort = server.getListenPort();

        // Resolve IP address

        InetAddress inetAddress;
        try {
            inetAddress = InetAddress.getByName(inputIPAddress);
        } catch (UnknownHostException e) {
            throw new RemoteServerUnreachableException(MessageUtil.formatMsg("Unable to resolve "
                    + "the IP address for server/host name {0}.", inputIPAddress));

        }

        // Test to see if we are trying to connect to ourselves.

        if (inetAddress.isLoopbackAddress()) {
            throw new RemoteServerUnreachableException(MessageUtil.formatMsg("You are trying to "
                    + "test a connection to yourself. {0} " + "({1}).", inputIPAddress, inetAddress.getHostAddress()));
        }

        // Testing accessibility to the Skybot server

        Socket socket = null;

        try {
            socket = new Socket();
            // The connect times out after 5000 milliseconds; a refusal, timeout or other error
            // becomes RemoteServerUnreachableException.
            socket.connect(new InetSocketAddress(inetAddress.getHostAddress(), inputPort), 5000);
        } catch (Exception e) {
            throw new RemoteServerUnreachableException(MessageUtil.formatMsg("Unable to access "
                    + "the server at {0}:{1}.", inetAddress.getHostAddress(), inputPort), e);
        } finally {
            // The socket is closed whether or not the connect succeeded, and close errors are
            // ignored because the test result is already known.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
        }

        return true;
    }

    /**
     * Per-server state machine. connected means a routing entry exists now; synched means that
     * entry is the PeerID last synched to; synchUpCount counts synch-ups done for that PeerID.
     */
    private class ConnectorTask implements Runnable {
        private boolean connected;
        private boolean synched;
        private int synchUpCount;
        private PeerID synchedToPeerID;
        private long mostRecentConnect;
        private long firstConnectAttempt;
        private Exception lastFailureReason;
        private RemoteSkybotServer remoteSkybotServer;
        private PeerDescriptor pd = new PeerDescriptor();
        private PeerID credentials;
        /**
         * Failures in a row; reset to 0 by a successful connect.
         */
        private int connectAttemptFailureCount = 0;

        /**
         * With a value of 1, only the first failure in a row is written to the schedule log.
         * Failures 2, 3 and so on are silent until a success resets the count.
         */
        private int connectAttemptFailureMessageMax = 1;

        private ConnectorTask(RemoteSkybotServer remoteSkybotServer) {
            super();

            this.remoteSkybotServer = remoteSkybotServer;

            pd.setType(6);
            pd.addAddress(remoteSkybotServer.getIpAddress());
            pd.setPort(remoteSkybotServer.getListenPort());

            // Our credentials are captured once, when the task is created.
            credentials = peer.getRemotePeerID();
        }

        @Override
        public void run() {
            // Catching Throwable keeps the periodic schedule alive, because scheduleWithFixedDelay
            // stops all later runs after a run throws.
            try {
                maintainConnection();
            } catch (Throwable e) {
                // ThreadDeath is rethrown so a thread being stopped is not blocked.
                if (e instanceof ThreadDeath) {
                    throw (ThreadDeath) e;
                }

                try {
                    logger.info(MessageUtil.formatMsg(
                            "The Connector task " + "to remote server {0} has encountered an " + "unexpected error.",
                            serverDescription(), e));
                } catch (Throwable t) {
                }
            }
        }

        private void maintainConnection() {
            // Only the lookup and connect are synchronized; the synch up runs outside the lock.

            PeerID potentiallyUpdatedPeerID;

            // Lookup and connect run under the lock so that no two threads connect to the same
            // server at once.
            synchronized (connectLock) {
                potentiallyUpdatedPeerID = retrieveExistingConnection();

                if (potentiallyUpdatedPeerID != null) {
                    // Fast path

                    connected = true;

                    // Uses reference equality: the state counts as synched only if the routing
                    // table returns the same PeerID object that was last synched. A new object
                    // means a new connection, so the count is reset.
                    synched = potentiallyUpdatedPeerID == synchedToPeerID;
                    if (!synched) {
                        synchUpCount = 0;
                        synchedToPeerID = null;
                    }
                } else {
                    // Slow path

                    connected = false;
                    synched = false;
                    synchUpCount = 0;
                    synchedToPeerID = null;

                    // Connecting runs only when no routing entry exists; doConnect sets connected
                    // to true on success.
                    potentiallyUpdatedPeerID = doConnect();

                    if (potentiallyUpdatedPeerID != null) {
                        // We do this to make sure that the peerId is registered in the routing
                        // table.
                        potentiallyUpdatedPeerID = retrieveExistingConnection();

                        // Re-reading the routing table gives the PeerID as registered there; if it
                        // is still absent, the run is treated as not connected, so no synch-up
                        // runs.
                        if (potentiallyUpdatedPeerID == null) {
                            // This is unlikely, but possible.

                            logger.warn("Unable to find the peerID in the routing table.");

                            connected = false;
                        }
                    }
                }
            }

            // Synch-up runs after the lock is released, so its remote calls do not hold
            // connectLock.
            if (synchUpRequired()) {
                synchUp(potentiallyUpdatedPeerID);
            }

            if (!connected) {
            }
        }

        /**
         * Returns null on failure. It keeps the failure in lastFailureReason instead of throwing,
         * so the next scheduled run simply tries again.
         */
        private PeerID doConnect() {
            if (firstConnectAttempt == 0) {
                // Set only once, at the very first attempt for this task.
                firstConnectAttempt = System.currentTimeMillis();
            }

            PeerID id = null;

            try {
                id = peer.connectToPeer(pd, credentials);
                connected = true;
                // Records only the first successful connect; later reconnects leave the value
                // unchanged.
                if (mostRecentConnect == 0) {
                    mostRecentConnect = System.currentTimeMillis();
                }
                connectAttemptFailureCount = 0;
            } catch (Exception e) {
                lastFailureReason = e;

                connectAttemptFailureCount++;
                if (connectAttemptFailureCount <= connectAttemptFailureMessageMax) {
                    try {
                        RosettaMsg msg = RosettaMsg.REMOTE_SERVER_UNABLE_TO_CONNECT;

                        ScheduleLogEntry entry = new ScheduleLogEntry(msg, serverDescription());
                        ScheduleLogger.write(entry);
                        logger.warn(entry.getMessageText());
                    } catch (Exception e1) {
                    }
                }
            }

            return id;
        }

        /**
         * Uses the live PeerID's hardware hash and instance identifier as the truth and copies
         * them into our record when ours are missing or different.
         */
        private void ensureTheirHardwareInfoIsCurrentInOurDatabase(PeerID theirPeerID) {

            String theirHardwareHash = theirPeerID.getHardwareHash();

            String ourHardwareHash = remoteSkybotServer.getHardwareHash();

            String theirInstanceIdentifier = theirPeerID.getInstanceIdentifier().toString();

            String ourInstanceIdentifier = remoteSkybotServer.getInstanceIdentifier();

            boolean updateHardwareInfo = false;

            if (isMissingHardwareInfo(ourHardwareHash, ourInstanceIdentifier)) {
                updateHardwareInfo = true;
            } else if (!ourHardwareHash.equals(theirHardwareHash)
                    || !ourInstanceIdentifier.equals(theirInstanceIdentifier)) {
                logger.info(MessageUtil.formatMsg("Detected a change in hardware information for "
                        + "remote server {0}. From {1} to {2}.", remoteSkybotServer.getName(), ourInstanceIdentifier
                        + "@" + ourHardwareHash, theirInstanceIdentifier + "@" + theirHardwareHash));

                updateHardwareInfo = true;
            }

            // The cached copy is updated even if the database write fails, so the next comparison
            // uses the new values and does not log the change again.
            if (updateHardwareInfo) {
                long remoteServerID = remoteSkybotServer.getId();

                try {
                    remoteServersDM.updateHardwareInfo(remoteServerID, theirHardwareHash, theirInstanceIdentifier);
                } catch (Exception e) {
                    logger.error(MessageUtil.formatMsg("Unable to update the hardware information "
                            + "in the database for remote server {0} " + "Details: {1}.", remoteSkybotServer.getName(),
                            e.getMessage()));
                }

                remoteSkybotServer.setHardwareHash(theirHardwareHash);
                remoteSkybotServer.setInstanceIdentifier(theirInstanceIdentifier);
            }
        }

        /**
         * Needs our registration timestamp to find our entry on their side, hence the registration
         * check.
         */
        private void ensureOurHardwareInfoIsCurrentInTheirDatabase() {
            // We only do this if we are registered with them because there is no point in
            // updating our hardware information in their database otherwise.

            if (remoteSkybotServer.isRegistered()) {
                try {
                    RemoteServersDM theirRemoteServersDM = (RemoteServersDM) ManagerRegistry
                            .getManagerStartsWith(remoteSkybotServer, "ENTERPRISE.RemoteServersDM");
                    long ourRemoteServerIDInTheirDatabase = ourRemoteServerIDInTheirDatabase(remoteSkybotServer);

                    PeerID peerID = peer.getRemotePeerID();

                    theirRemoteServersDM.updateHardwareInfo(ourRemoteServerIDInTheirDatabase, peerID
                            .getHardwareHash(), peerID.getInstanceIdentifier().toString());
                } catch (Exception e) {
                    logger.error(MessageUtil.formatMsg("Unable to update our hardware information in "
                            + "the database of remote server {0}. " + "Details: {1}", remoteSkybotServer.getName(), e
                            .getMessage()));
                }
            }
        }

        /**
         * Ends this server's task and, since no other task can share the connection, disconnects
         * the given PeerID too.
         */
        private void handleMissingRemoteServerEntry(PeerID synchedToPeerID) {
            // The connector task is ended. If no other connector task is active, we will
            // also end the peer connection.

            removeConnectorTask(remoteSkybotServer.getId());

            String connectionNote;

            if (!isOtherConnectorTaskToThisServerThatIsConnected()) {
                peer.disconnectFromPeer(synchedToPeerID);

                connectionNote = "and it will be ended";
            } else {
                connectionNote = "and it will not be ended because another remote server entry is using the connection";
            }

            logger
                    .warn(MessageUtil
                            .formatMsg(
                                    "The database entry corresponding to remote server {0} (ID = {1}) was "
                                            + "not found on the remote system. There is "
                                            + "an active connection to that remote server {2}. One possibility is "
                                            + "that it was deleted. If that is not the case, please see if the IP "
                                            + "address has been changed and now points to a remote server that is "
                                            + "not the one that we originally registered on. Note: The task that "
                                            + "attempts to connect to this remote server has been ended. To restart "
                                            + "it, select edit for the remote server and press save. No field "
                                            + "values have to be changed.", remoteSkybotServer.getName(),
                                    remoteSkybotServer.getId(), connectionNote));
        }

        /**
         * Either value null or empty counts as missing, which triggers an update without logging a
         * change.
         */
        private boolean isMissingHardwareInfo(String ourHardwareHash, String ourInstanceIdentifier) {
            return ourHardwareHash == null || ourHardwareHash.isEmpty() || ourInstanceIdentifier == null
                    || ourInstanceIdentifier.isEmpty();
        }

        /**
         * Any error other than NoDataException returns true, so a temporary failure cannot make
         * the task end itself.
         */
        private boolean ourRemoteServerEntryExistsOnTheirSide() {
            try {
                RemoteServersDM theirRemoteServersDM = (RemoteServersDM) ManagerRegistry
                        .getManagerStartsWith(remoteSkybotServer, "ENTERPRISE.RemoteServersDM");
                // NoDataException means our entry is gone on their side. Any other failure is
                // logged and the entry is assumed to still exist.
                theirRemoteServersDM.getServerID(remoteSkybotServer.getRegistered_utc(), RemoteServerType.SKYBOT);
                return true;
            } catch (NoDataException e) {
                return false;
            } catch (Exception e) {
                logger.error(MessageUtil.formatMsg("Unable to determine if the database entry for our "
                        + "remote server exists on remote server {0} " + "Details: {1}.", remoteSkybotServer, e
                        .getMessage()));

                return true;
            }
        }

        /**
         * Finds the connection by this task's fixed address and port, which were copied at
         * construction and do not follow later edits.
         */
        private PeerID retrieveExistingConnection() {
            PeerID[] ids = peer.searchRoutingTableFor(pd);

            if (ids.length > 0) {
                return ids[0];
            } else {
                return null;
            }
        }

        private String serverDescription() {
            return MessageUtil.formatMsg("{0} ({1}:{2})", remoteSkybotServer.getName(), remoteSkybotServer
                    .getIpAddress(), remoteSkybotServer.getListenPort());
        }

        /**
         * Our side is updated first and regardless of the remote outcome; each side's failure is
         * logged on its own.
         */
        private void setTheConnectedStateOnBothSidesToActive() {
            try {
                remoteServersDM.setConnectedStateToActive(remoteSkybotServer.getId());
            } catch (Exception e) {
                logger.error(MessageUtil.formatMsg("Unable to set the connected state to ACTIVE for "
                        + "remote server {0}. Details: {1}", remoteSkybotServer.getName(), e.getMessage()));
            }

            // We do not bother setting the connected state on the remote system if we
            // haven't
            // successfully registered with them.

            if (remoteSkybotServer.isRegistered()) {

                try {
                    RemoteServersDM theirRemoteServersDM = (RemoteServersDM) ManagerRegistry
                            .getManagerStartsWith(remoteSkybotServer, "ENTERPRISE.RemoteServersDM");

                    long ourServerIDInTheirDatabase = ourRemoteServerIDInTheirDatabase(remoteSkybotServer);

                    theirRemoteServersDM.setConnectedStateToActive(ourServerIDInTheirDatabase);
                } catch (Exception e) {
                    logger.error(MessageUtil.formatMsg("Unable to set the connected state to ACTIVE on "
                            + "remote server {0}. Details: {1}", remoteSkybotServer.getName(), e.getMessage()));
                }
            }
        }

        /**
         * Runs while connected, the first two times for each PeerID.
         */
        private void synchUp(PeerID synchedToPeerID) {

            // Runs even for unregistered servers, because it only needs the live PeerID and our
            // own database.
            ensureTheirHardwareInfoIsCurrentInOurDatabase(synchedToPeerID);

            // If we are not registered with them then we cannot update hardware info on
            // their side. We cannot do much else.

            if (remoteSkybotServer.isRegistered()) {

                // The database entry on our side may still exist but the database entry on
                // their side could have been deleted.

                if (ourRemoteServerEntryExistsOnTheirSide()) {
                    ensureOurHardwareInfoIsCurrentInTheirDatabase();
                    setTheConnectedStateOnBothSidesToActive();
                } else {
                    handleMissingRemoteServerEntry(synchedToPeerID);
                }
            }

            // Recorded even after handleMissingRemoteServerEntry has ended the task, which is
            // harmless because the cancelled task is not scheduled again.
            this.synchedToPeerID = synchedToPeerID;
            synchUpCount++;
        }

        /**
         * Worked case: after a new connection, the first run has synched false and synchs, setting
         * the count to 1. The next run finds the same PeerID, so synched is true and 1 < 2, and it
         * synchs again. From the third run on, the count is 2 and no synch-up runs.
         */
        private boolean synchUpRequired() {
            if (!connected) {
                return false;
            } else {
                if (!synched) {
                    return true;
                } else {
                    return synchUpCount < 2;
                }
            }
        }
    }
}
