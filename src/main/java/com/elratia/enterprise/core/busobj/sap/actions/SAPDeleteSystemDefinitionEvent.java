package com.elratia.enterprise.core.busobj.sap.actions;

import com.elratia.enterprise.core.busobj.actions.ActionControl;
import com.elratia.enterprise.core.busobj.actions.ActionEvent;

/**
 * Event asking for an SAP system definition to be deleted, sent with action code 3010.
 */
public class SAPDeleteSystemDefinitionEvent extends ActionEvent
{
    private static final long serialVersionUID = 2835438954232692390L;

    public static final String CMD_NAME = "SAP_DELETE_SYSTEM_DEFINITION";

    private long sapSystemDefinitionID;

    public SAPDeleteSystemDefinitionEvent()
    {

    }

    /**
     * The ID arrives as text and is parsed to a long; parsing fails with NumberFormatException on
     * null or non-numeric input.
     */
    public SAPDeleteSystemDefinitionEvent(String guid, String sessionID, String sapSystemDefinitionID)
    {
        super(guid, sessionID);

        setSapSystemDefinitionID(Long.valueOf(sapSystemDefinitionID));
    }

    /**
     * This equals method will consider the event the same if it has the same GUID
     * and the same ActionRequest.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof SAPDeleteSystemDefinitionEvent)
        {
            SAPDeleteSystemDefinitionEvent temp = (SAPDeleteSystemDefinitionEvent) o;
            if (temp.getGUID().equals(this.getGUID()) && temp.getActionRequest() == this.getActionRequest())
                return true;
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        // action code of the delete system definition request
        setActionCode(ActionControl.SAP_DELETE_SYSTEM_DEFINITION_ACTION);
    }

    @Override
    public String getActionString()
    {
        return "SAPDeleteSystemDefinitionEvent";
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

}
