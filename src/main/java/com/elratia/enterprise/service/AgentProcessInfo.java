package com.elratia.enterprise.service;

import java.io.Serializable;

/**
 * Serializable snapshot of an AgentProcess; setters are package-private so only this package fills
 * it.
 */
public class AgentProcessInfo implements Serializable {
	private AgentServiceEntry entry;
	private boolean isAlive;
	/**
	 * Defaults to 0, unlike AgentProcess, which uses -1 until an exit is seen.
	 */
	private int exitValue;

	public AgentProcessInfo() {
	}

	public AgentServiceEntry getEntry() {
		return entry;
	}

	void setEntry(AgentServiceEntry entry) {
		this.entry = entry;
	}

	/**
	 * @return the aliveness of the AgentProcess - whether the process started
	 *         and has not exited.
	 */
	public boolean isAlive() {
		return isAlive;
	}

	void setIsAlive(boolean isAlive) {
		this.isAlive = isAlive;
	}

	public int getProcessExitValue() {
		return exitValue;
	}

	void setProcessExitValue(int exitValue) {
		this.exitValue = exitValue;
	}
}
