/*
 * Declares the data manager for output distribution history records. Records are read by id,
 * status, distribution type, keep-until time, job history id, or history id plus file name and
 * entity type. Status, keep-until and file name are updated per foreign id, and deletes run on a
 * caller-supplied connection, either for one foreign id or for a list of job history ids against a
 * deleteBefore cutoff.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.OutputDistributionHistory;

import java.sql.Connection;
import java.util.List;

public interface OutputDistributionHistoryDM extends IAbstractManager {

   public static final String NAME = "ENTERPRISE.OutputDistributionHistoryDM";

   public OutputDistributionHistory get(long id) throws DataException, ResourceUnavailableException;

   /**
    * Variant of get(long) that reads on the caller's open connection.
    */
   public OutputDistributionHistory get(long id, Connection activeConnection) throws ResourceUnavailableException, DataException;

   public OutputDistributionHistory[] getByStatus(int status) throws DataException, ResourceUnavailableException;

   public OutputDistributionHistory[] getByDistributionType(int distributionType) throws DataException, ResourceUnavailableException;

   public OutputDistributionHistory[] getByKeepUntil(long keepUntil) throws DataException, ResourceUnavailableException;

   public OutputDistributionHistory[] getByJobHistoryId(long jobHistoryId) throws DataException, ResourceUnavailableException;

   public OutputDistributionHistory save(OutputDistributionHistory outputDistributionHistory) throws ResourceUnavailableException, DataException;

   public void updateStatus(long foreignId, int newStatus);

   public void updateKeepUntil(long foreignId, long keepUntil);

   public void updateFileName(long foreignId, String fileName);

   /**
    * Unlike the two-argument updateStatus, this overload also carries a log message and an entity
    * name with the new status.
    */
   public void updateStatus(int status, long foreignId, String logMsg, String entityName);

   /**
    * Runs on the connection passed in, so whether the delete is committed is up to that
    * connection's owner.
    */
   public int delete(Connection conn, long foreignId) throws ResourceUnavailableException, DataException;

   public OutputDistributionHistory[] getByHistoryIdAndFileName(long foreignId, String fileName, String entityType) throws DataException,
         ResourceUnavailableException;

   /**
    * Takes a foreign id and a status value and returns an int.
    */
   public int markPendingFailed(long foreignId, int status);

   /**
    * massDelete and limitedDelete share one signature: a connection, a list of history ids and a
    * deleteBefore cutoff, each returning an int.
    */
   public int massDelete(Connection conn, List<Long> allHistoryIds, long deleteBefore) throws ResourceUnavailableException, DataException;

   public int limitedDelete(Connection conn, List<Long> jobHistoryIds, long deleteBefore) throws ResourceUnavailableException, DataException;

}
