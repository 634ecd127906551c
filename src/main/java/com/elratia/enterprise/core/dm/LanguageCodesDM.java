/*
 * Declares the data manager for language codes. A code is fetched by numeric ID, optionally on a
 * caller-supplied Connection, or by its code string.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.LanguageCode;

import java.sql.Connection;

public interface LanguageCodesDM extends IAbstractManager
{

   public static final String NAME = "ENTERPRISE.LanguageCodesDM";

   /**
    * Each lookup can fail with NoDataException, BadDataException or ResourceUnavailableException,
    * so callers can handle each case separately.
    */
   public LanguageCode get(long id, Connection customConnection) throws NoDataException, BadDataException, ResourceUnavailableException;

   public LanguageCode get(long id) throws NoDataException, BadDataException, ResourceUnavailableException;

   public LanguageCode getForCode(String code) throws NoDataException, BadDataException, ResourceUnavailableException;

}
