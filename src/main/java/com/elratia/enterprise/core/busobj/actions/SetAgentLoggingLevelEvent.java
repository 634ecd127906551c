/*
 * Action event asking an agent, named by OID, to switch its logging level, with action code 102.
 * The level is held as a log4j level integer, and setLevel keeps only INFO, DEBUG and TRACE as
 * given.
 */
package com.elratia.enterprise.core.busobj.actions;

import org.apache.log4j.Level;

public class SetAgentLoggingLevelEvent extends ActionEvent
{
    private static final long serialVersionUID = 1630314397179321987L;

    private long agentOID;
    /**
     * setLevel is the only writer, so once it has run this holds Level.INFO_INT (20000), DEBUG_INT
     * (10000) or TRACE_INT (5000). A no-argument instance holds 0 until setLevel runs.
     */
    private int level;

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
     * For example, setLevel(5000) keeps TRACE, while the WARN value 30000 or -1 is stored as INFO.
     */
    public void setLevel(int level)
    {
        // Unknown levels fall back to 20000
        if (level == Level.INFO_INT || level == Level.DEBUG_INT || level == Level.TRACE_INT)
        {
            this.level = level;
        }
        else
        {
            this.level = Level.INFO_INT;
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
