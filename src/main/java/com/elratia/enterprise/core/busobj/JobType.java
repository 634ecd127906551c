package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/**
 * Enum represents whether a job is a simple job, a suite or a suite member.
 */
public enum JobType implements PersistableEnum<Integer> {

	/**
	 * These codes are stored values, so they must not be renumbered.
	 */
	JOB(0), // Simple job
	SUITE(1), // A suite containing members
	SUITE_MEMBER(2); // A member of a job suite

	private int							persistanceCode;
	private static PersistanceCodeToEnumMap<Integer, JobType>	map;
	
	static {
		map = new PersistanceCodeToEnumMap<Integer, JobType>(JobType.values());
	}
	
	private JobType(int persistanceCode) {
		this.persistanceCode = persistanceCode;
	}
	
	public Integer persistanceCode() {
		return this.persistanceCode;
	}
	
	/**
	 * A code with no match, including null, throws IllegalStateException instead of returning
	 * null.
	 */
	public static JobType persistanceCodeToEnum(Integer code) {
		JobType newEnum = map.get(code);
		
		if (newEnum == null) {
			String errorMessage = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
					new Object[] { map.getEnumName(), code });
			throw new IllegalStateException(errorMessage);
		}
		
		return newEnum;
	}
}
