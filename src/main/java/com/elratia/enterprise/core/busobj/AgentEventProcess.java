/*
 * Holds one process-monitor criterion: a process-name pattern and a user-name pattern, each with a
 * compare code, plus a minimum process time. meetsFireCriteria combines them, skipping any
 * criterion left blank or zero, and relies on the two matching methods for the text tests; every
 * criterion that is set must pass.
 */
package com.elratia.enterprise.core.busobj;

/**
 * Defines a running process to watch for when an AgentEventMonitor Process Monitor is active.
 */
public class AgentEventProcess extends EnterpriseProxy {

	private static final long serialVersionUID = 1481771293033376327L;

	/**
	 * A process time above this value makes the elapsed process time part of the fire criteria.
	 */
	private static final int MINIMUM_PROCESS_TIME = 0 * 60; // sec

	/**
	 * Compare codes for processCompare and userCompare; the setters accept any int, and a code
	 * that no branch checks makes the matching method return false.
	 */
	public static final int CMP_STARTS_WITH = 0;
	public static final int CMP_CONTAINS = 1;
	public static final int CMP_ENDS_WITH = 2;
	public static final int CMP_IS = 2;
	public static final int CMP_IS_NOT = 3;

	private long oid = 0;
	private String processName = "";
	private int processCompare = CMP_STARTS_WITH; // CMP_STARTS_WITH
	private String userName = "";
	private int userCompare = CMP_STARTS_WITH; // CMP_STARTS_WITH
	private int processTime = 0;

	public AgentEventProcess() {
		super();
	}

	public void setOID(long value) {
		this.oid = value;
	}

	public long getOID() {
		return this.oid;
	}

	public String getProcessName() {
		return this.processName;
	}

	public void setProcessName(String value) {
		this.processName = value;
	}

	public int getProcessCompareValue() {
		return this.processCompare;
	}

	public void setProcessCompareValue(int value) {
		this.processCompare = value;
	}

	/**
	 * Matching is case-sensitive and uses the stored name untrimmed; only the argument is trimmed,
	 * and only for the blank test. A blank argument gives false, and a null one throws
	 * NullPointerException from trim. With "java" and starts-with, "javaw" matches but "Java" does
	 * not.
	 */
	public boolean processCompareMatches(String compareToThis) {
		// Can't compare to an empty value.
		if (compareToThis.trim().length() == 0) {
			return false;
		} else if (this.processCompare == CMP_STARTS_WITH) {
			return compareToThis.startsWith(this.processName);
		} else if (this.processCompare == CMP_CONTAINS) {
			return compareToThis.contains(this.processName);
		} else if (this.processCompare == CMP_ENDS_WITH) {
			return compareToThis.endsWith(this.processName);
		}
		return false;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String value) {
		this.userName = value;
	}

	public int getUserCompareValue() {
		return this.userCompare;
	}

	/**
	 * Same blank and null handling, plus exact equality and its negation; with the is-not code,
	 * "root" against a stored "admin" gives true.
	 */
	public boolean userCompareMatches(String compareToThis) {
		// Can't compare to an empty value.
		if (compareToThis.trim().length() == 0) {
			return false;
		} else if (this.userCompare == CMP_STARTS_WITH) {
			return compareToThis.startsWith(this.userName);
		} else if (this.userCompare == CMP_CONTAINS) {
			return compareToThis.contains(this.userName);
		} else if (this.userCompare == CMP_IS) {
			return compareToThis.equals(this.userName);
		} else if (this.userCompare == CMP_IS_NOT) {
			return !compareToThis.equals(this.userName);
		}
		return false;
	}

	public void setUserCompareValue(int value) {
		this.userCompare = value;
	}

	public void setProcessTime(int processTime) {
		this.processTime = processTime;
	}

	public int getProcessTime() {
		return this.processTime;
	}

	public boolean meetsFireCriteria(String processName, String userName, int processElapsedTime) {
		boolean matchesFireCriteria = true;
		// MINIMUM_PROCESS_TIME is 0, so any positive processTime makes elapsed time a criterion:
		// processTime 30 with an elapsed time of 20 fails.
		boolean processTimeSet = this.processTime > MINIMUM_PROCESS_TIME;
		boolean processNameSet = this.processName.trim().length() > 0;
		boolean userNameSet = this.userName.trim().length() > 0;

		if (processNameSet && !this.processCompareMatches(processName)) {
			return false;
		}
		if (userNameSet && !this.userCompareMatches(userName)) {
			return false;
		}
		if (processTimeSet && (processElapsedTime < this.processTime)) {
			return false;
		}

		return matchesFireCriteria;
	}
}
