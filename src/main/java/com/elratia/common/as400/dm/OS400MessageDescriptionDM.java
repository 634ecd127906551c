/*
 * Declares reads of one message description, named by library, file and message ID, with optional
 * expansion of replacement variables.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400MessageDescription;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Reads message descriptions from IBM i message files.
 */
public interface OS400MessageDescriptionDM extends IAbstractManager {

    public OS400MessageDescription get(UserIdentity userId, String messageLibrary, String messageFile,
            String messageId, boolean expandReplacementVariables) throws ResourceUnavailableException;

    /**
     * Overload that adds a defaultReplyDefined string to the two-overload pair.
     */
    public OS400MessageDescription get(UserIdentity userId, String messageLibrary, String messageFile,
            String messageId, boolean expandReplacementVariables, String defaultReplyDefined)
            throws ResourceUnavailableException;
}
