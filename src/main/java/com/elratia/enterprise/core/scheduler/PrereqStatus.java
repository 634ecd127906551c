/*
 * Mutable bean for a prereq's current status. It carries ids for itself, its dependency and its
 * dependent job, plus a status type, agent and history ids, and a time. The long fields start at
 * zero and the status type starts at null until set, and each getter returns exactly what its
 * setter stored.
 */
package com.elratia.enterprise.core.scheduler;

/**
 * Current status of a prereq.
 */
public class PrereqStatus {

    private long id;
    private long dependencyID;
    private long depJobID;
    /**
     * No default is assigned, so this stays null until setCurrentStatus is called. Prereq tests
     * treat a missing status as unsatisfied.
     */
    private PrereqStatusType currentStatus;
    private long prereqAgentID;      // common use: display prereq status and recreate history code
    private long historyID;          // common use: display prereq status and recreate history code
    private long statusTime;        // time in milliseconds


    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public long getDependencyID() { return dependencyID; }
    public void setDependencyID(long dependencyID) { this.dependencyID = dependencyID; }

    public long getDepJobID() { return depJobID; }
    public void setDepJobID(long depJobID) { this.depJobID = depJobID; }

    public PrereqStatusType getCurrentStatus() { return currentStatus; }
    public void setCurrentStatus(PrereqStatusType currentStatus) { this.currentStatus = currentStatus; }

    public long getPrereqAgentID() { return prereqAgentID; }
    public void setPrereqAgentID(long prereqAgentID) { this.prereqAgentID = prereqAgentID; }

    public long getHistoryID() { return historyID; }
    public void setHistoryID(long historyID) { this.historyID = historyID; }

    public long getStatusTime() { return statusTime; }
    /**
     * The value is stored as given, with no conversion or check of the millisecond value.
     */
    public void setStatusTime(long statusTime) {
    	this.statusTime = statusTime;
    }
}
