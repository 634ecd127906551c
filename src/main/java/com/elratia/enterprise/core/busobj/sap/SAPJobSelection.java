/*
 * Four fixed selection modes, each mapped to a two-letter string returned by getStringValue.
 */
package com.elratia.enterprise.core.busobj.sap;

public enum SAPJobSelection {

    ALL("AL"),
    NO_GENERAL_CONFIRM("NG"),
    NOT_CONFIRMED_INTERCEPTED("NS"),
	NO_CONFIRMATION("NC");
	
	private String stringValue;
	
	SAPJobSelection(String stringValue) {
		this.stringValue = stringValue;
	}
	
	public String getStringValue() {
		return stringValue;
	}
}
