/*
 * Action event requesting a forecast regeneration, with the action string
 * "RegenerateForecastEvent" and no fields beyond those of ActionEvent.
 */
package com.elratia.enterprise.core.busobj.actions;

public class RegenerateForecastEvent extends ActionEvent
{
    private static final long serialVersionUID = -8681653473217742387L;

    public RegenerateForecastEvent(String user, String guid)
    {
        super(user, guid);
    }

    @Override
    public void setActionCode()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        // instanceof also accepts subclasses and rejects null. Equality rests on GUID and action
        // request alone, so the user does not count.
        if (obj instanceof RegenerateForecastEvent)
        {
            RegenerateForecastEvent event = (RegenerateForecastEvent) obj;
            return event.getGUID().equals(this.getGUID()) && event.getActionRequest() == this.getActionRequest();
        }
        return false;
    }

    @Override
    public String getActionString()
    {
        return "RegenerateForecastEvent";
    }

}
