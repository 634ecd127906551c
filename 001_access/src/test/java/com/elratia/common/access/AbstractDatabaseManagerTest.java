package com.elratia.common.access;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import junit.framework.TestCase;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * A data manager takes its connections from the pool registered under its URL and gives them back
 * when closed (PostgreSQL on localhost:5432, database/user/password "enterprise").
 */
public class AbstractDatabaseManagerTest extends TestCase {
    private static final String POOL = "dmtest" + System.nanoTime();

    private GenericObjectPool pool;
    private PoolingDriver driver;

    private static class TestDM extends AbstractDatabaseManager {
        TestDM(String url) {
            super(url);
            setName("TEST.DM");
        }
    }

    protected void setUp() throws Exception {
        DriverManager.registerDriver(new org.postgresql.Driver());
        Properties props = new Properties();
        props.setProperty("user", "enterprise");
        props.setProperty("password", "enterprise");
        pool = new GenericObjectPool(null);
        new PoolableConnectionFactory(new DriverManagerConnectionFactory(
                "jdbc:postgresql://localhost:5432/enterprise", props), pool, null, "SELECT 1", false, true);
        driver = new PoolingDriver();
        driver.registerPool(POOL, pool);
        JdbcPoolManager.getInstance().registerPool(POOL, pool, null);
    }

    protected void tearDown() throws Exception {
        JdbcPoolManager.getInstance().removePool(POOL);
        driver.closePool(POOL);
    }

    public void testConnectionComesFromPoolAndGoesBack() throws Exception {
        TestDM dm = new TestDM("jdbc:apache:commons:dbcp:" + POOL);

        Connection conn = dm.getConnectionOrFail();
        assertEquals(1, pool.getNumActive());
        assertEquals(1, JdbcPoolManager.getInstance().getBorrowers(POOL).size());
        PreparedStatement ps = dm.getDefaultPreparedStmt("SELECT 41 + 1", conn);
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals(42, rs.getInt(1));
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
