/*
 * Maps request kinds to the fixed integer codes 0 to 2, with a static map for reverse lookup.
 */
package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum RemoteServerRequestType implements PersistableEnum<Integer> {

   GET_EVENTS(0),

   GET_NOTIFIABLE_EVENT_STATUSES(1),

   NOTIFY_OF_DEPENDENCY(2);

   
   private int persistanceCode;
   
   private static PersistanceCodeToEnumMap<Integer, RemoteServerRequestType> map = new PersistanceCodeToEnumMap<Integer, RemoteServerRequestType>(values());
   
   
   RemoteServerRequestType(int persistanceCode) {
      this.persistanceCode = persistanceCode;
   }
   
   public Integer persistanceCode() {
      return persistanceCode;
   }
   
   /**
    * For example, code 2 gives NOTIFY_OF_DEPENDENCY, while 3 or any negative code has no constant
    * and throws IllegalStateException naming the enum and the code.
    */
   public static RemoteServerRequestType persistanceCodeToEnum(int persistanceCode) {
      RemoteServerRequestType enumConstant = map.get(persistanceCode);
      
      if (enumConstant == null) {
         String errorMsg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[]{ map.getEnumName(), persistanceCode });
         throw new IllegalStateException(errorMsg);
      }
      
      return enumConstant;
   }
}
