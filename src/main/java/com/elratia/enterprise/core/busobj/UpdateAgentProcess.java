/*
 * Mutable holder that ties an agent name and hardware hash to a Thread object, with plain getters
 * and setters and no synchronization or validation.
 */
package com.elratia.enterprise.core.busobj;

public class UpdateAgentProcess {

	private String agentName;
	private String hardwareHash;
	private Thread theThread;

	/**
	 * Stores all three references exactly as passed; null values are accepted and returned
	 * unchanged by the getters.
	 */
	public UpdateAgentProcess(String agentName, String hardwareHash, Thread theThread) {
		this.agentName = agentName;
		this.hardwareHash = hardwareHash;
		this.theThread = theThread;
	}

	public String getHardwareHash() {
		return hardwareHash;
	}

	public void setHardwareHash(String hardwareHash) {
		this.hardwareHash = hardwareHash;
	}

	public Thread getTheThread() {
		return theThread;
	}

	public void setTheThread(Thread theThread) {
		this.theThread = theThread;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
}
