/*
 * Manager interface, registered under NAME, through which clients start, stop and write to agent
 * processes keyed by AgentServiceEntry. Clients also read their logs and status snapshots, manage
 * entries and subscribe process listeners.
 */
package com.elratia.enterprise.service;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;

public interface AgentServiceAM extends IAbstractManager {
	String NAME = "ENTERPRISE.AgentServiceAM";

	void writeToProcess(AgentServiceEntry entry, String lines);

	void writeThreadDump(AgentServiceEntry entry);

	void startAgent(AgentServiceEntry entry);

	void stopAgent(AgentServiceEntry entry, boolean immediate);

	void addListener(AgentProcessListener listener);

	void removeListener(AgentProcessListener listener);

	AgentProcessInfo getProcess(AgentServiceEntry entry);

	AgentProcessInfo[] getProcesses();

	void shutdownAndExit(boolean immediate);

	void shutdownAgent(AgentServiceEntry entry, boolean immediate, boolean restart);

	/**
	 * Unlike writeToProcess, write and the two methods below declare ActionFailedException, which
	 * the caller must handle.
	 */
	void write(AgentServiceEntry entry, String line)
			throws ActionFailedException;

	String[] getLog(AgentServiceEntry entry) throws ActionFailedException;

	void runThreadDump(AgentServiceEntry entry) throws ActionFailedException;

	AgentServiceEntry[] getEntries();

	void addEntry(AgentServiceEntry entry);

	void removeEntry(AgentServiceEntry entry);

	AgentProcessInfo[] getAllProcessInfo();

	boolean okToAddEntry(AgentServiceEntry entry, int conn, boolean certAuth);

	int getLocalListeningPort();

	void setLoggingLevel(AgentServiceEntry entry, int level);

	// Add a new process monitor to watch an agent process
	void addProcessMonitor(int interval, AgentServiceEntry entry,
			String userName);

	// Start an agent for the entry as the given user
	void startAgentAs(AgentServiceEntry entry, String userName);
}
