/*
 * Declares a data manager that returns intercept criteria for a system definition id as an
 * SAPInterceptCriteria, or one SAPInterceptCriterion for a job id; both lookups also take a
 * username string.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriteria;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriterion;

public interface SAPInterceptCriterionsDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SAPInterceptCriterionsDM";

    public SAPInterceptCriteria getForSAPSystemDefinitionID(long systemDefinitionID, String username) throws NoDataException, BadDataException,
            ResourceUnavailableException;

    /**
     * Returns the singular SAPInterceptCriterion type, unlike the criteria lookup above.
     */
    public SAPInterceptCriterion getForSkybotJobID(long jobID, String username) throws NoDataException, BadDataException,
            ResourceUnavailableException;
}
