/*
 * Declares data operations for remote events, suite members, dependencies and notifications.
 * Unlike RemoteServerAM, only getNotificationList takes a server ID. Several operations come in
 * two forms, one taking RemoteEventType and one taking a raw int event code plus a remote object
 * ID, and the int forms declare only RemoteServerException.
 */
package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.UnknownEnumException;

import java.util.List;

public interface RemoteServerDM extends IAbstractManager {
   
   public final static String NAME = "ENTERPRISE.RemoteServerDM";
   
   /**
    * Any RemoteServerDM instance can tell you if the RemoteServerDM service on the Enterprise that provides it is alive.
    */
   public boolean areYouThere();
   
   public RemoteObject[] getEvents(RemoteEventType eventType) 
   throws RemoteServerNotConfiguredException, ResourceUnavailableException, RemoteServerUnreachableException;

   public RemoteObject[] getEvents(RemoteEventType eventType, String objectNameFilter, int offset, int countToGet) 
   throws RemoteServerNotConfiguredException, ResourceUnavailableException, RemoteServerUnreachableException;

   /**
    * Returns raw int codes; RemoteEventType.intArrayToEnumArray turns such an array into constants
    * and drops codes with no match.
    */
   public int[] getNotifiableEventTypes()
   throws RemoteServerException;

   /**
    * Statuses come back as strings, not as the PrereqStatusType values RemoteServerAM returns.
    */
   public String[] getNotifiableEventStatuses(RemoteEventType eventType)
   throws RemoteServerException;

   public RemoteObject[] getSuiteMembers(long remoteSuiteID) 
   throws ResourceUnavailableException;
   
   public RemoteObject[] getSuiteMembers(long remoteSuiteID, String objectNameFilter, int offset, int countToGet) 
   throws ResourceUnavailableException;
   
   public boolean isObjectExists(RemoteEventType remoteEventType, long objectID) 
   throws RemoteServerNotConfiguredException, ResourceUnavailableException, RemoteServerUnreachableException;

   /**
    * Int-coded form of the check above, with an added remoteObjectID and a narrower throws clause.
    */
   public boolean isObjectExists(int eventTypeAsInt, long objectID, long remoteObjectID)
   throws RemoteServerException;

   public void notifyOfDependency(RemoteEventType eventType, long objectID) 
   throws RemoteServerNotConfiguredException, ResourceUnavailableException, RemoteServerUnreachableException;

   public void notifyOfDependency(int eventTypeAsInt, long objectID, long remoteObjectID)
   throws RemoteServerException;

   public long notifyOfEvent(RemoteDependencyNotification notification) 
   throws RemoteServerNotConfiguredException, RemoteServerUnreachableException, RemoteServerException, ResourceUnavailableException;

   /**
    * Takes the _TL notification type together with a remote dependency ID, and may throw
    * UnknownEnumException, unlike the overload above.
    */
   public long notifyOfEvent(RemoteDependencyNotification_TL notification, long remoteDependencyID) 
   throws RemoteServerException, UnknownEnumException;

   /**
    * Returns a List rather than an array, and is the only method here keyed by a server ID.
    */
   List<RBTNotification> getNotificationList(long serverID, int numberToGet)
   		throws RemoteServerUnreachableException, RemoteServerNotConfiguredException, ResourceUnavailableException;

   void removeNotificationById(long notificationID)
   		throws RemoteServerUnreachableException, RemoteServerNotConfiguredException, ResourceUnavailableException;

   /**
    * Both removeDependency forms return an int; the enum form is keyed by remoteDependencyID and
    * the int form by remotePrereqID.
    */
   public int removeDependency(long remoteDependencyID, RemoteEventType eventType, long objectID) 
   throws ResourceUnavailableException, RemoteServerUnreachableException, RemoteServerNotConfiguredException;

   public int removeDependency(int eventTypeAsInt, long objectID, long remotePrereqID)
   throws RemoteServerException;

   /**
    * Takes the caller's own RemoteServer description as its argument.
    */
   public RegisteredServer[] getRegisteredServers(RemoteServer thisServer)
   throws ResourceUnavailableException, RemoteServerUnreachableException, RemoteServerNotConfiguredException;

}
