// Stand-in for SAP's JCo connector (not on Maven Central): the import, export or table parameters of a function.
package com.sap.conn.jco;

/**
 * The parameters of a function: plain fields, structures and tables by name.
 */
public interface JCoParameterList extends JCoRecord {

    JCoStructure getStructure(String name);

    JCoTable getTable(String name);

    /** Whether the parameter is sent to and filled by the SAP system. */
    void setActive(String name, boolean active);
}
