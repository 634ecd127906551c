// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): a signed 32-bit integer value.
package org.opennms.protocols.snmp;

/**
 * An INTEGER (Integer32) value.
 */
public class SnmpInt32 implements SnmpSyntax {

    private final int value;

    public SnmpInt32(int value) {
        this.value = value;
    }

    public String toString() {
        return Integer.toString(value);
    }
}
