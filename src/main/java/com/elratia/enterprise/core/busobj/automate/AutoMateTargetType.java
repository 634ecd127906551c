/*
 * Maps the two kinds of run target, a single agent (code 1) or an agent group (code 2), to and
 * from their stored integer codes.
 */
package com.elratia.enterprise.core.busobj.automate;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum AutoMateTargetType implements PersistableEnum<Integer> {
    AGENT(1), AGENT_GROUP(2);

    private int persistanceCode;
    /**
     * Built once at class load from values(). Every persistanceCodeToEnum lookup reads this shared
     * map.
     */
    private static PersistanceCodeToEnumMap<Integer, AutoMateTargetType> map = new PersistanceCodeToEnumMap<Integer, AutoMateTargetType>(AutoMateTargetType.values());

    private AutoMateTargetType(int c) {
	this.persistanceCode = c;
    }

    public Integer persistanceCode() {
	return persistanceCode;
    }

    /**
     * Code 1 gives AGENT and 2 gives AGENT_GROUP. Any other code, such as 3, throws an
     * IllegalStateException.
     */
    public static AutoMateTargetType persistanceCodeToEnum(int code) {
	AutoMateTargetType type = map.get(code);
	if (type == null) {
	    String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] { map.getEnumName(), code });
	    throw new IllegalStateException(msg);
	} else {
	    return type;
	}
    }

}
