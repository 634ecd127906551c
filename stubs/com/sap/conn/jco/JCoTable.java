// Stand-in for SAP's JCo connector (not on Maven Central): an ABAP table.
package com.sap.conn.jco;

/**
 * Rows of records with a cursor: the record methods read and write the current row.
 */
public interface JCoTable extends JCoRecord {

    /** Adds an empty row at the end and makes it the current row. */
    void appendRow();

    void setRow(int row);

    int getNumRows();
}
