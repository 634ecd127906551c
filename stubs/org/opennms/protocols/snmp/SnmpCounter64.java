// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): a 64-bit counter value.
package org.opennms.protocols.snmp;

/**
 * A Counter64 value; the long holds the unsigned 64 bits.
 */
public class SnmpCounter64 implements SnmpSyntax {

    private final long value;

    public SnmpCounter64(long value) {
        this.value = value;
    }

    public String toString() {
        return Long.toUnsignedString(value);
    }
}
