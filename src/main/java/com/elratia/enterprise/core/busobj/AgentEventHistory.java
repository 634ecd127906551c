/*
 * Records one event reported by an agent: the event and agent OIDs, the agent's timestamp, a
 * one-character status and free-form event data, plus its own OID and an optional SendStatusEvent
 * link. equals and hashCode use only the five values the full constructor takes, so two records
 * that differ in OID or send-status fields can still be equal.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.Equal;

public class AgentEventHistory extends EnterpriseProxy {
	private static final long serialVersionUID = -2527481715715936226L;

	/**
	 * The only status value named here; the status field itself accepts any char.
	 */
	public static final char STATUS_EVENT_OCCURRED = '*';

	private long oid;
	private long eventOID;
	private long agentOID;
	private long agentTimeStamp;
	private char status;
	private String eventData;

	private boolean fromSendStatus = false;
	private SendStatusEvent sendStatusEvent = null;

	public AgentEventHistory() {
		super();
	}

	/**
	 * Constructs a new <code>AgentEventHistory</code> object.
	 * @param eventOID
	 * @param agentOID
	 * @param agentTimeStamp
	 * @param status
	 * @param eventData
	 */
	public AgentEventHistory(long eventOID, long agentOID, long agentTimeStamp,
			char status, String eventData) {
		super();

		this.eventOID = eventOID;
		this.agentOID = agentOID;
		this.agentTimeStamp = agentTimeStamp;
		this.status = status;
		this.eventData = eventData;
	}


	public long getEventOID() {
		return eventOID;
	}
	public void setEventOID(long eventOID) {
		this.eventOID = eventOID;
	}
	public long getAgentOID() {
		return agentOID;
	}
	public void setAgentOID(long agentOID) {
		this.agentOID = agentOID;
	}
	public long getAgentTimeStamp() {
		return agentTimeStamp;
	}
	public void setAgentTimeStamp(long agentTimeStamp) {
		this.agentTimeStamp = agentTimeStamp;
	}
	public char getStatus() {
		return status;
	}
	public void setStatus(char status) {
		this.status = status;
	}
	public String getEventData() {
		return eventData;
	}
	public void setEventData(String eventData) {
		this.eventData = eventData;
	}

	public int hashCode() {
		// Multiplies the timestamp's Long hash by eventOID cut to int; equal objects share both
		// values, so they get equal hashes. Timestamp 5 with eventOID 3 gives 5 * 3 = 15, and any
		// eventOID whose low 32 bits are zero gives 0.
		return (new Long(agentTimeStamp)).hashCode() * (int)eventOID;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof AgentEventHistory)) {
			return false;
		}

		AgentEventHistory history = (AgentEventHistory) obj;

		// oid, fromSendStatus and sendStatusEvent are left out of the comparison.
		return	(Equal.isEqual(eventOID, history.eventOID)) &&
				(Equal.isEqual(agentOID, history.agentOID)) &&
				(Equal.isEqual(agentTimeStamp, history.agentTimeStamp)) &&
				(Equal.isEqual(status, history.status)) &&
				(Equal.isEqual(eventData, history.eventData));
	}

	public String toString() {
		// Puts each field on its own line, starting with a newline; oid is not printed.
		return	"\n eventOID: " + eventOID +
				"\n agentOID: " + agentOID +
				"\n agentTimeStamp: " + agentTimeStamp +
				"\n status: " + status +
				"\n eventData: " + eventData;
	}

	public void setOID(long OID) {
		this.oid = OID;
	}

	public long getOID() {
		return oid;
	}

	public boolean isFromSendStatus() {
		return this.fromSendStatus;
	}

	public boolean getFromSendStatus() {
		// Returns the same value as isFromSendStatus, in get form.
		return this.isFromSendStatus();
	}

	public void setFromSendStatus(boolean fromSendStatus) {
		this.fromSendStatus = fromSendStatus;
	}

	/**
	 * @return Returns the sendStatusEvent.
	 */
	public SendStatusEvent getSendStatusEvent() {
		return sendStatusEvent;
	}
	/**
	 * @param sendStatusEvent The sendStatusEvent to set.
	 */
	public void setSendStatusEvent(SendStatusEvent sendStatusEvent) {
		this.sendStatusEvent = sendStatusEvent;
	}
}
