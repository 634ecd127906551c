/*
 * Lists the SAP security settings with integer persistence codes 1 to 4 and converts a stored code
 * back to its constant through a static lookup map.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum SAPSecuritySetting implements PersistableEnum<Integer> {
    AUTHENTICATION(1), 
    INTEGRITY(2), 
    ENCRYPTION(3), 
    MAXIMUM_AVAILABLE(4);
  
  /**
   * Kept as an int but returned boxed by persistanceCode().
   */
  private int persistanceCode;
  private static PersistanceCodeToEnumMap<Integer, SAPSecuritySetting> map =
    new PersistanceCodeToEnumMap<Integer, SAPSecuritySetting>(SAPSecuritySetting.values());

  private SAPSecuritySetting(int persistanceCode) {
    this.persistanceCode = persistanceCode;
  }
  
  @Override
  public Integer persistanceCode() {
    return persistanceCode;
  }
  
  /**
   * The int argument is boxed to Integer for the map lookup; code 3 returns ENCRYPTION, while 0 or
   * 5 throws IllegalStateException.
   */
  public static SAPSecuritySetting persistanceCodeToEnum(int persistanceCode) {
    SAPSecuritySetting setting = map.get(persistanceCode);
    if (setting == null) {
      String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), persistanceCode});
      throw new IllegalStateException(message);
    }
    return setting;
  }
}
