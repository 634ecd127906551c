package com.elratia.common.core.filter;

/**
 * A filter field whose value is a date and time, offered first with the given operator (a code as
 * in FilterCriteria).
 */
public class FilterFieldTimestamp extends AbstractFilterField {
    private static final long serialVersionUID = 1L;

    private final int defaultOperator;

    public FilterFieldTimestamp(String displayName, String fieldName, int defaultOperator) {
        super(displayName, fieldName);
        // Only the operator preselected; the code is one of FilterCriteria's.
        this.defaultOperator = defaultOperator;
    }
}
