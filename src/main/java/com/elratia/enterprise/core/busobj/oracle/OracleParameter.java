/*
 * A name/value pair with its own OID and a line number. The name is kept by the inherited
 * EnterpriseProxy property, and value, OID and line number are fields here.
 */
package com.elratia.enterprise.core.busobj.oracle;

import com.elratia.enterprise.core.busobj.EnterpriseProxy;

public class OracleParameter extends EnterpriseProxy {

    private static final long serialVersionUID = -1L;

    private long OID;
    private String value;
    private int lineNumber;

    public OracleParameter() {
    }

    /**
     * The name goes through the inherited setName, while the value is assigned directly. The OID
     * and line number stay 0.
     */
    public OracleParameter(String name, String value) {
        setName(name);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getOID() {
        return OID;
    }

    public void setOID(long oid) {
        OID = oid;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }
}
