package com.elratia.enterprise.core.busobj.traps;

import java.sql.Timestamp;
import java.util.TimeZone;

import junit.framework.TestCase;

/**
 * Tests the base trap: each setter stores its value and writes the matching variable binding, and
 * equals compares type, server date/time, severity and text.
 */
public class EnterpriseSNMPTrapTest extends TestCase {

    private EnterpriseSNMPTrap trap;

    private TimeZone defaultTimeZone;

    /*
     * (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // The expected date and time bindings are written for US Central time.
        this.defaultTimeZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        // A fresh trap per test keeps bindings set in one test from leaking into the next.
        trap = new EnterpriseSNMPTrap();
    }

    /*
     * (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
        this.trap = null;
        TimeZone.setDefault(this.defaultTimeZone);
        super.tearDown();
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap.getServerDateTime()'
     */
    public void testGetServerDateTime() {
        // Nanosecond precision is used so the getter round-trip shows the full Timestamp value is
        // kept, fractional part included.
        Timestamp timestamp = Timestamp.valueOf("2009-01-02 03:04:05.123456789");
        this.trap.setServerDateTime(timestamp);
        assertEquals(timestamp, this.trap.getServerDateTime());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap.setServerDateTime(Timestamp)'
     */
    public void testServerDateTimeVariableBindings() {
        Timestamp timestamp = Timestamp.valueOf("2009-01-02 03:04:05.123456789");
        this.trap.setServerDateTime(timestamp);
        // The date binding holds only the calendar day, formatted yyyy-MM-dd, from the same
        // timestamp.
        assertEquals("2009-01-02", this.trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.5"));
        // The time binding keeps hours and minutes plus a zone suffix and drops seconds; here
        // 03:04:05 becomes "03:04 CST", so the expected text depends on the zone the trap formats
        // in.
        assertEquals("03:04 CST", this.trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.6"));
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap.setServerDateTime(Timestamp)'
     */
    public void testServerDateTimeRejectsNullValue() {
        try {
            // A null timestamp must fail with NullPointerException rather than leave the date and
            // time bindings unset.
            this.trap.setServerDateTime(null);
            fail("setServerDateTime() allowed null value");
        } catch (NullPointerException e) {
            // Should throw this.
        }
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap.getSeverity()'
     */
    public void testGetSeverity() {
        // "WR" is one of the accepted severity codes; the same text is also written to the
        // severity binding.
        this.trap.setSeverity("WR");
        assertEquals("WR", this.trap.getSeverity());
        assertEquals("WR", this.trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.9"));
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap.setSeverity(String)'
     */
    public void testSetSeverityRejectsInvalidValue() {
        try {
            // Severity is checked against a fixed set of codes, so an unknown code throws
            // IllegalArgumentException.
            this.trap.setSeverity("BOGUS");
            fail("setSeverity() accepted invalid value");
        } catch (IllegalArgumentException e) {
            // Should throw this.
        }
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap.getText()'
     */
    public void testGetText() {
        this.trap.setText("text");
        assertEquals("text", this.trap.getText());
        assertEquals("text", this.trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.7"));

        // Null text leaves the stored text unchanged but writes a single space to the binding, so
        // the binding is never empty.
        this.trap.setText(null);
        assertEquals("text", this.trap.getText());
        assertEquals(" ", this.trap.getVariableBinding("1.3.6.1.4.1.6872.2.1.1.7"));
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap.getType()'
     * @see EnterpriseSNMPTrap#setType(int)
     */
    public void testGetType() {
        this.trap.setType(16);
        assertEquals(16, this.trap.getType());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap.setType(int)'
     */
    public void testSetTypeRejectsInvalidValue() {
        try {
            // Type values outside the accepted range are rejected with IllegalArgumentException.
            this.trap.setType(293842834);
            fail("setType() accepted invalid value");
        } catch (IllegalArgumentException e) {
            // Should throw this.
        }
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.traps.EnterpriseSNMPTrap.equals(Object)'
     */
    public void testEqualsObject() {
        // Set up a trap that we can copy for comparisons.
        this.trap.setType(16);
        // Every field that equals compares is set, so each later change to one field proves that
        // field takes part in equality.
        this.trap.setServerDateTime(Timestamp.valueOf("2009-01-02 03:04:05.123456789"));
        this.trap.setSeverity("AT");
        this.trap.setText("text");

        assertFalse(this.trap.equals(null));
        assertFalse(this.trap.equals(new Object()));

        assertTrue(this.trap.equals(this.trap));

        // Set up an equivalent trap to the main one above.
        EnterpriseSNMPTrap trapClone = new EnterpriseSNMPTrap();
        trapClone.setType(16);
        trapClone.setServerDateTime(Timestamp.valueOf("2009-01-02 03:04:05.123456789"));
        trapClone.setSeverity("AT");
        trapClone.setText("text");

        // Ensure the clone is an exact match with the original, then change a few things and that it becomes inexact.
        assertTrue(this.trap.equals(trapClone));
        // Both directions are checked so equals stays symmetric.
        assertTrue(trapClone.equals(this.trap));

        trapClone.setType(17);
        assertFalse(this.trap.equals(trapClone));

        trapClone.setType(16);
        // Only the timestamp differs here; every other field matches the original.
        trapClone.setServerDateTime(Timestamp.valueOf("1966-12-14 21:51:45.000000000"));
        assertFalse(this.trap.equals(trapClone));

        trapClone.setServerDateTime(Timestamp.valueOf("2009-01-02 03:04:05.123456789"));
        trapClone.setSeverity("WR");
        assertFalse(this.trap.equals(trapClone));

        trapClone.setSeverity("AT");
        trapClone.setText("different_text");
        assertFalse(this.trap.equals(trapClone));

        trapClone.setText("text");
        // Restoring the last changed field must make the traps equal again, which shows no earlier
        // change was left behind.
        assertTrue(this.trap.equals(trapClone));
    }

}
