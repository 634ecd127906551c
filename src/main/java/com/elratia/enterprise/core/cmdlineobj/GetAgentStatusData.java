/*
 * Holds an agent's status code and the Enterprise Server's name and address, and turns them into a
 * one-sentence status message. setAgentStatus accepts only the four code constants, and the two
 * server setters trim their input or keep null. getConnectionText chooses the sentence by status
 * code and fills in a server description that getEntServerDescription builds from whichever of
 * name and address are non-empty.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;

public class GetAgentStatusData extends EnterpriseVersionedObject implements XMLSerializable {
	private static final long serialVersionUID = 8964334441543332094L;

	/**
	 * The four accepted status codes; setAgentStatus rejects any other int, and a new object
	 * starts as INACTIVE_RETCODE.
	 */
	public static final int ACTIVE_CON_RETCODE = 0;
	public static final int ACTIVE_NO_CON_RETCODE = 10;
	public static final int ENDING_RETCODE = 20;
	public static final int INACTIVE_RETCODE = 30;

	private int agentStatus = INACTIVE_RETCODE;
	private String enterpriseServerName = "";
	private String enterpriseServerAddress = "";

	public GetAgentStatusData() {
		super();

		// getConnectionText is computed from the other fields rather than stored, and is passed by
		// name to the inherited addDoNotInvoke.
		this.addDoNotInvoke("getConnectionText");
	}

	/**
	 * @return the agentStatus
	 */
	public int getAgentStatus() {
		return this.agentStatus;
	}

	/**
	 * @param agentStatus
	 *            the agentStatus to set
	 */
	public void setAgentStatus(final int agentStatus) {
		// Any value other than the four codes, e.g. -999, throws IllegalArgumentException and
		// leaves the previous status in place.
		if (agentStatus == ACTIVE_CON_RETCODE || agentStatus == ACTIVE_NO_CON_RETCODE
				|| agentStatus == ENDING_RETCODE || agentStatus == INACTIVE_RETCODE) {
			this.agentStatus = agentStatus;
		} else {
			throw new IllegalArgumentException("Invalid agent status: " + agentStatus);
		}
	}

	/**
	 * @return the enterpriseServerName
	 */
	public String getEnterpriseServerName() {
		return this.enterpriseServerName;
	}

	/**
	 * @param enterpriseServerName
	 *            the enterpriseServerName to set
	 */
	public void setEnterpriseServerName(final String enterpriseServerName) {
		// Leading and trailing spaces are trimmed, so " srv1 " is stored as "srv1"; null is kept
		// as null, not turned into an empty string.
		if (enterpriseServerName != null) {
			this.enterpriseServerName = enterpriseServerName.trim();
		} else {
			this.enterpriseServerName = null;
		}
	}

	/**
	 * @return the enterpriseServerAddress
	 */
	public String getEnterpriseServerAddress() {
		return this.enterpriseServerAddress;
	}

	/**
	 * @param enterpriseServerAddress
	 *            the enterpriseServerAddress to set
	 */
	public void setEnterpriseServerAddress(final String enterpriseServerAddress) {
		if (enterpriseServerAddress != null) {
			this.enterpriseServerAddress = enterpriseServerAddress.trim();
		} else {
			this.enterpriseServerAddress = null;
		}
	}

	public String getConnectionText() {
		final String entServerDescription = this.getEntServerDescription();

		// Fallback for a status outside the four codes; each case below replaces it.
		String text = "Error obtaining information.  AgentStatus is invalid.";

		switch (this.agentStatus) {
		case ACTIVE_CON_RETCODE:
			text = "Agent is active and connected to Enterprise Server " + entServerDescription + ".";
			break;
		case ACTIVE_NO_CON_RETCODE:
			text = "Agent is active, but not connected to Enterprise Server " + entServerDescription + ".";
			break;
		case ENDING_RETCODE:
			text = "Agent is active and connected to Enterprise Server " + entServerDescription + ", but preparing to shut down.";
			break;
		case INACTIVE_RETCODE:
			text = "Agent is inactive and not connected to Enterprise Server " + entServerDescription + ".";
			break;
		}

		return text;
	}

	/**
	 * Builds "name (address)" from the two fields, uses either one alone when only it is non-null
	 * and non-empty, and uses a fixed placeholder when neither is; e.g. name "srv1" and address
	 * "host1" give "srv1 (host1)", while equal values give just "srv1".
	 */
	private String getEntServerDescription() {
		String entServerName = this.enterpriseServerName;
		String entServerAddress = this.enterpriseServerAddress;

		if (entServerName != null && entServerName.equals(entServerAddress)) {
			// if both name and address are there, but are the same, don't duplicate it.
			entServerAddress = null;
		}

		String entServerDescription = null;

		if (entServerName != null && entServerName.length() > 0) {
			entServerDescription = entServerName;
		}

		if (entServerAddress != null && entServerAddress.length() > 0) {
			if (entServerDescription == null) {
				entServerDescription = entServerAddress;
			} else {
				entServerDescription += " (" + entServerAddress + ")";
			}
		}

		// Reached when both fields are null or empty.
		if (entServerDescription == null) {
			entServerDescription = "<- Enterprise Server Name is N/A ->";
		}

		return entServerDescription;
	}

}
