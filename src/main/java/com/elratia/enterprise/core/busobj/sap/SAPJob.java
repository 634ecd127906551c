package com.elratia.enterprise.core.busobj.sap;

import java.sql.Timestamp;

/**
 * SAP job record adding environment, class, step set, recipient, spool and timestamp fields to the
 * proxy's identity and status fields.
 */
public class SAPJob extends SAPJobProxy {
	
	private static final long serialVersionUID = -1L;

    // SAP System Environment ID
	private long sapSystemEnvironmentID;

	// SAP Job variables
	private SAPJobClass jobClass;
	private long sapABAPStepSetID;
	/**
	 * Starts as an empty string rather than null, so a job built without recipients still reads
	 * back a non-null value.
	 */
	private String sapRecipientAttributes = "";
	private boolean copySpoolFiles;
	/**
	 * False unless set; the no-argument and name/count constructors leave the job waiting for its
	 * schedule.
	 */
	private boolean startImmediately = false;
	private Timestamp createAt;
	private Timestamp updatedAt;

	/*
	 * Creates a SAP job from persisted values: the job status and job class
	 * are given as their persistence codes.
	 */
	public SAPJob(long sapSystemEnvironmentID, String jobName, String jobCount, String jobStatusCode, String jobClassCode) {
		super(jobName, jobCount);
		this.sapSystemEnvironmentID = sapSystemEnvironmentID;
		// Both codes are mapped through their enums; an unknown code makes the enum lookup throw,
		// so the object is never built with a code that has no enum constant.
		setJobStatus(SAPJobStatus.persistanceCodeToEnum(jobStatusCode));
		this.jobClass = SAPJobClass.persistanceCodeToEnum(jobClassCode);
	}
	
	/**
	 * Creates a SAP job with only a job name and job count.
	 */
	public SAPJob(String jobName, String jobCount) {
	    // Job count is left-padded to 8 characters by the proxy's setter; class and status stay
	    // null until set.
	    super(jobName, jobCount);
    }
	
	/**
	 * Default constructor.
	 */
	public SAPJob() {
	    super();
	}

	/**
	 * Creates a SAP job for the given system with a specific status.
	 */
	public SAPJob(Long systemId, String jobName, String jobCount, SAPJobStatus status) {
	    // The Long system id is unboxed on assignment, so a null id throws NullPointerException
	    // here.
	    super(jobName, jobCount);
	    this.sapSystemEnvironmentID = systemId;
	    setJobStatus(status);
	}
	
    /**
     * Sets SAP system environment (Connection) ID for this job. 
     * 
     * @param sapSystemEnvironmentID The SAP system environment ID.
     */
    public void setSAPSystemEnvironmentID(long sapSystemEnvironmentID) {
        this.sapSystemEnvironmentID = sapSystemEnvironmentID;
    }

    /**
     * Returns SAP system environment ID for this job.
     * 
     * @return The SAP system environment ID for this job.
     */
    public long getSAPSystemEnvironmentID() {
        return sapSystemEnvironmentID;
    }

	/**
	 * Sets SAP job class for this SAP job.
	 * 
	 * @param jobClass The SAP job class.
	 */
	public void setSapJobClass(SAPJobClass jobClass) {
		this.jobClass = jobClass;
	}

	/**
	 * Returns SAP job class of this SAP job.
	 * 
	 * @return The SAP job class.
	 */
	public SAPJobClass getSapJobClass() {
		return jobClass;
	}

    /**
     * Sets SAP job class by deriving a SAP job class enum value from the
     * SAP job class persistence code value.
     * 
     * @param persistanceCode The persistence code for SAP job class.
     */
    public void setSapJobClassAsString(String persistanceCode) {
        // An unrecognised code throws IllegalStateException from the enum lookup instead of
        // leaving the class unchanged.
        this.jobClass = SAPJobClass.persistanceCodeToEnum(persistanceCode);
    }

    /**
     * Returns SAP job class persistence code for this job.
     * 
     * @return The SAP job class persistence code.
     */
    public String getSapJobClassAsString() {
        // Throws NullPointerException if no job class has been set, as with the name/count
        // constructors.
        return jobClass.persistanceCode();
    }

	/**
	 * Sets SAP job step set ID for this SAP job.
	 * 
	 * @param sapABAPStepSetID The SAP job step set ID for this SAP job.
	 */
	public void setSapABAPStepSetID(long sapABAPStepSetID) {
		this.sapABAPStepSetID = sapABAPStepSetID;
	}

	/**
	 * Returns SAP job step set ID for this SAP job.
	 * 
	 * @return The SAP job step set ID for this SAP job.
	 */
	public long getSapABAPStepSetID() {
		return sapABAPStepSetID;
	}

	/**
	 * Sets SAP recipient attributes for this SAP job.
	 * 
	 * @param sapRecipientAttributes The recipient attributes for this SAP
	 *            job.
	 */
	public void setSapRecipientAttributes(String sapRecipientAttributes) {
		this.sapRecipientAttributes = sapRecipientAttributes;
	}

	/**
	 * Returns SAP recipient attributes for this SAP job.
	 * 
	 * @return The SAP recipient attributes for this SAP job.
	 */
	public String getSapRecipientAttributes() {
		return sapRecipientAttributes;
	}

	/**
	 * Sets the flag for whether to copy the spool files for this SAP job.
	 * 
	 * @param copySpoolFiles A boolean indicating whether to copy the spool files.
	 */
	public void setCopySpoolFiles(boolean copySpoolFiles) {
		this.copySpoolFiles = copySpoolFiles;
	}

	/**
	 * Returns whether to copy the spool files for this SAP job.
	 * 
	 * @return A boolean indicating whether to copy the spool files.
	 */
	public boolean isCopySpoolFiles() {
		return copySpoolFiles;
	}

	/**
	 * Sets whether to start this SAP job immediately.
	 * 
	 * @param startImmediately True if this SAP job should be immediately started.
	 */
	public void setStartImmediately(boolean startImmediately) {
		this.startImmediately = startImmediately;
	}

	/**
	 * Returns whether this SAP job is set to start immediately.
	 * 
	 * @return True if this SAP job is set to start immediately.
	 */
	public boolean isStartImmediately() {
		return startImmediately;
	}

	/**
	 * Sets date time at which this SAP job was created.
	 * 
	 * @param createAt The time stamp for creation.
	 */
	public void setCreateAt(Timestamp createAt) {
		this.createAt = createAt;
	}

	/**
	 * Returns date time at which this SAP job was created.
	 * 
	 * @return The time stamp for creation.
	 */
	public Timestamp getCreateAt() {
		return createAt;
	}

	/**
	 * Sets date time at which this SAP job was last updated.
	 * 
	 * @param updatedAt The time stamp for last update.
	 */
	public void setUpdatedAt(Timestamp updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * Returns date time at which this SAP job was last updated.
	 * 
	 * @return The time stamp for last update.
	 */
	public Timestamp getUpdatedAt() {
		return updatedAt;
	}

}
