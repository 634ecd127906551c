/*
 * Adds to the figures of OS400SystemStatusProxy the detailed counts of users and batch jobs by
 * state, the restricted-state flag, system ASP and total auxiliary storage sizes, and the time the
 * status was gathered. Every field is filled only through its own setter. Counts and sizes default
 * to 0, the flag to false and the date to null when their setters are not called, so an unset
 * figure looks the same as a real zero.
 */
package com.elratia.common.as400.busobj;

import java.util.Date;

/**
 * The full system status of an IBM i system: users, batch jobs, storage and pools.
 */
public class OS400SystemStatus extends OS400SystemStatusProxy {

    private static final long serialVersionUID = 1L;

    /**
     * Signed-on users are split by state into the four counts below, each set separately; the
     * class does not check their sum against any total.
     */
    private int usersCurrentSignedOn;
    private int usersTemporarilySignedOff;
    private int suspendedBySystemRequest;
    private int usersSignedOffWithPrinterOutputWaitingToPrint;
    /**
     * Batch jobs are split across eight separate counts by state: waiting, running, held, ending,
     * scheduled, queued and ended with output. Each count is set independently.
     */
    private int batchJobsWaitingForMessage;
    private int batchJobsRunning;
    private int batchJobsHeldWhileRunning;
    private int batchJobsEnding;
    private int batchJobsWaitingToRunOrAlreadyScheduled;
    private int batchJobsHeldOnJobQueue;
    private int batchJobsOnUnassignedJobQueue;
    private int batchJobsEndedWithPrinterOutputWaitingToPrint;
    /**
     * The restricted-state flag stays false unless setRestrictedStateFlag(true) is called.
     */
    private boolean restrictedStateFlag;
    private int systemASP;
    private int totalAuxiliaryStorage;
    private Date dateAndTimeStatusGathered;

    public void setUsersCurrentSignedOn(int usersCurrentSignedOn) {
        this.usersCurrentSignedOn = usersCurrentSignedOn;
    }

    public void setUsersTemporarilySignedOff(int usersTemporarilySignedOff) {
        this.usersTemporarilySignedOff = usersTemporarilySignedOff;
    }

    public void setSuspendedBySystemRequest(int suspendedBySystemRequest) {
        this.suspendedBySystemRequest = suspendedBySystemRequest;
    }

    /**
     * The parameter is named count only to shorten the signature; its value goes straight into the
     * long-named field.
     */
    public void setUsersSignedOffWithPrinterOutputWaitingToPrint(int count) {
        this.usersSignedOffWithPrinterOutputWaitingToPrint = count;
    }

    public void setBatchJobsWaitingForMessage(int batchJobsWaitingForMessage) {
        this.batchJobsWaitingForMessage = batchJobsWaitingForMessage;
    }

    public void setBatchJobsRunning(int batchJobsRunning) {
        this.batchJobsRunning = batchJobsRunning;
    }

    public void setBatchJobsHeldWhileRunning(int batchJobsHeldWhileRunning) {
        this.batchJobsHeldWhileRunning = batchJobsHeldWhileRunning;
    }

    public void setBatchJobsEnding(int batchJobsEnding) {
        this.batchJobsEnding = batchJobsEnding;
    }

    /**
     * Stores the caller's count unchanged in batchJobsWaitingToRunOrAlreadyScheduled.
     */
    public void setBatchJobsWaitingToRunOrAlreadyScheduled(int count) {
        this.batchJobsWaitingToRunOrAlreadyScheduled = count;
    }

    public void setBatchJobsHeldOnJobQueue(int batchJobsHeldOnJobQueue) {
        this.batchJobsHeldOnJobQueue = batchJobsHeldOnJobQueue;
    }

    public void setBatchJobsOnUnassignedJobQueue(int batchJobsOnUnassignedJobQueue) {
        this.batchJobsOnUnassignedJobQueue = batchJobsOnUnassignedJobQueue;
    }

    /**
     * Stores the caller's count unchanged in batchJobsEndedWithPrinterOutputWaitingToPrint.
     */
    public void setBatchJobsEndedWithPrinterOutputWaitingToPrint(int count) {
        this.batchJobsEndedWithPrinterOutputWaitingToPrint = count;
    }

    public void setRestrictedStateFlag(boolean restrictedStateFlag) {
        this.restrictedStateFlag = restrictedStateFlag;
    }

    public void setSystemASP(int systemASP) {
        this.systemASP = systemASP;
    }

    public void setTotalAuxiliaryStorage(int totalAuxiliaryStorage) {
        this.totalAuxiliaryStorage = totalAuxiliaryStorage;
    }

    /**
     * Keeps the caller's Date reference, not a copy, so any later change the caller makes to that
     * Date object is also seen here.
     */
    public void setDateAndTimeStatusGathered(Date dateAndTimeStatusGathered) {
        this.dateAndTimeStatusGathered = dateAndTimeStatusGathered;
    }
}
