// Stand-in for SAP's JCo connector (not on Maven Central): the one implementation of its records.
package com.sap.conn.jco;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Structure, table and parameter list in one: rows of fields holding what is set, with a cursor.
 * Without an SAP system there is no metadata, so any field name is taken; a structure or
 * parameter list is one row, a table starts with none. Structures and tables asked for by name
 * are made on first use.
 */
class DefaultRecord implements JCoStructure, JCoTable, JCoParameterList {

    private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    private int row = -1;

    DefaultRecord(boolean table) {
        if (!table) {
            appendRow();
        }
    }

    public void appendRow() {
        rows.add(new HashMap<String, Object>());
        row = rows.size() - 1;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getNumRows() {
        return rows.size();
    }

    /**
     * Any name is stored here, unlike JCo, which throws JCoRuntimeException for a field its
     * metadata lacks.
     */
    public void setValue(String name, Object value) {
        rows.get(row).put(name, value);
    }

    public Object getValue(String name) {
        return rows.get(row).get(name);
    }

    public String getString(String name) {
        Object value = getValue(name);
        return value == null ? null : value.toString();
    }

    public int getInt(String name) {
        Object value = getValue(name);
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(value.toString().trim());
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return new BigDecimal(value.toString().trim());
    }

    public Date getDate(String name) {
        return (Date) getValue(name);
    }

    public Date getTime(String name) {
        return (Date) getValue(name);
    }

    public JCoStructure getStructure(String name) {
        return (JCoStructure) getOrMake(name, false);
    }

    public JCoTable getTable(String name) {
        return (JCoTable) getOrMake(name, true);
    }

    /** Nothing is ever sent without an SAP system, so this changes nothing. */
    public void setActive(String name, boolean active) {
    }

    private Object getOrMake(String name, boolean table) {
        Object value = getValue(name);
        if (value == null) {
            value = new DefaultRecord(table);
            setValue(name, value);
        }
        return value;
    }
}
