/*
 * Holds a request to start a skipped job: the job history record, the agent, the starting command
 * sequence, three flags and a priority, with no parameter string. The nine-argument constructor
 * hands user and GUID to ActionEvent and sends each other argument through its setter. The
 * no-argument constructor leaves the field defaults in place. equals compares only the inherited
 * GUID and action request.
 */
package com.elratia.enterprise.core.busobj.actions;

/**
 * Event class for requesting a skipped job to be started.
 * 
 */
public class StartSkippedJobEvent extends ActionEvent {

	private static final long serialVersionUID = 1121564125649266981L;

	private long jobHistoryOID;
	private long agentOID;
	/**
	 * Defaults kept by the no-argument constructor: sequence 0, reactivity on, monitor and
	 * conditions not ignored; jobPriority has no initializer and so starts at 0.
	 */
	private int startAtCommandSequence = 0;
	private boolean performReactivity = true;
	private boolean ignoreMonitor = false;
	private boolean ignoreConditions = false;

	private int jobPriority;
	
	/**
	 * No-argument constructor.
	 */
	public StartSkippedJobEvent() {
	}

	public StartSkippedJobEvent(String user, String guid, long jobHistoryOID, long agentOID, int startAtCommandSequence,
			boolean performReactivity, boolean ignoreMonitor, boolean ignoreConditions, int jobPriority) {
		super(user, guid);
		this.setJobHistoryOID(jobHistoryOID);
		this.setAgentOID(agentOID);
		this.setStartAtCommandSequence(startAtCommandSequence);
		this.setPerformReactivity(performReactivity);
		this.setIgnoreMonitor(ignoreMonitor);
		this.setIgnoreConditions(ignoreConditions);
		this.setJobPriority(jobPriority);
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
		if (o instanceof StartSkippedJobEvent) {
			StartSkippedJobEvent sje = (StartSkippedJobEvent) o;
			// Only GUID and action request matter, so requests for different jobs or agents
			// compare equal when those two match; null fails instanceof and returns false.
			return (sje.getGUID().equals(this.getGUID()) && (sje.getActionRequest() == this.getActionRequest()));
		} else {
			return false;
		}
	}

	/**
	 * Set the action code for a <code>StartSkippedJobEvent</code>.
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
	 * Reads through isPerformReactivity so both names return the same field; ignoreMonitor instead
	 * has two getters that each read the field directly.
	 */
	public boolean getPerformReactivity() {
		return isPerformReactivity();
	}

	public boolean isPerformReactivity() {
		return performReactivity;
	}

	public String getActionString() {
		return "StartSkippedJobEvent";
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

}
