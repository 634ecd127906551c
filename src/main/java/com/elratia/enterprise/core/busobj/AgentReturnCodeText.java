/*
 * Holds one text-match setting for a return code: an object id, the text to match, a boolean
 * useRegExp flag and an int contains value meant to hold CONTAINS (1) or DO_NOT_CONTAIN (0). Every
 * accessor stores or returns its field directly, with no checks.
 */
package com.elratia.enterprise.core.busobj;

public class AgentReturnCodeText extends EnterpriseProxy {

	private static final long serialVersionUID = -968100593296742796L;
	private long oid;
	private String textToMatch;
	private boolean useRegExp;
	public static int CONTAINS = 1;
	public static int DO_NOT_CONTAIN = 0;
	/**
	 * setContains stores any int unchanged, and a new instance starts at 0, which equals
	 * DO_NOT_CONTAIN.
	 */
	private int contains;

	public AgentReturnCodeText() {
		super();
	}

	public String getTextToMatch() {
		return textToMatch;
	}

	public void setTextToMatch(String textToMatch) {
		this.textToMatch = textToMatch;
	}

	public boolean isUseRegExp() {
		return useRegExp;
	}

	public void setUseRegExp(boolean useRegExp) {
		this.useRegExp = useRegExp;
	}

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public int getContains() {
		return contains;
	}

	public void setContains(int contains) {
		this.contains = contains;
	}

}
