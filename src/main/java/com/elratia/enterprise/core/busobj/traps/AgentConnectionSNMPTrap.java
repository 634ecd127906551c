package com.elratia.enterprise.core.busobj.traps;

import com.elratia.common.core.util.Equal;

/**
 * Trap carrying an agent's name, ID and end code, each mirrored into a variable binding under the
 * same OID prefix used by the other traps.
 */
public class AgentConnectionSNMPTrap extends EnterpriseSNMPTrap
{

    /**
     * Name of the Agent trapped.
     */
    private String agentName;

    /**
     * ID of the Agent.
     */
    private long agentID;

    /**
     * Status, once registered has been received and validated. 0 = Success
     */
    private String endCode;

    /**
     * The flag picks the trap type: true gives type 1, false gives type 2; no other type is set
     * here.
     */
    public AgentConnectionSNMPTrap(boolean running)
    {
        if (running)
        {
            setType(1);
        }
        else
        {
            setType(2);
        }
    }

    public String getAgentName()
    {
        return agentName;
    }

    public long getAgentID()
    {
        return agentID;
    }

    public String getEndCode()
    {
        return endCode;
    }

    /**
     * @param agentID
     * @pre True
     * @post Variable set bound and getters will equal.
     */
    public void setAgentID(long agentID)
    {
        // The field and the binding are written together so the getter and the bound value stay
        // equal.
        this.agentID = agentID;

        addVariableBinding("1.3.6.1.4.1.6872.2.1.1.1", Long.toString(this.agentID));
    }

    /**
     * @param agentName
     * @pre True
     * @post Variable set bound and getters will equal.
     */
    public void setAgentName(String agentName)
    {
        // On null the field keeps its previous value while the binding becomes a single space, so
        // getter and binding then differ.
        if (agentName != null)
        {
            this.agentName = agentName;
            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.2", this.agentName);
        }
        else
        {
            // Blank out the data if a null is passed.
            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.2", " ");
        }
    }

    /**
     * @param endCode
     * @pre True
     * @post Variable set bound and getters will equal.
     */
    public void setEndCode(String endCode)
    {
        // Same null rule as the agent name: the old end code stays in the field, the binding is
        // blanked to a space.
        if (endCode != null)
        {
            this.endCode = endCode;
            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.8", this.endCode);
        }
        else
        {
            // Blank out the data if a null is passed.
            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.8", " ");
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null && obj instanceof AgentConnectionSNMPTrap)
        {
            AgentConnectionSNMPTrap otherAgent = (AgentConnectionSNMPTrap) obj;

            // Both sides must be this class and must also pass the superclass comparison, so type,
            // severity, text and server time count too.
            result = super.equals(obj) && Equal.isEqual(agentID, otherAgent.agentID) && Equal.isEqual(agentName, otherAgent.agentName) &&
                    Equal.isEqual(endCode, otherAgent.endCode);

        }
        return result;
    }
}
