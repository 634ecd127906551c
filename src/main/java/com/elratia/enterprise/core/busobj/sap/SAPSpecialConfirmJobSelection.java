/*
 * Gives each special confirm job selection a one-letter parameter string, read through
 * parameter().
 */
package com.elratia.enterprise.core.busobj.sap;

public enum SAPSpecialConfirmJobSelection
{
  INTERCEPTED_JOBS("i"),
  CHILD_JOBS("c");
  
  private String parameter;
  
  private SAPSpecialConfirmJobSelection(String parameter) {
    this.parameter = parameter;
  }
  
  public String parameter() {
    return parameter;
  }
}
