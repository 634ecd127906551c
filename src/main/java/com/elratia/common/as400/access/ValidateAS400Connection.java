package com.elratia.common.as400.access;

import com.elratia.common.as400.util.OS400HostServers;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;

import java.net.InetAddress;

public class ValidateAS400Connection
{

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ValidateAS400Connection.class.getName());

	private ValidateAS400Connection()
	{
		// Prevent creation.
	}

	/**
	 * Validate a system credentials pair.
	 *
	 * @param systemName The name of the system.
	 * @param userName The User Name.
	 * @param password The Password.
	 * @return The AS400 system IP address
	 * @throws ResourceUnavailableException If any system connection error
	 *             occurs.
	 */
	public static InetAddress validate(String systemName, String userName, String password) throws ResourceUnavailableException
	{
		if (systemName == null || systemName.trim().length() == 0)
		{
			throw new IllegalArgumentException("A system must be specified.");
		}

		if (userName == null || userName.trim().length() == 0)
		{
			throw new IllegalArgumentException("A user name must be specified.");
		}

		// An empty password is allowed through; only null is rejected.
		if (password == null)
		{
			throw new IllegalArgumentException("A password must be specified.");
		}

		// The host servers are checked first, and the AS400 object is built from the resolved IP
		// address rather than the name.
		InetAddress system = OS400HostServers.checkDCHostServers(systemName);

		AS400 as400 = new AS400(system.getHostAddress(), userName, password);

		boolean loginValid = false;
		try
		{
			// Any throwable from the sign-on check becomes a RuntimeException with a localized
			// message.
			loginValid = as400.validateSignon();
		}
		catch (Throwable t)
		{
			throw new RuntimeException(rbh.getMsg("unable_signon", systemName, userName), t);
		}
		finally
		{
			// Services are disconnected whether validation succeeds or fails, so no connection
			// stays open.
			as400.disconnectAllServices();
		}

		// A sign-on check that completes but returns false is also reported as a RuntimeException.
		if (!loginValid)
		{
			throw new RuntimeException(rbh.getMsg("unable_signon", systemName, userName));
		}
		return system;
	}

}
