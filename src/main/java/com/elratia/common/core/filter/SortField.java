package com.elratia.common.core.filter;

/**
 * How a list is sorted: a field (by its key), a direction and an optional next sort.
 */
public interface SortField {
    /**
     * The codes getDirection returns.
     */
    int ASCENDING = 0;
    int DESCENDING = 1;

    /** The key of the field sorted on. */
    int getField();

    /** ASCENDING or DESCENDING. */
    int getDirection();

    boolean isAscending();

    boolean isDescending();

    /** The sort applied among equal values of this one; null for none. */
    SortField getSecondarySort();
}
