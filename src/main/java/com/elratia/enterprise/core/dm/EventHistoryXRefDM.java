/*
 * Persists EventHistoryXRef records, keyed by job history id and by agent event history info id.
 * The two deletes and save take a Connection from the caller, so they run on work the caller
 * already has open on that connection. The lookup and the copy take ids only.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EventHistoryXRef;
import com.elratia.enterprise.core.busobj.PrereqEventType;

import java.sql.Connection;
import java.sql.SQLException;

public interface EventHistoryXRefDM extends IAbstractManager {

   public static final String NAME = "ENTERPRISE.EventHistoryXRefDM";

   /**
    * Removes every cross-reference for one job history. It throws SQLException straight from the
    * caller's connection and does not wrap it as a DataException.
    */
   public abstract void deleteForJobHistory(Connection aConnection,
                                            long deletingJobHistoryId) throws ResourceUnavailableException,
                                                                      SQLException;

   public abstract void deleteForAgentEventHistoryInfo(Connection aConnection,
                                                       long agentEventHistoryInfoId) throws ResourceUnavailableException,
                                                                                     SQLException;

   /**
    * Returns an array of cross-references for one job history, limited to those matching the given
    * PrereqEventType.
    */
   public abstract EventHistoryXRef[] getListForJobHistory(long jobHistoryId,
                                                           PrereqEventType matchSet) throws ResourceUnavailableException,
                                                                                     DataException;

   /**
    * Returns an EventHistoryXRef rather than void, so callers keep the returned instance.
    */
   public abstract EventHistoryXRef save(Connection aConnection,
                                         EventHistoryXRef eventHistoryXRef) throws ResourceUnavailableException,
                                                                           DataException;

   /**
    * Copies the cross-references from one job history to another, passed as from then to, and
    * returns an int count.
    */
   public int copyRestartedXRefs(long fromJobHistoryId,
                                 long toJobHistoryId) throws ResourceUnavailableException, SQLException;

}
