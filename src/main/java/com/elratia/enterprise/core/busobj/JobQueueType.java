/*
 * Names the two kinds of job queue and converts each to and from an integer code for storage:
 * persistanceCode() gives the code, and persistanceCodeToEnum looks it up in a map built once from
 * all constants.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum JobQueueType implements PersistableEnum<Integer> {
	AGENT(1),
	CROSS_AGENT(2);
	
	private int persistanceCode;
	private static PersistanceCodeToEnumMap<Integer, JobQueueType> map;
	
	static {
		map = new PersistanceCodeToEnumMap<Integer, JobQueueType>(JobQueueType.values());
	}
	
	private JobQueueType(int persistanceCode) {
		this.persistanceCode = persistanceCode;
	}
	
	public Integer persistanceCode() {
		return this.persistanceCode;
	}
	
	/**
	 * An unknown code such as 3 throws IllegalStateException instead of returning null.
	 */
	public static JobQueueType persistanceCodeToEnum(int code) {
		JobQueueType newEnum = map.get(code);
		
		if (newEnum == null) {
			String errorMessage = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
					new Object[] { map.getEnumName(), code });
			throw new IllegalStateException(errorMessage);
		}
		
		return newEnum;
	}
}
