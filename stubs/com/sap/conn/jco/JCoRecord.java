// Stand-in for SAP's JCo connector (not on Maven Central): named fields of a structure, table row or parameter list.
package com.sap.conn.jco;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Named fields; values are read back in the form asked for.
 */
public interface JCoRecord {

    void setValue(String name, Object value);

    Object getValue(String name);

    String getString(String name);

    int getInt(String name);

    BigDecimal getBigDecimal(String name);

    Date getDate(String name);

    Date getTime(String name);
}
