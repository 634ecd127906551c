/*
 * Carries a request to run an existing SAP job, identified by system definition ID, job name and
 * job count, plus a flag asking for immediate start. The constructor takes every value as a
 * string, parsing the ID to a long and the flag to a boolean before the setters store them.
 * setActionCode stamps the run-job action code.
 */
package com.elratia.enterprise.core.busobj.sap.actions;

import com.elratia.enterprise.core.busobj.actions.ActionControl;
import com.elratia.enterprise.core.busobj.actions.ActionEvent;

public class SAPRunJobEvent extends ActionEvent
{
    private static final long serialVersionUID = 2835438954232692390L;

    public static final String CMD_NAME = "SAP_RUN_JOB";

    private long sapSystemDefinitionID;
    private String sapJobName;
    private String sapJobCount;

    /**
     * Defaults to false, which is also what the no-arg constructor leaves in place.
     */
    private boolean runimmediately=false;

    public SAPRunJobEvent()
    {

    }

    /**
     * @param guid
     * @param sessionID
     * @param sapSystemDefinitionID
     * @param sapJobName
     * @param sapJobCount
     * @param runimmediately
     */
    public SAPRunJobEvent(String guid, String sessionID, String sapSystemDefinitionID,
            String sapJobName, String sapJobCount,String runimmediately)
    {
        super(guid, sessionID);

        // Long.valueOf needs decimal text: "42" gives 42, and null or "abc" throws
        // NumberFormatException.
        setSapSystemDefinitionID(Long.valueOf(sapSystemDefinitionID));
        setSapJobName(sapJobName);
        setSapJobCount(sapJobCount);
        // Boolean.parseBoolean yields true only for "true" in any letter case, so "TRUE" gives
        // true while "yes", "1" or null give false.
        setRunimmediately(Boolean.parseBoolean(runimmediately));
    }


    /**
     * This equals method will consider the event the same if it has the same GUID
     * and the same ActionRequest.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof SAPRunJobEvent)
        {
            SAPRunJobEvent temp = (SAPRunJobEvent) o;
            // Equal only when the GUID text matches and both hold the very same ActionRequest
            // object.
            if (temp.getGUID().equals(this.getGUID()) && temp.getActionRequest() == this.getActionRequest())
                return true;
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        // action code of the run job request
        setActionCode(ActionControl.SAP_RUN_JOB_ACTION);
    }

    @Override
    public String getActionString()
    {
        return "SAPRunJobEvent";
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

    public void setSapSystemDefinitionID(long sapSystemDefinitionID)
    {
        this.sapSystemDefinitionID = sapSystemDefinitionID;
    }


    public long getSapSystemDefinitionID()
    {
        return sapSystemDefinitionID;
    }


    public boolean isRunimmediately()
    {
        return runimmediately;
    }

    public void setRunimmediately(boolean runimmediately)
    {
        this.runimmediately = runimmediately;
    }


}
