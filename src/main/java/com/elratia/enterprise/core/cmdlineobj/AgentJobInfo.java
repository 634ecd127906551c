/*
 * Snapshot of a running job: its start time, terminating flag, schedule job name and job user. The
 * two-argument constructor reads these once from a JobTimer and an ExecutableJob. Because only
 * primitives and String references are kept, later changes to those source objects do not show
 * here. The no-argument constructor leaves 0, false and nulls for the setters to fill.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.exec.JobTimer;

public class AgentJobInfo extends EnterpriseVersionedObject {


    private static final long serialVersionUID = 2814147140308152162L;

    public AgentJobInfo() {
    }

    /**
     * timer, job and job.getScheduleJob() must all be non-null, or a NullPointerException is
     * thrown during the copy.
     */
    public AgentJobInfo(JobTimer timer, ExecutableJob job) {
        this.startTime = timer.getWhenStarted();
        this.isTerminating = timer.isTerminating();
        this.scheduleJobName = job.getScheduleJob().getName();
        this.jobUser = job.getJobUser();
    }

    private long startTime;
    private boolean isTerminating;
    private String scheduleJobName;

    private String jobUser;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isTerminating() {
        return isTerminating;
    }

    public void setTerminating(boolean isTerminating) {
        this.isTerminating = isTerminating;
    }

    public String getScheduleJobName() {
        return scheduleJobName;
    }

    public void setScheduleJobName(String scheduleJobName) {
        this.scheduleJobName = scheduleJobName;
    }

    public String getJobUser() {
        return jobUser;
    }

    public void setJobUser(String jobUser) {
        this.jobUser = jobUser;
    }

}
