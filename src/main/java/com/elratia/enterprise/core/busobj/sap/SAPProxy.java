/*
 * Wraps an SAP object as an EnterpriseProxy with a settable OID, which stays 0 until setOID is
 * called.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.enterprise.core.busobj.EnterpriseProxy;

public class SAPProxy extends EnterpriseProxy implements SAPObject {

  private static final long serialVersionUID = -1L;
  
  private long OID;

  public void setOID(long id) {
    this.OID = id;
  }

  public long getOID() {
    return OID;
  }
}
