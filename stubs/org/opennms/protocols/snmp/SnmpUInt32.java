// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): an unsigned 32-bit value.
package org.opennms.protocols.snmp;

/**
 * An unsigned 32-bit value: Counter32, Gauge32, TimeTicks (hundredths of a second) or Unsigned32.
 */
public class SnmpUInt32 implements SnmpSyntax {

    private final long value;

    public SnmpUInt32(long value) {
        this.value = value;
    }

    public String toString() {
        return Long.toString(value);
    }
}
