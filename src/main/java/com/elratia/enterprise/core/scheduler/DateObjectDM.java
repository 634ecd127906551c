/*
 * Interface, registered under NAME, that returns a single DateObject by id or all of them,
 * throwing checked exceptions when data is missing, bad or unreachable.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface DateObjectDM  extends IAbstractManager
{
	public static final String NAME = "ENTERPRISE.DateObjectDM";

	public DateObject get(long id)
		throws NoDataException, ResourceUnavailableException;

	public DateObject[] getList()
		throws NoDataException, BadDataException, ResourceUnavailableException;
}
