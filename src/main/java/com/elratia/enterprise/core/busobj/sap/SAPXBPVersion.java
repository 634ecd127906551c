/*
 * Names the XBP interface versions and stores each as its version string. persistanceCodeToEnum
 * turns a stored string back into its constant, so "3.0" gives XBP_30.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/**
 * Enum representing the XBP version.
 */
public enum SAPXBPVersion implements PersistableEnum<String> {

	XBP_20("2.0"), XBP_30("3.0");

	private String persistanceCode;
	private static PersistanceCodeToEnumMap<String, SAPXBPVersion> map = new PersistanceCodeToEnumMap<String, SAPXBPVersion>(values());

	private SAPXBPVersion(String persistanceCode) {
		this.persistanceCode = persistanceCode;
	}

	@Override
	public String persistanceCode() {
		return this.persistanceCode;
	}

	/**
	 * A string that matches no version, such as "1.0", throws IllegalStateException naming the
	 * enum and the code.
	 */
	public static SAPXBPVersion persistanceCodeToEnum(String persistanceCode) {
		SAPXBPVersion result = map.get(persistanceCode);
		if (result == null) {
			throw new IllegalStateException(MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
					new Object[] { map.getEnumName(), persistanceCode }));
		}
		return result;
	}
}
