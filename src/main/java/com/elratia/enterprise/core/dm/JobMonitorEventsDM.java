package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Data access for JOB_MONITOR_EVENTS. Methods that take customConnection let a caller run the read
 * or save on its own connection, for example inside a transaction it controls.
 */
public interface JobMonitorEventsDM extends IAbstractManager
{

   public static final String NAME = "ENTERPRISE.JobMonitorEventsDM";

   /**
    * The table name is uppercase here, unlike the lowercase rollup tables. It is a plain SQL
    * identifier string.
    */
   public static final String TABLE_NAME = "JOB_MONITOR_EVENTS";

   /*
    * Gets the JobMonitorEvent by ID
    */
   public JobMonitorEvent get(long eventID) throws DataException, ResourceUnavailableException;

   /**
    * Same lookup as get(long), but it runs on the caller-supplied connection instead of one
    * obtained by the manager.
    */
   public JobMonitorEvent get(long eventID, Connection customConnection) throws DataException, ResourceUnavailableException;

   /**
    * Deletes old events
    * 
    * @return The number of rows deleted.
    */
   public int purgeHistory(int purgeDays) throws DataException, ResourceUnavailableException, SQLException;

   /**
    * Saves the JobMonitorEvent object to the data store.
    * 
    * @param theJobMonitorEvent
    * @param customConnection
    * @return The saved job monitor event.
    * @throws ResourceUnavailableException
    * @throws DataException
    */
   public JobMonitorEvent save(JobMonitorEvent theJobMonitorEvent, Connection customConnection) throws ResourceUnavailableException, DataException;
}
