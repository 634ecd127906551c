/*
 * Carries the details needed to request the spool output of one SAP job step: the system, job name
 * and count, step, spool ID, user and SAP language code. Every field is set by the single
 * constructor and each has a plain getter and setter, so the object can be adjusted after
 * creation.
 */
package com.elratia.enterprise.core.busobj.sap;

public class SAPJobSpoolRequest {

    /** The SAP system definition ID */
    private long sapSystemDefinitionID;

    /** The SAP job name */
    private String sapJobName;
    /** The SAP job count */
    private String sapJobCount;
    /**
     * Step of the job whose spool output is wanted, paired with spoolID below.
     */
    private int jobStepID;
    private int spoolID;
    private String userName;
    private String sapLanguageCode;

    /**
     * All seven values are required up front; the job count goes through its setter while the
     * others are assigned directly, with the same result since the setter only assigns.
     */
    public SAPJobSpoolRequest(long sapSystemDefinitionID, String sapJobName, String sapJobCount, int jobStepID, int spoolID,
            String userName, String sapLanguageCode) {
        this.sapSystemDefinitionID = sapSystemDefinitionID;
        this.sapJobName = sapJobName;
        setSapJobCount(sapJobCount);
        this.jobStepID = jobStepID;
        this.spoolID = spoolID;
        this.userName = userName;
        this.sapLanguageCode = sapLanguageCode;
    }

    public String getSapJobName() {
        return sapJobName;
    }

    public void setSapJobName(String sapJobName) {
        this.sapJobName = sapJobName;
    }

    public int getJobStepID() {
        return jobStepID;
    }

    public void setJobStepID(int jobStepID) {
        this.jobStepID = jobStepID;
    }

    public int getSpoolID() {
        return spoolID;
    }

    public void setSpoolID(int spoolID) {
        this.spoolID = spoolID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSapLanguageCode() {
        return sapLanguageCode;
    }

    public void setSapLanguageCode(String sapLanguageCode) {
        this.sapLanguageCode = sapLanguageCode;
    }

    @Override
    public String toString() {
        // Lists only the step, spool, user and language fields, so the system ID, job name and job
        // count never appear in log output built from this.
        return "jobStepID: " + jobStepID + " spoolID:" + spoolID + " userName:" + userName + " sapLanguageCode:"
                + sapLanguageCode;
    }

    public long getSapSystemDefinitionID() {
        return sapSystemDefinitionID;
    }

    public void setSapSystemDefinitionID(long sapSystemDefinitionID) {
        this.sapSystemDefinitionID = sapSystemDefinitionID;
    }

    public String getSapJobCount() {
        return sapJobCount;
    }

    public void setSapJobCount(String sapJobCount) {
        this.sapJobCount = sapJobCount;
    }
}
