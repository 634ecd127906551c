package com.ibm.as400.access;

import java.util.Map;

/**
 * Gives the project access to jt400's locale to CCSID table (locale name to CCSID as a String).
 */
public final class ConversionMapsAccessor {

    private ConversionMapsAccessor() {
    }

    /**
     * Hands out jt400's shared table itself, not a copy of it.
     */
    public static Map getLocaleCcsidMap() {
        return ConversionMaps.localeCcsidMap_;
    }
}
