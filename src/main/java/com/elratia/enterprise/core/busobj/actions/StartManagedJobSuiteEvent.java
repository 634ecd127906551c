/*
 * Holds a request to start a managed job suite: the suite history record, the reactivity and
 * monitor flags and a parameter string. It is filled through the six-argument constructor or
 * through setters after the no-argument one. As in the other action events, equals looks only at
 * the inherited GUID and action request.
 */
package com.elratia.enterprise.core.busobj.actions;

/**
 * Event class for requesting a managed job suite to be started.
 * 
 */
public class StartManagedJobSuiteEvent extends ActionEvent {

	private static final long serialVersionUID = 5709903101074070609L;

	private long jobSuiteHistoryOID;
	/**
	 * Defaults for the no-argument path: reactivity on and monitor not ignored; jobParameters
	 * stays null until set.
	 */
	private boolean performReactivity = true;
	private boolean ignoreMonitor = false;
	
	private String jobParameters;

	/**
	 * No-argument constructor.
	 */
	public StartManagedJobSuiteEvent() {
	}

	public StartManagedJobSuiteEvent(String user, String guid, long jobSuiteHistoryOID, boolean performReactivity, boolean ignoreMonitor, String jobParameters) {
		super(user, guid);
		this.setJobSuiteHistoryOID(jobSuiteHistoryOID);
		this.setPerformReactivity(performReactivity);
		this.setIgnoreMonitor(ignoreMonitor);
		this.setJobParameters(jobParameters);
	}

	public void setJobSuiteHistoryOID(long jobSuiteHistoryOID) {
		this.jobSuiteHistoryOID = jobSuiteHistoryOID;
	}

	public long getJobSuiteHistoryOID() {
		return jobSuiteHistoryOID;
	}

	/**
	 * Indicates whether some other Object is "equal to" this one.
	 */
	public boolean equals(Object o) {
		if (o instanceof StartManagedJobSuiteEvent) {
			StartManagedJobSuiteEvent sje = (StartManagedJobSuiteEvent) o;
			// Null or any other event type fails instanceof and gives false; suite history, flags
			// and parameters are not compared.
			return (sje.getGUID().equals(this.getGUID()) && (sje.getActionRequest() == this.getActionRequest()));
		} else {
			return false;
		}
	}

	/**
	 * Set the action code for a <code>StartManagedJobSuiteEvent</code>.
	 */
	public void setActionCode() {
		setActionCode(1003);
	}

	public void setPerformReactivity(boolean b) {
		performReactivity = b;
	}

	/**
	 * Reads through isPerformReactivity, so both accessor names return the same field.
	 */
	public boolean getPerformReactivity() {
		return isPerformReactivity();
	}

	public boolean isPerformReactivity() {
		return performReactivity;
	}

	public String getActionString() {
		return "StartManagedJobSuiteEvent";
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

	public String getJobParameters(){
		return this.jobParameters;
	}
	
	public void setJobParameters(String jobParameters){
		this.jobParameters = jobParameters;
	}

}
