/*
 * Declares the data manager for output distribution settings. They are read by id, by job id or by
 * one setting value at a time; single settings are changed in place and whole records are saved.
 * Reads by id can join a caller's open connection, and save returns an OutputDistribution object
 * rather than nothing.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.OutputDistribution;

import java.sql.Connection;

public interface OutputDistributionDM extends IAbstractManager {

   /**
    * Lookup key for this manager; code that resolves it must use this string exactly as written.
    */
   public static final String NAME = "ENTERPRISE.OutputDistributiontDM";

   public OutputDistribution get(long id) throws DataException, ResourceUnavailableException;

   /**
    * Same read as get(long), but it runs on the caller's connection so that the read can share
    * that caller's transaction.
    */
   public OutputDistribution get(long id, Connection activeConnection) throws ResourceUnavailableException, DataException;

   public OutputDistribution[] getByJobId(long jobId) throws DataException, ResourceUnavailableException;

   public OutputDistribution[] getByCopyFile(int copyFile) throws DataException, ResourceUnavailableException;

   public OutputDistribution[] getByCopyDuplicate(int copyDuplicate) throws DataException, ResourceUnavailableException;

   public OutputDistribution[] getByEmailAttachment(boolean emailAttachment) throws DataException, ResourceUnavailableException;

   public OutputDistribution[] getByNotificationList(long notificationListOID) throws DataException, ResourceUnavailableException;

   public OutputDistribution[] getByFailOnMissing(boolean failOnMissing) throws DataException, ResourceUnavailableException;

   public OutputDistribution[] getByDaysToKeep(int daysToKeep) throws DataException, ResourceUnavailableException;

   /**
    * The update methods below are keyed by jobHistoryId, except updateDaysToKeep, which takes a
    * jobOID, so callers must pass the matching kind of id.
    */
   public void updateCopyFile(long jobHistoryId, int copyFile);

   public void updateCopyDuplicate(long jobHistoryId, int copyDuplicate);

   public void updateEmailAttachment(long jobHistoryId, boolean emailAttachment);
   
   public void updateFailOnMissing(long jobHistoryId, boolean failOnMissing);

   public void updateDaysToKeep(long jobOID, int daysToKeep);

   /**
    * Returns an OutputDistribution, so callers should keep the returned object rather than assume
    * the argument was updated.
    */
   public OutputDistribution save(OutputDistribution outputDistribution) throws ResourceUnavailableException, DataException;

}
