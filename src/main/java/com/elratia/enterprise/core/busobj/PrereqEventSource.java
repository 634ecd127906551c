/*
 * Names the two origins of a prerequisite event and gives each a fixed integer code, with a static
 * lookup that turns a stored code back into its constant or fails.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/***************************************************************************************************
 * Note: Keep the persistanceCode of SYSTEM as zero.
 **************************************************************************************************/
public enum PrereqEventSource implements PersistableEnum<Integer> {

    SYSTEM(0), USER(1);

    private int persistanceCode;

    /**
     * Built from values() during class initialisation, after the constants exist, so lookups work
     * from the first call.
     */
    private static PersistanceCodeToEnumMap<Integer, PrereqEventSource> map = new PersistanceCodeToEnumMap<Integer, PrereqEventSource>(values());


    private PrereqEventSource(int persistanceCode) {
        this.persistanceCode = persistanceCode;
    }


    @Override
    public Integer persistanceCode() {
        return Integer.valueOf(persistanceCode);
    }

    /**
     * An unknown code such as 2 raises IllegalStateException naming the enum and the code, instead
     * of returning null.
     */
    public static PrereqEventSource persistanceCodeToEnum(int code) {

        PrereqEventSource result = map.get(code);
        if (result == null) {
            String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), Integer.valueOf(code)});
            throw new IllegalStateException(msg);
        }

        return result;

    }


}
