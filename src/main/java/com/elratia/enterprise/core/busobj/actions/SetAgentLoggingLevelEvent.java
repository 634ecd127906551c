package com.elratia.enterprise.core.busobj.actions;

public class SetAgentLoggingLevelEvent extends ActionEvent
{
    private static final long serialVersionUID = 1630314397179321987L;

    private long agentOID;
    private int level;

    /**
     * The level stays 0 until setLevel runs, because the field default skips the fallback.
     */
    public SetAgentLoggingLevelEvent()
    {
    }

    public SetAgentLoggingLevelEvent(String user, String guid, long agentOID, int level)
    {
        super(user, guid);
        setAgentOID(agentOID);
        setLevel(level);
    }

    /**
     * Only 20000, 10000 and 5000 are kept. Any other value, for example -1, is stored as 20000.
     */
    public void setLevel(int level)
    {
        // Unknown levels fall back to 20000
        if (level == 20000 || level == 10000 || level == 5000)
        {
            this.level = level;
        }
        else
        {
            this.level = 20000;
        }
    }

    public int getLevel()
    {
        return this.level;
    }

    public void setAgentOID(long agentOID)
    {
        this.agentOID = agentOID;
    }

    public long getAgentOID()
    {
        return this.agentOID;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof SetAgentLoggingLevelEvent)
        {
            SetAgentLoggingLevelEvent rs = (SetAgentLoggingLevelEvent) obj;
            // The agent and level are ignored, so equality rests on the GUID and the action
            // request alone.
            return rs.getGUID().equals(this.getGUID()) && rs.getActionRequest() == this.getActionRequest();
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        setActionCode(102);
    }

    @Override
    public String getActionString()
    {
        return "SetAgentLoggingLevelEvent";
    }
}
