/*
 * Action event for a server refresh, with action code 2007 and the action string
 * "RefreshServerEvent". Two events are equal when they have the same exact class, GUID and action
 * request.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.common.core.util.Equal;

public class RefreshServerEvent extends ActionEvent
{
    private static final long serialVersionUID = -2959456510351281848L;

    public RefreshServerEvent()
    {
    }

    public RefreshServerEvent(String user, String guid)
    {
        super(user, guid);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        // This matches the exact class rather than using instanceof, so a subclass instance never
        // equals a RefreshServerEvent.
        if (!obj.getClass().equals(this.getClass()))
        {
            return false;
        }
        RefreshServerEvent that = (RefreshServerEvent) obj;
        // The user is left out, so events from different users with the same GUID and request are
        // equal.
        return Equal.isEqual(that.getGUID(), this.getGUID()) && Equal.isEqual(that.getActionRequest(), this.getActionRequest());
    }

    @Override
    public void setActionCode()
    {
        setActionCode(2007);
    }

    @Override
    public String getActionString()
    {
        return "RefreshServerEvent";
    }

}
