/*
 * Starts two JDBC services from one JdbcServiceStarter against a local PostgreSQL database, stops
 * the first, and then checks through DriverManager. The first pool's DBCP URL must no longer give
 * a connection, while the second's must still run a query. The finally block stops the second
 * service and then removes and closes both pools by name, so the pools are cleared whether or not
 * the assertions passed.
 */
package com.elratia.common.access.service;

import com.elratia.common.access.JdbcPoolManager;
import com.elratia.common.core.service.Service;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import junit.framework.TestCase;

import org.apache.commons.dbcp.PoolingDriver;

/**
 * Stopping a service closes that service's pool, also when its starter started another one later
 * (PostgreSQL on localhost:5432, database/user/password "enterprise").
 */
public class JdbcServiceStarterTest extends TestCase {
    /**
     * The System.nanoTime suffix keeps these pool names apart from pools of other runs in the same
     * JVM.
     */
    private static final String FIRST = "starttest1" + System.nanoTime();
    private static final String SECOND = "starttest2" + System.nanoTime();

    /**
     * Builds the descriptor that both services share apart from the name.
     */
    public static JdbcServiceDescriptor descriptor(String name) {
        JdbcServiceDescriptor descriptor = new JdbcServiceDescriptor();
        descriptor.setName(name);
        descriptor.setDriverClassname("org.postgresql.Driver");
        descriptor.setUrl("jdbc:postgresql://localhost:5432/enterprise");
        descriptor.setUsername("enterprise");
        descriptor.setEncryptedPassword("enterprise");
        descriptor.setAutoCommit(true);
        descriptor.setTestQuery("SELECT 1");
        return descriptor;
    }

    public void testStopClosesThePoolOfTheStoppedServiceOnly() throws Exception {
        JdbcServiceStarter starter = new JdbcServiceStarter();
        Service first = starter.startService(descriptor(FIRST));
        Service second = starter.startService(descriptor(SECOND));
        try {
            starter.stopService(first);

            try {
                // A connection on the stopped pool's URL must throw SQLException; if one is
                // returned, it is closed and fail() reports it.
                DriverManager.getConnection(JdbcServiceStarter.DBCP_URL_PREFIX + FIRST).close();
                fail();
            } catch (SQLException expected) {
            }
            // The second service was started after the first and must still serve connections.
            Connection conn = DriverManager.getConnection(JdbcServiceStarter.DBCP_URL_PREFIX + SECOND);
            assertTrue(conn.createStatement().executeQuery("SELECT 1").next());
            conn.close();
        } finally {
            starter.stopService(second);
            // Both names are removed and closed even if an assertion failed midway, so no pool
            // from this test stays registered.
            JdbcPoolManager.getInstance().removePool(FIRST);
            JdbcPoolManager.getInstance().removePool(SECOND);
            new PoolingDriver().closePool(FIRST);
            new PoolingDriver().closePool(SECOND);
        }
    }
}
