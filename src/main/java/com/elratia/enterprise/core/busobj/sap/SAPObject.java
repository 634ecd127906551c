package com.elratia.enterprise.core.busobj.sap;

/**
 * The SAPObject interface is used as a type tag for other classes that are wrapper/proxies around SAP objects.
 */
public interface SAPObject {
}
