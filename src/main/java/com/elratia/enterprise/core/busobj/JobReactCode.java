/*
 * Marks whether reactivity runs for a job, storing codes 0 and 1 in place of the constants;
 * persistanceCodeToEnum turns a stored code back into its constant through a map filled from
 * values() when the enum loads.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum JobReactCode implements PersistableEnum<Integer> {

	PERFORM_REACTIVITY(0),
	SKIP_REACTIVITY(1);
	
	private int							persistanceCode;
	private static PersistanceCodeToEnumMap<Integer, JobReactCode>	map;
	
	static {
		// Enum constants are created before this static block runs, so values() already holds both
		// of them here.
		map = new PersistanceCodeToEnumMap<Integer, JobReactCode>(JobReactCode.values());
	}
	
	private JobReactCode(int persistanceCode) {
		this.persistanceCode = persistanceCode;

	}

	public Integer persistanceCode() {
		return this.persistanceCode;
	}
	
	public static JobReactCode persistanceCodeToEnum(int code) {
		JobReactCode newEnum = map.get(code);
		
		if (newEnum == null) {
			String errorMessage = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
					new Object[] { map.getEnumName(), code });
			throw new IllegalStateException(errorMessage);
		}
		
		return newEnum;
	
	}

}
