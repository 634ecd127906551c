/*
 * Nine ways to handle missed job runs, coded 0 to 8 in declaration order for persistence. A static
 * map reads stored codes back into constants.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;

public enum MissedJobAction implements PersistableEnum<Integer> {

    MANAGE(0),
    RUN_ALL(1),
    RUN_ONCE_MANAGE_OTHERS(2),
    RUN_ONCE_IGNORE_OTHERS(3),
    RUN_ONCE_FAIL_OTHERS(4),
    RUN_ONCE_COMPLETE_OTHERS(5),
    IGNORE(6),
    FAIL(7),
    COMPLETE(8);

    private int persistanceCode;
    private static PersistanceCodeToEnumMap<Integer, MissedJobAction> map = 
    		new PersistanceCodeToEnumMap<Integer, MissedJobAction>(values());

    MissedJobAction(int persistanceCode) {
        this.persistanceCode = persistanceCode;
    }


	/**
	 * Boxes the int code so it fits the Integer type argument of PersistableEnum.
	 */
	public Integer persistanceCode() {
        return Integer.valueOf(persistanceCode);
    }

    public static MissedJobAction persistanceCodeToEnum(Integer persistanceCode) {
    	// Any code outside 0 to 8 misses the map and ends in IllegalStateException, so callers
    	// never get null back.
    	MissedJobAction retVal = map.get(persistanceCode);
    	if(retVal != null) {
    		return retVal;
    	}
		throw new IllegalStateException(MessageUtil.formatMsg(
				"There is no {0} enum constant associated with code: {1}.",
				new Object[] { map.getEnumName(), persistanceCode }));
    }

}
