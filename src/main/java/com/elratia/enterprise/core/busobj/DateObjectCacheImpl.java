/*
 * Caches DateObject lookups in a map keyed by internal ID and loads from the DateObjectDM on a
 * miss; clear empties the map, so later calls load again.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.DateObject;
import com.elratia.enterprise.core.scheduler.DateObjectDM;

import java.util.HashMap;
import java.util.Map;

public class DateObjectCacheImpl implements DateObjectCache
{
	Map<Long, DateObject> map = new HashMap<>();
	DateObjectDM dateObjectDM;

	public DateObjectCacheImpl(DateObjectDM dateObjectDM)
	{
		super();
		ValidationHelper.checkForNull("DateObject DataManager", dateObjectDM);
		this.dateObjectDM = dateObjectDM;
	}

	@Override
	public DateObject getDateObject(long internalID) throws NoDataException, ResourceUnavailableException
	{
		DateObject dateObject = map.get(Long.valueOf(internalID));
		if (dateObject == null)
		{
			// If get throws, the exception propagates and nothing is stored; a null result is
			// stored but still counts as a miss on the next call.
			dateObject = dateObjectDM.get(internalID);
			this.map.put(Long.valueOf(internalID), dateObject);
		}

		return dateObject;
	}

	@Override
	public void clear()
	{
		this.map.clear();

	}

}
