/*
 * Turns a JdbcServiceDescriptor into a DBCP connection pool and a JdbcService that points at it.
 * The driver class is loaded and registered, a pool is created, and a connection factory is
 * attached to it. The pool is then registered with the PoolingDriver under the descriptor's name,
 * configured, and proved by borrowing one connection. Only after that succeeds is the pool
 * recorded in JdbcPoolManager and the service marked running. stopService closes the pool that
 * PoolingDriver holds under the service's name.
 */
package com.elratia.common.access.service;

import com.elratia.common.access.JdbcPoolManager;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.service.Service;
import com.elratia.common.core.service.ServiceDescriptor;
import com.elratia.common.core.service.ServiceException;
import com.elratia.common.core.service.ServiceStarter;

import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Properties;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

public class JdbcServiceStarter implements ServiceStarter {
	/**
	 * The service URL is this prefix followed by the pool name, which JdbcService.toString splits
	 * back out.
	 */
	public static final String DBCP_URL_PREFIX = "jdbc:apache:commons:dbcp:";

	private static final Logger logger = Logger.getLogger(JdbcServiceStarter.class);

	private GenericObjectPool connectionPool;
	/**
	 * Null until useEncryption is called.
	 */
	private EncryptUtil decoder;

	public Service startService(ServiceDescriptor servdes) throws ServiceException {
		if (servdes instanceof JdbcServiceDescriptor) {
			return startJdbcService((JdbcServiceDescriptor)servdes);
		}

		throw new ServiceException("The service descriptor passed in is incompatible with this ServiceStarter.");
	}

	/**
	 * A missing driver class name or URL fails before anything is registered.
	 */
	protected Service startJdbcService(JdbcServiceDescriptor descriptor) throws ServiceException {
		if (descriptor == null) throw new NullPointerException("The service descriptor passed in is null.");

		String classname = descriptor.getDriverClassname();
		String url = descriptor.getUrl();
		String username = descriptor.getUsername();
		String password = descriptor.getEncryptedPassword();

		if (classname == null) throw new ServiceException("The classname within the descriptor " + descriptor.getName() + " is null.");
		if (url == null) throw new ServiceException("The url within the descriptor " + descriptor.getName() + " is null.");

		Properties connectProperties = null;

		connectProperties = new Properties();
		if (username != null) connectProperties.setProperty("user", username);

		String tmpPassword;

		if (password != null && decoder != null) {
			try {
				tmpPassword = decoder.decode(password);
			} catch (Exception iae) {
				throw new ServiceException("Unable to decrypt the JDBC password for service " + descriptor.getName(), iae);
			}
		} else {
			tmpPassword = password;
		}

		if (tmpPassword != null) connectProperties.setProperty("password", tmpPassword);

		String poolName = descriptor.getName();
		String testQuery = descriptor.getTestQuery();

		boolean autoCommit = descriptor.getAutoCommit();

		try {
			// The driver is loaded by reflection and registered with DriverManager on every start.
			DriverManager.registerDriver((Driver)Class.forName(classname).newInstance());
			connectionPool = null;
			// Each start replaces the pool field, so stopService closes the pool registered under
			// the stopped service's name.
			connectionPool = new GenericObjectPool(null);

			//
			// First we create a ConnectionFactory
			//
			DriverManagerConnectionFactory conxFactory = new DriverManagerConnectionFactory(url, connectProperties);

			//
			// Now we'll create the PoolableConnectionFactory, which wraps
			// the "real" Connections created by the ConnectionFactory with
			// the classes that implement the pooling functionality.
			//
			if (descriptor.getSwapToRBTUSER()) {
				// The result is not kept because the DBCP factory constructor installs itself as
				// the pool's factory. The library name is set right away, before the first
				// connection is made.
				new RBTUSERPoolableConnectionFactory(conxFactory,
												  connectionPool,
												  null, // Not needed for our implementation
												  testQuery,
												  false,
												  autoCommit).setRobotSystemLibraryName("RBTSYSLIB");
			} else {
				new PoolableConnectionFactory(conxFactory,
											  connectionPool,
											  null, // Not needed for our implementation
											  testQuery,
											  false,
											  autoCommit);
			}

			//
			// Finally, we create the PoolingDriver itself.
			//
			PoolingDriver driver;
			driver = new PoolingDriver();

			// PoolingDriver keeps its pools in a shared static registry, so the new instance in
			// stopService finds this pool by name.
			driver.registerPool(poolName, connectionPool);

			int maxConnections = descriptor.getMaxConnections();
			this.connectionPool.setMaxActive(maxConnections);

			this.connectionPool.setMaxIdle(descriptor.getMaxIdleConnections());
			// Always keep at least one connection open.
			this.connectionPool.setMinIdle(1);

			this.connectionPool.setMaxWait(3000);

			this.connectionPool.setMinEvictableIdleTimeMillis(descriptor.getMinEvictableIdleTimeMillis());

			// When maxActive connections are already lent, a further borrow fails at once rather
			// than waiting.
			this.connectionPool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_FAIL);

			if (testQuery != null) {
				this.connectionPool.setTestOnBorrow(true);
				this.connectionPool.setTestOnReturn(false);
				this.connectionPool.setTestWhileIdle(true);
				this.connectionPool.setTimeBetweenEvictionRunsMillis(60000L);
			}

			// Borrow and return one connection to verify the pool works
			Object c = connectionPool.borrowObject();
			connectionPool.returnObject(c);

			logger.debug("JdbcServiceStarter service has started: " + descriptor.getName());
		} catch (Exception e) {
			throw new ServiceException("Unable to start the service " + poolName, e);
		}

		// Reached only when the pool works, so a failed start is never recorded in
		// JdbcPoolManager.
		JdbcPoolManager.getInstance().registerPool(descriptor.getName(), this.connectionPool, descriptor);

		JdbcService service = new JdbcService();
		service.setDescriptor(descriptor);
		// status 1 means the service is running
		service.setStatus(1);

		// With the name "main", for example, the URL is "jdbc:apache:commons:dbcp:main".
		service.setJdbcUrl(DBCP_URL_PREFIX + descriptor.getName());

		return service;
	}

	public void stopService(Service service) throws ServiceException {
		if (service == null) {
			logger.debug("JdbcServiceStarter service is stopping null service.");

			return;
		}

		ServiceDescriptor descriptor = service.getDescriptor();

		logger.debug("JdbcServiceStarter service is stopping service descriptor: " + descriptor.getName());

		if (!(descriptor instanceof JdbcServiceDescriptor)) {
			throw new ServiceException("The service passed in is incompatible with this ServiceStarter.");
		}

		try {
			// Any error while closing, including an unknown pool name, is discarded, so the stop
			// still returns normally.
			new PoolingDriver().closePool(descriptor.getName());
		} catch (Exception e) {
		}
	}

	public void useEncryption(EncryptUtil decoder) {
		this.decoder = decoder;
	}

}
