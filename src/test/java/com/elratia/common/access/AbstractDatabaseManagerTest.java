package com.elratia.common.access;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.access.service.JdbcServiceStarter;
import com.elratia.common.core.service.Service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import junit.framework.TestCase;

import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.ObjectPool;

/**
 * A data manager takes its connections from the pool registered under its URL and gives them back
 * when closed (PostgreSQL on localhost:5432, database/user/password "enterprise").
 */
public class AbstractDatabaseManagerTest extends TestCase {
    /**
     * A pool name unique to each run keeps this pool apart from any other pool registered with the
     * pooling driver.
     */
    private static final String POOL = "dmtest" + System.nanoTime();

    private JdbcServiceStarter starter;
    private Service service;
    private ObjectPool pool;

    private static class TestDM extends AbstractDatabaseManager {
        TestDM(String url) {
            super(url);
            setName("TEST.DM");
        }
    }

    protected void setUp() throws Exception {
        // the pool is started from its descriptor, as the server starts its database pool
        JdbcServiceDescriptor descriptor = new JdbcServiceDescriptor();
        descriptor.setName(POOL);
        descriptor.setDriverClassname("org.postgresql.Driver");
        descriptor.setUrl("jdbc:postgresql://localhost:5432/enterprise");
        descriptor.setUsername("enterprise");
        descriptor.setEncryptedPassword("enterprise");
        descriptor.setAutoCommit(true);
        descriptor.setTestQuery("SELECT 1");
        starter = new JdbcServiceStarter();
        service = starter.startService(descriptor);
        pool = JdbcPoolManager.getInstance().getPool(POOL);
    }

    /**
     * Both registries are cleared here, so a failed assertion leaves no pool behind under this
     * name.
     */
    protected void tearDown() throws Exception {
        JdbcPoolManager.getInstance().removePool(POOL);
        new PoolingDriver().closePool(POOL);
        starter.stopService(service);
    }

    public void testConnectionComesFromPoolAndGoesBack() throws Exception {
        // The manager's URL is the DBCP prefix followed by the pool name, which is how it finds
        // the pool started in setUp.
        TestDM dm = new TestDM(JdbcServiceStarter.DBCP_URL_PREFIX + POOL);

        Connection conn = dm.getConnectionOrFail();
        assertEquals(1, pool.getNumActive());
        assertEquals(1, JdbcPoolManager.getInstance().getBorrowers(POOL).size());
        PreparedStatement ps = dm.getDefaultPreparedStmt("SELECT 41 + 1", conn);
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals(42, rs.getInt(1));
        // closeEm must both return the connection and drop its borrower entry, so both counts fall
        // back to 0.
        AbstractDatabaseManager.closeEm(conn, ps, rs);
        assertEquals(0, pool.getNumActive());
        assertEquals(0, JdbcPoolManager.getInstance().getBorrowers(POOL).size());

        // a statement on its own connection: closeConnection gives that connection back
        ps = dm.getDefaultPreparedStmt("SELECT 1");
        assertEquals(1, pool.getNumActive());
        dm.closeConnection(ps);
        assertEquals(0, pool.getNumActive());
    }
}
