/*
 * Checks SQLManagerHelper against a live PostgreSQL database, using mappings built from inline XML
 * for the Item bean below. Each test opens its own connection, creates and fills a temporary
 * upd_items table, runs the helper, then reads the table back with plain SQL to see what it wrote.
 * The first test covers which rows and columns updateObject changes. The other two share
 * flagHelper and flagTable: one checks how a boolean field is stored in a text column, the other
 * checks that closing a data set from getDataSet with its last argument true also closes the
 * connection.
 */
package com.elratia.common.access;

import com.elratia.common.core.access.DataSet;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.xml.sax.InputSource;

/**
 * updateObject sets the mapped columns of the row whose primary key the object holds, and no
 * other row (PostgreSQL on localhost:5432, database/user/password "enterprise").
 */
public class SQLManagerHelperUpdateTest extends TestCase {

    /**
     * A plain bean; the first test's mapping covers id, name and size, while flagHelper maps only
     * id and flag.
     */
    public static class Item {
        private long id;
        private String name;
        private int size;
        private boolean flag;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public boolean getFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }

    public void testUpdateSetsTheRowOfItsKeyOnly() throws Exception {
        // id is marked pk, so the update is expected to match rows by id; name and size are the
        // columns it writes.
        String xml = "<database-mappings><association class=\"" + Item.class.getName() + "\" table=\"upd_items\">"
                + "<mapping field=\"id\" method=\"setId\" type=\"long\" pk=\"true\"/>"
                + "<mapping field=\"name\" method=\"setName\" type=\"String\"/>"
                + "<mapping field=\"size\" method=\"setSize\" type=\"int\"/>"
                + "</association></database-mappings>";
        SQLManagerHelper helper = new SQLManagerHelper(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))));

        Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/enterprise", "enterprise",
                "enterprise");
        try {
            Statement st = conn.createStatement();
            // A temp table lives only in this connection's session and is dropped when the
            // connection closes, so each test can create upd_items again without clashing.
            st.execute("create temp table upd_items (id bigint primary key, name varchar(20), size int)");
            st.execute("insert into upd_items values (1, 'a', 1), (2, 'b', 2)");

            // name is left null on purpose: the row's 'a' must become NULL, which shows that every
            // mapped column is written, not just the fields that were set.
            Item item = new Item();
            item.setId(1);
            item.setSize(5);
            // One row matches id 1, so the helper is expected to return 1.
            assertEquals(1, helper.updateObject(conn, item, null));

            ResultSet rs = st.executeQuery("select name, size from upd_items order by id");
            assertTrue(rs.next());
            assertNull(rs.getString(1));
            assertEquals(5, rs.getInt(2));
            // Row 2 keeps ('b', 2), showing the update was limited to the key's row.
            assertTrue(rs.next());
            assertEquals("b", rs.getString(1));
            assertEquals(2, rs.getInt(2));
        } finally {
            conn.close();
        }
    }

    private static SQLManagerHelper flagHelper() throws Exception {
        String xml = "<database-mappings><association class=\"" + Item.class.getName() + "\" table=\"upd_items\">"
                + "<mapping field=\"id\" method=\"setId\" type=\"long\" pk=\"true\"/>"
                + "<mapping field=\"flag\" method=\"setFlag\" type=\"boolean\"/>"
                + "</association></database-mappings>";
        return new SQLManagerHelper(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))));
    }

    private static Connection flagTable() throws Exception {
        Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/enterprise", "enterprise",
                "enterprise");
        Statement st = conn.createStatement();
        // flag is a varchar column, so the test sees the exact text the helper writes for a
        // boolean.
        st.execute("create temp table upd_items (id bigint primary key, flag varchar(5))");
        st.execute("insert into upd_items values (1, null)");
        return conn;
    }

    public void testBooleanWithoutTrueFalseTextIsWrittenAsT() throws Exception {
        Connection conn = flagTable();
        try {
            Item item = new Item();
            item.setId(1);
            item.setFlag(true);
            flagHelper().updateObject(conn, item, null);

            ResultSet rs = conn.createStatement().executeQuery("select flag from upd_items");
            assertTrue(rs.next());
            // The boolean mapping has no other attributes, and true comes out as the single letter
            // T.
            assertEquals("T", rs.getString(1));
        } finally {
            conn.close();
        }
    }

    public void testClosingAKeptOpenDataSetClosesItsConnection() throws Exception {
        Connection conn = flagTable();
        try {
            DataSet ds = flagHelper().getDataSet(conn, new Item(), null, null, null, true);
            // flagTable inserts exactly one row, hence size 1.
            assertEquals(1, ds.size());
            ds.close();
            assertTrue(conn.isClosed());
        } finally {
            // Closing a JDBC connection that is already closed does nothing, so this finally block
            // is harmless after ds.close().
            conn.close();
        }
    }
}
