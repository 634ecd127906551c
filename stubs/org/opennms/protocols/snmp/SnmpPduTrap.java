// Stand-in for joesnmp (org.opennms.protocols.snmp, not on Maven Central): an SNMPv1 trap PDU.
package org.opennms.protocols.snmp;

import java.util.ArrayList;
import java.util.List;

/**
 * An SNMPv1 trap: agent address, enterprise, generic and specific trap codes, time stamp
 * (hundredths of a second since the agent started) and variable bindings.
 */
public class SnmpPduTrap {

    private SnmpIPAddress agentAddress;
    private SnmpObjectId enterprise;
    private int generic;
    private int specific;
    private long timeStamp;
    private final List<SnmpVarBind> varBinds = new ArrayList<SnmpVarBind>();

    public SnmpIPAddress getAgentAddress() {
        return agentAddress;
    }

    public void setAgentAddress(SnmpIPAddress agentAddress) {
        this.agentAddress = agentAddress;
    }

    public SnmpObjectId getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(SnmpObjectId enterprise) {
        this.enterprise = enterprise;
    }

    public int getGeneric() {
        return generic;
    }

    public void setGeneric(int generic) {
        this.generic = generic;
    }

    public int getSpecific() {
        return specific;
    }

    public void setSpecific(int specific) {
        this.specific = specific;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getLength() {
        return varBinds.size();
    }

    public void addVarBind(SnmpVarBind vb) {
        varBinds.add(vb);
    }

    public SnmpVarBind getVarBindAt(int index) {
        return varBinds.get(index);
    }

    public SnmpVarBind[] toVarBindArray() {
        return varBinds.toArray(new SnmpVarBind[varBinds.size()]);
    }
}
