/*
 * Reads special instances singly by ID or as an array for a job. Unlike most managers here, it
 * does not extend IAbstractManager.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.SpecialInstance;

public interface SpecialInstanceDM {

    public static final String NAME = "ENTERPRISE.SpecialInstanceDM";

    /**
     * Names of the two tables in which special instances and their days are stored.
     */
    public static final String SPECIAL_INSTANCE_TABLE = "SPECIAL_INSTANCES";

    public static final String SPECIAL_INSTANCE_DAYS_TABLE = "SPECIAL_INSTANCE_DAYS";

    public SpecialInstance get(long specialInstanceId) throws DataException, ResourceUnavailableException;

    public SpecialInstance[] getByJobID(long jobID) throws ResourceUnavailableException, DataException;

}
