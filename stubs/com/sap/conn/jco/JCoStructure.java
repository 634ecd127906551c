// Stand-in for SAP's JCo connector (not on Maven Central): an ABAP structure.
package com.sap.conn.jco;

/**
 * One record of named fields.
 */
public interface JCoStructure extends JCoRecord {
}
