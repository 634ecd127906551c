/*
 * Declares storage operations over remote server records keyed by serverID: reading servers, types
 * and names, recording approval, registration and install times, tracking hardware identity, and
 * switching connected state between active and failed.
 */
package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.util.List;

public interface RemoteServersDM extends IAbstractManager {
   
   public final static String NAME = "ENTERPRISE.RemoteServersDM";
   
   public void clearInstalledDateTime(long serverID) throws ResourceUnavailableException;

   /**
    * Returns an array, so more than one server ID can match the same hardware hash and instance
    * identifier pair.
    */
   public long[] getByHardwareHashAndInstanceIdentifier(String hardwareHash,String instanceIdentifier)
   throws ResourceUnavailableException;

   /**
    * Returns a boxed Long, so unboxing a null result would throw NullPointerException.
    */
   public Long getInstalledDateTime(long serverID) throws ResourceUnavailableException;

   public RemoteServer getServer(long serverID) throws ResourceUnavailableException;
   
   public long getServerID(long serverID, RemoteServerType serverType) throws NoDataException, ResourceUnavailableException;

   /**
    * Declares no checked exceptions, unlike the other lookups here.
    */
   public String getServerName(long serverID);

   public RemoteServerType getServerType(long serverID) throws NoDataException, ResourceUnavailableException;

   public List<RemoteServer> getRemoteServersThatConnectToUs_AndAreInFailedStatus()
   throws ResourceUnavailableException;

   public long[] getRemoteServersThatRequireNotificationMonitoring() 
   throws ResourceUnavailableException;
   
   public long[] getRemoteServersThatWeInitiateConnectionTo() 
   throws ResourceUnavailableException;
   
   public void recordApproval(long serverID) throws ResourceUnavailableException;

   public void recordInstalledDateTime(long serverID, long installedDateTime) throws ResourceUnavailableException;

   public void recordRegistrationInfo(long serverID, long assignedRemoteID, long registeredUtc)
   throws ResourceUnavailableException;

   public void setConnectedStateToActive(long serverID) throws ResourceUnavailableException;
   
   public void setConnectedStateToFailed(long serverID) throws ResourceUnavailableException;

   /**
    * Acts on every active server at once instead of on one serverID.
    */
   public void toggleAllActiveToFailed() throws ResourceUnavailableException;

   public void updateHardwareInfo(long serverID, String hardwareHash, String instanceIdentifier) throws ResourceUnavailableException;

}
