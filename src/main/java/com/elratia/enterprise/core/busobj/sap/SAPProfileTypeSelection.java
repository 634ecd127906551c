/*
 * Pairs each profile type selection with a fixed string from getStringValue; ALL carries "%" and
 * the others six-letter codes.
 */
package com.elratia.enterprise.core.busobj.sap;

public enum SAPProfileTypeSelection 
{
  ALL("%"),
  EVENT_HISTORY("EVTHIS"),
  REORG_RAISED_EVENTS("EVHIRO"),
  JOB_INTERCEPTION("INTERC");
  
  private String stringValue;
  
  private SAPProfileTypeSelection(String stringValue) 
  {
    this.stringValue = stringValue;
  }
  
  public String getStringValue() 
  {
    return stringValue;
  }
}
