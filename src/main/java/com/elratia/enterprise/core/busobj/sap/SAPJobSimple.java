/*
 * Holds summary data for one SAP job, adding an event identifier, initiator, job class, step count
 * and releaser to the name, count, status and system ID that it sets through inherited setters.
 * Which fields start set depends on the constructor chosen: only the system-ID constructor applies
 * the defaults in initDefaults. The job class can be read and written either as the enum or as its
 * persistence code, and both forms share the single jobClass field.
 */
package com.elratia.enterprise.core.busobj.sap;

public class SAPJobSimple extends SAPJobProxy {

    private static final long serialVersionUID = -1;

    private String eventIdentifier;
    private String jobInitiator;
    private SAPJobClass jobClass;
    private int jobStepCount;
    private String releaser;

    /**
     * Sets only name and count, so status, initiator and system ID keep whatever the superclass
     * starts them with.
     */
    public SAPJobSimple(String jobName, String jobCount) {
        setJobName(jobName);
        setJobCount(jobCount);
    }

    public SAPJobSimple() {
    }

    /**
     * The only constructor that calls initDefaults, leaving status UNKNOWN, initiator empty rather
     * than null, and periodic false.
     */
    public SAPJobSimple(long sapSystemDefinitionID) {
        setSapSystemDefinitionID(sapSystemDefinitionID);
        initDefaults();
    }

    private void initDefaults() {
        setJobStatus(SAPJobStatus.UNKNOWN);
        setJobInitiator("");
        setPeriodic(false);
    }

    /**
     * Does not call initDefaults, so jobInitiator stays null here.
     */
    public SAPJobSimple(long sapSystemDefinitionID, String jobName, String jobCount, SAPJobStatus status) {
        setSapSystemDefinitionID(sapSystemDefinitionID);
        setJobName(jobName);
        setJobCount(jobCount);
        setJobStatus(status);
    }

    /**
     * Joins name and count for display, e.g. name "PAYROLL" and count "1234" give "PAYROLL(1234)";
     * a null part prints as "null".
     */
    public String getNameAndCount() {
        return getJobName() + "(" + getJobCount() + ")";
    }

    public void setJobClass(SAPJobClass jobClass) {
        this.jobClass = jobClass;
    }

    public SAPJobClass getJobClass() {
        return jobClass;
    }

    /**
     * Converts the stored code back to the enum through SAPJobClass.persistanceCodeToEnum and
     * replaces the current class.
     */
    public void setJobClassAsString(String persistanceCode) {
        this.jobClass = SAPJobClass.persistanceCodeToEnum(persistanceCode);
    }

    /**
     * Needs jobClass set first, because persistanceCode is called on it directly.
     */
    public String getJobClassAsString() {
        return jobClass.persistanceCode();
    }

    public void setEventIdentifier(String eventIdentifier) {
        this.eventIdentifier = eventIdentifier;
    }

    public String getEventIdentifier() {
        return eventIdentifier;
    }

    public void setJobInitiator(String jobInitiator) {
        this.jobInitiator = jobInitiator;
    }

    public String getJobInitiator() {
        return jobInitiator;
    }

    public void setJobStepCount(int jobStepCount) {
        this.jobStepCount = jobStepCount;
    }

    public int getJobStepCount() {
        return jobStepCount;
    }

    public void setReleaser(String releaser) {
        this.releaser = releaser;
    }

    public String getReleaser() {
        return releaser;
    }
}
