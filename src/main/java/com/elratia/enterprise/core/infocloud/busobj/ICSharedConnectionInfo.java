package com.elratia.enterprise.core.infocloud.busobj;

import java.util.ArrayList;
import java.util.List;

public class ICSharedConnectionInfo extends ICSerializable {

	/** Mandatory Serial Version ID. */
	private static final long serialVersionUID = -7840477652659814808L;

	/**
	 * A null value means no connection info has been assigned yet.
	 */
	private ICConnectionInfo icConnectionInfo = null;
	// first time through or after the agent has been killed this value should be 0
	private long agentExpirationTime = 0L;
	// this boolean will indicate whether this job shares it's connection
	// (and affiliated agent) with another job
	private boolean sharedConnection = false;

	public ICConnectionInfo getIcConnectionInfo() {
		return this.icConnectionInfo;
	}

	public void setIcConnectionInfo(ICConnectionInfo icConnectionInfo) {
		this.icConnectionInfo = icConnectionInfo;
	}

	public long getAgentExpirationTime() {
		return this.agentExpirationTime;
	}

	public void setAgentExpirationTime(long agentExpirationTime) {
		this.agentExpirationTime = agentExpirationTime;
	}

	/**
	 * A convenience method.
	 * 
	 * @return true if the current time in millis is greater than the agentExpirationTime field.
	 */
	public boolean isConnectionExpired() {
		// if the value is still 0 then the connection either hasn't been used yet or the agent
		// has finished (and it no longer exists)
		if (this.agentExpirationTime == 0) {
			return false;
		} else {
			// The expiry is compared against the local wall clock. A value of 0 is handled above,
			// so it is never reported as expired.
			if (System.currentTimeMillis() > this.agentExpirationTime) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean isSharedConnection() {
		return this.sharedConnection;
	}

	/**
	 * Same as isSharedConnection().
	 */
	public boolean getSharedConnection() {
		// This duplicate getter offers the get-prefixed accessor form alongside the is-prefixed
		// one.
		return isSharedConnection();
	}

	public void setSharedConnection(boolean sharedConnection) {
		this.sharedConnection = sharedConnection;
	}

	@Override
	public String[] toStringArray() {
		List<String> properties = new ArrayList<String>();
		properties.add("agentExpirationTime=" + this.agentExpirationTime);
		properties.add("sharedConnection=" + isSharedConnection());
		// The connection info is left out of this output, so only the expiry time and the sharing
		// flag appear.
		return ((String[]) properties.toArray(new String[0]));
	}

}
