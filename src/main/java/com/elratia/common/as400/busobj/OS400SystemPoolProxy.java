/*
 * Holds the figures of one storage pool as a caller sets them one at a time. Pool number, sizes
 * and the thread limit are whole numbers, and the transition, fault and page figures are floats.
 * Name, description, paging option and subsystem are strings that stay null until set.
 * OS400SystemStatusProxy keeps an array of these objects, one for each pool of the system it
 * describes.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;

/**
 * The status of one storage pool of an IBM i system.
 */
public class OS400SystemPoolProxy extends Proxy {

    private static final long serialVersionUID = 1L;

    private int poolIdentifier;
    private String poolName;
    private String poolDescription;
    private int poolSize;
    private int reservedSize;
    private int maximumActiveThreads;
    /**
     * The three transition figures and the four fault and page figures below are floats, so any
     * fractional value the caller passes is kept as given. The int fields above take whole counts
     * and sizes only.
     */
    private float activeToIneligible;
    private float activeToWait;
    private float waitToIneligible;
    private float databaseFaults;
    private float databasePages;
    private float nonDatabaseFaults;
    private float nonDatabasePages;
    private String pagingOption;
    private String subsystemName;

    public void setPoolIdentifier(int poolIdentifier) {
        this.poolIdentifier = poolIdentifier;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public void setPoolDescription(String poolDescription) {
        this.poolDescription = poolDescription;
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public void setReservedSize(int reservedSize) {
        this.reservedSize = reservedSize;
    }

    public void setMaximumActiveThreads(int maximumActiveThreads) {
        this.maximumActiveThreads = maximumActiveThreads;
    }

    /**
     * Writes activeToIneligible; the method name is spelled differently from the field, so search
     * for callers by this exact name.
     */
    public void setActiveToIneligle(float activeToIneligible) {
        this.activeToIneligible = activeToIneligible;
    }

    public void setActiveToWait(float activeToWait) {
        this.activeToWait = activeToWait;
    }

    /**
     * Writes waitToIneligible; like setActiveToIneligle, the method name differs in spelling from
     * its field.
     */
    public void setWaitToIneligle(float waitToIneligible) {
        this.waitToIneligible = waitToIneligible;
    }

    public void setDatabaseFaults(float databaseFaults) {
        this.databaseFaults = databaseFaults;
    }

    public void setDatabasePages(float databasePages) {
        this.databasePages = databasePages;
    }

    public void setNonDatabaseFaults(float nonDatabaseFaults) {
        this.nonDatabaseFaults = nonDatabaseFaults;
    }

    public void setNonDatabasePages(float nonDatabasePages) {
        this.nonDatabasePages = nonDatabasePages;
    }

    public void setPagingOption(String pagingOption) {
        this.pagingOption = pagingOption;
    }

    public void setSubsystemName(String subsystemName) {
        this.subsystemName = subsystemName;
    }
}
