/*
 * Lists the ways a job run can be initiated, each with a fixed int code for storage, and maps
 * stored codes back to constants through a static lookup.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum JobInitCode implements PersistableEnum<Integer> {
	SCHEDULE(0),
	REACTIVE(1),
	USER_DO(2),
	RESTART(3),
	SCHEDULED_WITH_PREREQS(4),
	SUITE_MEMBER(6);

	private int persistanceCode;
	/**
	 * Enum constants are initialized before this static field, so values() is complete when the
	 * map is filled.
	 */
	private static PersistanceCodeToEnumMap<Integer,JobInitCode> map = new PersistanceCodeToEnumMap<Integer,JobInitCode>(JobInitCode.values());
	
	private JobInitCode(int persistanceCode) {
		this.persistanceCode = persistanceCode;
	}
	
	@Override
	public Integer persistanceCode() {
		return this.persistanceCode;
	}
	
	public static JobInitCode persistanceCodeToEnum(int persistanceCode) {
		JobInitCode en = map.get(persistanceCode);
		// No constant carries code 5, so looking up 5 ends in an IllegalStateException that names
		// the enum and the code.
		if(en == null) {
			String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[]{map.getEnumName(), persistanceCode});
			throw new IllegalStateException(message);
		}
		return en;
	}

}
