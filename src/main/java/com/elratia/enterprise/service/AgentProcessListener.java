/*
 * Callback interface for agent process log output, start and end notifications.
 */
package com.elratia.enterprise.service;

public interface AgentProcessListener {
	void logGrew(AgentProcessInfo process, String[] lines);

	void processStarted(AgentProcessInfo process);

	void processEnded(AgentProcessInfo process);
}
