/*
 * Lists the kinds of spool list recipient, each stored as a distinct one-letter persistence code,
 * and maps a stored code back to its constant through a static map built from all eight constants.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum SAPSpoolListRecipientType implements PersistableEnum<String> {
  SAP_USER("B"),
  EXTERNAL_ADDRESS("A"),
  SHARED_DIST_LIST("C"),
  PRIVATE_DIST_LIST("P"),
  FAX_NUMBER("F"),
  INTERNET_ADDRESS("U"),
  X400_ADDRESS("X"),
  REMOTE_MAIL_ADDRESS("R");
  
  private String persistanceCode;
  private static PersistanceCodeToEnumMap<String, SAPSpoolListRecipientType> map =
    new PersistanceCodeToEnumMap<String, SAPSpoolListRecipientType>(SAPSpoolListRecipientType.values());
  
  private SAPSpoolListRecipientType(String persistanceCode) {
    this.persistanceCode = persistanceCode;
  }

  @Override
  public String persistanceCode() {
    return persistanceCode;
  }
  
  public static SAPSpoolListRecipientType persistanceCodeToEnum(String persistanceCode) {
    SAPSpoolListRecipientType type = map.get(persistanceCode);
    // "U" gives INTERNET_ADDRESS, while an unlisted letter such as "Z" throws
    // IllegalStateException instead of returning null.
    if (type == null) {
      String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), persistanceCode});
      throw new IllegalStateException(message);
    }
    return type;
  }
}
