package com.elratia.enterprise.core.busobj.sap;

/**
 * This exception indicates that an attempt was made to match a SAPObject with a set of criteria but no match was found. For example, attempting to find a job that
 * matches by name and count.
 */
public class SAPNoMatchException extends Exception {
}
