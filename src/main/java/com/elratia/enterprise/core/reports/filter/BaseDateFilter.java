/*
 * Holds the date window shared by the report filters that extend it: absolute start and end
 * values, relative offsets counted in days and in hours, and a flag for ending at the current
 * date. Setters store values as given, with no cross-checks. Absolute and relative bounds can
 * therefore be set together, and whatever reads the filter must choose between them.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.reports.filter.declaration.DateFilter;

/**
 * @see ReportFilter
 */
public class BaseDateFilter implements DateFilter, ReportFilter {

    /**
     * These are boxed types so that null can mean a bound was never set; all six start as null.
     */
    private Long fromDate = null;
    private Long toDate = null;
    private Integer dateDayFromRelative = null;
    private Integer dateDayToRelative = null;
    private Integer dateHourFromRelative = null;
    private Integer dateHourToRelative = null;
    /**
     * False unless set, and stored independently of toDate.
     */
    private boolean toCurrentDate = false;

    @Override
    public Long getFromDate() {
        return fromDate;
    }

    @Override
    public Long getToDate() {
        return toDate;
    }

    @Override
    public Integer getDateDayFromRelative() {
        return dateDayFromRelative;
    }

    @Override
    public Integer getDateDayToRelative() {
        return dateDayToRelative;
    }

    @Override
    public Integer getDateHourFromRelative() {
        return dateHourFromRelative;
    }

    @Override
    public Integer getDateHourToRelative() {
        return dateHourToRelative;
    }

    @Override
    public boolean isToCurrentDate() {
        return toCurrentDate;
    }

    @Override
    public void setFromDate(Long fromDate) {
        this.fromDate = fromDate;
    }

    @Override
    public void setToDate(Long toDate) {
        this.toDate = toDate;
    }

    @Override
    public void setDateDayFromRelative(Integer dateDayFromRelative) {
        this.dateDayFromRelative = dateDayFromRelative;
    }

    @Override
    public void setDateDayToRelative(Integer dateDayToRelative) {
        this.dateDayToRelative = dateDayToRelative;
    }

    @Override
    public void setDateHourFromRelative(Integer dateHourFromRelative) {
        this.dateHourFromRelative = dateHourFromRelative;
    }

    @Override
    public void setDateHourToRelative(Integer dateHourToRelative) {
        this.dateHourToRelative = dateHourToRelative;
    }

    @Override
    public void setToCurrentDate(boolean toCurrentDate) {
        this.toCurrentDate = toCurrentDate;
    }
}
