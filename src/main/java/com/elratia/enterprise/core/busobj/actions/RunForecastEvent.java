/*
 * Action event asking for a forecast run, naming the forecast definition by ID and optionally
 * narrowing it with a ForecastFilter. The three constructors take no data, the definition only, or
 * the definition plus a filter. Setters let a no-argument instance be filled in later. Equality
 * looks at GUID and action request alone.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.scheduler.ForecastFilter;

public class RunForecastEvent extends ActionEvent
{
    private static final long serialVersionUID = -8681653473217742387L;

    private long forecastDefinitionID;
    private ForecastFilter forecastFilter;

    public RunForecastEvent()
    {
        super();
    }

    /**
     * The filter stays null with this constructor, so callers of getForecastFilter must handle a
     * null filter.
     */
    public RunForecastEvent(String user, String guid, long forecastDefinitionID)
    {
        super(user, guid);
        this.forecastDefinitionID = forecastDefinitionID;
    }

    public RunForecastEvent(String user, String guid, long forecastDefinitionID, ForecastFilter forecastFilter)
    {
        super(user, guid);
        this.forecastDefinitionID = forecastDefinitionID;
        this.forecastFilter = forecastFilter;
    }

    public long getForecastDefinitionID()
    {
        return forecastDefinitionID;
    }

    public ForecastFilter getForecastFilter()
    {
        return forecastFilter;
    }

    public void setForecastDefinitionID(long forecastDefinitionID)
    {
        this.forecastDefinitionID = forecastDefinitionID;
    }

    public void setForecastFilter(ForecastFilter forecastFilter)
    {
        this.forecastFilter = forecastFilter;
    }

    @Override
    public void setActionCode()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        // Definition ID and filter are not compared, so runs of different forecasts under one GUID
        // and action request are equal.
        if (obj instanceof RunForecastEvent)
        {
            RunForecastEvent event = (RunForecastEvent) obj;
            return event.getGUID().equals(this.getGUID()) && event.getActionRequest() == this.getActionRequest();
        }
        return false;
    }

    @Override
    public String getActionString()
    {
        return "RunForecastEvent";
    }

}
