/*
 * Maps SAP job states to one-letter persistence codes, converts stored codes back to constants,
 * and groups states for callers through three predicates. Lookups that yield no constant throw
 * IllegalStateException.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum SAPJobStatus implements PersistableEnum<String> {

    ACTIVE("R"),
    INTERCEPTED("I"),
    READY("Y"),
    SCHEDULED("P"),
    RELEASED("S"),
    CANCELLED("A"),
    FINISHED("F"),
    DOES_NOT_EXIST("N"),
    SUSPENDED("Z"),
    UNKNOWN("");
    
    private String persistanceCode;
    /**
     * Filled from values() at class load, covering all ten constants.
     */
    private static PersistanceCodeToEnumMap<String, SAPJobStatus> map = new PersistanceCodeToEnumMap<String, SAPJobStatus>(values());

    private SAPJobStatus(String persistanceCode) {
        this.persistanceCode = persistanceCode;
    }

    public String persistanceCode() {
        return this.persistanceCode;
    }

    /**
     * Fails hard on an unmatched code rather than returning UNKNOWN.
     */
    public static SAPJobStatus persistanceCodeToEnum(String persistanceCode) {
        SAPJobStatus result = map.get(persistanceCode);
        if (result == null) {
            String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {
                    map.getEnumName(), persistanceCode });
            throw new IllegalStateException(message);
        }
        return result;
    }

    /**
     * CANCELLED, FINISHED and DOES_NOT_EXIST count as terminal; SAPProcess uses this to stop a
     * status from changing once one of these is reached.
     */
    public boolean isTerminal() {
    	return this.equals(SAPJobStatus.CANCELLED) || this.equals(SAPJobStatus.FINISHED) || this.equals(SAPJobStatus.DOES_NOT_EXIST);
    }

    /**
     * DOES_NOT_EXIST is both terminal and deleted, while UNKNOWN is deleted but not terminal.
     */
    public boolean isDeleted() {
    	return this.equals(SAPJobStatus.DOES_NOT_EXIST) || this.equals(SAPJobStatus.UNKNOWN);
    }

    /**
     * True for ACTIVE, FINISHED, CANCELLED and RELEASED; READY, SCHEDULED, INTERCEPTED and
     * SUSPENDED return false.
     */
    public boolean isIndicativeOfNewData() {
        return this.equals(SAPJobStatus.ACTIVE) || this.equals(SAPJobStatus.FINISHED) || this.equals(SAPJobStatus.CANCELLED) ||  this.equals(SAPJobStatus.RELEASED);
    }
}
