/*
 * Declares access to replication monitoring data. A heartbeat record is read and updated by a
 * foreign id, and replication statistics are read without a key. Every method declares
 * NoDataException as well as ResourceUnavailableException.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.ReplicationHeartbeat;
import com.elratia.enterprise.core.busobj.ReplicationStatistics;

public interface ReplicationDM extends IAbstractManager {

   public static final String NAME = "ENTERPRISE.ReplicationDM";
   /**
    * Constant id of type long, matching the foreignId parameter taken by the two heartbeat methods
    * below.
    */
   public static final long REPLICATION_HEARTBEAT_ID = 1;

   public void updateReplicationHeartbeat(long foreignId, long heartbeat) throws NoDataException, ResourceUnavailableException;

   public ReplicationHeartbeat getReplicationHeartbeat(long foreignId) throws NoDataException, ResourceUnavailableException;

   public ReplicationStatistics getReplicationStatistics() throws NoDataException, ResourceUnavailableException;

}
