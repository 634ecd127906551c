/*
 * Marks agents for stop-and-restart by passing user, GUID and one or many agent ids to the parent
 * stop event, and assigns action code 101.
 */
package com.elratia.enterprise.core.busobj.actions;

public class AgentStopRestartEvent extends AgentStopEvent {

    private static final long serialVersionUID = 3073233045440756626L;

    
    public AgentStopRestartEvent() {
    }

    public AgentStopRestartEvent(String user, String guid, long agentOid) {
        super(user, guid, agentOid);
    }

    public AgentStopRestartEvent(String user, String guid, long[] agentOids) {
        super(user, guid, agentOids);
    }
    
    public boolean equals(Object obj) {
        if (obj instanceof AgentStopRestartEvent) {
            AgentStopRestartEvent ce = (AgentStopRestartEvent) obj;
            // User and agent ids play no part here; only the GUID text and the action request
            // number decide equality.
            return (ce.getGUID().equals(this.getGUID()) && ce.getActionRequest() == this.getActionRequest());
        } else {
            return false;
        }
    }

    public void setActionCode() {

        this.setActionCode(101);
    }
    
}
