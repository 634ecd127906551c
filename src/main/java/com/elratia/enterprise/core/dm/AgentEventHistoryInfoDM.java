package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.JobHistory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Data manager for the history of agent events.
 */
public interface AgentEventHistoryInfoDM extends IAbstractManager {

    public AgentEventHistoryInfo get(long aeHistoryID) throws ResourceUnavailableException, DataException;

    /** The agent events that caused the given job run. */
    public List<AgentEventHistoryInfo> getRelatedAgentEventHistory(JobHistory jobHist) throws ResourceUnavailableException;

    /**
     * Works on the connection the caller passes in, while the other methods here take none. The
     * long it returns is the saved row's id.
     */
    public long save(Connection con, AgentEventHistoryInfo ai) throws ResourceUnavailableException, DataException;

    /** Deletes history older than the given number of days; returns the rows deleted. */
    public int purgeHistory(int days) throws ResourceUnavailableException, SQLException;
}
