package com.elratia.enterprise.core.busobj.sap.actions;

import com.elratia.enterprise.core.busobj.actions.ActionControl;
import com.elratia.enterprise.core.busobj.actions.ActionEvent;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;

/**
 * Event that sets the XMI audit level on one SAP system, sent with action code 3001.
 */
public class SAPXMIAuditLevelEvent extends ActionEvent
{
    private static final long serialVersionUID = 2835438954232692390L;

    public static final String CMD_NAME = "SAP_XMI_AUDIT_LEVEL";

    private long sapSystemDefinitionID;
    private SAPXMIAuditLevel xmiAuditLevel;

    public SAPXMIAuditLevelEvent()
    {

    }


    /**
     * @param guid
     * @param sessionID
     * @param sapSystemDefinitionID
     * @param xmiAuditLevel
     */
    public SAPXMIAuditLevelEvent(String guid, String sessionID, long sapSystemDefinitionID,
            SAPXMIAuditLevel xmiAuditLevel)
    {
        super(guid, sessionID);

        setSAPSystemDefinitionID(sapSystemDefinitionID);
        // The audit level object is stored by reference with no null check.
        setXmiAuditLevel(xmiAuditLevel);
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
        if (o instanceof SAPXMIAuditLevelEvent)
        {
            SAPXMIAuditLevelEvent temp = (SAPXMIAuditLevelEvent) o;
            if (temp.getGUID().equals(this.getGUID()) && temp.getActionRequest() == this.getActionRequest())
                return true;
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        // action code of the XMI audit level request
        setActionCode(ActionControl.SAP_XMI_AUDIT_LEVEL_ACTION);
    }

    @Override
    public String getActionString()
    {
        return "SAPXMIAuditLevelEvent";
    }


    public void setXmiAuditLevel(SAPXMIAuditLevel xmiAuditLevel)
    {
        this.xmiAuditLevel = xmiAuditLevel;
    }


    public SAPXMIAuditLevel getXmiAuditLevel()
    {
        return xmiAuditLevel;
    }
}
