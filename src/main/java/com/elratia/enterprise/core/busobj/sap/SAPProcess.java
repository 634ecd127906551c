/*
 * Represents one process in an SAP process chain together with the job that runs it and,
 * optionally, a nested chain. Two setters guard their fields: the job status cannot leave a
 * terminal state and the job name is set only once, so repeated updates from later reads keep the
 * first name and the final status. isActive combines the process status with the presence of a job
 * count, and getHashMapID builds a key from the event start and variant.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.enterprise.core.busobj.EnterpriseProxy;

public class SAPProcess extends EnterpriseProxy implements SAPObject {

    private String processChain;
    private String eventPStart;
    private SAPProcessStatus sapProcessStatus;
    private String jobName;
    private String jobCount;
    /**
     * Starts as UNKNOWN rather than null, so the terminal check in setSapJobStatus has a value to
     * test.
     */
    private SAPJobStatus sapJobStatus = SAPJobStatus.UNKNOWN;
    private String processType;
    private String variant;
    private String instance;
    private SAPExecutableProcessChain innerProcessChain;

    public SAPProcess() {
    }

    /**
     * Sets every field but jobName and sapJobStatus, leaving the name for setJobName and the
     * status at UNKNOWN.
     */
    public SAPProcess(String processChain, String eventPStart, SAPProcessStatus status, String processType, String variant,
            String instance, String jobCount) {
        setProcessChain(processChain);
        setEventPStart(eventPStart);
        setSapProcessStatus(status);
        setProcessType(processType);
        setVariant(variant);
        setInstance(instance);
        setJobCount(jobCount);
    }

    public String getProcessChain() {
        return processChain;
    }

    public void setProcessChain(String processChain) {
        this.processChain = processChain;
    }

    public String getEventPStart() {
        return eventPStart;
    }

    public void setEventPStart(String eventPStart) {
        this.eventPStart = eventPStart;
    }

    public SAPJobStatus getSapJobStatus() {
        return sapJobStatus;
    }

    /**
     * Once the current status is terminal, later calls are ignored, e.g. FINISHED followed by
     * ACTIVE stays FINISHED; a null may be stored while the current status is not terminal, and
     * the next call then passes the null check.
     */
    public void setSapJobStatus(SAPJobStatus sapJobStatus) {
        // We can never move from a terminal job status to a different job status.
        if (this.sapJobStatus == null || !this.sapJobStatus.isTerminal()) {
            this.sapJobStatus = sapJobStatus;
        }
    }

    public String getJobCount() {
        // Callers never get null here, though the field itself may hold null.
        return (jobCount == null) ? "" : jobCount;
    }

    public void setJobCount(String jobCount) {
        this.jobCount = jobCount;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        // The first non-null name wins and later calls are ignored; passing null while no name is
        // held leaves the field open for a later call.
        if (this.jobName == null) {
            this.jobName = jobName;
        }
    }

    /**
     * sapProcessStatus must be set first, since isTerminal is called on it; the job count is read
     * from the field, so null and empty both count as absent.
     */
    public boolean isActive() {
        return !sapProcessStatus.isTerminal() && hasJobCount();
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    /**
     * Both name and count must be non-null and non-empty.
     */
    public boolean hasJobNameAndCount() {
        return (hasJobName() && hasJobCount());
    }

    private boolean hasJobName() {
        return (jobName != null && jobName.length() > 0);
    }

    private boolean hasJobCount() {
        return (jobCount != null && jobCount.length() > 0);
    }

    public String getInstance() {
        return (instance == null) ? "" : instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public SAPProcessStatus getSapProcessStatus() {
        return sapProcessStatus;
    }

    public void setSapProcessStatus(SAPProcessStatus sapProcessStatus) {
        this.sapProcessStatus = sapProcessStatus;
    }

    /**
     * Joins event start and variant, e.g. "EV1" and "V01" give "EV1V01"; a null part becomes the
     * text null in the key.
     */
    public String getHashMapID() {
        return eventPStart + variant;
    }

    public SAPExecutableProcessChain getInnerProcessChain() {
        return innerProcessChain;
    }

    public void setInnerProcessChain(SAPExecutableProcessChain innerProcessChain) {
        this.innerProcessChain = innerProcessChain;
    }

    /**
     * Appends the raw fields, so a null job count or instance prints as null here, unlike their
     * getters, which return an empty string.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("Chain:");
        result.append(processChain);
        result.append(" EventPStart:");
        result.append(eventPStart);
        result.append(" Status:");
        result.append(sapProcessStatus);
        result.append(" JobName:");
        result.append(jobName);
        result.append("(");
        result.append(jobCount);
        result.append(")");
        result.append(" Job Status:");
        result.append(sapJobStatus);
        result.append(" Type:");
        result.append(processType);
        result.append(" Variant:");
        result.append(variant);
        result.append(" Instance:");
        result.append(instance);

        return result.toString();
    }

}
