package com.elratia.enterprise.core.busobj.automate;

/**
 * An Automate agent found by a search, with the agent type it was listed under.
 */
public class AgentInformation extends AutoMateObject {

    /**
     * Set only by the constructor; no setter exists for it.
     */
    private String agentType;

    public AgentInformation(String id, String name, String path, String agentType) {
        super(id, name, path);
        this.agentType = agentType;
    }

    public String getAgentType() {
        return agentType;
    }
}
