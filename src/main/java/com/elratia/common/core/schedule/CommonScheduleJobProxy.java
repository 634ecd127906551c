/*
 * A list entry for a scheduled job: a Proxy with three extra string fields (job type, job number
 * and schedule code) that are set and read without checks.
 */
package com.elratia.common.core.schedule;

import com.elratia.common.core.busobj.Proxy;

/**
 * A scheduled job in a list.
 */
public class CommonScheduleJobProxy extends Proxy {

    private static final long serialVersionUID = 1L;

    private String jobType;
    /**
     * Starts as null, unlike the empty-string default in CommonScheduleJob.
     */
    private String jobNumber;
    private String scheduleCode;

    public CommonScheduleJobProxy() {
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getScheduleCode() {
        return scheduleCode;
    }

    public void setScheduleCode(String scheduleCode) {
        this.scheduleCode = scheduleCode;
    }
}
