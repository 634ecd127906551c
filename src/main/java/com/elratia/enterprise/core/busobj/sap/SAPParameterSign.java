/*
 * Maps the include and exclude signs of an SAP parameter to single-letter persistence codes and
 * back. The reverse lookup goes through a static map built from all constants and throws
 * IllegalStateException when a code matches none.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum SAPParameterSign implements PersistableEnum<String> {
    /**
     * Only two signs exist; a stored value other than these two codes fails at lookup time.
     */
    INCLUDE("I"), EXCLUDE("E");

    private String persistanceCode;
    private static PersistanceCodeToEnumMap<String, SAPParameterSign> map = new PersistanceCodeToEnumMap<String, SAPParameterSign>(
            values());

    private SAPParameterSign(String persistanceCode) {
        this.persistanceCode = persistanceCode;
    }

    public String persistanceCode() {
        return persistanceCode;
    }

    /**
     * An unmatched code gives a null lookup, which is turned into an IllegalStateException naming
     * the enum and the code.
     */
    public static SAPParameterSign persistanceCodeToEnum(String persistanceCode) {
        SAPParameterSign result = map.get(persistanceCode);
        if (result == null) {
            String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {
                    map.getEnumName(), persistanceCode });
            throw new IllegalStateException(message);
        }
        return result;
    }
}
