/*
 * Carries a request to update a remote agent identified by a long OID, with the user and GUID kept
 * by the ActionEvent base. Events compare equal by GUID and action request.
 */
package com.elratia.enterprise.core.busobj.actions;

public class UpdateRemoteAgentEvent extends ActionEvent
{
    public static final String CMD_NAME = "UPDATE_REMOTE_AGENT_EVENT";

    private long agentOID;

    /**
     * Leaves user, GUID and agent OID unset; the OID reads as 0 until setAgentOID runs.
     */
    public UpdateRemoteAgentEvent()
    {

    }

    public UpdateRemoteAgentEvent(String user, String guid, long agentOID)
    {
        super(user, guid);
        this.setAgentOID(agentOID);
    }

    public long getAgentOID()
    {
        return agentOID;
    }

    public void setAgentOID(long agentOID)
    {
        this.agentOID = agentOID;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof UpdateRemoteAgentEvent)
        {
            UpdateRemoteAgentEvent e = (UpdateRemoteAgentEvent) obj;

            // The agent OID is not compared, so two events for different agents match when GUID
            // and action request agree.
            return (e.getGUID().equals(getGUID()) && e.getActionRequest() == getActionRequest());
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        setActionCode(108);
    }

    @Override
    public String getActionString()
    {
        return "UpdateRemoteAgentEvent";
    }

}
