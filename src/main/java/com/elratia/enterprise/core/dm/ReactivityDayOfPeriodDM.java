/*
 * Declares a read of all day-of-period entries for one reactivity instance id; like the other
 * reactivity readers here, it does not extend IAbstractManager.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.ReactivityDayOfPeriod;

public interface ReactivityDayOfPeriodDM {

   public static final String NAME = "ENTERPRISE.ReactivityDayOfPeriodDM";
   /**
    * Table name constant, available to code that queries this table directly.
    */
   public static final String TABLE = "REACTIVITY_DAY_OF_PERIODS";

   public ReactivityDayOfPeriod[] get(long reactivityInstanceId) throws DataException, ResourceUnavailableException;

}
