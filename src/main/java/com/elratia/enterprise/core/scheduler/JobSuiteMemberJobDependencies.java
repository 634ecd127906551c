/*
 * Holds one dependency row between a dependent and a prerequisite suite member, with its own oid
 * and an integer dependency type that getDependencyTypeText renders using the same words as the
 * three constants.
 */
package com.elratia.enterprise.core.scheduler;

public class JobSuiteMemberJobDependencies {

	public static final String COMPLETED = "Completed";
	public static final String FAILED = "Failed";
	public static final String COMPLETEDORFAILED = "Completed or Failed";

	private long oid;

	private long dependentMemberId;
	private long prereqMemberId;
	private int dependencyType;

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public long getDependentMemberId() {
		return dependentMemberId;
	}

	public void setDependentMemberId(long dependentMemberId) {
		this.dependentMemberId = dependentMemberId;
	}

	public long getPrereqMemberId() {
		return prereqMemberId;
	}

	public void setPrereqMemberId(long prereqMemberId) {
		this.prereqMemberId = prereqMemberId;
	}

	public int getDependencyType() {
		return dependencyType;
	}

	public void setDependencyType(int dependencyType) {
		this.dependencyType = dependencyType;
	}

	/**
	 * Codes outside 0 to 2, e.g. 5, fall back to "Completed", the same as code 0.
	 */
	public String getDependencyTypeText() {
		switch (dependencyType) {
			case 0:
				return "Completed";
			case 1:
				return "Failed";
			case 2:
				return "Completed or Failed";
			default:
				return "Completed";
		}
	}
}
