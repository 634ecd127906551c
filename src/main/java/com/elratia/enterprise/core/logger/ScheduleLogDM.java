/*
 * Data-manager contract for schedule log entries, stored and looked up in the manager registry
 * under NAME. ScheduleLogger looks it up that way and calls one of the two save overloads. The
 * other methods read a data set of entries, fetch one entry by id, or purge using a day count.
 */
package com.elratia.enterprise.core.logger;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.sql.Connection;

public interface ScheduleLogDM extends IAbstractManager {

    /*
     * The name used for this class when registering or retrieving it from the ManagerRegistry.
     */
    public static final String NAME = "ENTERPRISE.ScheduleLogDM";

    public DataSet<ScheduleLogEntry> getDataSet() throws DataSetException, ResourceUnavailableException;

    public void save(ScheduleLogEntry entry) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException;

    /**
     * Same as save(entry), but takes a JDBC Connection from the caller, which
     * ScheduleLogger.write(Connection, entry) passes straight through.
     */
    public void save(Connection connection, ScheduleLogEntry entry) throws NotSavedException, ExistsAlreadyException, ResourceUnavailableException;

    public ScheduleLogEntry get(long id) throws DataException, ResourceUnavailableException;

    public int purge(int days) throws ResourceUnavailableException;

}
