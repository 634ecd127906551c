/*
 * Runs the common report-set mapping through the real loader. setUp inserts a report set under a
 * unique name. The test first registers a stub interface-version manager and an installed product,
 * then runs CommonJDBCLoader.loadAll on the fixture's pool. Only after that is the report-set
 * manager looked up and queried, both by name and with a filter. tearDown deletes the row by its
 * name.
 */
package com.elratia.enterprise.access;

import com.elratia.common.access.CommonJDBCLoader;
import com.elratia.common.access.reports.ReportSetProxyDMJdbc;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.busobj.InstalledProducts;
import com.elratia.common.core.dm.RelModDM;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.reports.ReportSetProxy;
import com.elratia.common.core.util.RelMod;

import junit.framework.TestCase;

/**
 * The common reports dbmap.xml (report_sets) through CommonJDBCLoader and ReportSetProxyDMJdbc on
 * the server's PostgreSQL pool: a stored report set is found by name and by a filtered data set.
 */
public class CommonReportsDbMapTest extends TestCase {

    private String name;

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
        name = ServerManagersFixture.unique("RPTSET");
        ServerManagersFixture.update("insert into report_sets (name, description) values (?, ?)", name, "Month end");
    }

    protected void tearDown() throws Exception {
        ServerManagersFixture.update("delete from report_sets where name = ?", name);
    }

    public void testReportSetLoadedThroughLoader() throws Exception {
        // The stub is registered before the loader runs, because the loader reads its interface
        // version from this manager.
        ManagerRegistry.registerManager(new FixedRelModDM());
        // Registers a product with application code 20 and release R01M00 whose library is the
        // fixture's schema, reached by a direct connection.
        InstalledProducts.getInstance().add(new InstalledProduct(InstalledProduct.getApplCode(20), "R01M00",
                ServerManagersFixture.library()), ProductIID.DIRECT_CONNECT);
        // Only after loadAll is "COMMON.ReportSetProxyDM" in the registry, so the lookup on the
        // next line has to follow it.
        new CommonJDBCLoader(ServerManagersFixture.url()).loadAll();
        ReportSetProxyDMJdbc dm = (ReportSetProxyDMJdbc) ServerManagersFixture.manager("COMMON.ReportSetProxyDM");

        // unique() returns an upper-case name, so finding it by the lower-cased form shows that
        // lookup by name ignores case.
        ReportSetProxy byName = dm.get(name.toLowerCase());
        assertNotNull(byName);
        assertEquals(name, byName.getName());
        assertEquals("Month end", byName.getDescription());

        DataFilter filter = new DataFilter();
        // Both criteria match the inserted row, and the unique name narrows the result to exactly
        // that one row.
        filter.setConjunction(0);
        filter.addCriteria(new FilterCriteria("getDescription", "Month end", 0));
        filter.addCriteria(new FilterCriteria("getName", name, 0));
        DataSet ds = dm.getDataSet(null, filter, null);
        assertEquals(1, ds.size());
        // get(0, 1) returns a row array whose first element is the ReportSetProxy.
        assertEquals(name, ((ReportSetProxy) ds.get(0, 1)[0]).getName());
    }

    /** The interface version the loader stamps on its managers. */
    private static class FixedRelModDM extends AbstractManager implements RelModDM {
        /**
         * The loader finds the stub under this registry name.
         */
        FixedRelModDM() {
            setName("COMMON.RelModDM");
        }

        public RelMod retrieveInterfaceVersion() {
            // Every call returns version 1.0.
            return new RelMod(1, 0);
        }
    }
}
