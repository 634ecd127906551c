/*
 * Holds a request to start a managed job: the job history record, the agent, the command sequence
 * to start at, three flags, a priority and a parameter string. The ten-argument constructor passes
 * user and GUID to ActionEvent and sends every other argument through its setter. The no-argument
 * constructor leaves the field defaults for setters to change. equals uses only the inherited GUID
 * and action request, so two events with different job data can still compare equal.
 */
package com.elratia.enterprise.core.busobj.actions;

/**
 * Event class for requesting a managed job to be started.
 * 
 */
public class StartManagedJobEvent extends ActionEvent {

	private static final long serialVersionUID = 1121564125649266981L;

	private long jobHistoryOID;
	private long agentOID;
	/**
	 * Defaults that the no-argument constructor keeps: start at sequence 0, reactivity on, monitor
	 * and conditions not ignored; the full constructor overwrites all of them.
	 */
	private int startAtCommandSequence = 0;
	private boolean performReactivity = true;
	private boolean ignoreMonitor = false;
	private boolean ignoreConditions = false;

	/**
	 * Neither field has an initializer, so after the no-argument constructor the priority is 0 and
	 * the parameters are null until set.
	 */
	private int jobPriority;
	private String jobParameters;

	/**
	 * No-argument constructor.
	 */
	public StartManagedJobEvent() {
	}

	public StartManagedJobEvent(String user, String guid, long jobHistoryOID, long agentOID,
            int startAtCommandSequence, boolean performReactivity, boolean ignoreMonitor,
            boolean ignoreConditions, int jobPriority, String jobParameters) {
		super(user, guid);
		this.setJobHistoryOID(jobHistoryOID);
		this.setAgentOID(agentOID);
		this.setStartAtCommandSequence(startAtCommandSequence);
		this.setPerformReactivity(performReactivity);
		this.setIgnoreMonitor(ignoreMonitor);
		this.setIgnoreConditions(ignoreConditions);
		this.setJobPriority(jobPriority);
        this.setJobParameters(jobParameters);
	}

	public void setJobHistoryOID(long jobHistoryOID) {
		this.jobHistoryOID = jobHistoryOID;
	}

	public long getJobHistoryOID() {
		return jobHistoryOID;
	}

	/**
	 * Indicates whether some other Object is "equal to" this one.
	 */
	public boolean equals(Object o) {
		// A null argument fails instanceof and yields false. Otherwise the other event's GUID is
		// tested with equals and the action requests are compared with ==, so user, job, agent and
		// flag fields play no part.
		if (o instanceof StartManagedJobEvent) {
			StartManagedJobEvent sje = (StartManagedJobEvent) o;
			return (sje.getGUID().equals(this.getGUID()) && (sje.getActionRequest() == this.getActionRequest()));
		} else {
			return false;
		}
	}

	/**
	 * Set the action code for a <code>StartManagedJobEvent</code>.
	 */
	public void setActionCode() {
		setActionCode(1003);
	}

	/**
	 * @param agentOID
	 *            The agentOID to set.
	 */
	public void setAgentOID(long agentOID) {
		this.agentOID = agentOID;
	}

	/**
	 * @return Returns the agentOID.
	 */
	public long getAgentOID() {
		return agentOID;
	}

	/**
	 * @return Returns the startAtCommandSequence.
	 */
	public int getStartAtCommandSequence() {
		return startAtCommandSequence;
	}

	/**
	 * @param startAtCommandSequence
	 *            The startAtCommandSequence to set.
	 */
	public void setStartAtCommandSequence(int startAtCommandSequence) {
		this.startAtCommandSequence = startAtCommandSequence;
	}

	public void setPerformReactivity(boolean b) {
		performReactivity = b;
	}

	/**
	 * Delegates to isPerformReactivity, so both accessor names always report the same field.
	 */
	public boolean getPerformReactivity() {
		return isPerformReactivity();
	}

	public boolean isPerformReactivity() {
		return performReactivity;
	}

	public String getActionString() {
		return "StartManagedJobEvent";
	}

	public void setIgnoreMonitor(boolean ignoreMonitor) {
		this.ignoreMonitor = ignoreMonitor;
	}

	public boolean isIgnoreMonitor() {
		return ignoreMonitor;
	}

	public boolean getIgnoreMonitor() {
		return ignoreMonitor;
	}

	public boolean isIgnoreConditions() {
		return ignoreConditions;
	}

	public void setIgnoreConditions(boolean ignoreConditions) {
		this.ignoreConditions = ignoreConditions;
	}

	public int getJobPriority() {
		return jobPriority;
	}

	/**
	 * @param jobPriority
	 */
	public void setJobPriority(int jobPriority) {
		this.jobPriority = jobPriority;
	}

	public String getJobParameters() {
		return jobParameters;
	}

	public void setJobParameters(String jobParameters) {
		this.jobParameters = jobParameters;
	}
}
