/*
 * Contract for looking up DateObject instances by internal ID, with data-access exceptions, and
 * for discarding everything cached.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.scheduler.DateObject;

public interface DateObjectCache
{
	public DateObject getDateObject(long internalID) throws NoDataException, ResourceUnavailableException;
	public void clear();
}
