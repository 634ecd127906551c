/*
 * Extends the inherited day-of-week timestamp filter with a long id, a long job id and an int
 * group id, each kept in a plain field with its own getter and setter.
 */
package com.elratia.enterprise.core.busobj;

import org.apache.log4j.Logger;

public class ScheduleDayOfWeekRanges extends DayOfWeekTimestampFilter {
    private static final Logger logger = Logger.getLogger(ScheduleDayOfWeekRanges.class);

    private long id;

    private long jobID;

    /**
     * Unlike the two ids this is an int, so values outside the int range cannot be stored here.
     */
    private int groupID;

    public void setId(long idString) {
        this.id = idString;
    }

    public long getId() {
        return id;
    }

    public void setJobID(long jobID) {
        this.jobID = jobID;
    }

    public long getJobID() {
        return jobID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getGroupID() {
        return groupID;
    }

}
