package com.elratia.common.core.filter;

/**
 * A SortField that names its column directly instead of by a field key.
 */
public interface AbsoluteSortField extends SortField {
    /**
     * The column named directly, used in place of the key from getField.
     */
    String getFieldName();
}
