package com.elratia.common.core.filter;

import java.io.Serializable;

/**
 * A filter field whose value is picked from a list: the descriptions shown and the values they
 * stand for, compared with the given operator (a code as in FilterCriteria).
 */
public class FilterFieldList extends AbstractFilterField {
    private static final long serialVersionUID = 1L;

    private final String[] descriptions;
    private final Serializable[] values;
    /**
     * Text here, unlike the int operator of FilterCriteria.
     */
    private final String operator;

    public FilterFieldList(String displayName, String fieldName, String[] descriptions, Serializable[] values,
            String operator) {
        super(displayName, fieldName);
        // The arrays are kept as given, not copied; descriptions and values pair up by index.
        this.descriptions = descriptions;
        this.values = values;
        this.operator = operator;
    }
}
