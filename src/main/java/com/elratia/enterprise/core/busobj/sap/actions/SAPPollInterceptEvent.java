/*
 * Carries a request to turn intercept polling on or off for one SAP system definition, together
 * with the polling interval in seconds. The constructor takes the system definition ID as a long,
 * so unlike the string-based events no parsing or NumberFormatException can occur. setActionCode
 * stamps the poll-intercept action code, and equals matches on GUID text plus the identical action
 * request object.
 */
package com.elratia.enterprise.core.busobj.sap.actions;

import com.elratia.enterprise.core.busobj.actions.ActionControl;
import com.elratia.enterprise.core.busobj.actions.ActionEvent;

public class SAPPollInterceptEvent extends ActionEvent
{
    private static final long serialVersionUID = 2835438954232692390L;

    public static final String CMD_NAME = "SAP_POLL_INTERCEPT";

    /**
     * Public string keys, each spelled the same as its constant name, naming the system definition
     * ID, the active flag and the interval values.
     */
    public static final String SAP_SYS_DEF_ID = "SAP_SYS_DEF_ID";
    public static final String IS_ACTIVE = "IS_ACTIVE";
    public static final String INTERVAL_SECONDS = "INTERVAL_SECONDS";

    private long sapSystemDefinitionID;
    private boolean pollingActive;
    /**
     * Stored exactly as given with no range check, so zero or a negative value passes through
     * unchanged; the no-arg constructor leaves it 0 and pollingActive false.
     */
    private int intervalSeconds;

    public SAPPollInterceptEvent()
    {

    }

    /**
     * @param guid
     * @param sessionID
     * @param sapSystemDefinitionID
     * @param pollingActive
     * @param intervalSeconds
     */
    public SAPPollInterceptEvent(String guid, String sessionID, long sapSystemDefinitionID,
            boolean pollingActive, int intervalSeconds)
    {
        super(guid, sessionID);

        setSAPSystemDefinitionID(sapSystemDefinitionID);
        setPollingActive(pollingActive);
        setIntervalSeconds(intervalSeconds);
    }


    /**
     * @return the sapSystemDefinitionID
     */
    public long getSAPSystemDefinitionID()
    {
        return this.sapSystemDefinitionID;
    }

    /**
     * @param sapSystemDefinitionID the sapSystemDefinitionID to set
     */
    public void setSAPSystemDefinitionID(long sapSystemDefinitionID)
    {
        this.sapSystemDefinitionID = sapSystemDefinitionID;
    }

    /**
     * This equals method will consider the event the same if it has the same GUID
     * and the same ActionRequest.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof SAPPollInterceptEvent)
        {
            SAPPollInterceptEvent temp = (SAPPollInterceptEvent) o;
            // Action requests are compared with == rather than equals, so two events with the same
            // GUID but separately built requests are unequal.
            if (temp.getGUID().equals(this.getGUID()) && temp.getActionRequest() == this.getActionRequest())
                return true;
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        // action code of the poll intercept request
        setActionCode(ActionControl.SAP_POLL_INTERCEPT_ACTION);
    }

    @Override
    public String getActionString()
    {
        return "SAPPollInterceptEvent";
    }


    public boolean isPollingActive()
    {
        return pollingActive;
    }

    public void setPollingActive(boolean pollingActive)
    {
        this.pollingActive = pollingActive;
    }

    public int getIntervalSeconds()
    {
        return intervalSeconds;
    }

    public void setIntervalSeconds(int intervalSeconds)
    {
        this.intervalSeconds = intervalSeconds;
    }
}
