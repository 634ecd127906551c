/*
 * Carries a request to update a single member job identified by its ID. It records the job's old
 * and new target, each given as an ID and a ScheduleInfo.TargetType, along with a flag for updates
 * meant only for monitors. The user and GUID are kept by the ActionEvent base, and the job ID is
 * fixed at construction. The targets and flag are filled in through setters afterwards.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.enterprise.core.scheduler.ScheduleInfo;

public class UpdateMemberJobEvent extends ActionEvent {

    private static final long serialVersionUID = -763021003945526017L;

    private long jobID;
    /**
     * Until set, the old and new target IDs read as 0 and their types as null, so readers cannot
     * tell an unset target from ID 0 by the ID alone.
     */
    private long oldTargetID;
    private ScheduleInfo.TargetType oldTargetType;
    private long newTargetID;
    private ScheduleInfo.TargetType newTargetType;
    /**
     * Starts false, so an event counts as a full update unless the caller sets this flag.
     */
    private boolean monitorUpdateOnly = false;

    /**
     * The only constructor, so every instance has a job ID; targets must be set separately.
     */
    public UpdateMemberJobEvent(String user, String guid, long jobID) {
        super(user, guid);
        this.jobID = jobID;
    }

    public long getJobID() {
        return jobID;
    }

    public long getNewTargetID() {
        return newTargetID;
    }

    public void setNewTargetID(long newTargetID) {
        this.newTargetID = newTargetID;
    }

    public ScheduleInfo.TargetType getNewTargetType() {
        return newTargetType;
    }

    public void setNewTargetType(ScheduleInfo.TargetType newTargetType) {
        this.newTargetType = newTargetType;
    }

    public long getOldTargetID() {
        return oldTargetID;
    }

    public void setOldTargetID(long oldTargetID) {
        this.oldTargetID = oldTargetID;
    }

    public ScheduleInfo.TargetType getOldTargetType() {
        return oldTargetType;
    }

    public void setOldTargetType(ScheduleInfo.TargetType oldTargetType) {
        this.oldTargetType = oldTargetType;
    }

    public boolean isMonitorUpdateOnly() {
        return monitorUpdateOnly;
    }

    public void setMonitorUpdateOnly(boolean monitorUpdateOnly) {
        this.monitorUpdateOnly = monitorUpdateOnly;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UpdateMemberJobEvent) {
            UpdateMemberJobEvent e = (UpdateMemberJobEvent) obj;

            // Events match on GUID and action request only; job ID, targets and flag do not take
            // part.
            return (e.getGUID().equals(getGUID()) && e.getActionRequest() == getActionRequest());
        }
        return false;
    }

    @Override
    public void setActionCode() {
        // Stores action code 1001, which the inherited getActionCode then returns.
        setActionCode(1001);
    }

    @Override
    public String getActionString() {
        return "UpdateMemberJobEvent";
    }

}
