/*
 * Declares a read of all day entries for one reactivity instance id, without extending
 * IAbstractManager.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.ReactivityDays;

public interface ReactivityDaysDM {

   public static final String NAME = "ENTERPRISE.ReactivityDaysDM";
   public static final String TABLE = "REACTIVITY_DAYS";

   public ReactivityDays[] get(long reactivityInstanceId) throws DataException, ResourceUnavailableException;

}
