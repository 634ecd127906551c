/*
 * Holds one supported language as a plain record: a numeric OID, a code and a local name, each set
 * and read through accessors with no checks.
 */
package com.elratia.enterprise.core.busobj;

/**
 * LanguageCode - a list of the languages supported
 */

public class LanguageCode extends EnterpriseVersionedObject {
	private long		OID;
	private String	code;
	private String	localName;

	public long getOID() {
		return OID;
	}

	public void setOID(long oID) {
		OID = oID;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getLocalName() {
		return localName;
	}

}
