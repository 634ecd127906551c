/*
 * Integration test of AbstractDatabaseManager against a live DBCP pool. setUp starts a pool
 * through JdbcServiceStarter under a name unique to the run; tearDown removes it from
 * JdbcPoolManager and the PoolingDriver before stopping the service. Each test borrows connections
 * and checks, through the pool's active count and the borrower list, that closing statements,
 * result sets or a reloadable data set gives them back.
 */
package com.elratia.common.access;

import com.elratia.common.access.service.JdbcServiceStarter;
import com.elratia.common.access.service.JdbcServiceStarterTest;
import com.elratia.common.core.access.dataset.ReloadException;
import com.elratia.common.core.access.dataset.ReloadableDataSet;
import com.elratia.common.core.service.Service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import junit.framework.TestCase;

import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.ObjectPool;

/**
 * A data manager takes its connections from the pool registered under its URL and gives them back
 * when closed, also through a reloadable data set whose reload failed (PostgreSQL on localhost:5432,
 * database/user/password "enterprise").
 */
public class AbstractDatabaseManagerTest extends TestCase {
    /**
     * The nanoTime suffix keeps each run's pool name distinct from any pool still registered.
     */
    private static final String POOL = "dmtest" + System.nanoTime();

    private JdbcServiceStarter starter;
    private Service service;
    private ObjectPool pool;

    /**
     * Minimal subclass giving the manager a pool URL and a name.
     */
    private static class TestDM extends AbstractDatabaseManager {
        TestDM(String url) {
            super(url);
            setName("TEST.DM");
        }
    }

    protected void setUp() throws Exception {
        // the pool is started from its descriptor, as the server starts its database pool
        starter = new JdbcServiceStarter();
        service = starter.startService(JdbcServiceStarterTest.descriptor(POOL));
        pool = JdbcPoolManager.getInstance().getPool(POOL);
    }

    /**
     * Both registries are cleared, the manager's and DBCP's driver, so the next setUp starts from
     * a fresh pool.
     */
    protected void tearDown() throws Exception {
        JdbcPoolManager.getInstance().removePool(POOL);
        new PoolingDriver().closePool(POOL);
        starter.stopService(service);
    }

    public void testConnectionComesFromPoolAndGoesBack() throws Exception {
        TestDM dm = new TestDM(JdbcServiceStarter.DBCP_URL_PREFIX + POOL);

        // One borrowed connection shows up both as one active pool object and as one recorded
        // borrower.
        Connection conn = dm.getConnectionOrFail();
        assertEquals(1, pool.getNumActive());
        assertEquals(1, JdbcPoolManager.getInstance().getBorrowers(POOL).size());
        PreparedStatement ps = dm.getDefaultPreparedStmt("SELECT 41 + 1", conn);
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals(42, rs.getInt(1));
        // Closing result set, statement and connection together returns the connection; both
        // counts fall to zero.
        AbstractDatabaseManager.closeEm(conn, ps, rs);
        assertEquals(0, pool.getNumActive());
        assertEquals(0, JdbcPoolManager.getInstance().getBorrowers(POOL).size());

        // a statement on its own connection: closeConnection gives that connection back
        ps = dm.getDefaultPreparedStmt("SELECT 1");
        // The one-argument form borrowed a connection of its own, which closeConnection releases
        // through the statement.
        assertEquals(1, pool.getNumActive());
        dm.closeConnection(ps);
        assertEquals(0, pool.getNumActive());
    }

    public void testCloseAfterFailedReloadGivesConnectionBack() throws Exception {
        // This connection is never closed directly; the data set is expected to give it back.
        Connection conn = new TestDM(JdbcServiceStarter.DBCP_URL_PREFIX + POOL).getConnectionOrFail();
        Statement stmt = conn.createStatement();
        stmt.execute("create temporary table reload_rows (n integer)");
        stmt.execute("insert into reload_rows values (1), (2)");
        PreparedStatement dataPS = conn.prepareStatement("select n from reload_rows order by n",
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        PreparedStatement countPS = conn.prepareStatement("select count(*) from reload_rows");
        ReloadableDataSet ds = (ReloadableDataSet) ResultSetDataSet.createDataSet(dataPS, countPS,
                dataPS.executeQuery(), new BusinessObjectGenerator<Integer>() {
                    public Integer generateObject(ResultSet rs) throws SQLException {
                        return rs.getInt(1);
                    }

                    public Integer[] generateObjectArray(ResultSet rs) {
                        return null;
                    }
                }, 2);
        // Still one, the connection borrowed above; the data set's statements run on it and borrow
        // nothing further.
        assertEquals(1, pool.getNumActive());

        // the table is gone, so the count query of the reload fails
        stmt.execute("drop table reload_rows");
        stmt.close();
        try {
            ds.reload();
            fail("reload of a dropped table");
        } catch (ReloadException expected) {
        }
        // Closing the data set after the failed reload returns that connection, bringing the
        // active count to zero.
        ds.close();
        assertEquals(0, pool.getNumActive());
    }
}
