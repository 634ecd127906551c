/*
 * Checks the enterprise mapping against the live schema in two ways. The first test saves an agent
 * through the agent manager, reads it back by oid and by name, and compares every field it set.
 * The second test lists the mapped classes straight from the mapping XML. For each one it asks
 * SQLManagerHelper for its table and columns, and checks them against the JDBC metadata of the
 * fixture's schema. tearDown removes the agent by its unique name.
 */
package com.elratia.enterprise.access;

import com.elratia.common.access.SQLManagerHelper;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.dm.AgentDM;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

/**
 * The enterprise dbmap.xml against the PostgreSQL schema: an agent saved, loaded and searched
 * through AgentDMJdbc, and every mapped column present in its table.
 */
public class EnterpriseDbMapTest extends TestCase {

    private String name;

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
        // The unique name lets tearDown delete only this run's agent.
        name = ServerManagersFixture.unique("DBMAP");
    }

    protected void tearDown() throws Exception {
        ServerManagersFixture.update("delete from agents where name = ?", name);
    }

    public void testAgentSaveLoadSearch() throws Exception {
        AgentDM dm = (AgentDM) ServerManagersFixture.manager("ENTERPRISE.AgentDM");
        Agent agent = new Agent();
        agent.setName(name);
        agent.setHardwareHash("HASH0001");
        agent.setIPAddress("127.0.0.1");
        agent.setPort(7471);
        agent.setTimeZone("America/Chicago");
        agent.setSendSNMPTrap(true);
        agent.setDefaultJobQueueID(42);

        // save returns the stored agent with a database-assigned oid; the assertion message treats
        // a null return as a failed save.
        Agent saved = dm.save(agent);
        assertNotNull("save failed", saved);
        assertTrue(saved.getOid() > 0);

        // Reading back by oid round-trips each field that was set, including port 7471, the flag
        // and queue id 42.
        Agent loaded = dm.get(saved.getOid());
        assertEquals(name, loaded.getName());
        assertEquals("HASH0001", loaded.getHardwareHash());
        assertEquals("127.0.0.1", loaded.getIPAddress());
        assertEquals(7471, loaded.getPort());
        assertEquals("America/Chicago", loaded.getTimeZone());
        assertTrue(loaded.getSendSNMPTrap());
        assertEquals(42, loaded.getDefaultJobQueueID());

        // The lookup by name must find the same row as the one saved.
        Agent found = dm.getByAgentName(name);
        assertEquals(saved.getOid(), found.getOid());
    }

    public void testEveryMappedColumnExists() throws Exception {
        // The helper reads the same mapping resource name that ManagerLoaderJDBC uses.
        SQLManagerHelper helper = new SQLManagerHelper(ManagerLoaderJDBC.XML_MAPPING_RESOURCENAME, true,
                getClass().getClassLoader());
        Connection c = ServerManagersFixture.connection();
        StringBuilder missing = new StringBuilder();
        try {
            for (String className : associationClasses()) {
                SQLManagerHelper.MagicalAssociation a = helper.lookupAssociation(Class.forName(className));
                Set<String> columns = new HashSet<String>();
                // Collects the table's column names from JDBC metadata, limited to the fixture's
                // schema; the names are compared as exact strings.
                ResultSet rs = c.getMetaData().getColumns(null, ServerManagersFixture.library(), a.getTableName(), null);
                while (rs.next()) {
                    columns.add(rs.getString("COLUMN_NAME"));
                }
                rs.close();
                for (SQLManagerHelper.MagicalMapping m : a.listMappings()) {
                    // Misses are collected rather than failing at the first one, so one run
                    // reports every gap, for example " agents.port".
                    if (!columns.contains(m.getColumnName())) {
                        missing.append(' ').append(a.getTableName()).append('.').append(m.getColumnName());
                    }
                }
            }
        } finally {
            // The connection is closed even when a class lookup or a metadata call throws.
            c.close();
        }
        // Comparing against the empty string makes the failure message show the list of missing
        // columns.
        assertEquals("mapped columns missing from the schema:", "", missing.toString());
    }

    /** The classes of the associations in dbmap.xml. */
    private Set<String> associationClasses() throws Exception {
        Set<String> names = new HashSet<String>();
        // Parses the mapping XML directly, so the list of classes does not depend on the helper
        // under test.
        org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(getClass().getClassLoader().getResourceAsStream(ManagerLoaderJDBC.XML_MAPPING_RESOURCENAME));
        org.w3c.dom.NodeList list = doc.getElementsByTagName("association");
        for (int i = 0; i < list.getLength(); i++) {
            names.add(((org.w3c.dom.Element) list.item(i)).getAttribute("class"));
        }
        // Requiring more than 20 associations keeps the column test from passing on an empty or
        // truncated mapping.
        assertTrue(names.size() > 20);
        return names;
    }
}
