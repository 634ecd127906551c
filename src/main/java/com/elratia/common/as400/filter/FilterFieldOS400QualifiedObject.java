package com.elratia.common.as400.filter;

import com.elratia.common.core.filter.AbstractFilterField;

/**
 * A filter field whose value is a qualified IBM i object (LIBRARY/OBJECT); the library may also be
 * one of the given special values, such as *LIBL.
 */
public class FilterFieldOS400QualifiedObject extends AbstractFilterField {

    private static final long serialVersionUID = 1L;

    private final String[] specialLibraries;

    public FilterFieldOS400QualifiedObject(String displayName, String fieldName, String[] specialLibraries) {
        super(displayName, fieldName);
        // The array is stored as given, not copied, so the caller must not change it afterwards.
        this.specialLibraries = specialLibraries;
    }
}
