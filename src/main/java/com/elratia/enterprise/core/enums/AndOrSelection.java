/*
 * Maps the lowercase words "and" and "or" to enum constants, with a reverse map from text to
 * constant filled once when the class loads.
 */
package com.elratia.enterprise.core.enums;

import java.util.HashMap;
import java.util.Map;

public enum AndOrSelection {
	AND("and"),
	OR ("or");

	private String value;
	private AndOrSelection(String s) {
		this.value = s;
	}
	public String getValue() {
		return value;
	}
	/**
	 * Lookup is exact and case-sensitive, so "AND" or an unknown word returns null.
	 */
	public static AndOrSelection getAndOrSelection(String inputValue){
		return codeMap.get(inputValue);
	}
	
	private static Map<String, AndOrSelection> codeMap = new  HashMap<String, AndOrSelection>();
	
	static {
		for (AndOrSelection andOrSelection : AndOrSelection.values()) {
			codeMap.put(andOrSelection.getValue(), andOrSelection);
		}
	}
}
