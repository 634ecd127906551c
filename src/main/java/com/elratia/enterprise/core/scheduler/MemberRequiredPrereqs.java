/*
 * Says which prerequisites a member needs (ALL, ANY or FIRST), each paired with an integer
 * persistence code. A static map converts stored codes back to constants.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;

public enum MemberRequiredPrereqs implements PersistableEnum<Integer> {
    
    ALL(0),
    ANY(1),
    FIRST(2);

    private int persistanceCode;
    private static PersistanceCodeToEnumMap<Integer, MemberRequiredPrereqs> map = 
    		new PersistanceCodeToEnumMap<Integer, MemberRequiredPrereqs>(values());

    MemberRequiredPrereqs(int persistanceCode) {
        this.persistanceCode = persistanceCode;
    }


    /**
     * Boxed so the result matches the Integer type argument given to PersistableEnum.
     */
    public Integer persistanceCode() {
        return Integer.valueOf(persistanceCode);
    }

    public static MemberRequiredPrereqs persistanceCodeToEnum(Integer persistanceCode) {
    	// A lookup that misses, such as code 3, ends in IllegalStateException with the enum name
    	// and the code in its message.
    	MemberRequiredPrereqs retVal = map.get(persistanceCode);
    	if(retVal != null) {
    		return retVal;
    	}
		throw new IllegalStateException(MessageUtil.formatMsg(
				"There is no {0} enum constant associated with code: {1}.", 
				new Object[] { map.getEnumName(), persistanceCode }));
    }

}
