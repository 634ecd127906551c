/*
 * Maps forecast run states to integer persistence codes and back. The reverse lookup uses a static
 * map built from all constants, and an unknown code throws rather than returning null.
 */
package com.elratia.enterprise.core.forecast;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum ForecastStatus implements PersistableEnum<Integer>
{
   RUNNING(1), PENDING(2), FAILED(3), COMPLETED(999), ;

   private int persistanceCode = 0;

   @Override
   public Integer persistanceCode()
   {
      return this.persistanceCode;
   }

   /**
    * This field is initialised after the enum constants, so values() is already complete when the
    * map is built.
    */
   private static PersistanceCodeToEnumMap<Integer, ForecastStatus> map = new PersistanceCodeToEnumMap<Integer, ForecastStatus>(
               ForecastStatus.values());

   /**
    * The int is boxed to Integer for the lookup. For example, 999 yields COMPLETED, while 4 or 0
    * throws IllegalStateException naming the enum.
    */
   public static ForecastStatus persistanceCodeToEnum(int persistanceCode)
   {
      ForecastStatus result = map.get(persistanceCode);
      if (result == null)
      {
         throw new IllegalStateException(MessageUtil.formatMsg(
                     "There is no {0} enum constant associated with code: {1}.",
                     new Object[] { map.getEnumName(), persistanceCode }));
      }
      return result;
   }

   private ForecastStatus(int persistanceCode)
   {
      this.persistanceCode = persistanceCode;
   }
}
