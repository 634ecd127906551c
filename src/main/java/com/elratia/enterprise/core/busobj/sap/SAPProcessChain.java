/*
 * Describes a process chain run as an SAP command: it stores an OID and an SAP system environment
 * ID set from outside, always reports 0 as its system definition ID, and builds its command name
 * by prefixing the inherited name.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.enterprise.core.busobj.EnterpriseProxy;

public class SAPProcessChain extends EnterpriseProxy implements SAPCommand {

  private static final long serialVersionUID = -1L;

  private long sapSystemEnvironmentID;
  private long OID;

  public void setSAPSystemEnvironmentID(long id) {
    this.sapSystemEnvironmentID = id;
  }

  @Override
  public long getSAPSystemEnvironmentID() {
    return this.sapSystemEnvironmentID;
  }

  public void setOID(long id) {
    this.OID = id;
  }

  public long getOID() {
    return OID;
  }

  @Override
  public long getSAPSystemDefinitionID() {
    return 0;
  }

  @Override
  public String getSAPCommandName() {
    return "Run SAP Process Chain " + getName();
  }

}
