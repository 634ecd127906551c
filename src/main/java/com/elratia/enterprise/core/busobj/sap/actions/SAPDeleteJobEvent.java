package com.elratia.enterprise.core.busobj.sap.actions;

import com.elratia.enterprise.core.busobj.actions.ActionControl;
import com.elratia.enterprise.core.busobj.actions.ActionEvent;

/**
 * Event asking for an SAP job to be deleted, identified by job name and job count on one system,
 * sent with action code 3002.
 */
public class SAPDeleteJobEvent extends ActionEvent
{
    private static final long serialVersionUID = 2835438954232692390L;

    public static final String CMD_NAME = "SAP_DELETE_JOB";

    private long sapSystemDefinitionID;
    private String sapJobName;
    private String sapJobCount;

    public SAPDeleteJobEvent()
    {

    }

    /**
     * @param guid
     * @param sessionID
     * @param sapSystemDefinitionID
     * @param sapJobName
     * @param sapJobCount
     */
    public SAPDeleteJobEvent(String guid, String sessionID, String sapSystemDefinitionID,
            String sapJobName, String sapJobCount)
    {
        super(guid, sessionID);

        // Long.valueOf throws NumberFormatException on a null or non-numeric ID string.
        setSapSystemDefinitionID(Long.valueOf(sapSystemDefinitionID));
        setSapJobName(sapJobName);
        // The count is stored as given, with no check that it is numeric.
        setSapJobCount(sapJobCount);
    }

    /**
     * @return the sapSystemDefinitionID
     */
    public long getSapSystemDefinitionID()
    {
        return this.sapSystemDefinitionID;
    }

    /**
     * @param sapSystemDefinitionID the sapSystemDefinitionID to set
     */
    public void setSapSystemDefinitionID(long sapSystemDefinitionID)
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
        if (o instanceof SAPDeleteJobEvent)
        {
            SAPDeleteJobEvent temp = (SAPDeleteJobEvent) o;
            if (temp.getGUID().equals(this.getGUID()) && temp.getActionRequest() == this.getActionRequest())
                return true;
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        // action code of the delete job request
        setActionCode(ActionControl.SAP_DELETE_JOB_ACTION);
    }

    @Override
    public String getActionString()
    {
        return "SAPDeleteJobEvent";
    }

    public void setSapJobName(String sapJobName)
    {
        this.sapJobName = sapJobName;
    }

    public String getSapJobName()
    {
        return sapJobName;
    }

    public void setSapJobCount(String sapJobCount)
    {
        this.sapJobCount = sapJobCount;
    }

    public String getSapJobCount()
    {
        return sapJobCount;
    }

}
