/*
 * Prepares a test environment once per JVM: it loads log4j settings from log4j.properties and
 * re-reads that file for changes every 5000 ms. It then starts the JDBC connection pool from the
 * development descriptor. After a successful start, the static flag turns later init calls into a
 * trace-logged no-op.
 */
package com.elratia.enterprise.access;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.db.JDBC_Descriptor_ID;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class TestSetup {

	private static boolean	initialized	= false;
	private static Logger	logger		= null;

	private TestSetup() {
		// Utility class; this constructor does nothing.
	}

	public static final void init() {
		if (initialized) {
			logger.trace("The test environment is already initialized.");
			return;
		}

		PropertyConfigurator.configureAndWatch("log4j.properties", 5000L);
		logger = Logger.getLogger(TestSetup.class);

		startConnectionPool();

		// Set only after the pool has started, so a failed start leaves the flag false and the
		// next call tries again.
		initialized = true;
	}

	private static final void startConnectionPool() {

		JdbcServiceDescriptor desc = EnterpriseDatabase.createDefaultJDBCServiceDescriptor(JDBC_Descriptor_ID.DEVELOPMENT);

		try {
			EnterpriseDatabase.start(desc);
		} catch (ResourceUnavailableException e) {
			throw new RuntimeException("Error starting JDBC connection pool.", e);
		}
	}
}
