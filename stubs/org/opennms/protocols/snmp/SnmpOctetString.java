// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): an octet string.
package org.opennms.protocols.snmp;

/**
 * An octet string; its text form is the bytes in the platform's character set.
 */
public class SnmpOctetString implements SnmpSyntax {

    private final byte[] data;

    public SnmpOctetString() {
        this(new byte[0]);
    }

    public SnmpOctetString(byte[] data) {
        this.data = data;
    }

    public String toString() {
        return new String(data);
    }
}
