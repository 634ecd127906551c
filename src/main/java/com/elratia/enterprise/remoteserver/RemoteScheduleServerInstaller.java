/*
 * Creates and removes the resources a remote IBM i schedule server needs to receive notifications:
 * a data queue named NOTIFQ in the server's library and a table entry written through the passed
 * data manager. install looks up the server definition and signs on. It then checks that the
 * library and its RBTSKYBOT file exist and refuses if the definition or the remote side is already
 * registered. Only then does it call a service program procedure to create the queue and write the
 * entry. uninstall first confirms the install and clears remote events that nothing depends on,
 * then deletes the queue and the entry, and both methods disconnect in a finally block.
 */
package com.elratia.enterprise.remoteserver;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEvent;
import com.elratia.enterprise.core.dm.rbtschedule.RemoteEventDM;
import com.elratia.enterprise.core.remoteserver.RegisteredServer;
import com.elratia.enterprise.core.remoteserver.RemoteScheduleServer;
import com.elratia.enterprise.core.remoteserver.RemoteServerException;
import com.elratia.enterprise.core.remoteserver.RemoteServerNotConfiguredException;
import com.elratia.enterprise.core.remoteserver.RemoteServerType;
import com.elratia.enterprise.core.remoteserver.RemoteServerUnreachableException;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.elratia.enterprise.core.scheduler.PrereqDM;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.KeyedDataQueue;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.ServiceProgramCall;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is responsible for creating and removing the resources needed on a remote R/Schedule server -
 * a data queue and a skybot table entry.
 */
public class RemoteScheduleServerInstaller {
    private static final Logger logger = Logger.getLogger(RemoteScheduleServerInstaller.class);

    public RemoteScheduleServerInstaller() {
    }

    /**
     * Returns the value produced by createSkybotTableEntry. The steps run in a fixed order:
     * validation, then queue, then table entry. If the queue cannot be created, the entry is never
     * attempted. Step failures arrive as InstallationException, gain a step-specific message with
     * the server name, and are wrapped once more into RemoteServerException for the caller.
     */
    public long install(long remoteServerID, RemoteServerDMScheduleImpl remoteServerDMSchedule) throws RemoteServerException {

        // Get the remote server information.
        RemoteScheduleServer remoteServer;
        try {
            // Only ResourceUnavailableException is converted here; a missing data manager surfaces
            // as the unchecked IllegalStateException from getRemoteServerInfo.
            remoteServer = getRemoteServerInfo(remoteServerID);
        } catch (ResourceUnavailableException e) {
            // getRemoteServerName never throws for a missing manager, so building this message
            // cannot itself fail that way.
            throw new RemoteServerException(MessageUtil.formatMsg("The creation of the required data queue (and/or database entry) needed to "
                    + "interact with remote server {0} failed.", getRemoteServerName(remoteServerID)), e);
        }

        // The queue name is fixed and must match the name uninstall deletes; it lives in the
        // server's own library.
        String dataQueue = "NOTIFQ";
        String dataQueueLib = remoteServer.getLibrary();

        AS400 as400;
        // The connection is opened outside the try, so a sign-on failure propagates unchanged and
        // the finally block never sees an unassigned connection.
        as400 = establishConnection(remoteServer);

        try {
            // Product presence is checked before registration status, so a server without the
            // library or file is reported as such rather than as already registered.
            validateScheduleInstalled(as400, remoteServer);

            // This runs before anything is created, so a rejected install leaves nothing on the
            // remote system.
            validateSkybotNotAlreadyInstalled(remoteServerDMSchedule, remoteServer);

            // Create the dq.
            try {
                createDataQueue(dataQueueLib, dataQueue, as400);
            } catch (InstallationException ie) {
                throw new InstallationException(MessageUtil.formatMsg("Error while trying to create the data queue on remote server {0}.",
                        getRemoteServerName(remoteServerID)), ie);
            }

            // Create the skybot entry.
            long installedDateTime;
            try {
                // Any exception from the data manager, checked or not, is turned into an
                // InstallationException so the outer catch reports it uniformly.
                installedDateTime = remoteServerDMSchedule.createSkybotTableEntry(dataQueue);
            } catch (Exception e) {
                throw new InstallationException(MessageUtil.formatMsg("Error while trying to create the database entry on remote server {0}.",
                        getRemoteServerName(remoteServerID)), e);
            }
            return installedDateTime;

        } catch (InstallationException e) {
            throw new RemoteServerException(MessageUtil.formatMsg("The creation of the required data queue (and/or database entry) needed to "
                    + "interact with remote server {0} failed.", getRemoteServerName(remoteServerID)), e);
        } finally {
            // Runs on success and on every wrapped failure, releasing all host services opened by
            // the sign-on.
            as400.disconnectAllServices();
        }

    }

    /**
     * The order matters: installation is verified before anything is touched, and dependencies are
     * checked before connecting. Because the queue is deleted before the table entry, a queue
     * deletion failure leaves the entry in place.
     */
    public void uninstall(long remoteServerID, RemoteServerDMScheduleImpl remoteServerDMSchedule)
            throws RemoteServerException, RemoteServerUnreachableException, RemoteServerNotConfiguredException {

        try {
            remoteServerDMSchedule.verifyInstall();
        } catch (Exception e1) {
            throw new RemoteServerException("Uninstall request failed. Could not verify that we were installed.", e1);
        }

        // This throws unchecked exceptions that are not converted to RemoteServerException. It
        // also deletes orphaned remote events as it goes, so those deletions stand even if the
        // uninstall later fails.
        validateThatThereAreNoDependencies(remoteServerID);

        // Get the remote server information.
        RemoteScheduleServer remoteServer;
        try {
            remoteServer = getRemoteServerInfo(remoteServerID);
        } catch (ResourceUnavailableException e) {
            throw new RemoteServerException(MessageUtil.formatMsg("The removal of the required data queue (and/or database entry) needed to "
                    + "interact with remote server {0} failed.", getRemoteServerName(remoteServerID)), e);
        }

        String dataQueue = "NOTIFQ";

        AS400 as400 = establishConnection(remoteServer);

        try {
            try {
                // The library comes from the server definition, the same source install used, so
                // the same queue path is targeted.
                deleteDataQueue(remoteServer.getLibrary(), dataQueue, as400);
            } catch (InstallationException ie) {
                throw new InstallationException(MessageUtil.formatMsg("Error while trying to delete the data queue on remote server {0}.",
                        getRemoteServerName(remoteServerID)), ie);
            }

            try {
                remoteServerDMSchedule.deleteSkybotTableEntry(remoteServer);
            } catch (Exception e) {
                throw new InstallationException(MessageUtil.formatMsg("Error while trying to delete the database entry on remote server {0}.",
                        getRemoteServerName(remoteServerID)), e);
            }
        } catch (InstallationException e) {
            throw new RemoteServerException(MessageUtil.formatMsg("The removal of the required data queue (and/or database entry) needed to "
                    + "interact with remote server {0} failed.", getRemoteServerName(remoteServerID)), e);
        } finally {
            as400.disconnectAllServices();
        }

    }

    /**
     * Calls procedure RBT642M1 of service program RBT642, which must exist in the same library as
     * the queue. The queue name and library are passed by reference as 10-byte host text fields.
     * For library LIB the program path is /QSYS.LIB/LIB.LIB/RBT642.SRVPGM.
     */
    private void createDataQueue(String dataQueueLibrary, String name, AS400 as400) throws InstallationException {
        try {
            ProgramParameter[] parameterList = new ProgramParameter[]{
                    new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, new AS400Text(10).toBytes(name)),
                    new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, new AS400Text(10).toBytes(dataQueueLibrary))
            };

            ServiceProgramCall serviceProgramCall = new ServiceProgramCall(as400);
            String serviceProgramPath = QSYSObjectPathName.toPath(dataQueueLibrary, "RBT642", "SRVPGM");
            serviceProgramCall.setProgram(serviceProgramPath, parameterList);
            serviceProgramCall.setProcedureName("RBT642M1");
            serviceProgramCall.setReturnValueFormat(ServiceProgramCall.NO_RETURN_VALUE);

            // A false result means the call completed with error messages. Their IDs and texts
            // become the exception text, which the catch below wraps again with the queue's
            // library and name.
            if (!serviceProgramCall.run()) {
                String messages = messagesToString(serviceProgramCall.getMessageList());
                throw new InstallationException(messages);
            }
        } catch (Exception e) {
            throw new InstallationException(MessageUtil.formatMsg("Error creating the data queue {0}.{1}.", dataQueueLibrary, name), e);
        }

    }

    /**
     * Mirror of createDataQueue, with the same parameters and service program, but calling
     * procedure RBT642M2.
     */
    private void deleteDataQueue(String dataQueueLibrary, String name, AS400 as400) throws InstallationException {
        try {
            ProgramParameter[] parameterList = new ProgramParameter[]{
                    new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, new AS400Text(10).toBytes(name)),
                    new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, new AS400Text(10).toBytes(dataQueueLibrary))
            };

            ServiceProgramCall serviceProgramCall = new ServiceProgramCall(as400);
            String serviceProgramPath = QSYSObjectPathName.toPath(dataQueueLibrary, "RBT642", "SRVPGM");
            serviceProgramCall.setProgram(serviceProgramPath, parameterList);
            serviceProgramCall.setProcedureName("RBT642M2");
            serviceProgramCall.setReturnValueFormat(ServiceProgramCall.NO_RETURN_VALUE);

            if (!serviceProgramCall.run()) {
                String messages = messagesToString(serviceProgramCall.getMessageList());
                throw new InstallationException(messages);
            }
        } catch (Exception e) {
            throw new InstallationException(MessageUtil.formatMsg("Error deleting the data queue {0}.{1}.", dataQueueLibrary, name), e);
        }
    }

    /**
     * Builds the queue's path, for example library LIB and name NOTIFQ give
     * /QSYS.LIB/LIB.LIB/NOTIFQ.DTAQ, and wraps it as a keyed queue on the given connection.
     */
    KeyedDataQueue getKeyedDataQueue(String dataQueueLibrary, String name, AS400 as400) {
        String dataQueuePath = QSYSObjectPathName.toPath(dataQueueLibrary, name, "DTAQ");
        return new KeyedDataQueue(as400, dataQueuePath);
    }

    /**
     * Same path as getKeyedDataQueue, but returns a non-keyed queue.
     */
    DataQueue getDataQueue(String dataQueueLibrary, String name, AS400 as400) {
        String dataQueuePath = QSYSObjectPathName.toPath(dataQueueLibrary, name, "DTAQ");
        return new DataQueue(as400, dataQueuePath);
    }

    AS400 establishConnection(RemoteScheduleServer remoteServer) throws RemoteServerException {

        // Only schedule-type definitions may connect; any other type is treated as a programming
        // error and raised unchecked.
        if (remoteServer.getType() != RemoteServerType.SCHEDULE) {
            throw new IllegalStateException(MessageUtil.formatMsg("Program error: Attempting to establish a connection to an "
                    + "unexpected type of Remote Server. Type = {0}.", remoteServer.getType()));
        }

        String systemName = remoteServer.getSystemName();
        String userID = remoteServer.getUser();

        // Turning the GUI off makes sign-on problems surface as exceptions instead of interactive
        // prompts. The password-expiration setting below is static, so it applies to every AS400
        // object in the JVM.
        AS400 as400 = new AS400(systemName, userID, remoteServer.getPwd());
        try {
            as400.setGuiAvailable(false);
        } catch (PropertyVetoException pve) {
            logger.debug("Warning: The AS400 object rejected the property setGuiAvailable(false). Unwanted GUI prompting may occur.");
        }

        // Turn off profile password expiration warnings.
        AS400.setPasswordExpirationWarningDays(-1);

        // validateSignon forces a real sign-on check now, so bad credentials or an unreachable
        // host fail here with the user and system named in the message.
        try {
            // Validate signon.
            as400.validateSignon();
        } catch (Exception e) {
            String msg = MessageUtil.formatMsg("Error trying to create a connection for user {0} on server {1}. Unable to validate the user.",
                    userID, systemName);
            throw new RemoteServerException(msg, e);
        }

        return as400;
    }

    /**
     * Looks up the data manager by its registry key. The result is cast to RemoteScheduleServer,
     * so a definition of another type fails with ClassCastException. A missing manager raises
     * IllegalStateException rather than a checked exception.
     */
    private RemoteScheduleServer getRemoteServerInfo(long remoteServerID) throws ResourceUnavailableException {
        RemoteServersDM rsDM;
        rsDM = (RemoteServersDM) ManagerRegistry.getManager("ENTERPRISE.RemoteServersDM");
        if (rsDM != null) {
            return (RemoteScheduleServer) rsDM.getServer(remoteServerID);
        } else {
            throw new IllegalStateException("Unable to retrieve remote server info. The remote server data manager was not found.");
        }
    }

    /**
     * Used only to build error messages. It therefore falls back to an id-based label instead of
     * throwing when the manager is absent.
     */
    private String getRemoteServerName(long remoteServerID) {
        RemoteServersDM rsDM;
        rsDM = (RemoteServersDM) ManagerRegistry.getManager("ENTERPRISE.RemoteServersDM");
        if (rsDM != null) {
            return rsDM.getServerName(remoteServerID);
        } else {
            return MessageUtil.formatMsg("Remote Server (id={0})", remoteServerID);
        }
    }

    /**
     * Joins each message as "ID: text", separated by single spaces; for example, messages A/x and
     * B/y give "A: x B: y". A null or empty array yields an empty string.
     */
    private String messagesToString(AS400Message[] messages) {

        String messageString = "";

        if (messages != null) {
            for (AS400Message message : messages) {
                String temp = MessageUtil.formatMsg("{0}: {1}", message.getID(), message.getText());

                if (messageString.isEmpty()) {
                    messageString = temp;
                } else {
                    messageString = messageString + " " + temp;
                }

            }
        }

        return messageString;
    }

    /**
     * Checked exception private to this class, used to carry step failures up to install and
     * uninstall, which convert it to RemoteServerException.
     */
    private class InstallationException extends Exception {
        private InstallationException(String msg) {
            super(msg);
        }

        private InstallationException(String msg, Throwable t) {
            super(msg, t);
        }
    }

    /**
     * Test to see whether we can connect to the server passed in as a parameter.
     *
     * @param server
     *         The server we want to test connectivity to.
     *
     * @return true if we can get a connection
     *
     * @throws RemoteServerUnreachableException
     *         If the AS400 server could not be signed on.
     */
    static boolean testAccessToRemoteServer(RemoteScheduleServer server) throws RemoteServerUnreachableException {
        // Unlike establishConnection, this does not check the server type or change the
        // password-expiration setting. It returns true or throws, never false.
        String systemName = server.getSystemName();
        String userID = server.getUser();

        AS400 as400 = new AS400(systemName, userID, server.getPwd());
        try {
            as400.setGuiAvailable(false);
        } catch (PropertyVetoException pve) {
            logger.debug("Warning: The AS400 object rejected the property setGuiAvailable(false). Unwanted GUI prompting may occur.");
        }

        try {
            as400.validateSignon();
        } catch (Exception e) {
            throw new RemoteServerUnreachableException(MessageUtil.formatMsg("Unable to access server {0}.",
                    server.getName()), e);
        }

        return true;
    }

    private void validateScheduleInstalled(AS400 as400, RemoteScheduleServer server) throws InstallationException {

        String schedLib = server.getLibrary();

        CommandCall commandCall;
        try {
            // Check to see if schedule is installed
            String command = "CHKOBJ OBJ(*LIBL/" + schedLib + ") OBJTYPE(*LIB)";
            commandCall = new CommandCall(as400);
            boolean rc = commandCall.run(command);
            if (!rc) {
                AS400Message[] messageList = commandCall.getMessageList();
                StringBuffer sb = new StringBuffer();
                sb.append("Robot SCHEDULE is not installed on this system. ");
                // Message texts are appended back to back with no separator, each prefixed by its
                // ID in parentheses.
                for (AS400Message m : messageList) {
                    sb.append("(" + m.getID() + ") " + m.getText());
                }
                throw new InstallationException(sb.toString());
            }

            //Check to see if Schedule has the Skybot updates installed.
            command = "CHKOBJ OBJ(" + schedLib + "/RBTSKYBOT) OBJTYPE(*FILE)";
            // A fresh CommandCall is used for the second check so that only its own messages are
            // reported if it fails.
            commandCall = new CommandCall(as400);
            rc = commandCall.run(command);
            if (!rc) {
                AS400Message[] messageList = commandCall.getMessageList();
                StringBuffer sb = new StringBuffer();
                sb.append("Robot SCHEDULE must be updated to interface with Automate. ");
                for (AS400Message m : messageList) {
                    sb.append("(" + m.getID() + ") " + m.getText());
                }
                throw new InstallationException(sb.toString());
            }

        } catch (PropertyVetoException e) {
            throw new InstallationException("Error validating Robot SCHEDULE Installation.", e);
        } catch (InterruptedException e) {
            throw new InstallationException("Error validating Robot SCHEDULE Installation.", e);
        } catch (IOException e) {
            throw new InstallationException("Error validating Robot SCHEDULE Installation.", e);
        } catch (ErrorCompletingRequestException e) {
            throw new InstallationException("Error validating Robot SCHEDULE Installation.", e);
        } catch (AS400SecurityException e) {
            throw new InstallationException("Error validating Robot SCHEDULE Installation.", e);
        }
    }

    /**
     * Two independent checks. The first rejects the install if the local definition already has a
     * non-zero installed time. The second asks the remote side which servers are registered and
     * rejects the install if any are found. A null or empty answer passes.
     */
    private void validateSkybotNotAlreadyInstalled(RemoteServerDMScheduleImpl remoteServerDMSchedule, RemoteScheduleServer server) throws InstallationException {

        // If the remote server is already installed, we can't do it again.
        if (server.getInstalledDateTime() != 0) {
            String message = "This Automate Remote Server definition is already registered (" +
                    server.getInstalledDateTime() + ").";
            throw new InstallationException(message);
        }

        // If the remote server is already installed to another Automate server, we can't do it again.
        RegisteredServer[] registeredServers = null;
        try {
            registeredServers = remoteServerDMSchedule.getRegisteredServers(server);
        } catch (Exception ex) {

            throw new InstallationException("Error verifying installation status.", ex);
        }
        // Each registered server found is logged before rejecting, so the conflicting registration
        // can be identified from the log.
        if ((registeredServers != null) &&
                (registeredServers.length > 0)) {
            for (int i = 0; i < registeredServers.length; i++) {
                logger.warn("Registered Automate server detected: " +
                        "Name=" + registeredServers[i].getServerName() +
                        " InstallDateTime=" + registeredServers[i].getInstalledDateTime() +
                        " Notifq=" + registeredServers[i].getNotificationQueue());
            }
            String message = "Robot SCHEDULE on " + server.getSystemName()
                    + " is already registered by another Automate Server.";
            throw new InstallationException(message);
        }
    }

    /**
     * Walks every remote event of the server. Events that some prerequisite references mark the
     * server as still in use. All other events are deleted immediately. The loop keeps going after
     * finding a dependency, so every orphan is removed even when the method ends up throwing.
     */
    private void validateThatThereAreNoDependencies(long remoteServerID) {
        RemoteEventDM remoteEventDM = (RemoteEventDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.RemoteEventDM");
        PrereqDM prereqDM = (PrereqDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.PrereqDM");

        boolean dependenciesExist = false;

        try {
            List<RemoteEvent> events = remoteEventDM.getAll(remoteServerID);
            for (RemoteEvent event : events) {
                if (prereqDM.eventIsPrerequisite(null, event.getId(), PrereqEventType.REMOTE_EVENT)) {
                    dependenciesExist = true;
                } else {
                    logger.warn("Deleting orphaned remote event: " + event.getRemoteObjectName());
                    remoteEventDM.delete(event.getId());
                }
            }
        } catch (Exception e) {
            // Any failure while reading, checking or deleting events stops the loop. Deletions
            // already made remain, and the failure is raised unchecked.
            throw new RuntimeException("Error checking Remote Event dependencies.", e);
        }

        // Raised only after the loop finishes, so the cleanup of unreferenced events has already
        // been done.
        if (dependenciesExist) {
            throw new IllegalStateException("The remote server (ID:" + remoteServerID + ") has Remote Events still referenced by dependencies.");
        }
    }
}
