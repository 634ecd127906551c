/*
 * Holds the record linking one run to an IBM i job: run and job IDs, the job status code, the IBM
 * i status, free-text active status and the job identifier, filled through setters and then
 * checked by validate.
 */
package com.elratia.enterprise.core.ibmi;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.JobStatusCode;

public class IBMiJob {

    private long jobHistoryID;
    private long jobID;
    private JobStatusCode jobStatus;
    private IBMiJobStatus ibmiJobStatus;
    /**
     * Set through setActiveJobStatus and read through getIBMiActiveJobStatus; validate and
     * toString both ignore it.
     */
    private String ibmiActiveJobStatus;
    private IBMiJobIdentifier jobIdentifier;

    public long getJobHistoryID() {
        return jobHistoryID;
    }

    public long getJobID() {
        return jobID;
    }

    public IBMiJobIdentifier getJobIdentifier() {
        return jobIdentifier;
    }

    public JobStatusCode getJobStatus() {
        return jobStatus;
    }

    public IBMiJobStatus getIBMiJobStatus() {
        return ibmiJobStatus;
    }

    public String getIBMiActiveJobStatus() {
        return ibmiActiveJobStatus;
    }

    public void setJobHistoryID(long jobHistoryID) {
        this.jobHistoryID = jobHistoryID;
    }

    public void setJobID(long jobID) {
        this.jobID = jobID;
    }

    public void setJobStatus(JobStatusCode jobStatus) {
        this.jobStatus = jobStatus;
    }

    public void setIBMiJobStatus(IBMiJobStatus ibmiJobStatus) {
        this.ibmiJobStatus = ibmiJobStatus;
    }

    public void setActiveJobStatus(String ibmiActiveJobStatus) {
        this.ibmiActiveJobStatus = ibmiActiveJobStatus;
    }

    public void setJobIdentifier(IBMiJobIdentifier jobIdentifier) {
        this.jobIdentifier = jobIdentifier;
    }

    /**
     * Requires non-zero IDs and non-null statuses through ValidationHelper; the job identifier and
     * active status may stay null.
     */
    public void validate() {
        ValidationHelper.validateReqFieldNotZero("Job history ID", jobHistoryID);
        ValidationHelper.validateReqFieldNotZero("Job ID", jobID);
        ValidationHelper.validateReqFieldNotNull("Job status", jobStatus);
        ValidationHelper.validateReqFieldNotNull("IBM i job status",
                ibmiJobStatus);
    }

    /**
     * Placeholders 0 to 4 take run ID, job ID, status, identifier and IBM i status in that order,
     * so reordering the array changes the text.
     */
    public String toString() {
        return MessageUtil.formatMsg(
                "runID={0} jobID={1} status={2} {3} IBMi status={4}",
                new Object[] { jobHistoryID, jobID, jobStatus, jobIdentifier,
                        ibmiJobStatus });

    }
}
