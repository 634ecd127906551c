package com.elratia.common.core.filter;

import java.util.Comparator;

/**
 * Base of the filter fields: the display name and the field name.
 */
public abstract class AbstractFilterField implements FilterField {
    private static final long serialVersionUID = 1L;

    /** Orders filter fields by display name, ignoring case (a null name first). */
    public static final Comparator<FilterField> DISPLAY_NAME_COMPARATOR = new Comparator<FilterField>() {
        public int compare(FilterField f1, FilterField f2) {
            String n1 = f1.getDisplayName();
            String n2 = f2.getDisplayName();
            if (n1 == null || n2 == null) {
                // e.g. null against "abc" gives -1 and "abc" against null gives 1, so the order is
                // the same both ways round.
                return n1 == null ? (n2 == null ? 0 : -1) : 1;
            }
            return n1.compareToIgnoreCase(n2);
        }
    };

    private final String displayName;
    private final String fieldName;

    protected AbstractFilterField(String displayName, String fieldName) {
        this.displayName = displayName;
        this.fieldName = fieldName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Lists that show fields directly show the display name; null when none was given.
     */
    public String toString() {
        return displayName;
    }
}
