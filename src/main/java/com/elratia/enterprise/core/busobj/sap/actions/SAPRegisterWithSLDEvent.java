package com.elratia.enterprise.core.busobj.sap.actions;

import com.elratia.enterprise.core.busobj.actions.ActionControl;
import com.elratia.enterprise.core.busobj.actions.ActionEvent;

/**
 * Event asking for an SAP system definition to be registered with SLD, sent with action code 3009.
 */
public class SAPRegisterWithSLDEvent extends ActionEvent
{
    private static final long serialVersionUID = 2835438954232692390L;

    public static final String CMD_NAME = "SAP_REGISTER_WITH_SLD";

    private long sapSystemDefinitionID;

    public SAPRegisterWithSLDEvent()
    {

    }

    /**
     *
     * @param guid
     * @param sessionID
     * @param sapSystemDefinitionID
     */
    public SAPRegisterWithSLDEvent(String guid, String sessionID, String sapSystemDefinitionID)
    {
        super(guid, sessionID);

        // A null or non-numeric ID string makes Long.valueOf throw NumberFormatException.
        setSapSystemDefinitionID(Long.valueOf(sapSystemDefinitionID));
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
        if (o instanceof SAPRegisterWithSLDEvent)
        {
            SAPRegisterWithSLDEvent temp = (SAPRegisterWithSLDEvent) o;
            if (temp.getGUID().equals(this.getGUID()) && temp.getActionRequest() == this.getActionRequest())
                return true;
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        // action code of the register with SLD request
        setActionCode(ActionControl.SAP_REGISTER_WITH_SLD_ACTION);
    }

    @Override
    public String getActionString()
    {
        return "SAPRegisterWithSLDEvent";
    }

}
