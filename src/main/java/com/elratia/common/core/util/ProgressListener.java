package com.elratia.common.core.util;

/**
 * Told how far a long task (an agent update, for example) has come.
 */
public interface ProgressListener {

    /**
     * @param progress the part done, 0.0 to 1.0
     */
    public void progressUpdated(double progress);

    /**
     * @param returnCode 0 on success, else an error code
     * @param message the text to show
     * @param error the failure, or null
     */
    public void progressCompleted(int returnCode, String message, Throwable error);
}
