/*
 * Lists the states an SAP process can report, each tied to a one-letter persistence code, and
 * turns stored codes back into constants through a static lookup map. isTerminal and isFailure
 * classify a status, and every failure status is also terminal.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum SAPProcessStatus implements PersistableEnum<String> {
    FAILED("R"), 
    FINISHED("G"), 
    JOB_FINISHED("F"), 
    CANCELLED("X"), 
    ACTIVE("A"),
    UNKNOWN(""); 

  private String persistanceCode;
  /**
   * Enum constants are built before static fields, so values() here already holds all six
   * constants when the map is filled.
   */
  private static PersistanceCodeToEnumMap<String, SAPProcessStatus> map =
    new PersistanceCodeToEnumMap<String, SAPProcessStatus>(SAPProcessStatus.values());
  
  private SAPProcessStatus(String persistanceCode) {
    this.persistanceCode = persistanceCode;
  }
  
  @Override
  public String persistanceCode() {
    return persistanceCode;
  }
  
  public static SAPProcessStatus persistanceCodeToEnum(String persistanceCode) {
    SAPProcessStatus status = map.get(persistanceCode);
    // A code with no constant, such as "Q", raises IllegalStateException rather than returning
    // null or UNKNOWN.
    if (status == null) {
      String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), persistanceCode});
      throw new IllegalStateException(message);
    }
    return status;
  }

  public boolean isTerminal()
  {
    // Only ACTIVE returns false; the other five constants all count as terminal.
    if (this.equals(FAILED) ||
        this.equals(FINISHED) ||
        this.equals(JOB_FINISHED) ||
        this.equals(CANCELLED) ||
        this.equals(UNKNOWN))
      return true;
    else
      return false;
  }

  public boolean isFailure()
  {
    if (this.equals(CANCELLED) || this.equals(FAILED))
      return true;
    else
      return false;
  }
}
