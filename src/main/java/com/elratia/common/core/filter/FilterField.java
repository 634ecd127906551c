package com.elratia.common.core.filter;

import java.io.Serializable;

/**
 * A field that a user can filter a list on: the name shown to the user and the field name that
 * the FilterCriteria carry.
 */
public interface FilterField extends Serializable {
    String getDisplayName();

    /**
     * The name carried in FilterCriteria, as opposed to the one shown.
     */
    String getFieldName();
}
