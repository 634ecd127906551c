/*
 * Action event asking for an SNMP trap monitor refresh, carrying a long ID and action code 2004.
 */
package com.elratia.enterprise.core.busobj.actions;

public class SNMPTrapMonitorRefreshEvent extends ActionEvent
{
    private static final long serialVersionUID = 872837639324792107L;

    /**
     * Set by the constructor through setID, or later by setID on a no-argument instance.
     */
    private long id;

    public SNMPTrapMonitorRefreshEvent()
    {
    }

    public SNMPTrapMonitorRefreshEvent(String user, String guid, long id)
    {
        super(user, guid);
        setID(id);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality ignores the ID, so events with the same GUID and action request are equal
        // whatever their IDs.
        if (obj instanceof SNMPTrapMonitorRefreshEvent)
        {
            SNMPTrapMonitorRefreshEvent rs = (SNMPTrapMonitorRefreshEvent) obj;
            return rs.getGUID().equals(this.getGUID()) && rs.getActionRequest() == this.getActionRequest();
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        setActionCode(2004);
    }

    public void setID(long id)
    {
        this.id = id;
    }

    public long getID()
    {
        return this.id;
    }

    @Override
    public String getActionString()
    {
        return "SNMPTrapMonitorRefreshEvent";
    }
}
