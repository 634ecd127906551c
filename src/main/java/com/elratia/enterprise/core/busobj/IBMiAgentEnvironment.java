/*
 * Adds IBM i job settings, such as queues, libraries, accounting and message handling, to an
 * AgentEnvironment as plain fields. equals needs both the inherited equality and a matching oid,
 * while hashCode uses only the name. toString writes inherited and local fields on one line for
 * logging.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.Equal;

public class IBMiAgentEnvironment extends AgentEnvironment {

	private String jobDescription;
	private String jobQueue;
	/**
	 * Kept as a plain int; no range is enforced here.
	 */
	private int jobQueuePriority;
	private String outputQueue;
	private String messageQueue;
	private String messageReply;
	private String accountingCode;
	private String currentLibrary;
	private String initialASPGroup;
	/**
	 * Kept as one string; this class neither splits nor checks the entries.
	 */
	private String libraryList;

	public String getJobDescription() {
		return jobDescription;
	}

	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}

	public String getJobQueue() {
		return jobQueue;
	}

	public void setJobQueue(String jobQueue) {
		this.jobQueue = jobQueue;
	}

	public int getJobQueuePriority() {
		return jobQueuePriority;
	}

	public void setJobQueuePriority(int jobQueuePriority) {
		this.jobQueuePriority = jobQueuePriority;
	}

	public String getOutputQueue() {
		return outputQueue;
	}

	public void setOutputQueue(String outputQueue) {
		this.outputQueue = outputQueue;
	}

	public String getMessageQueue() {
		return messageQueue;
	}

	public void setMessageQueue(String messageQueue) {
		this.messageQueue = messageQueue;
	}

	public String getMessageReply() {
		return messageReply;
	}

	public void setMessageReply(String messageReply) {
		this.messageReply = messageReply;
	}

	public String getAccountingCode() {
		return accountingCode;
	}

	public void setAccountingCode(String accountingCode) {
		this.accountingCode = accountingCode;
	}

	public String getCurrentLibrary() {
		return currentLibrary;
	}

	public void setCurrentLibrary(String currentLibrary) {
		this.currentLibrary = currentLibrary;
	}

	public String getInitialASPGroup() {
		return initialASPGroup;
	}

	public void setInitialASPGroup(String initialASPGroup) {
		this.initialASPGroup = initialASPGroup;
	}

	public String getLibraryList() {
		return libraryList;
	}

	public void setLibraryList(String libraryList) {
		this.libraryList = libraryList;
	}

	@Override
	public boolean equals(Object obj) {
		// Also returns false for null, because instanceof is false for a null reference.
		if (!(obj instanceof IBMiAgentEnvironment)) {
			return false;
		}

		IBMiAgentEnvironment environment = (IBMiAgentEnvironment) obj;
		// The inherited equality is checked first, so the oid comparison runs only when it passes.
		return super.equals(obj) && Equal.isEqual(this.getOid(), environment.getOid());
	}

	@Override
	public int hashCode() {
		// Only the name is hashed, so getName() must not return null here, or this throws
		// NullPointerException.
		return getName().hashCode();
	}

	@Override
	public String toString() {
		// Null fields print as the word null through string concatenation; the user profile and
		// the first three values come from the superclass getters.
		return "oid: " + getOid() + " name: " + getName() + " description: " + getDescription() + " jobDescription: "
				+ jobDescription + " jobQueue: " + jobQueue + " jobQueuePriority: " + jobQueuePriority + " outputQueue: "
				+ outputQueue + " messageQueue: " + messageQueue + " userProfile: " + getUserProfile() + " messageReply: "
				+ messageReply + " accountingCode: " + accountingCode + " currentLibrary: " + currentLibrary + " initialASPGroup: "
				+ initialASPGroup + " libraryList: " + libraryList;
	}
}
