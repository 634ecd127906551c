package com.elratia.common.core.reporting;

/**
 * A selection criterion printed under a report title as "label: value".
 */
public interface ReportSelectionCriteria {

    /**
     * Printed before the colon, with getValue after it.
     */
    public String getLabel();

    public String getValue();
}
