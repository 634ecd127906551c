/*
 * Enumerates three kinds of job time, planned start, job start and job end, with no persistence
 * code attached.
 */
package com.elratia.enterprise.core.busobj.sap;

public enum SAPJobTimeType {

    PLANNED_START, JOB_START, JOB_END

}
