package com.elratia.enterprise.core.busobj.sap.actions;

import com.elratia.enterprise.core.busobj.actions.ActionControl;
import com.elratia.enterprise.core.busobj.actions.ActionEvent;

/**
 * Event asking for the jobs of one SAP system to be polled, sent with action code 3006.
 */
public class SAPPollJobsEvent extends ActionEvent
{
    private static final long serialVersionUID = 2835438954232692390L;

    public static final String CMD_NAME = "SAP_POLL_JOBS";

    private long sapSystemDefinitionID;

    public SAPPollJobsEvent()
    {

    }

    /**
     * @param guid
     * @param sessionID
     * @param sapSystemDefinitionID
     */
    public SAPPollJobsEvent(String guid, String sessionID, long sapSystemDefinitionID)
    {
        super(guid, sessionID);

        setSAPSystemDefinitionID(sapSystemDefinitionID);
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
        if (o instanceof SAPPollJobsEvent)
        {
            SAPPollJobsEvent temp = (SAPPollJobsEvent) o;
            if (temp.getGUID().equals(this.getGUID()) && temp.getActionRequest() == this.getActionRequest())
                return true;
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        // action code of the poll jobs request
        setActionCode(ActionControl.SAP_POLL_JOBS_ACTION);
    }

    @Override
    public String getActionString()
    {
        return "SAPPollJobsEvent";
    }


}
