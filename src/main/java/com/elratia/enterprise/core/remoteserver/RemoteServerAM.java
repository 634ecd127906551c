/*
 * Declares manager operations on remote servers addressed by numeric ID: approving, installing and
 * uninstalling, querying events and suite members, registering dependencies and event
 * notifications, and starting background monitors. Failures surface as the package's checked
 * exceptions, which are unrelated classes, so each must be caught on its own.
 */
package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.busobj.UnknownEnumException;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

public interface RemoteServerAM extends IAbstractManager {
   
   /**
    * Name string for this manager, following the same "ENTERPRISE." prefix as the other manager
    * interfaces in this package.
    */
   public final static String NAME = "ENTERPRISE.RemoteServerAM";
   
   void approve(long remoteServerID, String approvedByName) throws RemoteServerUnreachableException, RemoteServerException;
   
   RemoteObject [] getEvents(long remoteServerID, RemoteEventType remoteEventType) throws RemoteServerNotConfiguredException, RemoteServerUnreachableException, RemoteServerException;
   
   /**
    * Adds a name filter plus offset and count arguments to the two-argument form above.
    */
   RemoteObject [] getEvents(long remoteServerID, RemoteEventType remoteEventType, 
                             String objectNameFilter, int offset, int countToGet) 
   throws RemoteServerNotConfiguredException, RemoteServerUnreachableException, RemoteServerException;
   
   /**
    * Takes a server type instead of an ID and declares no checked exceptions, unlike the ID-based
    * overload below.
    */
   RemoteEventType [] getNotifiableEventTypes(RemoteServerType serverType);

   RemoteEventType[] getNotifiableEventTypes(long longID) throws RemoteServerUnreachableException, RemoteServerException;

   /**
    * Returns PrereqStatusType values, whereas RemoteServerDM's counterpart returns plain strings.
    */
   PrereqStatusType[] getNotifiableEventStatuses(long remoteServerID, RemoteEventType remoteEventType)  throws RemoteServerUnreachableException, RemoteServerException;
   
   RemoteServerType getRemoteServerType(long longID) throws RemoteServerException;
   
   RemoteObject [] getSuiteMembers(long remoteServerID, long remoteSuiteID) 
   throws RemoteServerUnreachableException, RemoteServerException;

   RemoteObject [] getSuiteMembers(long remoteServerID, long remoteSuiteID, String objectNameFilter, int offset, int countToGet) 
   throws RemoteServerUnreachableException, RemoteServerException;

   boolean isAccessible(long remoteServerID) throws RemoteServerException;
   
   boolean isObjectExists(long remoteServerID, RemoteEventType remoteEventType, long objectID) throws RemoteServerException;
   
   void notifyOfDependency(long remoteServerID, RemoteEventType remoteEventType, long objectID) 
   throws RemoteServerNotConfiguredException, RemoteServerUnreachableException, RemoteServerException;
   
   void notifyOfDependencyRemoval(long dependencyID) 
   throws RemoteServerNotConfiguredException, RemoteServerUnreachableException, RemoteServerException;
   
   /**
    * Returns a long, and is the only method here that also declares UnknownEnumException.
    */
   long notifyOfEvent(RemoteDependencyNotification notification)
   throws RemoteServerNotConfiguredException, RemoteServerUnreachableException, RemoteServerException, UnknownEnumException;

   void install(long objectID) throws RemoteServerUnreachableException, RemoteServerException;
   
   /**
    * This and the next three methods declare no checked exceptions, so any failure reaches callers
    * only as an unchecked exception.
    */
   void remoteServerChangedOrAdded(long remoteServerID);
   
   void remoteSkybotServerDeleted(long remoteServerID, String systemName, String remoteUsername, String remotePassword);

   void startRemoteServerNotificationMonitors();
   
   void startRemoteSkybotServerConnectorProcess();
   
   /**
    * Takes a RemoteServer object rather than a server ID.
    */
   boolean testAccessToRemoteServer(RemoteServer remoteServer) throws RemoteServerUnreachableException;
   
   void uninstall(long objectID) throws RemoteServerUnreachableException, RemoteServerException, RemoteServerNotConfiguredException;

}
