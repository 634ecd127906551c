/*
 * Adds a long id and a job id to the inherited day-of-week timestamp filter; each is a plain field
 * with a getter and setter and no checks.
 */
package com.elratia.enterprise.core.busobj;

import org.apache.log4j.Logger;

public class ScheduleDayOfWeek extends DayOfWeekTimestampFilter {
    private static final Logger logger = Logger.getLogger(ScheduleDayOfWeek.class);

    private long id;

    private long jobID;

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

}
