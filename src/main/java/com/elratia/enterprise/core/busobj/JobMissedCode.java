/*
 * Records whether and how a job run was missed, each case with an int code for storage, and maps
 * stored codes back to constants.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum JobMissedCode implements PersistableEnum<Integer> {
	/**
	 * Codes run from 0 to 4 with no gaps; NOT_MISSED (0) is the initial value JobHistoryProxy
	 * uses.
	 */
	NOT_MISSED(0), MISSED(1), SKIPPED(2), MISSED_END(3), SKIPPED_AFTER_MISS(4);

	private int persistanceCode;
	private static PersistanceCodeToEnumMap<Integer,JobMissedCode> map = new PersistanceCodeToEnumMap<Integer,JobMissedCode>(JobMissedCode.values());
	
	private JobMissedCode(int persistanceCode) {
		this.persistanceCode = persistanceCode;
	}
	
	@Override
	public Integer persistanceCode() {
		return this.persistanceCode;
	}
	
	public static JobMissedCode persistanceCodeToEnum(int persistanceCode) {
		JobMissedCode en = map.get(persistanceCode);
		// A code with no constant, such as 5, raises IllegalStateException naming the enum and the
		// code, so callers never get null back.
		if(en == null) {
			String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[]{map.getEnumName(), persistanceCode});
			throw new IllegalStateException(message);
		}
		return en;
	}
}
