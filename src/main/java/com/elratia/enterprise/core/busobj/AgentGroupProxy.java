/*
 * Carries an agent group's numeric oid and its AgentGroupType through plain getters and setters,
 * as a subclass of Proxy.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.Proxy;

public class AgentGroupProxy extends Proxy {
    private long oid;
    /**
     * Stays null until setAgentGroupType is called, because nothing here gives it a default.
     */
    private AgentGroupType agentGroupType;

    public long getOid() {
        return(oid);
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public AgentGroupType getAgentGroupType() {
        return(agentGroupType);
    }

    public void setAgentGroupType(AgentGroupType agentGroupType) {
        this.agentGroupType = agentGroupType;
    }
}
