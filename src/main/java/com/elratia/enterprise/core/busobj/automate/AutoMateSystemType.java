/*
 * Maps each AutoMate system kind to a fixed integer code (1 to 4) and back. It also says which
 * kinds are version 11 systems.
 */
package com.elratia.enterprise.core.busobj.automate;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum AutoMateSystemType implements PersistableEnum<Integer> {
	AUTOMATE_V10(1), AUTOMATE_BPA_SERVER_V10(2), AUTOMATE_V11(3), AUTOMATE_ENTERPRISE_V11(4);

	private int persistanceCode;
	/**
	 * Built once at class load from all four constants. This works because static fields
	 * initialise after the constants.
	 */
	private static PersistanceCodeToEnumMap<Integer, AutoMateSystemType> map = new PersistanceCodeToEnumMap<Integer, AutoMateSystemType>(
			AutoMateSystemType.values());

	private AutoMateSystemType(int c) {
		this.persistanceCode = c;
	}

	public Integer persistanceCode() {
		return persistanceCode;
	}

	/**
	 * A code with no constant, such as 5, throws an IllegalStateException with a formatted message
	 * instead of returning null.
	 */
	public static AutoMateSystemType persistanceCodeToEnum(int code) {
		AutoMateSystemType type = map.get(code);
		if (type == null) {
			String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
					new Object[] { map.getEnumName(), code });
			throw new IllegalStateException(msg);
		} else {
			return type;
		}
	}
	
	/**
	 * True only for AUTOMATE_V11 and AUTOMATE_ENTERPRISE_V11. For example, AUTOMATE_BPA_SERVER_V10
	 * returns false.
	 */
	public boolean isV11Type() {
		if (this.equals(AUTOMATE_V11) || this.equals(AUTOMATE_ENTERPRISE_V11)) {
			return true;
		}
		return false;
	}
}
