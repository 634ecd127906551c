package com.elratia.enterprise.core.busobj.sap;

import com.elratia.enterprise.core.busobj.EnterpriseProxy;

/**
 * Base SAP job data: identity, name and count, status and run times.
 */
public class SAPJobProxy extends EnterpriseProxy implements SAPObject {
	
	private static final long serialVersionUID = -1L;
	
    private long OID;
    private long sapSystemDefinitionID;
    private String jobName;
    private String jobCount;
    private SAPJobStatus jobStatus;
    private String parentChildStatus;
    private long plannedStartMS;
    private long jobStartTimeMS;
    private long jobEndTimeMS;
    private boolean periodic;
    
    public SAPJobProxy() {
        // Default constructor
    }
    
    public SAPJobProxy(String jobName, String jobCount) {
        this.jobName = jobName;
        // Goes through the setter so the count is zero-padded like any later set.
        setJobCount(jobCount);
    }
    
    public SAPJobProxy(long sapSystemDefinitionID, String jobName, String jobCount,  SAPJobStatus jobStatus) {
        this.sapSystemDefinitionID = sapSystemDefinitionID;
        this.jobName = jobName;
        setJobCount(jobCount);
        this.jobStatus = jobStatus;
    }

    public void setOID(long OID) {
        this.OID = OID;
    }

    public long getOID() {
        return OID;
    }
    
    /**
     * Sets SAP system definition ID for this job. 
     * 
     * @param sapSystemDefinitionID The SAP system definition ID.
     */
    public void setSapSystemDefinitionID(long sapSystemDefinitionID) {
        this.sapSystemDefinitionID = sapSystemDefinitionID;
    }

    /**
     * Returns SAP system definition ID for this job.
     * 
     * @return The SAP system definition ID for this job.
     */
    public long getSapSystemDefinitionID() {
        return sapSystemDefinitionID;
    }

    /**
     * Set the job name.
     * 
     * @param jobName
     */
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobName() {
        return jobName;
    }

    
    /**
     * Set the job number, left-padded with zeros to 8 characters.
     * 
     * @param count
     */
    public void setJobCount(String count) {
        // Pads to 8 by replacing every space, including spaces inside the value: "123" gives
        // "00000123". Longer values are kept as is; null becomes "0000null".
        jobCount = String.format("%8s", count).replace(' ', '0');
    }

    public String getJobCount() {
        return jobCount;
    }
    
    public void setJobStatus(SAPJobStatus jobStatus) {
        this.jobStatus = jobStatus;
    }
    
    public SAPJobStatus getJobStatus() {
        return jobStatus;
    }
    
    public void setParentChildStatus(String parentChildStatus) {
        this.parentChildStatus = parentChildStatus;
    }

    public String getParentChildStatus() {
        return parentChildStatus;
    }

    public boolean isWithChildJobs() {
        // Throws NullPointerException if the parent/child status was never set.
        return (this.parentChildStatus.equals("P") || this.parentChildStatus.equals("B"));
    }

    
    /**
     * Sets job status by deriving a SAP job status enum value from the
     * SAP job status persistence code value.
     * 
     * @param persistanceCode The persistence code for SAP job status.
     */
    public void setJobStatusAsString(String persistanceCode) {
        this.jobStatus = SAPJobStatus.persistanceCodeToEnum(persistanceCode);
    }

    /**
     * Returns job status persistence code for the job.
     * 
     * @return The job status persistence code.
     */
    public String getJobStatusAsString() {
        // Throws NullPointerException if no status has been set.
        return jobStatus.persistanceCode();
    }
    
    public String getNameAndCount() {
        return getJobName() + "(" + getJobCount() + ")";
    }

    /**
     * Returns the time at which the job was planned to start.
     * 
     * @return The job planned start time.
     */
	public long getPlannedStartMS() {
		return plannedStartMS;
	}

	/**
	 * Sets the planned start date time of the job object.
	 * 
	 * @param plannedStartMS The planned start time value.
	 */
	public void setPlannedStartMS(long plannedStartMS) {
		this.plannedStartMS = plannedStartMS;
	}

	/**
	 * Return job start time
	 * 
	 * @return
	 */
	public long getJobStartTimeMS() {
		return jobStartTimeMS;
	}

	public void setJobStartTimeMS(long jobStartTimeMS) {
		this.jobStartTimeMS = jobStartTimeMS;
	}

	/**
	 * Return job end time
	 * 
	 * @return
	 */
	public long getJobEndTimeMS() {
		return jobEndTimeMS;
	}

	public void setJobEndTimeMS(long jobEndTimeMS) {
		this.jobEndTimeMS = jobEndTimeMS;
	}
	
	public void setPeriodicAsString(String periodicText) {
	    // Any non-empty text counts as periodic; null throws NullPointerException.
	    if(periodicText.length() > 0) {
	        setPeriodic(true);
	    } else {
	        setPeriodic(false);
	    }
	}

	public void setPeriodic(boolean periodic) {
		this.periodic = periodic;
	}
	
	public boolean isPeriodic() {
		return this.periodic;
	}
	
	public boolean getPeriodic() {
        return this.periodic;
    }
    
    /**
     * Returns "X" if job is a periodic job, an empty string otherwise.
     * 
     * @return "X" if job is a periodic job, an empty string otherwise.
     */
    public String getPeriodicAsString() {
        // Inverse of setPeriodicAsString, using "X" for true.
        if (periodic) {
            return "X";
        } else {
            return "";
        }
    }
}
