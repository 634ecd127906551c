/*
 * Declares assorted OS/400 helper operations: checking whether a library object exists for a user,
 * and turning dates into strings. AS400MRHelper.getOS400UtilitiesAM locates the implementation by
 * NAME.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

import java.util.Calendar;

public interface OS400UtilitiesAM extends IAbstractManager
{
    final static String NAME = "COMMON.OS400UtilitiesAM";

    public boolean objectExists(UserIdentity userIdent, String objLib, String objName, String ojbType);

    public String convertDateToString(Object date);

    public String convertSystemDateToString(Object date) throws ResourceUnavailableException;

    public String formatDate(Calendar d, boolean nlines);
}
