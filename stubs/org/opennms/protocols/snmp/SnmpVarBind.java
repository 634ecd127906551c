// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): a variable binding.
package org.opennms.protocols.snmp;

/**
 * An object identifier with its value; a new binding holds the NULL value.
 */
public class SnmpVarBind {

    private final SnmpObjectId name;
    private SnmpSyntax value = new SnmpNull();

    public SnmpVarBind(String name) {
        this.name = new SnmpObjectId(name);
    }

    public SnmpObjectId getName() {
        return name;
    }

    public SnmpSyntax getValue() {
        return value;
    }

    public void setValue(SnmpSyntax value) {
        this.value = value;
    }
}
