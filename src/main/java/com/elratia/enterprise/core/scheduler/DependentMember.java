/*
 * Value holder pairing a member id with its required prerequisites and its status; there are no
 * setters, so all three are fixed at construction.
 */
package com.elratia.enterprise.core.scheduler;

public class DependentMember {

	private long id;
	private MemberRequiredPrereqs requiredPrereqs;
	private MemberStatus memberStatus;

	public DependentMember(long id, MemberRequiredPrereqs requiredPrereqs, MemberStatus memberStatus) {
		// Arguments are stored as given, without null checks.
		this.id = id;
		this.requiredPrereqs = requiredPrereqs;
		this.memberStatus = memberStatus;
	}

	public long getId() {
		return id;
	}

	public MemberRequiredPrereqs getRequiredPrereqs() {
		return requiredPrereqs;
	}

	public MemberStatus getMemberStatus() {
		return memberStatus;
	}
}
