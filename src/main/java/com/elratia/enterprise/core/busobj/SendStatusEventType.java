/*
 * Lists the kinds of SendStatusEvent, each tied to an integer persistence code. The static map is
 * built from values() and turns a stored code back into its constant.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum SendStatusEventType implements PersistableEnum<Integer> {

    NOT_APPLICABLE       (0),
    SEND_OBJECT_EVENT    (1),
    SEND_PREREQ_EVENT    (2),
    SEND_JOB_CHANGE_EVENT(3),
    ;


    private int persistanceCode;
    /**
     * Enum constants are created before other static fields, so values() already holds all four
     * constants when this map is built.
     */
    private static PersistanceCodeToEnumMap<Integer, SendStatusEventType> map = new PersistanceCodeToEnumMap<Integer, SendStatusEventType>(SendStatusEventType.values());

    private SendStatusEventType(int code) {
        this.persistanceCode = code;
    }

    @Override
    public Integer persistanceCode() {
        return persistanceCode;
    }

    /**
     * When the map has no entry for the code, for example 7, this throws IllegalStateException
     * naming the enum instead of returning null.
     */
    public static SendStatusEventType persistanceCodeToEnum(int code) {
        SendStatusEventType e = map.get(code);
        if (e == null) {
            String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] { map.getEnumName(), code });
            throw new IllegalStateException(msg);
        } else {
            return e;
        }
    }


}
