// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): an object identifier.
package org.opennms.protocols.snmp;

/**
 * An object identifier in dotted form with a leading dot, such as ".1.3.6.1.4.1".
 */
public class SnmpObjectId implements SnmpSyntax {

    private final String oid;

    public SnmpObjectId(String oid) {
        this.oid = oid.startsWith(".") ? oid : "." + oid;
    }

    public String toString() {
        return oid;
    }
}
