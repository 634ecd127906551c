/*
 * Declares a read of all date objects for one reactivity instance id; unlike most managers here,
 * it does not extend IAbstractManager.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.ReactivityDateObject;

public interface ReactivityDateObjectDM {

   public static final String NAME = "ENTERPRISE.ReactivityDateObjectDM";
   /**
    * Table name constant, available to code that queries this table directly.
    */
   public static final String TABLE = "REACTIVITY_DATE_OBJECTS";

   public ReactivityDateObject[] get(long reactivityInstanceId) throws DataException, ResourceUnavailableException;

}
