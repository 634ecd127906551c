package com.elratia.common.access;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.access.service.JdbcServiceStarter;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.service.ServiceException;

/**
 * This class sets up enough of the Common Server to use the Common JDBC Data
 * Managers.
 */
public abstract class DB2JDBCTestEnv {

	public static final String JDBC_CONNECTION_POOL_NAME = "JDBC_POOL";
	/**
	 * The loader uses this pooled URL, so the pool must have been started under
	 * JDBC_CONNECTION_POOL_NAME before the managers are loaded.
	 */
	public static final String JDBC_CONNECTION_POOL_URL = "jdbc:apache:commons:dbcp:" + JDBC_CONNECTION_POOL_NAME;

	/**
	 * Load and start up the Common JDBC data managers so that the rest of the
	 * product can use them.
	 * 
	 * @throws ResourceUnavailableException
	 */
	public static void start(String systemName, String username,
			String encryptedPassword) throws ResourceUnavailableException {
		// Defaults to a pool with at most one connection.
		start(systemName, username, encryptedPassword, 1);
	}

	/**
	 * Load and start up the Common JDBC data managers so that the rest of the
	 * product can use them.
	 * 
	 * @throws ResourceUnavailableException
	 */
	public static void start(String systemName, String username,
			String encryptedPassword, int maxDbThreads)
			throws ResourceUnavailableException {
		// start the JDBC pool
		JdbcServiceStarter jdbcServiceStarter = new JdbcServiceStarter();

		final String DRIVER_NAME = "com.ibm.as400.access.AS400JDBCDriver";
		// The system name is inserted into the URL without any checking.
		final String DB_CONNECTION_URL = "jdbc:as400://" + systemName + ";sort=hex;translate binary=true";
		final String TEST_QUERY = "SELECT * FROM SYSTABLES";

		JdbcServiceDescriptor jdbcServiceDescriptor = new JdbcServiceDescriptor();

		jdbcServiceDescriptor.setAutoCommit(true);
		jdbcServiceDescriptor.setAutoStartup(false);
		jdbcServiceDescriptor.setDriverClassname(DRIVER_NAME);
		jdbcServiceDescriptor.setEncryptedPassword(encryptedPassword);
		jdbcServiceDescriptor.setMaxConnections(maxDbThreads);
		jdbcServiceDescriptor.setName(JDBC_CONNECTION_POOL_NAME);
		jdbcServiceDescriptor.setTestQuery(TEST_QUERY);
		jdbcServiceDescriptor.setUrl(DB_CONNECTION_URL);
		jdbcServiceDescriptor.setUsername(username);

		try {
			// The pool has to be running before loadAll, because the managers connect through it.
			jdbcServiceStarter.startService(jdbcServiceDescriptor);
		} catch (ServiceException se) {
			throw new ResourceUnavailableException("Error starting up the JDBC Connection pool.", se);
		}
		// Load up the Common JDBC Data Managers.
		CommonJDBCLoader jdbcManLoader = new CommonJDBCLoader(JDBC_CONNECTION_POOL_URL);
		jdbcManLoader.loadAll();
	}
}
