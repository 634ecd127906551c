/*
 * Checked exception that extends Exception directly rather than RemoteServerException, so it needs
 * its own catch; both constructors take a message.
 */
package com.elratia.enterprise.core.remoteserver;

public class RemoteServerUnreachableException extends Exception {
   
   private static final long serialVersionUID = 9135679696384858378L;

   public RemoteServerUnreachableException(String message) {
      super(message);
   }
   
   public RemoteServerUnreachableException(String message, Throwable cause) {
      super(message, cause);
   }
}
