package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.IBMiAgentEnvironment;

/**
 * Reads IBM i agent environments from the ibmi_agent_environments table.
 */
public interface IBMiAgentEnvironmentDM extends IAbstractManager {

   /**
    * Lookup key for this manager.
    */
   public static final String NAME = "ENTERPRISE.IBMiAgentEnvironmentDM";

   /**
    * A database table name, so renaming it requires a matching schema change.
    */
   public static final String TABLE_NAME = "ibmi_agent_environments";

   /**
    * @param iEnvironmentId
    * @return IBMiEnvironment object
    * @throws DataException
    * @throws ResourceUnavailableException
    */
   public IBMiAgentEnvironment get(long iEnvironmentId) throws DataException, ResourceUnavailableException;

   /**
    * @param initiationId
    *           long
    * @return IBMiEnvironment object
    * @throws DataException
    * @throws ResourceUnavailableException
    */
   public IBMiAgentEnvironment getByJobId(long initiationId) throws DataException, ResourceUnavailableException;

}
