package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Date range of a report, given either as absolute epoch millis or as day or hour offsets from the
 * current date. The absolute values are boxed Longs and the offsets boxed Integers, so each may be
 * null when unset, and callers must check for null before unboxing.
 */
public interface DateFilter extends FilterDeclaration {

    /**
     * The "from" date of this filter.
     *
     * @return Long number of millis since Jan. 1, 1970
     */
    public Long getFromDate();

    /**
     * The "to" date of this filter.
     *
     * @return Long number of millis since Jan. 1, 1970
     */
    public Long getToDate();

    /**
     * The "from" date in days relative to current date.
     *
     * @return Integer number of days
     */
    public Integer getDateDayFromRelative();

    /**
     * The "to" date in days relative to current date.
     *
     * @return Integer number of days
     */
    public Integer getDateDayToRelative();

    /**
     * The "from" date in hours relative to current date.
     *
     * @return Integer number of hours
     */
    public Integer getDateHourFromRelative();

    /**
     * The "to" date in hours relative to current date.
     *
     * @return Integer number of hours
     */
    public Integer getDateHourToRelative();

    /**
     * Same as report.setToDate(), but it's expected to be used when schedule criteria specify "To Current" date.
     */
    public boolean isToCurrentDate();

    /**
     * The "from" date of this filter.
     *
     * @param fromDate Long number of millis since Jan. 1, 1970
     */
    public void setFromDate(Long fromDate);

    /**
     * The "to" date of this filter.
     *
     * @param toDate Long number of millis since Jan. 1, 1970
     */
    public void setToDate(Long toDate);

    /**
     * @param dateDayFromRelative the number of days before current date
     */
    public void setDateDayFromRelative(Integer dateDayFromRelative);

    /**
     * @param dateDayToRelative the number of days before current date
     */
    public void setDateDayToRelative(Integer dateDayToRelative);

    /**
     * @param dateHourFromRelative the number of hours before current date
     */
    public void setDateHourFromRelative(Integer dateHourFromRelative);

    /**
     * @param dateHourToRelative the number of hours before current date
     */
    public void setDateHourToRelative(Integer dateHourToRelative);

    /**
     * Same as report.setToDate(), but it's expected to be used when schedule criteria specify "To Current" date.
     */
    public void setToCurrentDate(boolean toCurrentDate);

}
