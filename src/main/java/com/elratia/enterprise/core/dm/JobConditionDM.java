package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobConditionR02M03;

/**
 * @todo needs to be extended to support lazy fetching of options
 */
public interface JobConditionDM extends IAbstractManager {

   /**
    * Lookup key for this manager.
    */
   public static final String NAME = "ENTERPRISE.JobConditionDM";

   /**
    * A database table name, so renaming it requires a matching schema change.
    */
   public static final String TABLE_NAME = "job_conditions";

   /**
    * @param jobId
    *           the job whose conditions are returned
    * @param listBlockHeader
    *           listBlockHeader information for the block of records to be returned. See class documentation for details
    * @return An array of the requested objects. See endingRecordNumber of listBlockHeader in the Dispatcher interface for
    *         details on how to determine if the last record in the persistence store has been returned
    * @throws ResourceUnavailableException
    * @throws DataException
    */
   public JobCondition[] getList(long jobId, JobCondition listBlockHeader) throws ResourceUnavailableException, DataException;

   /**
    * Fills the given JobConditionR02M03 in place rather than returning a new object.
    */
   public void fillJobConditionFromFTS(JobConditionR02M03 jobCondition) throws ResourceUnavailableException, DataException;

}
