package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Access manager for agent log directories on the remote agent box, registered under NAME.
 */
public interface AgentLogAM extends IAbstractManager
{
    public static final String NAME = "ENTERPRISE.AgentLogAM";

    /**
     * Purge agent log directories for the specified agent created before the specified date.
     * @param agentID -- agent id. If 0, then use the agent version, else use the agent ID, but if none then use the version.
     * @param boundary -- the date before which to purge. 14 char format "YYYYMMDDHH24MISS"
     */
    public abstract void purge(long agentID, String agentVersion, String boundary) throws ResourceUnavailableException;

    /**
     * Purge agent log directories for the selected agent created before the specified date.
     * @param agentID -- agent id. If 0, then use the agent version, else use the agent ID, but if none then use the version.
     * @param boundary -- the date before which to purge. 14 char format "YYYYMMDDHH24MISS"
     * @param maxKeepDays -- purge only if the originator date is older than maxKeepDays days ago
     * @return The path on the remote box to the log directories for the specified agent -- this always ends in a trailing directory separator.
     */
    public abstract String purgeAndGetParentDirectory(long agentID, String agentVersion, String boundary, long maxKeepDays) throws ResourceUnavailableException;

    /**
     * @return The path on the remote box to the log directories for the current agent version -- this always ends in a trailing directory separator.
     */
    public abstract String getTodaysParentDirectory();

    /**
     * @return The path on the remote box to the log directories for the agent for version 1 -- this always ends in a trailing directory separator.
     */
    public abstract String getVersionOneDirectory();
}
