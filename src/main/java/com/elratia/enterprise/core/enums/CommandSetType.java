/*
 * Lists the kinds of command set, ties each to an integer code for storage, and converts a stored
 * code back to its constant.
 */
package com.elratia.enterprise.core.enums;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum CommandSetType implements PersistableEnum<Integer> {
	PRIVATE(1), 
	SHARED(2), 
	PRIVATE_IBMI(3), 
	SHARED_IBMI(4);

	private int persistanceCode;

	CommandSetType(int code) {
		this.persistanceCode = code;
	}

	public Integer persistanceCode() {
		return persistanceCode;
	}

	/**
	 * An unknown code, for example 5, throws IllegalStateException naming the enum and the code
	 * instead of returning null.
	 */
	public static CommandSetType persistanceCodeToEnum(Integer code) {
		CommandSetType result = map.get(code);
		if (result == null) {
			String msgPattern = "There is no {0} enum constant associated with code: {1}.";
			String msg = MessageUtil.formatMsg(msgPattern, new Object[] { map.getEnumName(), code });
			throw new IllegalStateException(msg);
		}
		return result;
	}

	/**
	 * Both shared kinds, IBM i and non-IBM i, count as shared.
	 */
	public boolean isShared() {
		return this.equals(SHARED) || this.equals(SHARED_IBMI);
	}

	private static PersistanceCodeToEnumMap<Integer, CommandSetType> map = new PersistanceCodeToEnumMap<Integer, CommandSetType>(
			CommandSetType.values());
}
