/*
 * Bridges the generic event system to AgentProcessListener by unpacking each AgentProcessEvent
 * according to its type code.
 */
package com.elratia.enterprise.service;

import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;

public class AgentProcessListenerAdapter implements SimpleEventListener {
	private AgentProcessListener listener;

	public AgentProcessListenerAdapter(AgentProcessListener listener) {
		this.listener = listener;
	}

	public void serviceEvent(GenericEvent evt) {
		if (evt instanceof AgentProcessEvent) {
			AgentProcessEvent apEvent = (AgentProcessEvent) evt;
			// Other event classes and unknown type codes, such as 0 from the default constructor,
			// are ignored.
			switch (apEvent.getType()) {
			case AgentProcessEvent.LOG_GREW:
				listener.logGrew(apEvent.getAgentProcess(), apEvent.getLines());
				break;
			case AgentProcessEvent.PROCESS_STARTED:
				listener.processStarted(apEvent.getAgentProcess());
				break;
			case AgentProcessEvent.PROCESS_ENDED:
				listener.processEnded(apEvent.getAgentProcess());
				break;
			}
		}
	}
}
