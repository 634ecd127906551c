package com.elratia.common.core.reporting;

/**
 * One value in a row of a report table.
 */
public interface ReportField {

    public String getValue();

    /**
     * 0 left, 1 centre, 2 right.
     */
    public int getAlignment();
}
