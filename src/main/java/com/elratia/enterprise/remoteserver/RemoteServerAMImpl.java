/*
 * Routes remote-server operations to the right connector or per-server data manager according to
 * each server's RemoteServerType, SKYBOT or SCHEDULE. Most public methods first read the server's
 * type or record from the shared RemoteServersDM. They then call a RemoteServerDM obtained through
 * remoteServerDM or getDataManager, and wrap lower-level failures in RemoteServerException with
 * the server's name in the message. SKYBOT servers are reached through a registry lookup gated by
 * their status, plus a lazily built RemoteSkybotServerConnector. SCHEDULE servers get a local data
 * manager, real or simulated, created and registered on first use, and registering a dependency on
 * one also starts a notification monitor thread tracked in a map shared with the monitor.
 */
package com.elratia.enterprise.remoteserver;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.UnknownEnumException;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEvent;
import com.elratia.enterprise.core.dm.rbtschedule.RemoteEventDM;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyNotification;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyNotification_TL;
import com.elratia.enterprise.core.remoteserver.RemoteEventType;
import com.elratia.enterprise.core.remoteserver.RemoteObject;
import com.elratia.enterprise.core.remoteserver.RemoteScheduleServer;
import com.elratia.enterprise.core.remoteserver.RemoteServer;
import com.elratia.enterprise.core.remoteserver.RemoteServerAM;
import com.elratia.enterprise.core.remoteserver.RemoteServerDM;
import com.elratia.enterprise.core.remoteserver.RemoteServerException;
import com.elratia.enterprise.core.remoteserver.RemoteServerNotConfiguredException;
import com.elratia.enterprise.core.remoteserver.RemoteServerStatus;
import com.elratia.enterprise.core.remoteserver.RemoteServerType;
import com.elratia.enterprise.core.remoteserver.RemoteServerUnreachableException;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.elratia.enterprise.core.remoteserver.RemoteSkybotServer;
import com.elratia.enterprise.core.scheduler.PrereqDM;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Unsupported server types end in an IllegalStateException; methods whose body sits in a catch-all
 * then wrap it in RemoteServerException instead of letting it escape.
 */
public class RemoteServerAMImpl extends AbstractManager implements RemoteServerAM {

    // static 

    private static final Logger logger = Logger.getLogger(RemoteServerAMImpl.class);

    // private 
    
    private RemoteServersDM remoteServersDM;

    /**
     * Set either by the lazy accessor or by startRemoteSkybotServerConnectorProcess; every SKYBOT
     * call site reads it through remoteSkybotServerConnector(), so a null field never reaches a
     * caller.
     */
    private RemoteSkybotServerConnector remoteSkybotServerConnector;

    /**
     * Local peer, handed to the SKYBOT connector and searched by isConnectedToRemoteServer for a
     * route to a server.
     */
    private Peer peer;
    
    /**
     * Maps a server id to its notification monitor thread. An entry is added before its thread
     * starts, and the same map object is passed to each RemoteServerNotificationMonitor, so this
     * class and the monitors share it.
     */
    private final Map<Long, Thread> startedNotificationMonitors = new HashMap<Long, Thread>();

    /**
     * The single request monitor thread; startRemoteServerRequestMonitor replaces it only when it
     * is null or no longer alive.
     */
    private Thread requestMonitorThread;

    // constructors 
    
    public RemoteServerAMImpl(RemoteServersDM rs, Peer p) {

        // Both collaborators are required up front: most methods read server records through
        // remoteServersDM, and peer is needed whenever a connector is built.
        ValidationHelper.checkForNull("RemoteServersDM", rs);

        ValidationHelper.checkForNull("Peer", p);

        // Per-server data managers below are looked up under the separate name
        // ENTERPRISE.RemoteServerDM, not this one.
        this.setName("ENTERPRISE.RemoteServerAM");
        this.remoteServersDM = rs;
        this.peer = p;
        
    }
    
    // public 
    
    public void approve(long serverId, String approvalInfo) throws RemoteServerUnreachableException, RemoteServerException {

        // Approval only means something for SKYBOT servers; SCHEDULE is a no-op, and an unknown id
        // already fails inside getRemoteServerType with IllegalStateException.
        RemoteServerType serverType = getRemoteServerType(serverId);

        switch (serverType) {

            case SKYBOT:
                remoteSkybotServerConnector().approve(serverId, approvalInfo);
                break;

            case SCHEDULE:
                // Nothing to approve for this server type.
                break;

            default:
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.", serverType));
        }
    }

    /**
     * remoteServerDM can throw RemoteServerUnreachableException or RemoteServerException before
     * any remote call, for example when a SKYBOT server is not ACTIVE; only
     * ResourceUnavailableException from the call itself is wrapped here.
     */
    public RemoteObject[] getEvents(long remoteServerId, RemoteEventType eventType)
        throws RemoteServerNotConfiguredException, RemoteServerUnreachableException, RemoteServerException {

        RemoteServerDM rsDM = remoteServerDM(remoteServerId);

        try {
            return rsDM.getEvents(eventType);
        } catch (ResourceUnavailableException e) {
            throw new RemoteServerException(MessageUtil.formatMsg("Error while retrieving the {0} type events on remote server {1}.", eventType, getRemoteServerName(remoteServerId)),
                    e);
        }

    }

    /**
     * Paged and filtered variant: filter, start and count go to the remote data manager unchanged,
     * so their meaning and any range checks are its concern.
     */
    public RemoteObject[] getEvents(long remoteServerId, RemoteEventType eventType, String filter, int start, int count)
        throws RemoteServerNotConfiguredException, RemoteServerUnreachableException, RemoteServerException {

        RemoteServerDM rsDM = remoteServerDM(remoteServerId);

        try {
            return rsDM.getEvents(eventType, filter, start, count);
        } catch (ResourceUnavailableException e) {
            throw new RemoteServerException(MessageUtil.formatMsg("Error while retrieving the {0} type events on remote server {1}.", eventType, getRemoteServerName(remoteServerId)),
                    e);
        }

    }

    /**
     * Static capability table that needs no server contact: SKYBOT lists seven event types and
     * SCHEDULE two, and a new array is built on each call, so callers may change it.
     */
    public RemoteEventType[] getNotifiableEventTypes(RemoteServerType remoteServerType) {

        ValidationHelper.checkForNull("RemoteServerType", remoteServerType);

        switch (remoteServerType) {

            case SKYBOT:
                return new RemoteEventType[] { RemoteEventType.JOB_STATUS_CHANGE, RemoteEventType.JOB_SUITE_STATUS_CHANGE, RemoteEventType.JOB_SUITE_MEMBER_STATUS_CHANGE,
                        RemoteEventType.AGENT_EVENT,
                        RemoteEventType.JOB_MONITOR_EVENT,
                        RemoteEventType.JOB_SUITE_MONITOR_EVENT, RemoteEventType.JOB_SUITE_MEMBER_MONITOR_EVENT, };

            case SCHEDULE:
                return new RemoteEventType[] { RemoteEventType.JOB_STATUS_CHANGE, RemoteEventType.GROUP_JOB_STATUS_CHANGE };

            default:
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.", remoteServerType));
        }
    }

    /**
     * Unlike the type-based overload, this asks the live server's data manager, which returns
     * integer codes that RemoteEventType.intArrayToEnumArray turns into enums.
     */
    public RemoteEventType[] getNotifiableEventTypes(long remoteServerId) throws RemoteServerUnreachableException, RemoteServerException {

        return RemoteEventType.intArrayToEnumArray(remoteServerDM(remoteServerId).getNotifiableEventTypes());

    }

    /**
     * Statuses arrive as persistence code strings and are converted one at a time; any code that
     * persistanceCodeToEnum rejects is dropped, so three codes with one unknown give a two-element
     * array, and all unknown give an empty one.
     */
    public PrereqStatusType[] getNotifiableEventStatuses(long remoteServerId, RemoteEventType eventType)
        throws RemoteServerUnreachableException, RemoteServerException {

        String[] statuses = remoteServerDM(remoteServerId).getNotifiableEventStatuses(eventType);

        // Convert the Strings into Enums.
        List<PrereqStatusType> statusList = new ArrayList<PrereqStatusType>();
        for (String s : statuses) {
            try {
                PrereqStatusType status = PrereqStatusType.persistanceCodeToEnum(s);
                statusList.add(status);
            } catch (Exception e) {
                // Any exceptions are ignored (not added to array).
            }
        }

        // Sizing the target array to the list makes toArray fill and return that exact array.
        return statusList.toArray(new PrereqStatusType[statusList.size()]);
    }

    /**
     * A missing id is treated as a program error and surfaces as unchecked IllegalStateException,
     * while database trouble becomes the checked RemoteServerException.
     */
    public RemoteServerType getRemoteServerType(long remoteServerId) throws RemoteServerException {

        try {
            return remoteServersDM.getServerType(remoteServerId);
        } catch (NoDataException e) {
            throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote server with id = {0} not found.", remoteServerId));
        } catch (ResourceUnavailableException e) {
            throw new RemoteServerException("Error while trying to retrieve the server type field.", e);
        }

    }

    /**
     * Lists the members of suite objectId through the server's data manager; the error message
     * names both the suite id and the server.
     */
    public RemoteObject[] getSuiteMembers(long remoteServerId, long objectId)
        throws RemoteServerUnreachableException, RemoteServerException {

        RemoteServerDM rsDM = remoteServerDM(remoteServerId);

        try {
            return rsDM.getSuiteMembers(objectId);
        } catch (ResourceUnavailableException e) {
            throw new RemoteServerException(MessageUtil.formatMsg("Error while retrieving the members for the suite with ID {0} on remote server {1}.", objectId,
                    getRemoteServerName(remoteServerId)), e);
        }

    }

    /**
     * Paged form; filter, start and count pass straight through to the data manager.
     */
    public RemoteObject[] getSuiteMembers(long remoteServerId, long suiteId, String filter, int start, int count)
        throws RemoteServerUnreachableException, RemoteServerException {

        RemoteServerDM rsDM = remoteServerDM(remoteServerId);

        try {
            return rsDM.getSuiteMembers(suiteId, filter, start, count);
        } catch (ResourceUnavailableException e) {
            throw new RemoteServerException(MessageUtil.formatMsg("Error while retrieving the members for the suite with ID {0} on remote server {1}.", suiteId,
                    getRemoteServerName(remoteServerId)), e);
        }

    }

    /**
     * The catch-all also catches the status errors from remoteServerDM, so a SKYBOT server that is
     * FAILED or awaiting approval yields RemoteServerException rather than false; false only comes
     * from areYouThere itself.
     */
    public boolean isAccessible(long remoteServerId) throws RemoteServerException {

        try {
            return remoteServerDM(remoteServerId).areYouThere();
        } catch (Exception e) {
            throw new RemoteServerException(MessageUtil.formatMsg("Error while checking if remote server {0} is accessible.",
                    getRemoteServerName(remoteServerId)), e);
        }

    }

    /**
     * Reads the record once and uses it both to pick the data manager and to choose the call
     * shape: SKYBOT takes the type's persistence code plus the server's registered_utc, SCHEDULE
     * takes the enum itself.
     */
    public boolean isObjectExists(long remoteServerId, RemoteEventType objectType, long objectId)
        throws RemoteServerException {

        try {

            RemoteServer remoteServer = getRemoteServer(remoteServerId);
            RemoteServerDM rsDM = remoteServerDM(remoteServer);

            switch (remoteServer.getType()) {

                case SKYBOT: {

                    // The cast holds because this branch runs only for SKYBOT records.
                    long registered_utc = ((RemoteSkybotServer) remoteServer).getRegistered_utc();

                    return rsDM.isObjectExists(objectType.persistanceCode(), objectId, registered_utc);
                }

                case SCHEDULE: {

                    boolean objectExists = rsDM.isObjectExists(objectType, objectId);

                    return objectExists;
                }

                default:
                    throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.", remoteServer.getType()));
            }

        } catch (Exception e) {
            // Every failure, including the default branch's IllegalStateException and any
            // unreachable-server error, is wrapped here; toEventType_forMessageString keeps a null
            // type readable, and JOB_SUITE_STATUS_CHANGE with id 7 reads as the Job Suite with ID
            // 7.
            throw new RemoteServerException(MessageUtil.formatMsg("Error while checking if the {0} with ID {1} exists in the database on remote server {2}.",
                    toEventType_forMessageString(objectType), objectId, getRemoteServerName(remoteServerId)), e);
        }

    }

    /**
     * Although RemoteServerNotConfiguredException and RemoteServerUnreachableException are
     * declared, the catch-all below turns every failure inside the try into RemoteServerException.
     */
    public void notifyOfDependency(long remoteServerId, RemoteEventType objectType, long objectId)
        throws RemoteServerNotConfiguredException, RemoteServerUnreachableException, RemoteServerException {

        try {

            RemoteServer remoteServer = getRemoteServer(remoteServerId);
            RemoteServerDM rsDM = remoteServerDM(remoteServer);

            switch (remoteServer.getType()) {

                case SKYBOT: {

                    long registered_utc = ((RemoteSkybotServer) remoteServer).getRegistered_utc();

                    rsDM.notifyOfDependency(objectType.persistanceCode(), objectId, registered_utc);

                    break;
                }

                // The monitor is started before the dependency is registered, so the listener
                // already exists before the remote server has anything to report; on a repeat call
                // the existing map entry is reused.
                case SCHEDULE: {

                    // Beginning listening from the Remote Server for this event.
                    startRemoteServerNotificationMonitor(remoteServerId);

                    // Register the event with the Remote Server.
                    rsDM.notifyOfDependency(objectType, objectId);

                    break;
                }

                default:
                    throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.", remoteServer.getType()));
            }

        } catch (Exception e) {
            throw new RemoteServerException(MessageUtil.formatMsg("Error while notifying remote server {0} of a dependency for the {1} with ID {2}.",
                    getRemoteServerName(remoteServerId), toEventType_forMessageString(objectType), objectId), e);
        }
    }

    /**
     * If any prerequisite still refers to the remote event, nothing happens. Otherwise the remote
     * server is asked to drop the dependency, a failure there is only logged, and the local
     * RemoteEvent row is deleted either way, so local cleanup never waits on the remote server.
     */
    public void notifyOfDependencyRemoval(long remoteEventId)
        throws RemoteServerNotConfiguredException, RemoteServerUnreachableException, RemoteServerException {

        // 1. Get the details of this RemoteEvent
        try {

            // Looked up on each call rather than held in a field; any failure of the lookup or of
            // get lands in the outer catch.
            RemoteEventDM remoteEventDM = (RemoteEventDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.RemoteEventDM");

            // get the event for later use.
            RemoteEvent event = remoteEventDM.get(remoteEventId);

            // 2. Determine if still used as a prerequisite
            boolean eventIsAPrerequisite = eventIsAPrerequisite(remoteEventId);

            // eventIsAPrerequisite throws IllegalStateException when it cannot decide, and the
            // outer catch converts that, so a failed check never leads to a delete.
            if (!eventIsAPrerequisite) {

                RemoteServer remoteServer = getRemoteServer(event.getRemoteServerID());

                // This inner try isolates the remote call: errors in it are logged as a warning
                // and control still reaches the local delete below.
                try {

                    RemoteServerDM rsDM = remoteServerDM(remoteServer);

                    switch (remoteServer.getType()) {

                        case SKYBOT: {

                            // SKYBOT removal passes the event's integer type, the object id and
                            // the server's registered_utc, the same three-part shape
                            // notifyOfDependency uses to register.
                            rsDM.removeDependency(event.getTypeAsInt(), event.getRemoteObjectID(), ((RemoteSkybotServer) remoteServer).getRegistered_utc());

                            break;
                        }

                        case SCHEDULE: {

                            // SCHEDULE removal is scoped by the installed date/time that install()
                            // recorded; the returned count is only logged.
                            long rbtiDate = ((RemoteScheduleServer) remoteServer).getInstalledDateTime();
                            int deletedCount = rsDM.removeDependency(event.getRemoteObjectID(), event.getEventType(), rbtiDate);

                            logger.info("Robot-Automate Schedule deleted count for Remote Event ID " + remoteEventId + " for Remote Object " + event.getRemoteObjectName() + " ("
                                    + event.getRemoteObjectID() + ")" + " type " + event.getEventType() + ": " + deletedCount);

                            break;
                        }

                        default:
                            throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.", remoteServer.getType()));
                    }

                } catch (Exception e) {

                    // Built from the stored event, so the warning can name the event type and
                    // object even though the server call failed.
                    String description = MessageUtil.formatMsg("{0} for the object {1}", event.getEventType(), event.getRemoteObjectName());

                    logger.warn(MessageUtil.formatMsg(
                            "Unable to notify remote server {0} to stop notifying us when {1} occurs. Another attempt will be made if/when that " + "remote server tries to "
                                    + "notify us of the event occurring.",
                            remoteServer.getName(), description), e);

                }

                // Delete the remote event
                if (remoteEventDM.delete(remoteEventId) > 0) {

                    // Logged only when delete reports at least one removed row; a zero count, such
                    // as for an event already gone, passes silently.
                    logger.info(MessageUtil.formatMsg("Remote event {0} was deleted, because it is no longer used as a prerequisite.", toString(event)));
                }
            }

        } catch (Exception e) {
            // Covers the whole sequence, including the event lookup and the prerequisite check,
            // and reports only the remote event id.
            throw new RemoteServerException(MessageUtil.formatMsg(
                    "Error while processing the notification that a dependency on the remote event with ID {0} has been removed.", remoteEventId), e);
        }
    }

    /**
     * Passes an incoming event notification to the server's data manager and returns the long it
     * produces. SKYBOT servers get the notification converted to its _TL form plus registered_utc;
     * SCHEDULE servers get the object itself.
     */
    @Override
    public long notifyOfEvent(RemoteDependencyNotification remoteDependencyNotification) throws RemoteServerNotConfiguredException,
            RemoteServerUnreachableException, RemoteServerException, UnknownEnumException {

        long remoteServerId = remoteDependencyNotification.getServerID();

        try {

            RemoteServer remoteServer = getRemoteServer(remoteServerId);
            RemoteServerDM rsDM = remoteServerDM(remoteServer);

            switch (remoteServer.getType()) {

                case SKYBOT:

                    long registered_utc = ((RemoteSkybotServer) remoteServer).getRegistered_utc();

                    return rsDM.notifyOfEvent(RemoteDependencyNotification_TL.fromRemoteDependencyNotification(remoteDependencyNotification), registered_utc);

                case SCHEDULE:

                    return rsDM.notifyOfEvent(remoteDependencyNotification);

                default:
                    throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.", remoteServer.getType()));
            }

        } catch (UnknownEnumException e) {
            // Rethrown unchanged so callers can tell an unrecognized code apart. This catch must
            // stay before the general one, which would otherwise wrap it.
            throw e;
        } catch (Exception e) {
            throw new RemoteServerException(MessageUtil.formatMsg("Error while notifying remote server {0} of event {1}.", getRemoteServerName(remoteServerId),
                    remoteDependencyNotification), e);
        }
    }

    /**
     * SKYBOT servers are registered through the connector. SCHEDULE servers are installed through
     * RemoteScheduleServerInstaller, and the timestamp it returns is stored as the installed
     * date/time that uninstall and notifyOfDependencyRemoval read later.
     */
    public void install(long remoteServerId) throws RemoteServerUnreachableException, RemoteServerException {

        RemoteServerType serverType = getRemoteServerType(remoteServerId);

        switch (serverType) {

            case SKYBOT:
                remoteSkybotServerConnector().register(remoteServerId);
                break;

            case SCHEDULE: {

                long rbtiUTC = 0;

                // getDataManager creates and registers the SCHEDULE data manager if none exists
                // yet, picking the simulator when the server's system name is SIMULATE in any
                // letter case.
                RemoteServerDM rsDMImpl = getDataManager(remoteServerId);

                if (rsDMImpl instanceof RemoteServerDMScheduleImpl) {

                    rbtiUTC = (new RemoteScheduleServerInstaller()).install(remoteServerId, (RemoteServerDMScheduleImpl) rsDMImpl);

                } else // Presumably a simulator.
                {
                    logger.warn("=========> Registering a simulated Server? " + rsDMImpl.getClass().getName());
                    // Any other data manager gets the current time instead, which keeps the stored
                    // value non-zero, so a later uninstall does not skip the server as never
                    // installed.
                    rbtiUTC = System.currentTimeMillis();
                }

                // Record the date/time we installed to the DB
                try {
                    // Recorded only after installation returns, so if the installer throws, no
                    // date/time is stored.
                    remoteServersDM.recordInstalledDateTime(remoteServerId, rbtiUTC);
                } catch (ResourceUnavailableException e) {
                    throw new RemoteServerException(MessageUtil.formatMsg("Error while trying to record the installation date/time for remote server {0}.",
                            getRemoteServerName(remoteServerId)), e);
                }
            }
                break;

            default:
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.", serverType));
        }
    }

    /**
     * Lookup errors are logged and leave serverType null, so nothing more happens; of the known
     * types only SKYBOT needs action, and SCHEDULE is ignored.
     */
    public void remoteServerChangedOrAdded(long remoteServerId) {

        RemoteServerType serverType = null;

        try {

            serverType = remoteServersDM.getServerType(remoteServerId);

        } catch (NoDataException e) {

            logger.warn(MessageUtil.formatMsg("The server was notified that the remote server with ID {0} has changed or been added, but that ID was not found.", remoteServerId));

        } catch (Exception e) {

            logger.error(MessageUtil.formatMsg("Unable to process the notification that the remote server with ID {0} has changed or been added.", remoteServerId), e);

        }

        if (serverType != null) {

            switch (serverType) {

                case SKYBOT:
                    remoteSkybotServerConnector().remoteServerChangedOrAdded(remoteServerId);
                    break;

                case SCHEDULE:
                    break;

                default:
                    throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.", serverType));
            }
        }
    }

    /**
     * Forwards the deletion to the SKYBOT connector with the id, address, name and type string
     * supplied by the caller rather than read from the table; every exception is logged and none
     * escapes.
     */
    public void remoteSkybotServerDeleted(long remoteSkybotServerId, String remoteSkybotServerIpAddress, String remoteSkybotServerName, String remoteSkybotServerTypeString) {

        try {

            remoteSkybotServerConnector().remoteServerDeleted(remoteSkybotServerId, remoteSkybotServerIpAddress, remoteSkybotServerName, remoteSkybotServerTypeString);

        } catch (Exception e) {

            logger.error(MessageUtil.formatMsg("Unable to process the notification that the remote server with ID {0} has been deleted.", remoteSkybotServerId), e);

        }
    }

    /**
     * Starts monitors for the servers the database marks as needing them. A failure for one server
     * is logged and the loop moves on; if the list itself cannot be read, none are started.
     */
    public void startRemoteServerNotificationMonitors() {

        // Get a list of the remote server IDs.
        try {

            long[] serverIds = remoteServersDM.getRemoteServersThatRequireNotificationMonitoring();

            for (long serverId : serverIds) {
                try {

                    startRemoteServerNotificationMonitor(serverId);

                } catch (Exception e) {

                    logger.error(MessageUtil.formatMsg("Unable to start Notification Monitoring for remote server {0}.", getRemoteServerName(serverId)), e);
                }
            }
        } catch (ResourceUnavailableException e) {

            logger.error("Unable to start the Remote Server Notification Monitors. Error while trying to get " + "a list of the remote servers that require notification monitoring.", e);

        }
    }

    /**
     * Replaces any connector the lazy accessor may already have built with one from
     * createAndStartConnector; SKYBOT calls made before this use a connector built with the plain
     * constructor.
     */
    public void startRemoteSkybotServerConnectorProcess() {

        remoteSkybotServerConnector = RemoteSkybotServerConnector.createAndStartConnector(peer);
    }

    /**
     * Works from the passed object's own type rather than a database lookup, then delegates to the
     * static test of the matching component, casting the record to that type.
     */
    public boolean testAccessToRemoteServer(RemoteServer remoteServer) throws RemoteServerUnreachableException {

        ValidationHelper.checkForNull("Remote Server", remoteServer);

        ValidationHelper.checkForNull("Remote Server Type", remoteServer.getType());

        switch (remoteServer.getType()) {

            case SKYBOT:

                return RemoteSkybotServerConnector.testAccessToRemoteServer((RemoteSkybotServer) remoteServer);

            case SCHEDULE:

                return RemoteScheduleServerInstaller.testAccessToRemoteServer((RemoteScheduleServer) remoteServer);

            default:
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.", remoteServer.getType()));
        }
    }

    /**
     * SKYBOT needs nothing. For SCHEDULE, a null or zero installed date/time means the server was
     * never installed, so the method logs and returns without touching the server.
     */
    public void uninstall(long remoteServerId) throws RemoteServerUnreachableException, RemoteServerException, RemoteServerNotConfiguredException {

        RemoteServerType serverType = getRemoteServerType(remoteServerId);

        switch (serverType) {

            case SKYBOT:
                break;

            case SCHEDULE:

                // Verify the server is currently installed.
                Long rbtiLong;
                try {
                    rbtiLong = remoteServersDM.getInstalledDateTime(remoteServerId);
                    if (rbtiLong == null || rbtiLong.longValue() == 0L) {
                        logger.info("Uninstalling a Remote Server that was not registered: " + remoteServerId);
                        return;
                    }
                } catch (ResourceUnavailableException rue) {
                    // A database failure here is rethrown as an unchecked RuntimeException, not as
                    // RemoteServerException.
                    throw new RuntimeException("Error checking remote server installation.", rue);
                }

                RemoteServerDM rsDMImpl = getDataManager(remoteServerId);

                if (rsDMImpl instanceof RemoteServerDMScheduleImpl) {
                    (new RemoteScheduleServerInstaller()).uninstall(remoteServerId, (RemoteServerDMScheduleImpl) rsDMImpl);
                } else {
                    // With another data manager type nothing is removed remotely, but the
                    // installed date/time is still cleared below.
                    logger.error("****** WARNING: remoteServerDM is not an instance of RemoteServerDMScheduleImpl. (Simulator?) *****");
                }

                // Clear the installation date/time in the DB
                try {
                    // Cleared last, so if the installer throws, the stored date/time remains and a
                    // retry will not take the early return above.
                    remoteServersDM.clearInstalledDateTime(remoteServerId);
                } catch (ResourceUnavailableException e) {
                    throw new RemoteServerException(MessageUtil.formatMsg("Error while trying to clear the installation date/time for remote server {0}.",
                            getRemoteServerName(remoteServerId)), e);
                }
                break;

            default:
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.", serverType));
        }
    }

    // private 
    
    private boolean eventIsAPrerequisite(long eventId) {

        // Asks PrereqDM whether any prerequisite refers to this id as a REMOTE_EVENT, passing null
        // as the first argument; every failure becomes IllegalStateException.
        try {

            PrereqDM prereqDM = (PrereqDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.PrereqDM");

            return prereqDM.eventIsPrerequisite(null, eventId, PrereqEventType.REMOTE_EVENT);

        } catch (Exception e) {
            throw new IllegalStateException(MessageUtil.formatMsg("Unable to determine if the remote event with ID {0} is used as a prerequisite.", eventId), e);
        }
    }

    /**
     * Returns the data manager for a SCHEDULE server by id, creating and registering one on first
     * use. A SKYBOT id is refused with IllegalStateException; install and uninstall call this only
     * in their SCHEDULE branches.
     */
    private RemoteServerDM getDataManager(long remoteServerId) throws RemoteServerUnreachableException, RemoteServerException {

        RemoteServerType serverType = getRemoteServerType(remoteServerId);

        RemoteServerDM rsDM = null;

        switch (serverType) {

            case SKYBOT:

                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.", serverType));

            case SCHEDULE: {
                String serverIdString = Long.toString(remoteServerId);
                // The registry is searched by name plus the id as a string, so id 42 is looked up
                // with key 42; registering a new instance lets later lookups with the same key
                // find it instead of building another.
                rsDM = (RemoteServerDM) ManagerRegistry.getManager("ENTERPRISE.RemoteServerDM", serverIdString);

                // Get the type of data manager to use
                if (rsDM == null) {

                    if (simulation(remoteServerId)) {
                        rsDM = new RemoteServerDMScheduleImplSimulator(remoteServerId, serverIdString);
                    } else {
                        rsDM = new RemoteServerDMScheduleImpl(remoteServerId, serverIdString);
                    }

                    ManagerRegistry.registerManager(rsDM);
                }

                break;
            }

            default:
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.", serverType));
        }

        return rsDM;
    }

    /**
     * Reads the stored record; ResourceUnavailableException becomes RemoteServerException naming
     * the id.
     */
    private RemoteServer getRemoteServer(long remoteServerId) throws RemoteServerException {

        try {
            return remoteServersDM.getServer(remoteServerId);
        } catch (ResourceUnavailableException e) {
            throw new RemoteServerException(MessageUtil.formatMsg("Error while trying to retrieve the database entry for the remote " + "server with id={0}.", remoteServerId), e);
        }
    }
    
    /**
     * Reads the local table, not the remote server, so it can be called in the error paths above
     * where the server is unreachable.
     */
    private String getRemoteServerName(long remoteServerId) {

        return remoteServersDM.getServerName(remoteServerId);
    }
    
    /**
     * Builds a descriptor of the target with a fixed type code and the server's address and listen
     * port, and reports whether the local peer's routing table holds at least one match.
     */
    private boolean isConnectedToRemoteServer(RemoteSkybotServer remoteServer) {

        PeerDescriptor targetPeerDescriptor = new PeerDescriptor();

        targetPeerDescriptor.setType(6);
        targetPeerDescriptor.addAddress(remoteServer.getIpAddress());
        targetPeerDescriptor.setPort(remoteServer.getListenPort());

        return (peer.searchRoutingTableFor(targetPeerDescriptor).length > 0) ? true : false;
    }

    /**
     * Loads the record first; the RemoteServer overload decides which data manager is returned.
     */
    private RemoteServerDM remoteServerDM(long remoteServerId) throws RemoteServerException, RemoteServerUnreachableException {

        return remoteServerDM(getRemoteServer(remoteServerId));
    }

    /**
     * A SKYBOT server is usable only when ACTIVE. FAILED means not connected, the approval states
     * and REGISTRATION_REQUIRED mean setup is unfinished, and each of those throws without
     * contacting the server. SCHEDULE servers get a local data manager, created lazily the same
     * way getDataManager does it.
     */
    private RemoteServerDM remoteServerDM(RemoteServer remoteServer) throws RemoteServerException, RemoteServerUnreachableException {

        RemoteServerDM rsDM = null;

        switch (remoteServer.getType()) {

            case SKYBOT: {

                RemoteSkybotServer skybotServer = (RemoteSkybotServer) remoteServer;
                RemoteServerStatus serverStatus = skybotServer.getStatus();

                switch (serverStatus) {

                    case ACTIVE:

                        try {
                            // For an ACTIVE SKYBOT server the data manager is found by a prefix
                            // match on the registry name, passing the server object; any lookup
                            // error is reported as unreachable.
                            rsDM = (RemoteServerDM) ManagerRegistry.getManagerStartsWith(skybotServer, "ENTERPRISE.RemoteServerDM");
                        } catch (Exception e) {
                            throw new RemoteServerUnreachableException(MessageUtil.formatMsg("Unable to get a reference to the RemoteServerDM on remote server {0}.", remoteServer.getName()));
                        }

                        break;

                    case FAILED:
                        // FAILED maps to RemoteServerUnreachableException, while the approval and
                        // registration states below map to plain RemoteServerException, so callers
                        // can handle connectivity apart from setup.
                        throw new RemoteServerUnreachableException(MessageUtil.formatMsg("Remote server {0} is not connected to this server.", remoteServer.getName()));

                    case APPROVAL_REQUIRED:
                    case PENDING_REMOTE_APPROVAL:
                        throw new RemoteServerException(MessageUtil.formatMsg(
                                "An attempt was made to communicate with remote server {0}. However, that remote server is registered, but not yet approved.", remoteServer.getName()));

                    case REGISTRATION_REQUIRED:
                        throw new RemoteServerException(MessageUtil.formatMsg(
                                "An attempt was made to communicate with remote server {0}. However, that remote server is unregistered.", remoteServer.getName()));

                    default:
                        throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Status {0} is not supported by this method.", serverStatus));
                }

                break;
            }

            case SCHEDULE: {
                long remoteServerId = remoteServer.getId();
                String remoteServerIdString = Long.toString(remoteServerId);
                rsDM = (RemoteServerDM) ManagerRegistry.getManager("ENTERPRISE.RemoteServerDM", remoteServerIdString);

                // Get the type of data manager to use
                if (rsDM == null) {

                    // simulation reads the record again and casts it to RemoteScheduleServer,
                    // which holds because this branch runs only for SCHEDULE servers.
                    if (simulation(remoteServerId)) {
                        rsDM = new RemoteServerDMScheduleImplSimulator(remoteServerId, remoteServerIdString);
                    } else {
                        rsDM = new RemoteServerDMScheduleImpl(remoteServerId, remoteServerIdString);
                    }

                    ManagerRegistry.registerManager(rsDM);
                }

                break;
            }

            default:
                throw new IllegalStateException(MessageUtil.formatMsg("Program error: Remote Server Type {0} is not supported by this method.", remoteServer.getType()));
        }

        return rsDM;
    }

    /**
     * Lazy accessor: the first SKYBOT operation builds the connector from remoteServersDM and peer
     * unless startRemoteSkybotServerConnectorProcess has already set it.
     */
    private RemoteSkybotServerConnector remoteSkybotServerConnector() {

        if (remoteSkybotServerConnector == null) {

            remoteSkybotServerConnector = new RemoteSkybotServerConnector(remoteServersDM, peer);
        }

        return remoteSkybotServerConnector;
    }

    /**
     * True when the server's system name equals SIMULATE ignoring case, so simulate or Simulate
     * also select the simulator. Call only for SCHEDULE servers, because the record is cast to
     * RemoteScheduleServer.
     */
    private boolean simulation(long remoteServerId) throws RemoteServerException {

        boolean simulate = false;

        try {
            simulate = ((RemoteScheduleServer) remoteServersDM.getServer(remoteServerId)).getSystemName().equalsIgnoreCase("SIMULATE");
        } catch (ResourceUnavailableException e) {
            throw new RemoteServerException(MessageUtil.formatMsg("Error while trying to retrieve information about remote server {0}.", getRemoteServerName(remoteServerId)), e);
        }

        return simulate;
    }

    /**
     * Keeps one thread entry per server id. An existing entry is started only if it is still NEW;
     * a running or finished thread is left as it is.
     */
    private void startRemoteServerNotificationMonitor(long remoteServerId) throws RemoteServerUnreachableException, RemoteServerException {

        if (startedNotificationMonitors.containsKey(remoteServerId)) {

            Thread thread = startedNotificationMonitors.get(remoteServerId);

            if ((thread != null) && (thread.getState() == Thread.State.NEW)) {

                // it hasn't started yet.
                thread.start();
            }

        } else {

            // getDataManager throws IllegalStateException for a SKYBOT id, so a monitor is only
            // ever built for a SCHEDULE server; the map is handed to the monitor, which shares it
            // with this class.
            RemoteServerNotificationMonitor notificationMonitor = new RemoteServerNotificationMonitor(remoteServerId, getDataManager(remoteServerId), startedNotificationMonitors);

            // The name carries the id, so server 42 runs in RemoteServerNotificationMonitor_42.
            String threadName = "RemoteServerNotificationMonitor_" + remoteServerId;
            Thread thread = new Thread(notificationMonitor, threadName);

            // Stored before start, so the thread is already in the shared map from its first
            // moment of running.
            startedNotificationMonitors.put(remoteServerId, thread);

            thread.start();
        }
    }

    /**
     * The server id matters only when a new thread is created; while one is alive, calls for any
     * other id do nothing.
     */
    private void startRemoteServerRequestMonitor(long remoteServerId) throws RemoteServerUnreachableException, RemoteServerException {

        if ((requestMonitorThread == null) || !requestMonitorThread.isAlive()) {

            RemoteServerRequestMonitor requestMonitor = new RemoteServerRequestMonitor(remoteServerId);

            requestMonitorThread = new Thread(requestMonitor);
            requestMonitorThread.setName("RemoteServerRequestMonitor");
            requestMonitorThread.start();
        }
    }

    /**
     * Turns an event type into a readable object name for error messages, so
     * JOB_SUITE_MEMBER_STATUS_CHANGE gives Job Suite Member; types without a case, such as
     * GROUP_JOB_STATUS_CHANGE, fall back to the enum's toString.
     */
    private String toEventType_forMessageString(RemoteEventType remoteEventType) {

        if (remoteEventType == null) {
            return "null";
        }

        switch (remoteEventType) {

            case JOB_STATUS_CHANGE: return "Job";
                
            case JOB_SUITE_STATUS_CHANGE: return "Job Suite";
                
            case JOB_SUITE_MEMBER_STATUS_CHANGE: return "Job Suite Member";
                
            case AGENT_EVENT: return "Agent Event";
                
            case SNMP_TRAP_EVENT: return "SNMP Trap Event";

            case JOB_MONITOR_EVENT: return "Job Monitor Event";
            case JOB_SUITE_MONITOR_EVENT: return "Job Suite Monitor Event";

            case JOB_SUITE_MEMBER_MONITOR_EVENT: return "Job Suite Member Monitor Event";

            case SAP_MONITOR_EVENT: return "SAP Monitor Event";

            default: return remoteEventType.toString();
        }
    }
    
    /**
     * Describes an event by its type, object name and server name for log messages; a null event
     * yields an empty string.
     */
    private String toString(RemoteEvent event) {

        String eventString = "";

        if (event != null) {
            String serverName = remoteServersDM.getServerName(event.getRemoteServerID());
            eventString = MessageUtil.formatMsg("{0} for the object {1} on remote server {2}", event.getEventType(), event.getRemoteObjectName(), serverName);
        }

        return eventString;
    }

}
