/*
 * Declares a data manager for SAPEventHistory records: a lookup by id with or without a
 * caller-supplied Connection, a save on a given Connection, and a list of the histories tied to a
 * JobHistory.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.sap.SAPEventHistory;

import java.sql.Connection;
import java.util.List;

public interface SAPEventHistoryDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SAPEventHistoryDM";
    /**
     * TABLE_NAME is a compile-time constant, so its value is copied into every class that reads
     * it; changing it means recompiling those classes.
     */
    public static final String TABLE_NAME = "SAP_EVENT_MONITOR_HISTORIES";

    public SAPEventHistory get(long sapEventHistoryID) throws DataException, ResourceUnavailableException;

    public SAPEventHistory get(long sapEventHistoryID, Connection connection) throws DataException, ResourceUnavailableException;

    SAPEventHistory save(SAPEventHistory sapEventHistory, Connection connection) throws ResourceUnavailableException, DataException;

    public List<SAPEventHistory> getRelatedSAPEventHistory(JobHistory jobHistory) throws ResourceUnavailableException;

}
