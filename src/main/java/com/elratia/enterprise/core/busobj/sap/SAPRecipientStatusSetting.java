/*
 * Lists when a recipient's send status is reported, each choice stored as a one-letter persistence
 * code and read back through persistanceCodeToEnum, which looks the code up in a static map built
 * from all four constants.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum SAPRecipientStatusSetting implements PersistableEnum<String> {
  ALWAYS_REPORT_SEND_STATUS("A"),
  REPORT_SEND_STATUS_IF_ERROR("E"),
  NEVER_REPORT_SEND_STATUS("N"),
  DEFAULT("");

  private String persistanceCode;
  private static PersistanceCodeToEnumMap<String, SAPRecipientStatusSetting> map =
    new PersistanceCodeToEnumMap<String, SAPRecipientStatusSetting>(SAPRecipientStatusSetting.values());
  
  private SAPRecipientStatusSetting(String persistanceCode) {
    this.persistanceCode = persistanceCode;
  }

  @Override
  public String persistanceCode() {
    return persistanceCode;
  }
  
  public static SAPRecipientStatusSetting persistanceCodeToEnum(String persistanceCode) {
    SAPRecipientStatusSetting setting = map.get(persistanceCode);
    // An unmatched code, such as "B", throws IllegalStateException whose message names the enum
    // and the bad code.
    if (setting == null) {
      String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), persistanceCode});
      throw new IllegalStateException(message);
    }
    return setting;
  }
}
