/*
 * Maps each BPA command kind to a fixed integer code and back, so the kind can be stored as a
 * number. The codes are WORKFLOW 1, TASK 2 and PROCESS 3.
 */
package com.elratia.enterprise.core.busobj.automate;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum AutoMateBPACommandType implements PersistableEnum<Integer> {
	WORKFLOW(1), TASK(2), PROCESS(3);

	private int persistanceCode;
	/**
	 * Static fields are initialised after the enum constants, so values() already holds all three
	 * when the lookup map is built.
	 */
	private static PersistanceCodeToEnumMap<Integer, AutoMateBPACommandType> map = new PersistanceCodeToEnumMap<Integer, AutoMateBPACommandType>(
			AutoMateBPACommandType.values());

	private AutoMateBPACommandType(int persistanceCode) {
		this.persistanceCode = persistanceCode;
	}

	public Integer persistanceCode() {
		return persistanceCode;
	}

	/**
	 * Decodes a stored code through the map. For example, code 2 gives TASK, while 0 or 4 throws
	 * an IllegalStateException naming the enum and the code.
	 */
	public static AutoMateBPACommandType persistanceCodeToEnum(int code) {
		AutoMateBPACommandType type = map.get(code);
		if (type == null) {
			String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
					new Object[] { map.getEnumName(), code });
			throw new IllegalStateException(msg);
		} else {
			return type;
		}
	}
}
