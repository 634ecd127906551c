/*
 * Carries the two status values read for an IBM i job, the enumerated job status and the free-text
 * active status, with no checks on either.
 */
package com.elratia.enterprise.core.ibmi;

public class IBMiJobInfo {

    private IBMiJobStatus jobStatus;
    private String activeJobStatus;

    public IBMiJobStatus getJobStatus() {
        return jobStatus;
    }

    public String getActiveJobStatus() {
        return activeJobStatus;
    }

    public void setJobStatus(IBMiJobStatus jobStatus) {
        this.jobStatus = jobStatus;
    }

    public void setActiveJobStatus(String activeJobStatus) {
        this.activeJobStatus = activeJobStatus;
    }
}
