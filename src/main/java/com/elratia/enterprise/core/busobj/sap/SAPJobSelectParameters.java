/*
 * Holds twelve string parameters for selecting jobs, each described by a JobSelectField constant
 * that records its parameter type, min and max values, default and description. Callers read and
 * write values only through the generic setField and getField, which switch on the constant and
 * route to private accessors, so the enum and both switches must list the same twelve fields. The
 * value-taking constructors first reset every field to its default and then fill name, count and
 * user. setAllStatuses changes the six status flags together.
 */
package com.elratia.enterprise.core.busobj.sap;

import java.security.InvalidParameterException;

public class SAPJobSelectParameters extends SAPParameters {

	private static final long serialVersionUID = -1L;

	/**
	 * Describes each parameter and exposes it through the SAPField getters. Every default is the
	 * empty string. Only JOBNAME and JOBCOUNT have a minimum of 1, and the single-character flags
	 * from SCHEDUL to ABORTED have a maximum of 1.
	 */
	public enum JobSelectField implements SAPField {

		JOBNAME        (SAPField.ParameterType.STRING, 1, 32, "", "Job Name"),
		JOBCOUNT       (SAPField.ParameterType.STRING, 1,  8, "", "Job Count"),
		JOBGROUP       (SAPField.ParameterType.STRING, 0, 12, "", "Job Group"),
		USERNAME       (SAPField.ParameterType.STRING, 0, 12, "", "User Name"),
		SCHEDUL        (SAPField.ParameterType.STRING, 0,  1, "", "Scheduled"),
		PRELIM         (SAPField.ParameterType.STRING, 0,  1, "", "Preliminary"),
		READY          (SAPField.ParameterType.STRING, 0,  1, "", "Ready"),
		RUNNING        (SAPField.ParameterType.STRING, 0,  1, "", "Running"),
		FINISHED       (SAPField.ParameterType.STRING, 0,  1, "", "Finished"),
		ABORTED        (SAPField.ParameterType.STRING, 0,  1, "", "Aborted"),
		/**
		 * FROM_DATE is the only constant typed DATS, all others being STRING, yet its value is
		 * still kept in a String field like the rest.
		 */
		FROM_DATE      (SAPField.ParameterType.DATS,   0,  8, "", "From Date"),
		EVENTID        (SAPField.ParameterType.STRING, 0, 32, "", "Event ID");

		private ParameterType parameterType;
		private int minValue;
		private int maxValue;
		private Object defaultValue;
		private String description;
		
		JobSelectField(ParameterType parameterType, int minValue, int maxValue, Object defaultValue, String description) {
			this.parameterType = parameterType;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.defaultValue = defaultValue;
			this.description = description;
		}
		
		@Override
		public ParameterType getParameterType() {
			return parameterType;
		}

		@Override
		public int getMinValue() {
			return minValue;
		}

		@Override
		public int getMaxValue() {
			return maxValue;
		}

		@Override
		public Object getDefaultValue() {
			return defaultValue;
		}

		@Override
		public String getName() {
			// Returns the constant's own identifier, so callers see FROM_DATE as written rather
			// than the description From Date.
			return name();
		}

		@Override
		public String getDescription() {
			return description;
		}

	}

	/**
	 * Named in the error raised by getBooleanFieldAsString.
	 */
	public static final String STRUCTURE_NAME = "BAPIXMJSEL";

	private String jobName;
	private String jobCount;
	private String jobGroup;
	private String userName;
	private String schedul;
	private String prelim;
	private String ready;
	private String running;
	private String finished;
	private String aborted;
	private String fromDate;
	private String eventID;

	/**
	 * No arguments constructor.
	 */
	public SAPJobSelectParameters() {
	}

	/**
	 * Creates a jobselection object with jobName and jobcount, selecting all users.
	 * @param jobName
	 * @param jobCount
	 */
	public SAPJobSelectParameters(String jobName, String jobCount) {
		// Defaults go in first, so every field not set below holds what setField stores for the
		// empty default instead of staying null as it does after the no-argument constructor.
		initDefaults();
		setField(JobSelectField.JOBNAME, jobName);
    	setField(JobSelectField.JOBCOUNT, jobCount);
    	// The user name is fixed to an asterisk here, while the three-argument constructor takes
    	// it from the caller.
    	setField(JobSelectField.USERNAME, "*");
	}

	/**
	 * Creates a jobselection object with jobName, jobcount and username.
	 * @param jobName
	 * @param jobCount
	 * @param userName
	 */
	public SAPJobSelectParameters(String jobName, String jobCount, String userName) {
		initDefaults();
		setField(JobSelectField.JOBNAME, jobName);
		setField(JobSelectField.JOBCOUNT, jobCount);
		setField(JobSelectField.USERNAME, userName);
	}

	/**
	 * Sets every field to its default value.
	 */
	private void initDefaults() {
		// Each default passes through setField, so it is converted by getStringFromValue exactly
		// like a caller-supplied value.
		setField(JobSelectField.JOBNAME, JobSelectField.JOBNAME.defaultValue);
		setField(JobSelectField.JOBCOUNT, JobSelectField.JOBCOUNT.defaultValue);
		setField(JobSelectField.JOBGROUP, JobSelectField.JOBGROUP.defaultValue);
		setField(JobSelectField.USERNAME, JobSelectField.USERNAME.defaultValue);
		setField(JobSelectField.SCHEDUL, JobSelectField.SCHEDUL.defaultValue);
		setField(JobSelectField.PRELIM, JobSelectField.PRELIM.defaultValue);
		setField(JobSelectField.READY, JobSelectField.READY.defaultValue);
		setField(JobSelectField.RUNNING, JobSelectField.RUNNING.defaultValue);
		setField(JobSelectField.FINISHED, JobSelectField.FINISHED.defaultValue);
		setField(JobSelectField.ABORTED, JobSelectField.ABORTED.defaultValue);
		setField(JobSelectField.FROM_DATE, JobSelectField.FROM_DATE.defaultValue);
		setField(JobSelectField.EVENTID, JobSelectField.EVENTID.defaultValue);
	}

	/**
	 * Sets the JobselectParameters fields.
	 * @param field to set
	 * @param fieldValue value to set
	 */
	public void setField(JobSelectField field, Object fieldValue) {

		// Each case converts the value with the inherited getStringFromValue, passing the field
		// along with it, and stores the result through the matching private setter. A null field
		// fails at this switch with NullPointerException.
		switch (field) {
			case JOBNAME:
				setJobName(getStringFromValue(fieldValue, field));
				break;
			case JOBCOUNT:
				setJobCount(getStringFromValue(fieldValue, field));
				break;
			case JOBGROUP:
				setJobGroup(getStringFromValue(fieldValue, field));
				break;
			case USERNAME:
				setUserName(getStringFromValue(fieldValue, field));
				break;
			case SCHEDUL:
				setSchedul(getStringFromValue(fieldValue, field));
				break;
			case PRELIM:
				setPrelim(getStringFromValue(fieldValue, field));
				break;
			case READY:
				setReady(getStringFromValue(fieldValue, field));
				break;
			case RUNNING:
				setRunning(getStringFromValue(fieldValue, field));
				break;
			case FINISHED:
				setFinished(getStringFromValue(fieldValue, field));
				break;
			case ABORTED:
				setAborted(getStringFromValue(fieldValue, field));
				break;
			case FROM_DATE:
				setFromDate(getStringFromValue(fieldValue, field));
				break;
			case EVENTID:
				setEventID(getStringFromValue(fieldValue, field));
				break;
			default:
                // Reached only if a JobSelectField constant has no case above; with the current
                // twelve cases it cannot happen.
                throw new InvalidParameterException("The field " + field + " is not defined in the setField method.");
		}
	}

	@Override
	public String getBooleanFieldAsString(SAPField field) {
		// Always throws, because this class keeps no boolean fields; the status flags are held as
		// strings such as "X" or empty.
		throw new IllegalArgumentException("The SAP structure " + STRUCTURE_NAME + " does not contain any boolean fields.");
	}
	
	/**
	 * Gets the value of the specified field.
	 * @param field to get.
	 * @return value of the field.
	 */
	@Override
	public Object getField(SAPField field) {
		// The cast means callers must pass a JobSelectField constant; any other SAPField
		// implementation fails here with ClassCastException before the switch is reached.
		JobSelectField jobSelectField = (JobSelectField)field;
		switch(jobSelectField) {
			case JOBNAME:
				return getJobName();
			case JOBCOUNT:
				return getJobCount();
			case JOBGROUP:
				return getJobGroup();
			case USERNAME:
				return getUserName();
			case SCHEDUL:
                return getSchedul();
			case PRELIM:
				return getPrelim();
			case READY:
				return getReady();
			case RUNNING:
				return getRunning();
			case FINISHED:
                return getFinished();
			case ABORTED:
				return getAborted();
			case FROM_DATE:
				return getFromDate();
			case EVENTID:
				return getEventID();
			default:
                // As in setField, this branch only guards against a constant added to the enum
                // without a case here.
                throw new InvalidParameterException("The field " +  jobSelectField + " is not defined in the getField method.");
		}
	}

	/**
	 * @return the jobName
	 */
	private String getJobName() {
		// These private accessors do no checks of their own; conversion of incoming values happens
		// only in setField.
		return jobName;
	}

	/**
	 * @param jobName the jobName to set
	 */
	private void setJobName(String jobName) {
		this.jobName = jobName;
	}

	/**
	 * @return the jobCount
	 */
	private String getJobCount() {
		return jobCount;
	}

	/**
	 * @param jobCount
	 *            the jobCount to set
	 */
	private void setJobCount(String jobCount) {
		this.jobCount = jobCount;
	}

	/**
	 * @return the jobGroup
	 */
	private String getJobGroup() {
		return jobGroup;
	}

	/**
	 * @param jobGroup
	 *            the jobGroup to set
	 */
	private void setJobGroup(String jobGroup) {
		this.jobGroup = jobGroup;
	}

	/**
	 * @return the userName
	 */
	private String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	private void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the schedul
	 */
	private String getSchedul() {
		return schedul;
	}

	/**
	 * @param schedul
	 *            the schedul to set
	 */
	private void setSchedul(String schedul) {
		this.schedul = schedul;
	}

	/**
	 * @return the prelim
	 */
	private String getPrelim() {
		return prelim;
	}

	/**
	 * @param prelim
	 *            the prelim to set
	 */
	private void setPrelim(String prelim) {
		this.prelim = prelim;
	}

	/**
	 * The DATS value is kept as the string produced by getStringFromValue; this class does no date
	 * parsing.
	 */
	private void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	private String getFromDate() {
		return fromDate;
	}

	private void setEventID(String eventID) {
		this.eventID = eventID;
	}

	private String getEventID() {
		return eventID;
	}

	private void setReady(String ready) {
		this.ready = ready;
	}

	private String getReady() {
		return ready;
	}

	private void setRunning(String running) {
        // Like the other status flags, this is written through setField, including from
        // setAllStatuses, which passes "X" or an empty string.
        this.running = running;
	}
	
	private String getRunning() {
		return running;
	}

	private void setFinished(String finished) {
		this.finished = finished;
	}

	private String getFinished() {
		return finished;
	}

	private void setAborted(String aborted) {
		this.aborted = aborted;
	}

	private String getAborted() {
		return aborted;
	}

	/**
	 * Convenience method to quickly view the contents of the object.
	 */
	@Override
	public String toString() {
		// Fields appear in a fixed order with a label before each value. A field never set prints
		// as null, as every field does after the no-argument constructor.
		return "jobName:" + jobName + 
		" jobCount:" + jobCount + 
		" userName:" + userName + 
		" schedul:" + schedul + 
		" prelim:" + prelim + 
		" ready:" + ready + 
		" running:" + running + 
		" finished:" + finished + 
		" aborted:" + aborted + 
		" fromDate:" + fromDate + 
		" eventID:" + eventID;
	}

	/**
	 * Select all jobs at various statuses at once
	 * @param select - true or false
	 */
	public void setAllStatuses(boolean select) {
		// Example: setAllStatuses(true) stores "X" in PRELIM, SCHEDUL, READY, RUNNING, FINISHED
		// and ABORTED, and setAllStatuses(false) stores the empty string in all six. Name, count,
		// group, user, date and event are left unchanged.
		String status = "X";
		if (!select) {
			status="";
		}
		setField(JobSelectField.PRELIM, status);
		setField(JobSelectField.SCHEDUL, status);
		setField(JobSelectField.READY, status);
		setField(JobSelectField.RUNNING, status);
		setField(JobSelectField.FINISHED, status);
		setField(JobSelectField.ABORTED, status);
	}
}
