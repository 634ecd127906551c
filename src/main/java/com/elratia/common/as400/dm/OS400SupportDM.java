/*
 * Declares general IBM i helpers: object descriptions, the ASP group list, the attributes
 * supported for an object type, character data area contents, and messages sent to a user by name.
 * Only sendMessage declares a checked exception.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.ASP;
import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.as400.busobj.OS400ObjectDescription;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * General IBM i services: object information, ASP groups, data areas and messages to users.
 */
public interface OS400SupportDM extends IAbstractManager {

    public OS400ObjectDescription getOS400ObjectInfo(UserIdentity uid, OS400Object obj);

    public ASP[] getAspGroupList();

    public String[] getSupportedAttributes(String type);

    public String getCharacterDataArea(UserIdentity uid, String library, String dataAreaName);

    /**
     * Reads part of the data area, given by offset and length, and declares
     * IllegalArgumentException, which the whole-area overload does not.
     */
    public String getCharacterDataArea(UserIdentity uid, String library, String dataAreaName, int offset, int length)
            throws IllegalArgumentException;

    public String sendMessage(String userName, String messageText) throws ResourceUnavailableException;
}
