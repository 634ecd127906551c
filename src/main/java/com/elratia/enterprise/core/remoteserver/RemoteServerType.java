/*
 * Maps the two kinds of remote server to codes 0 and 1 and back, through a static map built from
 * values().
 */
package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum RemoteServerType implements PersistableEnum<Integer> {

   SCHEDULE(0),

   SKYBOT(1);

   private int persistanceCode;
   
   private static PersistanceCodeToEnumMap<Integer, RemoteServerType> map = new PersistanceCodeToEnumMap<Integer, RemoteServerType>(values());
   
   
   RemoteServerType(int persistanceCode) {
      this.persistanceCode = persistanceCode;
   }
   
   public Integer persistanceCode() {
      return persistanceCode;
   }
   
   /**
    * Any code other than 0 or 1 throws IllegalStateException, so a returned value is never null.
    */
   public static RemoteServerType persistanceCodeToEnum(int persistanceCode) {
      RemoteServerType enumConstant = map.get(persistanceCode);
      
      if (enumConstant == null) {
         String errorMsg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[]{ map.getEnumName(), persistanceCode });
         throw new IllegalStateException(errorMsg);
      }
      
      return enumConstant;
   }
}
