package com.elratia.enterprise.core.busobj.traps;

import com.elratia.common.core.util.Equal;

/**
 * Trap for an agent event; severity starts as informational, and subclasses set the trap type.
 */
public class AgentEventSNMPTrap extends EnterpriseSNMPTrap
{
    /**
     * Name of the event trapped.
     */
    private String eventName;

    /**
     * ID of the event.
     */
    private long eventID;

    /**
     * Name of the Agent trapped.
     */
    private String agentName;

    /**
     * ID of the Agent.
     */
    private long agentID;

    /**
     * Data pertaining to the event.
     */
    private String eventData;

    /**
     * Type of event that took place
     */
    private String eventType;

    /**
     * Longest event data kept; longer input is cut to this many characters before binding.
     */
    private static final int EVENT_DATA_MAX_LENGTH = 1024;

    /**
     * Construct the object with informational severity.
     */
    public AgentEventSNMPTrap()
    {
        // Severity "IN" is the default; callers may still override it.
        setSeverity("IN");
    }

    public String getEventName()
    {
        return eventName;
    }

    public String getEventType()
    {
        return eventType;
    }

    public long getEventID()
    {
        return eventID;
    }

    public String getAgentName()
    {
        return agentName;
    }

    public long getAgentID()
    {
        return agentID;
    }

    public String getEventData()
    {
        return eventData;
    }

    /**
     * @param eventName
     * @pre True
     * @post Variable set bound and getters will equal.
     */
    public void setEventName(String eventName)
    {
        // Null keeps the old name in the field but binds a single space, so getter and binding can
        // differ afterwards.
        if (eventName != null)
        {
            this.eventName = eventName;
            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.11", this.eventName);
        }
        else
        {
            // Blank out the data if a null is passed.
            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.11", " ");
        }

    }

    /**
     * @param eventID
     * @pre True
     * @post Variable set bound and getters will equal.
     */
    public void setEventID(long eventID)
    {
        // Bound as decimal text, e.g. 239823 becomes "239823"; zero binds "0".
        this.eventID = eventID;
        addVariableBinding("1.3.6.1.4.1.6872.2.1.1.10", Long.toString(this.eventID));
    }

    /**
     * @param eventType
     * @pre True
     * @post Variable set bound and getters will equal.
     */
    public void setEventType(String eventType)
    {
        // Null leaves the stored type and blanks the binding to a space.
        if (eventType != null)
        {
            this.eventType = eventType;
            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.13", this.eventType);
        }
        else
        {
            // Blank out the data if a null is passed.
            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.13", " ");
        }
    }

    /**
     * @param agentName
     * @pre True
     * @post Variable set bound and getters will equal.
     */
    public void setAgentName(String agentName)
    {
        // Same null handling as the other string setters: field unchanged, binding set to a space.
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
     * @param agentID
     * @pre True
     * @post Variable set bound and getters will equal.
     */
    public void setAgentID(long agentID)
    {
        this.agentID = agentID;
        addVariableBinding("1.3.6.1.4.1.6872.2.1.1.1", Long.toString(this.agentID));
    }

    /**
     * @param eventData
     * @pre EventData truncated to max length.
     * @post Variable set bound and getters will equal.
     */
    public void setEventData(String eventData)
    {
        // Only non-null data is stored; null blanks the binding and leaves the last value in the
        // field.
        if (eventData != null)
        {
            // Exactly 1024 characters is kept whole; 1025 or more is cut to the first 1024, and
            // both field and binding get the cut text.
            if (eventData.length() <= EVENT_DATA_MAX_LENGTH)
            {
                this.eventData = eventData;
            }
            else
            {
                this.eventData = eventData.substring(0, EVENT_DATA_MAX_LENGTH);
            }

            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.12", this.eventData);
        }
        else
        {
            // Blank out the data if a null is passed.
            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.12", " ");
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null && obj instanceof AgentEventSNMPTrap)
        {
            AgentEventSNMPTrap otherAgentEvent = (AgentEventSNMPTrap) obj;

            // Every event and agent field plus the superclass state must match; the compared event
            // data is the truncated value.
            result = super.equals(obj) &&
                    Equal.isEqual(eventID, otherAgentEvent.eventID) &&
                    Equal.isEqual(eventType, otherAgentEvent.eventType) &&
                    Equal.isEqual(eventName, otherAgentEvent.eventName) &&
                    Equal.isEqual(eventData, otherAgentEvent.eventData) &&
                    Equal.isEqual(agentID, otherAgentEvent.agentID) &&
                    Equal.isEqual(agentName, otherAgentEvent.agentName);

        }
        return result;
    }
}
