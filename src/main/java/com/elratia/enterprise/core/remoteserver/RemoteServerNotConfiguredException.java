/*
 * Checked exception that extends Exception directly, so a catch of RemoteServerException or
 * RemoteServerUnreachableException does not catch it.
 */
package com.elratia.enterprise.core.remoteserver;

public class RemoteServerNotConfiguredException extends Exception {
   
   private static final long serialVersionUID = 7699580844408502971L;

   /**
    * The only constructor without a message, so getMessage returns null for instances built with
    * it.
    */
   public RemoteServerNotConfiguredException() {
      super();
   }
   
   public RemoteServerNotConfiguredException(String message) {
      super(message);
   }
   
   public RemoteServerNotConfiguredException(String message, Throwable cause) {
      super(message, cause);
   }


}
