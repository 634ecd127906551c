/*
 * Declares reads of an IBM i user's job description and all-object authority. The job description
 * name returned by getJobDescriptionName is the name that the ASP group and library list reads
 * take.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Reads the job description and the authorities of an IBM i user profile.
 */
public interface OS400ProfileDM extends IAbstractManager {

    public String getJobDescriptionName(UserIdentity authenticatedUser) throws ResourceUnavailableException;

    public String getJobDescriptionASPGroup(UserIdentity authenticatedUser, String jobDescriptionName)
            throws ResourceUnavailableException;

    /**
     * Returns the library list of the named job description as a string array.
     */
    public String[] getJobDescriptionLibl(UserIdentity authenticatedUser, String jobDescriptionName)
            throws ResourceUnavailableException;

    public boolean isAllObjectAuthority(UserIdentity authenticatedUser) throws ResourceUnavailableException;

    /**
     * Asks about all-object authority held through the user's group profile, separately from
     * isAllObjectAuthority.
     */
    public boolean isGroupProfileAllObjectAuthority(UserIdentity authenticatedUser)
            throws ResourceUnavailableException;
}
