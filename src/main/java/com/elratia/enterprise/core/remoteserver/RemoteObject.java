/*
 * Holds the ID, name and description of an object as mutable properties on an
 * EnterpriseVersionedObject; the remote server manager interfaces return arrays of these from
 * getEvents and getSuiteMembers.
 */
package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;

public class RemoteObject extends EnterpriseVersionedObject {

   private static final long serialVersionUID = -3878725634661025614L;
   /**
    * Typed as Object, so the ID can be any kind of value; this class only stores it and formats
    * it, never interprets it.
    */
   private Object remoteID;
   private String remoteName;
   private String remoteDescription;


   /**
    * Leaves all three fields null until the setters run.
    */
   public RemoteObject() {}

   public RemoteObject(Object remoteID, String remoteName, String remoteDescription) {
      this.remoteID = remoteID;
      this.remoteName = remoteName;
      this.remoteDescription = remoteDescription;
   }

   public Object getRemoteID() {
      return remoteID;
   }

   public String getRemoteName() {
      return remoteName;
   }

   public void setRemoteID(Object remoteID) {
      this.remoteID = remoteID;
   }

   public void setRemoteName(String remoteName) {
      this.remoteName = remoteName;
   }

   public String getRemoteDescription() {
      return remoteDescription;
   }

   public void setRemoteDescription(String remoteDescription) {
      this.remoteDescription = remoteDescription;
   }

   /**
    * Formats the name followed by the ID in parentheses, through MessageUtil's {0} and {1}
    * placeholders.
    */
   public String toString() {
      return MessageUtil.formatMsg("{0} ({1})", new Object[]{ remoteName, remoteID });
   }

}
