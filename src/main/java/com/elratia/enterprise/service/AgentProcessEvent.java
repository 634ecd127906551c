/*
 * Event carrying an AgentProcessInfo snapshot and a type code; the log constructor fixes the type
 * to LOG_GREW and attaches the new lines.
 */
package com.elratia.enterprise.service;

import com.elratia.common.core.event.GenericEvent;

public class AgentProcessEvent extends GenericEvent {

	private static final long serialVersionUID = 7234616698157345899L;
	public static final int LOG_GREW = 1;
	public static final int PROCESS_STARTED = 2;
	public static final int PROCESS_ENDED = 3;
	private int type;
	private AgentProcessInfo processInfo;
	private String[] logInfo;

	/**
	 * The no-argument form leaves type 0, which matches none of the three constants.
	 */
	public AgentProcessEvent() {
	}

	public AgentProcessEvent(int type, AgentProcessInfo info) {
		this.type = type;
		processInfo = info;
	}

	public AgentProcessEvent(AgentProcessInfo processInfo, String[] info) {
		type = LOG_GREW;
		this.processInfo = processInfo;
		logInfo = info;
	}

	public int getType() {
		return type;
	}

	public AgentProcessInfo getAgentProcess() {
		return processInfo;
	}

	public String[] getLines() {
		return logInfo;
	}
}
