/*
 * Reads live status from an IBM i server through the Toolbox SystemStatus API and copies it into
 * the application's own status objects. loadSystemStatus does the main work: it borrows a pooled
 * connection for the given identity, refreshes a cached SystemStatus snapshot, and copies the
 * user, job, storage and address counters plus the pool list. It releases the connection in a
 * finally block. getOS400SystemStatus, getSystemStatus and reloadSystemStatus all go through
 * loadSystemStatus. copyToProxy instead takes a SystemStatus the caller already holds and copies a
 * smaller set of fields into a proxy, collecting per-field failures rather than stopping at the
 * first. Pool data passes through getSystemPools, which drains the enumeration into an array, and
 * then getSystemPoolProxyList, which maps each entry to a proxy.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400SystemPoolProxy;
import com.elratia.common.as400.busobj.OS400SystemStatus;
import com.elratia.common.as400.busobj.OS400SystemStatusProxy;
import com.elratia.common.as400.dm.OS400SystemStatusDM;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.SystemPool;
import com.ibm.as400.access.SystemStatus;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The <code>OS400SystemStatusDMAS400</code> class is used to retrieve system status and info
 * for an OS400.
 */
public class OS400SystemStatusDMAS400 extends AbstractAS400Manager implements OS400SystemStatusDM {
   
   /**
    * The constructor for <code>OS400SystemStatusDMAS400</code>.
    * @param connSuffix the suffix for the connection pool(s)
    * @param mgrName the name of the manager
    */
   public OS400SystemStatusDMAS400(String connSuffix, String mgrName) {
      // The superclass receives the pool suffix first, and the null check on the manager name runs
      // afterwards, so a null name fails construction only after the superclass constructor has
      // run.
      super(connSuffix);
      ValidationHelper.checkForNull("Manager Name", mgrName);
      setName(mgrName);
   }

   /**
    * Builds a new status object on each call and fills it from the server; if reading fails,
    * loadSystemStatus throws ResourceUnavailableException and the partly filled object is never
    * returned.
    */
   public OS400SystemStatus getOS400SystemStatus(UserIdentity identity) throws ResourceUnavailableException {
      OS400SystemStatus statusToLoad = new OS400SystemStatus();
      loadSystemStatus(identity, statusToLoad);
      return statusToLoad;
   }

   /**
    * Refills a status object the caller owns, in place; fields written before a failure keep their
    * new values, because loadSystemStatus writes straight into the object with no rollback.
    */
   public void reloadSystemStatus(UserIdentity user, OS400SystemStatus status) throws ResourceUnavailableException {
      loadSystemStatus(user, status);
   }

   public OS400SystemStatusProxy copyToProxy(SystemStatus systemStatus, OS400SystemStatusProxy proxy)
      throws BadDataException, ResourceUnavailableException {
      // A null source is rejected with an unchecked exception before any proxy is created or
      // changed.
      if (systemStatus == null)
         throw new NullPointerException("The system status passed in is null.");
      OS400SystemStatusProxy ourProxy;
      // A proxy passed in by the caller is filled and returned as-is, so its earlier values are
      // overwritten field by field; otherwise a new one is used.
      if (proxy == null)
         // Validation will take place using ExceptionErrorList.
         ourProxy = new OS400SystemStatusProxy();
      else
         ourProxy = proxy;
      // Gathers every RuntimeException from the separate field copies, so one failing getter or
      // setter does not stop the remaining fields from being copied.
      ExceptionErrorList el = new ExceptionErrorList();
      try {
         // Each field has its own try block; for example, if only the elapsed-time setter throws,
         // jobs in system and all later fields are still copied and the error count ends at one.
         try {
            ourProxy.setCurrentUnprotectedStorageUsed(systemStatus.getCurrentUnprotectedStorageUsed());
         } catch (RuntimeException re) {
            el.addException(re);
         }
         try {
            ourProxy.setElapsedTime(systemStatus.getElapsedTime());
         } catch (RuntimeException re) {
            el.addException(re);
         }
         try {
            ourProxy.setJobsInSystem(systemStatus.getJobsInSystem());
         } catch (RuntimeException re) {
            el.addException(re);
         }
         try {
            ourProxy.setMaximumUnprotectedStorageUsed(systemStatus.getMaximumUnprotectedStorageUsed());
         } catch (RuntimeException re) {
            el.addException(re);
         }
         try {
            ourProxy.setPercentPermanentAddresses(systemStatus.getPercentPermanentAddresses());
         } catch (RuntimeException re) {
            el.addException(re);
         }
         try {
            ourProxy.setPercentProcessingUnitUsed(systemStatus.getPercentProcessingUnitUsed());
         } catch (RuntimeException re) {
            el.addException(re);
         }
         try {
            ourProxy.setPercentSystemASPUsed(systemStatus.getPercentSystemASPUsed());
         } catch (RuntimeException re) {
            el.addException(re);
         }
         try {
            ourProxy.setPercentTemporaryAddresses(systemStatus.getPercentTemporaryAddresses());
         } catch (RuntimeException re) {
            el.addException(re);
         }
         try {
            // Building the pool list can throw the checked ResourceUnavailableException, which the
            // RuntimeException catch here does not take; it falls to the outer catch and is
            // rewrapped.
            ourProxy.setOS400SystemPools(getSystemPoolProxyList(systemStatus));
         } catch (RuntimeException re) {
            el.addException(re);
         }
      } catch (Exception e) {
         // Reached only for checked exceptions, since runtime failures are already absorbed by the
         // per-field catches.
         throw new ResourceUnavailableException("Error retrieving system status information.", e);
      }
      // Any recorded failure turns the result into BadDataException, which carries the partly
      // filled proxy and the full error list so callers can see what did copy.
      if (el.getErrorCount() > 0) {
         BadDataException be = new BadDataException("Error copying fields into the system status.", ourProxy, el);
         // The first recorded exception becomes the cause, which gives a stack trace for the
         // earliest failing field; the rest stay reachable through the list.
         be.initCause(el.getExceptions()[0]);
         throw be;
      }
      return ourProxy;
   }

   /**
    * Get the system status information.
    * @param identity the OS400 User's identity information
    * @param statusToLoad the object to copy the system status information into
    * @throws ResourceUnavailableException Something failed getting the system status information
    */
   private void loadSystemStatus(UserIdentity identity, OS400SystemStatus statusToLoad)
         throws ResourceUnavailableException {
      WrappedAS400 as400Connection = null; // Connection to the AS/400.
      // Get the AS/400 Connection and get the system status values.
      as400Connection = borrowConnection(identity);
      try {
         SystemStatus systemStatus = new SystemStatus(as400Connection);
         // With caching on, one explicit refresh loads a snapshot from the server, and the getters
         // below read from that snapshot.
         systemStatus.setCaching(true);
         systemStatus.refreshCache();

         // Populate the object with the system status information.
         statusToLoad.setName(as400Connection.getSystemName());
         statusToLoad.setUsersCurrentSignedOn(systemStatus.getUsersCurrentSignedOn());
         statusToLoad.setUsersTemporarilySignedOff(systemStatus.getUsersTemporarilySignedOff());
         statusToLoad.setSuspendedBySystemRequest(systemStatus.getUsersSuspendedBySystemRequest());
         statusToLoad.setUsersSignedOffWithPrinterOutputWaitingToPrint(
            systemStatus.getUsersSignedOffWithPrinterOutputWaitingToPrint());
         statusToLoad.setBatchJobsWaitingForMessage(systemStatus.getBatchJobsWaitingForMessage());
         statusToLoad.setBatchJobsRunning(systemStatus.getBatchJobsRunning());
         statusToLoad.setBatchJobsHeldWhileRunning(systemStatus.getBatchJobsHeldWhileRunning());
         statusToLoad.setBatchJobsEnding(systemStatus.getBatchJobsEnding());
         statusToLoad.setBatchJobsWaitingToRunOrAlreadyScheduled(
            systemStatus.getBatchJobsWaitingToRunOrAlreadyScheduled());
         statusToLoad.setBatchJobsHeldOnJobQueue(systemStatus.getBatchJobsHeldOnJobQueue());
         statusToLoad.setBatchJobsOnUnassignedJobQueue(systemStatus.getBatchJobsOnUnassignedJobQueue());
         statusToLoad.setBatchJobsEndedWithPrinterOutputWaitingToPrint(
            systemStatus.getBatchJobsEndedWithPrinterOutputWaitingToPrint());
         statusToLoad.setElapsedTime(systemStatus.getElapsedTime());
         statusToLoad.setRestrictedStateFlag(systemStatus.getRestrictedStateFlag());
         statusToLoad.setPercentProcessingUnitUsed(systemStatus.getPercentProcessingUnitUsed());
         statusToLoad.setJobsInSystem(systemStatus.getJobsInSystem());
         statusToLoad.setPercentPermanentAddresses(systemStatus.getPercentPermanentAddresses());
         statusToLoad.setPercentTemporaryAddresses(systemStatus.getPercentTemporaryAddresses());
         statusToLoad.setSystemASP(systemStatus.getSystemASP());
         statusToLoad.setPercentSystemASPUsed(systemStatus.getPercentSystemASPUsed());
         statusToLoad.setTotalAuxiliaryStorage(systemStatus.getTotalAuxiliaryStorage());
         statusToLoad.setCurrentUnprotectedStorageUsed(systemStatus.getCurrentUnprotectedStorageUsed());
         statusToLoad.setDateAndTimeStatusGathered(systemStatus.getDateAndTimeStatusGathered());
         statusToLoad.setMaximumUnprotectedStorageUsed(systemStatus.getMaximumUnprotectedStorageUsed());

         // Load the System Pool status information.
         statusToLoad.setOS400SystemPools(getSystemPoolProxyList(systemStatus));
      } catch (Exception e) {
         // Any failure, including one from the pool list, is rewrapped with its cause attached;
         // the target object may already hold some of the new values.
         throw new ResourceUnavailableException("Error retrieving system status information", e);
      } finally {
         // The connection is released on both success and failure; the borrow happens before the
         // try, so a failed borrow leaves nothing to release.
         if (as400Connection != null) {
            // Release connection back to pool.
            releaseConnection(as400Connection);
         }
      }
   }

   /**
    * Get the System Pools Available array.
    * @param systemStatus the System Status API
    * @return an array of system pools
    */
   private OS400SystemPoolProxy[] getSystemPoolProxyList(SystemStatus systemStatus) throws ResourceUnavailableException {
      // Set up the system pool information.
      SystemPool systemPools[] = getSystemPools(systemStatus);
      // The output array takes its size from the drained pool array, so index i matches pool i;
      // zero pools give an empty array, not null.
      OS400SystemPoolProxy poolArray[] = new OS400SystemPoolProxy[systemPools.length];
      try {
         OS400SystemPoolProxy poolProxy = null;
         for (int i = 0; i < systemPools.length; i++) {
            poolProxy = new OS400SystemPoolProxy();
            poolProxy.setPoolIdentifier(systemPools[i].getPoolIdentifier());
            poolProxy.setPoolName(systemPools[i].getPoolName());
            poolProxy.setPoolDescription(systemPools[i].getDescription());
            poolProxy.setPoolSize(systemPools[i].getPoolSize());
            poolProxy.setReservedSize(systemPools[i].getReservedSize());
            poolProxy.setMaximumActiveThreads(systemPools[i].getMaximumActiveThreads());
            poolProxy.setActiveToIneligle(systemPools[i].getActiveToIneligible());
            poolProxy.setActiveToWait(systemPools[i].getActiveToWait());
            poolProxy.setWaitToIneligle(systemPools[i].getWaitToIneligible());
            poolProxy.setDatabaseFaults(systemPools[i].getDatabaseFaults());
            poolProxy.setDatabasePages(systemPools[i].getDatabasePages());
            poolProxy.setNonDatabaseFaults(systemPools[i].getNonDatabaseFaults());
            poolProxy.setNonDatabasePages(systemPools[i].getNonDatabasePages());
            poolProxy.setPagingOption(systemPools[i].getPagingOption());
            poolProxy.setSubsystemName(systemPools[i].getSubsystemName());
            poolArray[i] = poolProxy;
         }
         return poolArray;
      } catch (Exception e) {
         // A getter failure on any single pool aborts the whole list rather than skipping that
         // pool.
         throw new ResourceUnavailableException("Unable to get the pool proxy list.", e);
      }
   }

   /**
    * Get the available system pools.
    * @param systemStatus the System Status API
    * @return an array of system pools
    */
   private SystemPool[] getSystemPools(SystemStatus systemStatus) throws ResourceUnavailableException {
      SystemPool pools[] = null;
      try {
         List<SystemPool> list = new ArrayList<SystemPool>();
         // The enumeration is drained into a list first because its size is unknown until it is
         // walked; the list is then copied into an array of exactly that size.
         Enumeration<SystemPool> enumeration = systemStatus.getSystemPools();
         while (enumeration.hasMoreElements())
            list.add(enumeration.nextElement());
         pools = new SystemPool[list.size()];
         list.toArray(pools);
         return pools;
      } catch (Exception e) {
         throw new ResourceUnavailableException("Unable to get a list of system pools.", e);
      }
   }

/**
 * Behaves the same as getOS400SystemStatus: each call gets a new object, filled by
 * loadSystemStatus.
 */
@Override
   public OS400SystemStatus getSystemStatus(UserIdentity identity) throws ResourceUnavailableException {
      OS400SystemStatus statusToLoad = new OS400SystemStatus();
      loadSystemStatus(identity, statusToLoad);
      return statusToLoad;
   }
}
