package com.elratia.enterprise.core.forecast;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.scheduler.DependencyEntry;
import com.elratia.enterprise.core.scheduler.DependentObject;

import java.util.List;

/**
 * Data manager that reads prerequisite data for forecasting.
 */
public interface ForecastPrerequisitesDM {

    /**
     * NAME is the key this data manager is registered and looked up under.
     */
    public static final String NAME = "ENTERPRISE.ForecastPrerequisitesDM";

    /**
     * This method will retrieve all prerequisite statuses that have been recorded AND have a status of something other than blank.
     * 
     * @return The recorded prerequisite statuses whose status is not blank.
     */
    public ForecastPrerequisiteStatus[] retrieveAllNonBlankPrerequisiteStatuses() throws ResourceUnavailableException;

    /**
     * Gets the dependency entries for the given dependent objects; can fail with
     * ResourceUnavailableException.
     */
    public DependencyEntry[] retrieveDependencyEntriesForDependentObjects(List<DependentObject> dependentObjects) throws ResourceUnavailableException;

}
