package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.SkybotVariable;

import java.sql.Connection;

/**
 * Access to named variables stored by the system.
 */
public interface SkybotVariableDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SkybotVariableDM";

    /**
     * Looks the variable up by name instead of by ID.
     */
    public SkybotVariable get(String variableName) throws DataException, ResourceUnavailableException;

    /**
     * Returns the specified SkybotVariable or null if not found
     */
    public SkybotVariable get(long variableId) throws DataException, ResourceUnavailableException;

    public SkybotVariable get(long variableId, Connection con)
            throws DataException, ResourceUnavailableException;

    /**
     * Updates the SkybotVariable.value field based on the objects ID; null or not 0 are seen as problems.
     * null is returned on an error, otherwise a SkybotVariable with the only the ID populated is returned. The value
     * comes from the passed-in SkybotVariable
     * 
     * @param variableToBeSaved
     * @return null or a SkybotVariable
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public SkybotVariable updateValue(SkybotVariable variableToBeSaved)
            throws ResourceUnavailableException, DataException;
}
