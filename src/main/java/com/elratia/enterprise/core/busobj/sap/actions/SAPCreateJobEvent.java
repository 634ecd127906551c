package com.elratia.enterprise.core.busobj.sap.actions;

import com.elratia.enterprise.core.busobj.actions.ActionControl;
import com.elratia.enterprise.core.busobj.actions.ActionEvent;

/**
 * Event asking for a new SAP job to be created on one SAP system, sent with action code 3007.
 */
public class SAPCreateJobEvent extends ActionEvent
{
    /**
     * The same serialVersionUID is used by every event class in this package.
     */
    private static final long serialVersionUID = 2835438954232692390L;

    public static final String CMD_NAME = "SAP_CREATE_JOB";

    private long sapSystemDefinitionID;
    private String sapJobName;

    public SAPCreateJobEvent()
    {

    }

    /**
     * @param guid
     * @param sessionID
     * @param sapSystemDefinitionID
     * @param sapJobName
     */
    public SAPCreateJobEvent(String guid, String sessionID, String sapSystemDefinitionID, String sapJobName)
    {
        super(guid, sessionID);

        // A null or non-numeric ID string makes Long.valueOf throw, so the job name is never set.
        setSapSystemDefinitionID(Long.valueOf(sapSystemDefinitionID));
        setSapJobName(sapJobName);
    }

    /**
     * @param sapSystemDefinitionID The sapSystemDefinitionID to set.
     */
    public void setSapSystemDefinitionID(long sapSystemDefinitionID)
    {
        this.sapSystemDefinitionID = sapSystemDefinitionID;
    }

    /**
     * @return Returns the sapSystemDefinitionID.
     */
    public long getSapSystemDefinitionID()
    {
        return sapSystemDefinitionID;
    }

    /**
     * This equals method will consider the event the same if it has the same GUID
     * and the same ActionRequest.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof SAPCreateJobEvent)
        {
            SAPCreateJobEvent temp = (SAPCreateJobEvent) o;
            if (temp.getGUID().equals(this.getGUID()) && temp.getActionRequest() == this.getActionRequest())
                return true;
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        // action code of the create job request
        setActionCode(ActionControl.SAP_CREATE_JOB_ACTION);
    }

    @Override
    public String getActionString()
    {
        return "SAPCreateJobEvent";
    }

    public void setSapJobName(String sapJobName)
    {
        this.sapJobName = sapJobName;
    }

    public String getSapJobName()
    {
        return sapJobName;
    }

}
