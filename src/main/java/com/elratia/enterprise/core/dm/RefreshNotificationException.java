/*
 * Checked exception raised when agents could not be told to refresh their event monitors.
 * Constructors record which agents were involved, either by OID or by one or two agent proxies,
 * and build a technical message from them. getFriendlyMessage then picks one of three user texts
 * based only on the stored agent names.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.AgentProxy;

public class RefreshNotificationException extends Exception {

	/**
	 * Event monitor and switched event count are set only through setters; no constructor fills
	 * them, so they stay null and 0 until a caller sets them.
	 */
	private AgentEventMonitor eventMonitor = null;
	private int switchedEventCount = 0;
	private long agentOID = 0;
	/**
	 * The agent names are set only by the proxy constructors and have no setters, so they are
	 * fixed once the exception is built.
	 */
	private String agentName1 = null;
	private String agentName2 = null;
	
	/**
	 * Calls getName on the proxy, so a null proxy throws NullPointerException before the exception
	 * object exists.
	 */
	private static String getAgentMessage(AgentProxy agentProxy) {
		return "Unable to notify " + agentProxy.getName() + " to refresh agent event monitors.";
	}
	private static String getAgentMessage(AgentProxy agentProxy1, AgentProxy agentProxy2) {
		return "Unable to notify " + agentProxy1.getName() + " and " + agentProxy2.getName() + " to refresh agent event monitors.";
	}
	public RefreshNotificationException() {
		super();
	}
	public RefreshNotificationException(String message) {
		super(message);
	}
	public RefreshNotificationException(Throwable cause) {
		super(cause);
	}
	public RefreshNotificationException(String message, Throwable cause) {
		super(message, cause);
	}
	/**
	 * Records only the OID, not a name, so getFriendlyMessage falls back to the generic text for
	 * exceptions built this way.
	 */
	public RefreshNotificationException(long agentOID) {
		super("Error notifying agent with OID " + agentOID + " to refresh event monitors.");
		this.agentOID = agentOID;
	}
	public RefreshNotificationException(long agentOID, Throwable cause) {
		super("Error notifying agent with OID " + agentOID + " to refresh event monitors.", cause);
		this.agentOID = agentOID;
	}
	public RefreshNotificationException(AgentProxy agentProxy, Throwable cause) {
		super(getAgentMessage(agentProxy), cause);
		this.agentName1 = agentProxy.getName();
	}
	/**
	 * Both names are captured, so getFriendlyMessage can name both agents; if proxy1's name is
	 * null, it falls through to the generic text even though agentName2 is set.
	 */
	public RefreshNotificationException(AgentProxy agentProxy1, AgentProxy agentProxy2, Throwable cause) {
		super(getAgentMessage(agentProxy1, agentProxy2), cause);
		this.agentName1 = agentProxy1.getName();
		this.agentName2 = agentProxy2.getName();
	}
	public AgentEventMonitor getEventMonitor() {
		return eventMonitor;
	}
	public void setEventMonitor(AgentEventMonitor eventMonitor) {
		this.eventMonitor = eventMonitor;
	}
	public int getSwitchedEventCount() {
		return switchedEventCount;
	}
	public void setSwitchedEventCount(int switchedEventCount) {
		this.switchedEventCount = switchedEventCount;
	}
	public long getAgentOID() {
		return agentOID;
	}
	public void setAgentOID(long agentOID) {
		this.agentOID = agentOID;
	}
	/**
	 * Chooses a text by which names are present: both set gives the two-agent text, only
	 * agentName1 gives the one-agent text, and anything else, including OID-only exceptions, gives
	 * the generic text.
	 */
	public String getFriendlyMessage() {
		String friendlyMessage = null;
		if (agentName1 != null && agentName2 != null) {
			friendlyMessage = "The event monitor action completed. However, there was an error notifying the Enterprise Server to update agents " + agentName1 + " and " + agentName2 + ". You may need to restart " + agentName1 + " and " + agentName2 + ".";
		} else if (agentName1 != null) {
			friendlyMessage = "The event monitor action completed. However, there was an error notifying the Enterprise Server to update agent " + agentName1 + ". You may need to restart " + agentName1 + ".";
		} else {
			friendlyMessage = "The event monitor action completed. However, there was an error notifying the Enterprise Server to update the event monitors on active agents. You may need to restart agents with event monitors that have been added, changed, deleted, or switched.";
		}
		return friendlyMessage;
	}
	
}
