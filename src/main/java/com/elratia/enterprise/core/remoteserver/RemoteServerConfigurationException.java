/*
 * Checked exception that extends Exception directly, so a catch of RemoteServerException does not
 * catch it; both constructors require a message.
 */
package com.elratia.enterprise.core.remoteserver;

public class RemoteServerConfigurationException extends Exception {
   
   private static final long serialVersionUID = -1551404769858889520L;
   
   public RemoteServerConfigurationException(String message) {
      super(message);
   }
   
   public RemoteServerConfigurationException(String message, Throwable cause) {
      super(message, cause);
   }

}
