/*
 * Checks a user's credentials from the command line: it needs a server name, user name and
 * password, confirms the server is reachable, then prints whether sign-on was granted or the error
 * message returned.
 */
package com.elratia.common.as400.access;

public class TestAS400LoginHandlerAM
{

	/**
	 * Checks a user's credentials against a server.
	 * @param args The server name, user name and password.
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length < 3)
		{
			System.out.println("I need the following params:");
			System.out.println("\tserverName  - hostname of the OS400 server");
			System.out.println("\tusername");
			System.out.println("\tpassword");
			return;
		}

		String serverName = args[0];
		String username = args[1];
		String password = args[2];

		AS400LoginHandlerAM handler = new AS400LoginHandlerAM(serverName);

		// Reachability is tested first, so a down server is reported apart from bad credentials.
		if (!handler.isSystemAvailable())
		{
			System.out.println("The system does not appear to be available.");
			return;
		}

		String errMsg = handler.validateUser(username, password.toCharArray());
		// A null message means access was granted; any other value is shown as the denial reason.
		if (errMsg == null)
		{
			System.out.print("The server says Access granted.");
		}
		else
		{
			System.out.print("Access denied: " + errMsg);
		}
	}

}
