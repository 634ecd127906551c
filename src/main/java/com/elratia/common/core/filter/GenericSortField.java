/*
 * Holds one sort key and direction, both fixed at construction. It never has a secondary sort, so
 * rows that tie on this field get no further ordering.
 */
package com.elratia.common.core.filter;

import java.io.Serializable;

/**
 * A SortField on a field key in a direction (SortField.ASCENDING or DESCENDING).
 */
public class GenericSortField implements SortField, Serializable {
    private static final long serialVersionUID = 1L;

    private final int field;
    private final int direction;

    public GenericSortField(int field, int direction) {
        this.field = field;
        this.direction = direction;
    }

    public int getField() {
        return field;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Any direction other than DESCENDING counts as ascending. For example, a direction of 5 makes
     * isAscending true and isDescending false.
     */
    public boolean isAscending() {
        return direction != DESCENDING;
    }

    public boolean isDescending() {
        return direction == DESCENDING;
    }

    public SortField getSecondarySort() {
        return null;
    }
}
