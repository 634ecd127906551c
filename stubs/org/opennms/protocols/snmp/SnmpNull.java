// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): the empty value.
package org.opennms.protocols.snmp;

/**
 * The NULL value: a binding without a value; its text form is empty.
 */
public class SnmpNull implements SnmpSyntax {

    public String toString() {
        return "";
    }
}
