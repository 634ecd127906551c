package com.elratia.common.as400.filter;

import com.elratia.common.core.filter.AbstractFilterField;

/**
 * A filter field whose value is an IBM i job: name, user and number.
 */
public class FilterFieldOS400JobDescriptor extends AbstractFilterField {

    private static final long serialVersionUID = 1L;

    /**
     * Only the display name and the field name are stored. The subclass adds no state of its own.
     */
    public FilterFieldOS400JobDescriptor(String displayName, String fieldName) {
        super(displayName, fieldName);
    }
}
