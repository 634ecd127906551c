/*
 * Holds the headline system status figures, storage use, elapsed time, job count and address and
 * processor percentages, together with the array of storage pools. OS400SystemStatus extends it
 * with detailed user and batch job counts. Percentages are floats and counts are ints, each set
 * through its own setter.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;

/**
 * The main figures of the system status of an IBM i system and its storage pools.
 */
public class OS400SystemStatusProxy extends Proxy {

    private static final long serialVersionUID = 1L;

    private int currentUnprotectedStorageUsed;
    private int elapsedTime;
    private int jobsInSystem;
    private int maximumUnprotectedStorageUsed;
    /**
     * The four percent figures are kept as floats exactly as passed; no range check limits them to
     * 0 to 100.
     */
    private float percentPermanentAddresses;
    private float percentProcessingUnitUsed;
    private float percentSystemASPUsed;
    private float percentTemporaryAddresses;
    /**
     * Starts as an empty array, so a status whose pools were never set reports zero pools instead
     * of null.
     */
    private OS400SystemPoolProxy[] systemPools = new OS400SystemPoolProxy[0];

    public void setCurrentUnprotectedStorageUsed(int currentUnprotectedStorageUsed) {
        this.currentUnprotectedStorageUsed = currentUnprotectedStorageUsed;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setJobsInSystem(int jobsInSystem) {
        this.jobsInSystem = jobsInSystem;
    }

    public void setMaximumUnprotectedStorageUsed(int maximumUnprotectedStorageUsed) {
        this.maximumUnprotectedStorageUsed = maximumUnprotectedStorageUsed;
    }

    public void setPercentPermanentAddresses(float percentPermanentAddresses) {
        this.percentPermanentAddresses = percentPermanentAddresses;
    }

    public void setPercentProcessingUnitUsed(float percentProcessingUnitUsed) {
        this.percentProcessingUnitUsed = percentProcessingUnitUsed;
    }

    public void setPercentSystemASPUsed(float percentSystemASPUsed) {
        this.percentSystemASPUsed = percentSystemASPUsed;
    }

    public void setPercentTemporaryAddresses(float percentTemporaryAddresses) {
        this.percentTemporaryAddresses = percentTemporaryAddresses;
    }

    /**
     * The setter name differs from the field name systemPools. It stores the given array
     * reference, and passing null replaces the empty default with null.
     */
    public void setOS400SystemPools(OS400SystemPoolProxy[] systemPools) {
        this.systemPools = systemPools;
    }
}
