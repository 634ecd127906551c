/*
 * Carries a system setup update request that holds nothing beyond the user and GUID kept by
 * ActionEvent. It supplies action code 2000 and its own action string, and its equality rests on
 * GUID and action request.
 */
package com.elratia.enterprise.core.busobj.actions;

public class UpdateSystemSetupEvent extends ActionEvent
{

    private static final long serialVersionUID = 2835438954232692390L;

    public UpdateSystemSetupEvent()
    {
        super();
    }

    public UpdateSystemSetupEvent(String user, String guid)
    {
        super(user, guid);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof UpdateSystemSetupEvent)
        {
            UpdateSystemSetupEvent e = (UpdateSystemSetupEvent) obj;

            // With no fields of its own, GUID and action request are all that can tell two events
            // apart; user is ignored.
            return (e.getGUID().equals(getGUID()) && e.getActionRequest() == getActionRequest());
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.elratia.enterprise.core.busobj.actions.ActionEvent#setActionCode()
     */
    @Override
    public void setActionCode()
    {
        // Stores code 2000, which the inherited getActionCode then returns.
        setActionCode(2000);
    }

    /* (non-Javadoc)
     * @see com.elratia.enterprise.core.busobj.actions.ActionEvent#getActionString()
     */
    @Override
    public String getActionString()
    {
        return "UpdateSystemSetupEvent";
    }

}
