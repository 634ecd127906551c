/*
 * Declares storage for persisted job queue entries, with a single read that returns every entry.
 * Saves and deletes each come in two forms, one for a single entry or id and one for a batch.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.PersistedJobQueueEntry;

import java.util.ArrayList;

public interface PersistedJobQueueEntryDM extends IAbstractManager {

   public static final String NAME = "ENTERPRISE.PersistedJobQueueEntryDM";
   /**
    * Table name is exposed as a constant so that code outside the implementation can refer to the
    * same table.
    */
   public static final String TABLE = "persisted_job_queue_entries";

   public PersistedJobQueueEntry[] getAllEntries() throws ResourceUnavailableException, DataException;

   public void save(PersistedJobQueueEntry[] pjqEntries) throws ResourceUnavailableException, DataException;

   public void save(PersistedJobQueueEntry pjqEntry) throws ResourceUnavailableException, DataException;

   public int delete(long foreignId) throws ResourceUnavailableException, DataException;

   /**
    * Batch form of delete; it takes a list of entry ids and returns an int.
    */
   public int delete(ArrayList<Long> pjqEntryIds) throws ResourceUnavailableException, DataException;

}
