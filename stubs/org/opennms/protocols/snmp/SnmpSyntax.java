// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): an SNMP value.
package org.opennms.protocols.snmp;

/**
 * A value of an SNMP variable binding; its text form is its toString.
 */
public interface SnmpSyntax {
}
