/*
 * Lists the two ways an SAP job can be started, each tied to a lowercase string code used for
 * persistence. A static map built from all constants turns a stored code back into its constant,
 * and an unmatched code throws IllegalStateException instead of returning null.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum SAPJobStartOption implements PersistableEnum<String> {
    ASAP("asap"), IMMEDIATELY("immediately");

    private String persistanceCode;
    /**
     * Built once from values() when the class loads, so every constant declared above is reachable
     * by its code.
     */
    private static PersistanceCodeToEnumMap<String, SAPJobStartOption> map = new PersistanceCodeToEnumMap<String, SAPJobStartOption>(
            values());

    private SAPJobStartOption(String persistanceCode) {
        this.persistanceCode = persistanceCode;
    }

    public String persistanceCode() {
        return this.persistanceCode;
    }

    /**
     * A null result from the map lookup becomes an IllegalStateException whose message names the
     * enum and the code given.
     */
    public static SAPJobStartOption persistanceCodeToEnum(String persistanceCode) {
        SAPJobStartOption result = map.get(persistanceCode);
        if (result == null) {
            String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {
                    map.getEnumName(), persistanceCode });
            throw new IllegalStateException(message);
        }
        return result;
    }
}
