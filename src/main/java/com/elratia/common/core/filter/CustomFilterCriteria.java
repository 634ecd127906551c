package com.elratia.common.core.filter;

import java.io.Serializable;

/**
 * A FilterCriteria that decides by itself whether an object (e.g. an SNMP trap) matches it.
 */
public abstract class CustomFilterCriteria extends FilterCriteria {
    private static final long serialVersionUID = 1L;

    public CustomFilterCriteria() {
    }

    public CustomFilterCriteria(String fieldName, Serializable value, int operator) {
        super(fieldName, value, operator);
    }

    /**
     * Given the whole object; DataFilterMatcher calls this instead of comparing a getter's value.
     */
    public abstract boolean matches(Object object);
}
