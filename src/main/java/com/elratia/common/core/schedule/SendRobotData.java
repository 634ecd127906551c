package com.elratia.common.core.schedule;

/**
 * Data for the scheduler, sent by running the command it builds.
 */
public interface SendRobotData {

    /**
     * Implementations return the whole command text to be run.
     */
    public String buildSndMsgCommand();
}
