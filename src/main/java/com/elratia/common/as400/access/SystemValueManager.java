package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.ISystemValueManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.access.SystemValue;

public class SystemValueManager extends AbstractAS400Manager implements ISystemValueManager
{

	/**
	 * Creates a new instance of <code>SystemValueManager</code>.
	 * @param name The name for the manager instance.
	 */
	public SystemValueManager(String name)
	{
		// The name passed in goes to the superclass constructor, but setName then replaces it with
		// a fixed name.
		super(name);
		setName("COMMON.SystemValueManager");
	}

	/**
	 * Retrieve the value of the system value with the specified name.
	 * @param name The name of the system value of interest.
	 * @return The value of the system value.
	 * @throws ResourceUnavailableException If the system value cannot be
	 *             retrieved.
	 * @see com.elratia.common.as400.dm.ISystemValueManager#getSystemValue(java.lang.String)
	 */
	@Override
	public Object getSystemValue(String name) throws ResourceUnavailableException
	{
		WrappedAS400 as400 = null;
		try
		{
			// The connection is borrowed from the pool and, in the finally block, returned whether
			// or not the read succeeds.
			as400 = borrowConnection();
			return new SystemValue(as400, name).getValue();
		}
		catch (Exception e)
		{
			throw new ResourceUnavailableException("Unable to retrieve the system value " + name, e);
		}
		finally
		{
			// If the borrow itself fails, as400 is still null and there is nothing to release.
			if (as400 != null)
			{
				releaseConnection(as400);
			}
		}
	}
}
