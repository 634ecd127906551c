/*
 * Holds one prerequisite as a versioned business object: the job and agent it depends on, an
 * optional specific instance, the status it reacts to and a latch flag.
 * isReactToSpecificInstanceOnly is true exactly when specialInstanceID is nonzero, so the default
 * of 0 means no particular instance. Values arrive through plain setters. checkDependencies starts
 * true, so an entry is included for dependency checks until it is cleared.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;

public class PrerequisiteEntry extends EnterpriseVersionedObject {

    private static final long serialVersionUID = -1995601913684042123L;

    private int oid = 0;
    private int depJobID = 0;
    private int depAgentID = 0;
    /**
     * Zero is the "no specific instance" value tested by isReactToSpecificInstanceOnly.
     */
    private long specialInstanceID = 0;
    /**
     * Set independently of specialInstanceID; isReactToSpecificInstanceOnly reads only the ID,
     * never this object.
     */
    private SpecificInstance specificInstance;
    private boolean latchStatus;
    private PrereqStatusType reactToStatus;

    private boolean checkDependencies = true;

    public int getOid() {
        return oid;
    }

    public SpecificInstance getSpecificInstance() {
        return specificInstance;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public int getDepJobID() {
        return depJobID;
    }

    public void setDepJobID(int depJobID) {
        this.depJobID = depJobID;
    }

    public int getDepAgentID() {
        return depAgentID;
    }

    public void setDepAgentID(int depAgentID) {
        this.depAgentID = depAgentID;
    }

    public long getSpecialInstanceID() {
        return specialInstanceID;
    }

    public void setSpecialInstanceID(long specialInstanceID) {
        this.specialInstanceID = specialInstanceID;
    }

    public void setSpecificInstance(SpecificInstance specificInstance) {
        this.specificInstance = specificInstance;
    }

    public boolean isReactToSpecificInstanceOnly() {
        return specialInstanceID != 0;
    }

    public boolean isLatchStatus() {
        return latchStatus;
    }

    public void setLatchStatus(boolean latchStatus) {
        this.latchStatus = latchStatus;
    }

    public PrereqStatusType getReactToStatus() {
        return reactToStatus;
    }

    public void setReactToStatus(PrereqStatusType reactToStatus) {
        this.reactToStatus = reactToStatus;
    }

    public boolean isCheckDependencies() {
        return checkDependencies;
    }

    public void setCheckDependencies(boolean includeForCheckDependencies) {
        this.checkDependencies = includeForCheckDependencies;
    }

    // ------------------------------
    // Object implementation
    // ------------------------------

    @Override
    public String toString() {
        // Builds a fixed dotted format that PrerequisiteEntryTest compares verbatim, so changing
        // labels or order breaks that test. specificInstance and checkDependencies are not
        // printed, and a null reactToStatus prints as "null".
        StringBuffer sb = new StringBuffer();
        sb.append(PrerequisiteEntry.class.getSimpleName());
        sb.append(".ID(" + oid + ")");
        sb.append(".DEP_JOB_ID(" + depJobID + ")");
        sb.append(".DEP_AGT_ID(" + depAgentID + ")");
        sb.append(".SPC_INST_ID(" + specialInstanceID + ")");
        sb.append(".REACT_TO_STS(" + reactToStatus + ")");
        sb.append(".LATCH(" + latchStatus + ")");

        return sb.toString();
    }

    /**
     * Performs no checks, so any combination of field values passes.
     */
    public void validate() {
    }
}
