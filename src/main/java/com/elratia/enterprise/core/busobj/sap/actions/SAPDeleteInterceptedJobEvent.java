/*
 * Carries a request to delete an intercepted SAP job as an action event. The constructor fills the
 * system definition ID, job name and job count, setActionCode stamps the delete-intercepted-job
 * action code, and getActionString gives a fixed label. Job name and count stay as text while the
 * system definition ID becomes a long, so the string ID passed in must be numeric.
 */
package com.elratia.enterprise.core.busobj.sap.actions;

import com.elratia.enterprise.core.busobj.actions.ActionControl;
import com.elratia.enterprise.core.busobj.actions.ActionEvent;

public class SAPDeleteInterceptedJobEvent extends ActionEvent
{
    private static final long serialVersionUID = 2835438954232692390L;

    public static final String CMD_NAME = "SAP_DELETE_INTERCEPTED_JOB";

    private long sapSystemDefinitionID;
    private String sapJobName;
    /**
     * The job count passes through as text and is never parsed here, so any string, including
     * null, is stored as given.
     */
    private String sapJobCount;

    public SAPDeleteInterceptedJobEvent()
    {

    }

    /**
     * @param guid
     * @param sessionID
     * @param sapSystemDefinitionID
     * @param sapJobName
     * @param sapJobCount
     */
    public SAPDeleteInterceptedJobEvent(String guid, String sessionID, String sapSystemDefinitionID,
            String sapJobName, String sapJobCount)
    {
        super(guid, sessionID);

        // Long.valueOf parses decimal text, so "42" stores 42, while "abc" or null throws
        // NumberFormatException and no event is returned.
        setSapSystemDefinitionID(Long.valueOf(sapSystemDefinitionID));
        setSapJobName(sapJobName);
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
        if (o instanceof SAPDeleteInterceptedJobEvent)
        {
            SAPDeleteInterceptedJobEvent temp = (SAPDeleteInterceptedJobEvent) o;
            // GUIDs are compared by value but action requests by reference, so two events match
            // only when they share the very same request object; the other event's GUID must be
            // non-null for the call to succeed.
            if (temp.getGUID().equals(this.getGUID()) && temp.getActionRequest() == this.getActionRequest())
                return true;
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        // action code of the delete intercepted job request
        setActionCode(ActionControl.SAP_DELETE_INTERCEPTED_JOB_ACTION);
    }

    @Override
    public String getActionString()
    {
        return "SAPDeleteInterceptedJobEvent";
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
