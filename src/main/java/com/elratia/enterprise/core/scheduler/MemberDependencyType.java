/*
 * Three dependency outcomes, each tied to a fixed integer code for persistence. A static map built
 * from values() turns a stored code back into its constant.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;

public enum MemberDependencyType implements PersistableEnum<Integer> {

    COMPLETED(0),
    FAILED(1),
    COMPLETED_OR_FAILED(2);

    private int                                 persistanceCode;
    /**
     * Static fields are initialised after the constants, so values() already holds all three here.
     */
    private static PersistanceCodeToEnumMap<Integer, MemberDependencyType> map = 
    		new PersistanceCodeToEnumMap<Integer, MemberDependencyType>(values());

    MemberDependencyType(int persistanceCode) {
        this.persistanceCode = persistanceCode;
    }


	public Integer persistanceCode() {
        return Integer.valueOf(persistanceCode);
    }

	public static MemberDependencyType persistanceCodeToEnum(Integer code) {
		// A miss, such as code 5, ends in IllegalStateException naming the enum and the code; null
		// is never returned.
		MemberDependencyType retVal = map.get(code);
		if(retVal != null) {
			return retVal;
		}
		throw new IllegalStateException(MessageUtil.formatMsg(
				"There is no {0} enum constant associated with code: {1}.", 
				new Object[] { map.getEnumName(), code }));
	}

}
