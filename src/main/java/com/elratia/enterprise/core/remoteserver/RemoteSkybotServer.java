/*
 * Describes a remote server with identity, network and registration details: hardware hash and
 * instance identifier, address and port, an assigned remote ID, registration time and a
 * RemoteServerStatus. isActive and isRegistered derive their answers from the status and
 * registration time fields.
 */
package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.busobj.RoutableBasicIdentifier;

import java.io.Serializable;

public class RemoteSkybotServer extends RemoteServer implements RoutableBasicIdentifier, Serializable {

   private static final long serialVersionUID = 4016560880337965469L;

   private long assignedRemoteID;
   private boolean createdByRemoteServer;
   private String hardwareHash;
   private String instanceIdentifier;
   private String ipAddress;
   private int listenPort;
   /**
    * Zero by default, which isRegistered reads as not registered.
    */
   private long registered_utc;
   /**
    * Null until set, and isActive then returns false because null never equals ACTIVE.
    */
   private RemoteServerStatus status;

   public long getAssignedRemoteID() {
      return assignedRemoteID;
   }

   public String getHardwareHash() {
      return hardwareHash;
   }

   public String getInstanceIdentifier() {
      return instanceIdentifier;
   }

   public String getIpAddress() {
      return ipAddress;
   }

   public int getListenPort() {
      return listenPort;
   }

   public long getRegistered_utc() {
      return registered_utc;
   }

   public RemoteServerStatus getStatus() {
      return status;
   }

   public boolean isActive() {
      return status == RemoteServerStatus.ACTIVE;
   }
   
   public boolean isRegistered() {
      // Only a strictly positive value counts, so 0 and any negative value both give false.
      return registered_utc > 0;
   }

   public boolean isCreatedByRemoteServer() {
      return createdByRemoteServer;
   }

   public void setAssignedRemoteID(long assignedRemoteID) {
      this.assignedRemoteID = assignedRemoteID;
   }

   public void setCreatedByRemoteServer(boolean createdByRemoteServer) {
      this.createdByRemoteServer = createdByRemoteServer;
   }

   public void setHardwareHash(String hardwareHash) {
      this.hardwareHash = hardwareHash;
   }

   public void setInstanceIdentifier(String instanceIdentifier) {
      this.instanceIdentifier = instanceIdentifier;
   }

   public void setIpAddress(String ipAddress) {
      this.ipAddress = ipAddress;
   }

   public void setListenPort(int listenPort) {
      this.listenPort = listenPort;
   }

   public void setRegistered_utc(long registered_utc) {
      this.registered_utc = registered_utc;
   }

   public void setStatus(RemoteServerStatus status) {
      this.status = status;
   }
   
   /**
    * Builds "RemoteServer <name> [<instance>@<hash>]" using getName inherited from RemoteServer.
    * For example, name East, instance A1 and hash ff give "RemoteServer East [A1@ff]";
    * StringBuffer writes null fields as "null".
    */
   public String toString() {
      StringBuffer toString = new StringBuffer();
      toString.append("RemoteServer ");
      toString.append(getName());
      toString.append(" [");
      toString.append(instanceIdentifier);
      toString.append('@');
      toString.append(hardwareHash);
      toString.append(']');
      return toString.toString();
   }
}
