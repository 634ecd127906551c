package com.elratia.enterprise.core.infocloud;

import com.elratia.enterprise.core.infocloud.busobj.ICActivityEntry;

/**
 * Wraps an activity-log end status and its entry. Only the values 1 to 3 are defined.
 */
public class ICJobStatus {

    /**
     * The completed status from the activity log.
     */
    public static final int END_STATUS_COMPLETED = 1;

    /**
     * The completed with errors status from the activity log.
     */
    public static final int END_STATUS_COMPLETED_WITH_ERRORS = 2;

    /**
     * The failed status from the activity log.
     */
    public static final int END_STATUS_FAILED = 3;

    private int endStatus;
    private ICActivityEntry icActivityEntry;

    public ICJobStatus(int endStatus, ICActivityEntry icActivityEntry) {
        super();
        this.endStatus = endStatus;
        this.icActivityEntry = icActivityEntry;
    }

    /**
     * @return the endStatus
     */
    public int getEndStatus() {
        return endStatus;
    }

    /**
     * @param endStatus
     *            the endStatus to set
     */
    public void setEndStatus(int endStatus) {
        this.endStatus = endStatus;
    }

    /**
     * @return the icActivityEntry
     */
    public ICActivityEntry getIcActivityEntry() {
        return icActivityEntry;
    }

    /**
     * @param icActivityEntry
     *            the icActivityEntry to set
     */
    public void setIcActivityEntry(ICActivityEntry icActivityEntry) {
        this.icActivityEntry = icActivityEntry;
    }

    /**
     * Get the text for the endStatus value.
     */
    public String getEndStatusText() {
        switch (endStatus) {
        case END_STATUS_COMPLETED:
            return "COMPLETED";
        case END_STATUS_COMPLETED_WITH_ERRORS:
            return "WARNING - COMPLETED WITH ERRORS";
        case END_STATUS_FAILED:
            return "FAILED";
        default:
            return "UNDEFINED END STATUS: " + endStatus;
        }
    }

    /**
     * Get the Skybot job end code that matches the endStatus value.
     */
    public int getJobEndCode() {
        switch (endStatus) {
        case END_STATUS_COMPLETED:
            return 0;
        case END_STATUS_COMPLETED_WITH_ERRORS:
            return 2;
        case END_STATUS_FAILED:
            return 3;
        default:
            return 89;
        }
    }

}
