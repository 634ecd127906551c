package com.elratia.enterprise.core.busobj.sap.actions;

import com.elratia.enterprise.core.busobj.actions.ActionControl;
import com.elratia.enterprise.core.busobj.actions.ActionEvent;

/**
 * Event asking for an SAP job to be copied under a new name; it travels as an ActionEvent with
 * action code 3000.
 */
public class SAPCopyJobEvent extends ActionEvent
{
    private static final long serialVersionUID = 2835438954232692390L;

    public static final String CMD_NAME = "SAP_COPY_JOB";

    private long objectOID;

    private long sapSystemDefinitionID;
    private long sapJobCount;
    private String sourceSAPJobName;
    private String sourceSAPJobNumber;
    private String targetSAPJobName;
    private int sapStepNumber;

    public SAPCopyJobEvent()
    {

    }

    /**
     * @param guid
     * @param sessionID
     * @param objectOID
     * @param sapSystemDefinitionID
     * @param sourceSAPJobName
     * @param targetSAPJobName
     * @param sapStepNumber
     */
    public SAPCopyJobEvent(String guid, String sessionID, long objectOID, String sapSystemDefinitionID, String sourceSAPJobName,
            String targetSAPJobName, int sapStepNumber)
    {
        super(guid, sessionID);

        // The objectOID argument is stored through the Skybot accessor pair, so getSkybotObjectOID
        // is the only way to read it back.
        setSkybotObjectOID(objectOID);
        // Long.valueOf parses the ID text, so a null or non-numeric value throws
        // NumberFormatException before the names or step number are set.
        setSapSystemDefinitionID(Long.valueOf(sapSystemDefinitionID));
        setSourceSAPJobName(sourceSAPJobName);
        setTargetSAPJobName(targetSAPJobName);
        setSapStepNumber(sapStepNumber);

    }

    /**
     * @param guid
     * @param sessionID
     * @param objectOID
     * @param sapSystemDefinitionID
     * @param sourceSAPJobName
     * @param sourceSAPJobNumber
     * @param targetSAPJobName
     */
    public SAPCopyJobEvent(String guid, String sessionID, long objectOID, String sapSystemDefinitionID, String sourceSAPJobName,
            String sourceSAPJobNumber, String targetSAPJobName)
    {
        super(guid, sessionID);
        setSkybotObjectOID(objectOID);
        setSapSystemDefinitionID(Long.valueOf(sapSystemDefinitionID));
        setSourceSAPJobName(sourceSAPJobName);
        setSourceSAPJobNumber(sourceSAPJobNumber);
        setTargetSAPJobName(targetSAPJobName);
    }

    /**
     * @param guid
     * @param sessionID
     * @param objectOID
     * @param targetSAPJobName
     */
    public SAPCopyJobEvent(String guid, String sessionID, long objectOID, String targetSAPJobName)
    {
        // Only the object OID and target name are set; the system definition ID and job count stay
        // 0 and the source fields stay null.
        super(guid, sessionID);

        setSkybotObjectOID(objectOID);
        setTargetSAPJobName(targetSAPJobName);

    }

    public long getSkybotObjectOID()
    {
        return objectOID;
    }

    public void setSkybotObjectOID(long objectOID)
    {
        this.objectOID = objectOID;
    }

    /**
     * This equals method will consider the event the same if it has the same GUID
     * and the same ActionRequest.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof SAPCopyJobEvent)
        {
            SAPCopyJobEvent temp = (SAPCopyJobEvent) o;
            // The ActionRequest is compared with ==, so two events match only when they share the
            // same request instance, not an equal one. A null GUID on either side throws here.
            if (temp.getGUID().equals(this.getGUID()) && temp.getActionRequest() == this.getActionRequest())
                return true;
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        // action code of the copy job request
        setActionCode(ActionControl.SAP_COPY_JOB_ACTION);
    }

    @Override
    public String getActionString()
    {
        // The action string is the simple class name, kept separate from CMD_NAME.
        return "SAPCopyJobEvent";
    }

    /**
     * @param sapJobCount The sapJobCount to set.
     */
    public void setSapJobCount(long sapJobCount)
    {
        this.sapJobCount = sapJobCount;
    }

    /**
     * @return Returns the sapJobCount.
     */
    public long getSapJobCount()
    {
        return sapJobCount;
    }

    /**
     * @param sapJobName The sapJobName to set.
     */
    public void setSourceSAPJobName(String sapJobName)
    {
        this.sourceSAPJobName = sapJobName;
    }

    /**
     * @return Returns the sapJobName.
     */
    public String getSourceSAPJobName()
    {
        return sourceSAPJobName;
    }

    /**
     * @param sapJobName The targetSAPJobName to set.
     */
    public void setTargetSAPJobName(String sapJobName)
    {
        this.targetSAPJobName = sapJobName;
    }

    /**
     * @return Returns the targetSAPJobName.
     */
    public String getTargetSAPJobName()
    {
        return targetSAPJobName;
    }

    /**
     * @param sapStepNumber The stepNumber to set.
     */
    public void setSapStepNumber(int sapStepNumber)
    {
        this.sapStepNumber = sapStepNumber;
    }

    /**
     * @return Returns the stepNumber.
     */
    public int getSapStepNumber()
    {
        return sapStepNumber;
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
     * @param sourceSAPJobNumber The sourceSAPJobNumber to set.
     */
    public void setSourceSAPJobNumber(String sourceSAPJobNumber)
    {
        this.sourceSAPJobNumber = sourceSAPJobNumber;
    }

    /**
     * @return Returns the sourceSAPJobNumber.
     */
    public String getSourceSAPJobNumber()
    {
        return sourceSAPJobNumber;
    }

}
