package com.elratia.common.core.reporting;

/**
 * Base of report writers: keeps whether the report is open, so that nothing is written once it is closed.
 */
public abstract class AbstractReportWriter {

    /**
     * Closed until a subclass calls setReportOpen, so any write made before that fails in
     * checkReportStatus.
     */
    private boolean reportOpen = false;

    public AbstractReportWriter() {
    }

    protected void setReportOpen() {
        reportOpen = true;
    }

    /**
     * Throws IllegalStateException when the report is not open.
     */
    protected void checkReportStatus() {
        if (!reportOpen) {
            throw new IllegalStateException("The report is not open.");
        }
    }

    public void closeReport() {
        // May be called more than once; it only clears the flag.
        reportOpen = false;
    }
}
