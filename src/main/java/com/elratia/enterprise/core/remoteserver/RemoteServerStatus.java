/*
 * Maps remote server states to the stored codes 0 to 4 and back, through a static map built from
 * values().
 */
package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum RemoteServerStatus implements PersistableEnum<Integer> {

   REGISTRATION_REQUIRED(0),

   APPROVAL_REQUIRED(1),

   PENDING_REMOTE_APPROVAL(2),

   ACTIVE(3),

   FAILED(4);

   /**
    * Lookup goes by this code, so renumbering a constant would make stored codes resolve to a
    * different state or fail.
    */
   private int persistanceCode;
   
   private static PersistanceCodeToEnumMap<Integer, RemoteServerStatus> map = new PersistanceCodeToEnumMap<Integer, RemoteServerStatus>(values());
   
   
   RemoteServerStatus(int persistanceCode) {
      this.persistanceCode = persistanceCode;
   }
   
   public Integer persistanceCode() {
      return persistanceCode;
   }
   
   /**
    * For example, 3 gives ACTIVE, while 5 throws IllegalStateException instead of returning null.
    */
   public static RemoteServerStatus persistanceCodeToEnum(int persistanceCode) {
      RemoteServerStatus enumConstant = map.get(persistanceCode);
      
      if (enumConstant == null) {
         String errorMsg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[]{ map.getEnumName(), persistanceCode });
         throw new IllegalStateException(errorMsg);
      }
      
      return enumConstant;
   }
}
