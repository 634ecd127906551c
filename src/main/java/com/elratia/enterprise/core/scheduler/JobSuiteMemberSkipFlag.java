/*
 * Lists the skip modes of a suite member, each with the integer code it is stored under, and maps
 * codes back to constants through a static map built from values().
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;

public enum JobSuiteMemberSkipFlag implements PersistableEnum<Integer>{

	NOT_SKIPPED(0), SKIP_X_TIMES(1), SKIP(2), SKIP_UNTIL(3);

	private static PersistanceCodeToEnumMap<Integer, JobSuiteMemberSkipFlag> map = new PersistanceCodeToEnumMap<Integer, JobSuiteMemberSkipFlag>(values());

	private int persistanceCode;

	private JobSuiteMemberSkipFlag(int persistanceCode) {
		this.persistanceCode = persistanceCode;
	}

	@Override
	public Integer persistanceCode() {
		return persistanceCode;
	}

	/**
	 * A code with no constant, e.g. 4, throws IllegalStateException naming the enum and the code.
	 */
	public static JobSuiteMemberSkipFlag persistanceCodeToEnum(Integer persistanceCode) {
		JobSuiteMemberSkipFlag res = map.get(persistanceCode);
		if (res == null) {
			String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
					new Object[] { map.getEnumName(), persistanceCode });
			throw new IllegalStateException(message);
		}

		return res;
	}

}
