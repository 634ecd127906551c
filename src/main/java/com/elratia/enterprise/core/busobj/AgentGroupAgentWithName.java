package com.elratia.enterprise.core.busobj;

/**
 * An agent's membership of an agent group together with the agent's name.
 */
public class AgentGroupAgentWithName extends AgentGroupAgent {

    /**
     * Null until setAgentName is called.
     */
    private String agentName;

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }
}
