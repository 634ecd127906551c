package com.elratia.enterprise.core.ibmi;

import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/**
 * These values are based on information from the IBM i Work with Jobs screen.
 * Unrecognized persistance codes map to UNKNOWN.
 */
public enum IBMiJobStatus implements PersistableEnum<String> {

    /**
     * The persistence codes are what get stored, so changing one leaves older stored values
     * mapping to UNKNOWN.
     */
    ACTIVE("*ACTIVE"), JOB_QUEUE("*JOBQ"), OUT_QUEUE("*OUTQ"), ENDED("ENDED"), UNKNOWN(
            "?");

    private String persistanceCode;

    IBMiJobStatus(String persistanceCode) {
        this.persistanceCode = persistanceCode;
    }

    @Override
    public String persistanceCode() {
        return persistanceCode;
    }

    /**
     * Built from values() during enum initialization, after the constants exist.
     */
    private static PersistanceCodeToEnumMap<String, IBMiJobStatus> map =
            new PersistanceCodeToEnumMap<String, IBMiJobStatus>(values());

    /**
     * A null or unrecognized code yields UNKNOWN, never null.
     */
    public static IBMiJobStatus persistanceCodeToEnum(String persistanceCode) {
        IBMiJobStatus val = map.get(persistanceCode);
        if (val == null) {
            return UNKNOWN;
        } else {
            return val;
        }
    }
}
