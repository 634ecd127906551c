/*
 * Creates a job proxy from a parent/child status, a job name and a job count, all stored through
 * the SAPJobProxy setters.
 */
package com.elratia.enterprise.core.busobj.sap;

public class SAPChildJob extends SAPJobProxy {
    
    public SAPChildJob(String parentChildStatus, String jobName, String jobCount) {
        super.setParentChildStatus(parentChildStatus);
        super.setJobName(jobName);
        super.setJobCount(jobCount);
    }
    
    public SAPChildJob() {
        
    }
    
}
