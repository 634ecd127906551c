/*
 * Starts and stops a JDBC connection pool described by a JdbcServiceDescriptor, and builds a
 * default descriptor for a PostgreSQL pool. start creates a starter, gives it encryption, starts
 * the service, then loads managers through the pool's DBCP URL. The starter is kept in a static
 * field shared by start and stop, so stop acts on whichever starter the latest start created.
 */
package com.elratia.enterprise.access;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.access.service.JdbcServiceStarter;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.service.Service;
import com.elratia.common.core.service.ServiceException;
import com.elratia.enterprise.core.db.DBInfo;
import com.elratia.enterprise.core.db.JDBC_Descriptor_ID;
import com.elratia.enterprise.core.db.PostgresqlDB;
import com.elratia.enterprise.core.util.UnacodeMash;

import org.apache.log4j.Logger;

public abstract class EnterpriseDatabase {

    private static final Logger logger = Logger.getLogger(EnterpriseDatabase.class);
    /**
     * Replaced on every start call and null before the first, in which case stop does nothing.
     */
    static JdbcServiceStarter jdbcServiceStarter = null;

    public static Service start(JdbcServiceDescriptor jdbcServiceDescriptor) throws ResourceUnavailableException {

        logger.debug("Using Database Driver  . . : " + jdbcServiceDescriptor.getDriverClassname());
        logger.debug("Using Database URL . . . . : " + jdbcServiceDescriptor.getUrl());

        Service service;

        try {
            jdbcServiceStarter = new JdbcServiceStarter();

            EncryptUtil eu = UnacodeMash.getForDataManagers();
            jdbcServiceStarter.useEncryption(eu);

            service = jdbcServiceStarter.startService(jdbcServiceDescriptor);
        } catch (ServiceException exception) {
            // A failure in startup is wrapped and rethrown here, so managers are never loaded for
            // a pool that did not start.
            throw new ResourceUnavailableException("Error starting up the JDBC Connection pool.", exception);
        }

        // The URL is the DBCP prefix plus the descriptor name, so a name of MAIN gives
        // jdbc:apache:commons:dbcp:MAIN.
        new ManagerLoaderJDBC("jdbc:apache:commons:dbcp:" + jdbcServiceDescriptor.getName(), jdbcServiceDescriptor).loadAll();

        return service;
    }

    public static void stop(JdbcServiceDescriptor jdbcServiceDescriptor, Service service) throws ServiceException {
        logger.debug("Stopping Database Driver  . . : " + jdbcServiceDescriptor.getDriverClassname());
        logger.debug("Stopping Database URL . . . . : " + jdbcServiceDescriptor.getUrl());

        if (jdbcServiceStarter != null) {
            jdbcServiceStarter.stopService(service);
        }
    }

    public static JdbcServiceDescriptor createDefaultJDBCServiceDescriptor(JDBC_Descriptor_ID pool) {
        DBInfo dbInfo = new PostgresqlDB(pool);
        if (dbInfo == null) {
            throw new RuntimeException("Database info for JDBC Service Descriptor is not available.");
        }
        String driverClassname = dbInfo.getDriver();
        String url = dbInfo.getURL();
        // The pool runs this query to test connections, so the schema must hold a system_settings
        // table.
        String testQuery = "select count(*) from system_settings";

        JdbcServiceDescriptor jdbcServiceDescriptor = new JdbcServiceDescriptor();
        // The enum's toString becomes the pool name that start appends to the DBCP URL.
        jdbcServiceDescriptor.setName(pool.toString());
        jdbcServiceDescriptor.setUrl(url);
        jdbcServiceDescriptor.setAutoCommit(true);
        // With auto startup off, the pool starts only through an explicit start call.
        jdbcServiceDescriptor.setAutoStartup(false);
        jdbcServiceDescriptor.setDriverClassname(driverClassname);
        jdbcServiceDescriptor.setUsername(dbInfo.getUser());
        jdbcServiceDescriptor.setEncryptedPassword(dbInfo.getPassword());
        jdbcServiceDescriptor.setMaxConnections(dbInfo.getMaxConnections());
        // Idle connections become eligible for eviction after 60000 ms, which is one minute.
        jdbcServiceDescriptor.setMinEvictableIdleTimeMillis(60000);
        jdbcServiceDescriptor.setTestQuery(testQuery);
        jdbcServiceDescriptor.setSwapToRBTUSER(false);
        jdbcServiceDescriptor.setSchemaName(dbInfo.getSchema());
        return jdbcServiceDescriptor;
    }
}
