/*
 * Checked exception for remote server failures; the package's other exceptions do not extend it,
 * so callers must catch each one separately.
 */
package com.elratia.enterprise.core.remoteserver;

public class RemoteServerException extends Exception {
   
   private static final long serialVersionUID = 7297042389723797531L;

   public RemoteServerException(String message) {
      super(message);
   }
   
   public RemoteServerException(String message, Throwable cause) {
      super(message, cause);
   }
}
