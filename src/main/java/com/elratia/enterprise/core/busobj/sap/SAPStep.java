package com.elratia.enterprise.core.busobj.sap;

import com.elratia.enterprise.core.busobj.EnterpriseProxy;

/**
 * One step of an SAP job, identified by its line number within the job.
 */
public class SAPStep extends EnterpriseProxy implements SAPObject {

  private static final long serialVersionUID = -1L;
  
  private int lineNumber;
  private String stepType;
  
  /**
   * @param lineNumber the lineNumber to set
   */
  public void setLineNumber(int lineNumber) {
    this.lineNumber = lineNumber;
  }

  /**
   * @return the lineNumber
   */
  public int getLineNumber() {
    return lineNumber;
  }

  /**
   * @return the stepType
   */
  public String getStepType() {
    return stepType;
  }

  /**
   * @param stepType the stepType to set
   */
  public void setStepType(String stepType) {
    this.stepType = stepType;
  }

}
