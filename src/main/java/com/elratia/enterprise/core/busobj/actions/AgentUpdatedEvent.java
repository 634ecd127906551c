/*
 * Reports that one agent changed, carrying user, GUID and a single agent object id. It uses action
 * code 104 and the action string AgentUpdatedEvent.
 */
package com.elratia.enterprise.core.busobj.actions;

public class AgentUpdatedEvent extends ActionEvent {

    private static final long serialVersionUID = 8267545097758620452L;
    
    public static final String CMD_NAME="AGENT_UPDATED_EVENT";
    
    /**
     * This is 0 when the event is built with the no-argument constructor.
     */
    private long agentOID;
    
    public AgentUpdatedEvent() {
        
    }
    
    public AgentUpdatedEvent(String user, String guid, long agentOID) {
        
        super(user, guid);
        setAgentOID(agentOID);
    }

    public long getAgentOID() {
        return agentOID;
    }

    public void setAgentOID(long agentOID) {
        this.agentOID = agentOID;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AgentUpdatedEvent) {
            AgentUpdatedEvent ce = (AgentUpdatedEvent) obj;
            // The agent id is not compared, so two updates for different agents with the same GUID
            // and request are equal.
            return (ce.getGUID().equals(this.getGUID()) && ce.getActionRequest() == this.getActionRequest());
        } else {
            return false;
        }
    }

    public void setActionCode() {

        this.setActionCode(104);
    }

    @Override
    public String getActionString() {
        return "AgentUpdatedEvent";
    }
    
}
