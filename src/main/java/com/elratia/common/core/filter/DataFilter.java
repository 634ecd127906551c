package com.elratia.common.core.filter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A filter on a list: criteria and sub-filters joined by a conjunction (0 and, 1 or, 2 not), and
 * optionally a piece of SQL of its own.
 */
public class DataFilter implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private ArrayList<FilterCriteria> criteria = new ArrayList<FilterCriteria>();
    private ArrayList<DataFilter> filters = new ArrayList<DataFilter>();
    /**
     * Defaults to 0, so a new filter joins its parts with and.
     */
    private int conjunction;
    private String dataFilterName;
    private String sqlString;

    public DataFilter() {
    }

    public DataFilter(String dataFilterName) {
        this.dataFilterName = dataFilterName;
    }

    public void setDataFilterName(String dataFilterName) {
        this.dataFilterName = dataFilterName;
    }

    public String toString() {
        return dataFilterName;
    }

    public void addCriteria(FilterCriteria c) {
        criteria.add(c);
    }

    public FilterCriteria[] getCriteria() {
        return criteria.toArray(new FilterCriteria[criteria.size()]);
    }

    public FilterCriteria getCriteria(int index) {
        return criteria.get(index);
    }

    public int criteriaSize() {
        return criteria.size();
    }

    public DataFilter[] getFilters() {
        return filters.toArray(new DataFilter[filters.size()]);
    }

    public DataFilter getFilter(int index) {
        return filters.get(index);
    }

    public int filterSize() {
        return filters.size();
    }

    public int getConjunction() {
        return conjunction;
    }

    public void setConjunction(int conjunction) {
        this.conjunction = conjunction;
    }

    public boolean hasSQLString() {
        // An empty string counts as no SQL.
        return sqlString != null && sqlString.length() > 0;
    }

    public String getSQLString() {
        return sqlString;
    }

    /** True when the filter has no criteria, no sub-filters and no SQL. */
    public boolean isEmpty() {
        return criteria.isEmpty() && filters.isEmpty() && !hasSQLString();
    }

    /** A copy with its own lists of criteria and sub-filters (the sub-filters copied too). */
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            DataFilter copy = (DataFilter) super.clone();
            // A new list holding the same FilterCriteria objects, so changing one criteria changes
            // it in both filters.
            copy.criteria = (ArrayList<FilterCriteria>) criteria.clone();
            // Sub-filters are cloned one by one, so the whole tree below is copied, not shared.
            copy.filters = new ArrayList<DataFilter>();
            for (DataFilter f : filters) {
                copy.filters.add((DataFilter) f.clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Can not happen, because the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
