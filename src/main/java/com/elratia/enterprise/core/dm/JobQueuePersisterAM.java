/*
 * Declares the registry-named manager that persists job queue entries. Its start method returns a
 * set of missed agent jobs. Entries are processed one at a time or in groups, removed by job
 * history and queue ID, or deleted in bulk by job history IDs.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.MissedAgentJob;
import com.elratia.enterprise.core.busobj.PersistedJobQueueEntry;

import java.util.ArrayList;
import java.util.Set;

public interface JobQueuePersisterAM extends IAbstractManager
{

   public static final String NAME = "ENTERPRISE.JobQueuePersisterAM";

   public Set<MissedAgentJob> start();

   public boolean isPersisterStopped();

   public void stopJobQueuePersister();

   public void processPersistentEntry(PersistedJobQueueEntry thePersistedJQE);

   public void removePersistedEntry(long jobHistoryID, long jobQueueID);

   public void processPersistentEntryGroup(ArrayList<PersistedJobQueueEntry> thePersistedJQEs);

   /**
    * The history IDs come in one list, so a single call covers many entries.
    */
   public int deletePersistedJobQueueEntries(ArrayList<Long> theHistoryIDs);

    public void processNewJobHistory(JobHistory jobHistory);
}
