/*
 * Checks how RBECONFIGData parses its option list and its accessors, starting each test from a
 * fresh default instance. Tests with valid input compare each getter with the token that followed
 * its option. The failure tests expect the exception type for null input, null values, unknown
 * options, missing values, non-numeric ports and a path in the single-string form.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class RBECONFIGDataTest extends TestCase {

    private RBECONFIGData data;
    
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        data = new RBECONFIGData();
    }

    @Override
    protected void tearDown() throws Exception {
        data = null;
        super.tearDown();
    }
    
    public void testConstructorSingleString() {
        // The string is split on single spaces and each option takes the next token, so option
        // order is free. The three ports go through Integer.parseInt.
        data = new RBECONFIGData("-np 1234 -lp 2345 -ha 123.45.67.89 -hp 3456");
        assertEquals(1234, data.getNotifyPort());
        assertEquals(2345, data.getListenPort());
        assertEquals("123.45.67.89", data.getHostAddress());
        assertEquals(3456, data.getHostPort());
    }
    
    public void testConstructorSingleStringWithPath() {
        String s = "-p path -np 1234 -lp 2345 -ha 123.45.67.89 -hp 3456";
        try {
            // The constructor searches for "-p " before parsing anything, so nothing is set when
            // this throws.
            data = new RBECONFIGData(s);
            fail("RBECONFIGData(parmString) accepted path parameter");
        } catch (IllegalArgumentException e) {
            // Yup, we expect this exception.
        }
    }
    
    public void testConstructorArrayOfString() {
        // The array form allows -p. rbeconfig is skipped only because it sits at index 0.
        String[] ss = {"rbeconfig", "-p", "path", "-np", "1234", "-lp", "2345",
                "-ha", "123.45.67.89", "-hp", "3456"};
        data = new RBECONFIGData(ss);
        assertEquals("path", data.getPath());
        assertEquals(1234, data.getNotifyPort());
        assertEquals(2345, data.getListenPort());
        assertEquals("123.45.67.89", data.getHostAddress());
        assertEquals(3456, data.getHostPort());
    }
    
    public void testParseParametersNull() {
        String[] ss = null;
        try {
            data.parseParameters(ss);
            fail("parseParameters() accepted null parms");
        } catch (NullPointerException e) {
            // Yup, we expect this exception.
        }
    }
    
    public void testParseParametersNullParameter() {
        // Index 0 passes the null check, then the value lookup finds null at index 1 and reports
        // position 2.
        String[] ss = {"-p", null};
        try {
            data.parseParameters(ss);
            fail("parseParameters() accepted null parms");
        } catch (NullPointerException e) {
            // Yup, we expect this exception.
        }
    }
    
    public void testParseParametersUnknownOption() {
        String[] ss = {"-invalid", "some_value"};
        try {
            data.parseParameters(ss);
            fail("parseParameters() accepted unknown option");
        } catch (IllegalArgumentException e) {
            // Yup, we expect this exception.
        }
    }
    
    public void testParseParametersMissingValue() {
        // -hp is at index 2 of a three-element array, and 3 < 2 + 2, so the lookup throws rather
        // than reading past the end.
        String[] ss = {"-p", "some_value", "-hp"};
        try {
            data.parseParameters(ss);
            fail("parseParameters() accepted missing value for option");
        } catch (IllegalArgumentException e) {
            // Yup, we expect this exception.
        }
    }
    
    public void testParseParametersBadNumericValue() {
        // The NumberFormatException from parseInt is rethrown as IllegalArgumentException. The -p
        // value has already been stored by then.
        String[] ss = {"-p", "some_value", "-hp", "not_a_number"};
        try {
            data.parseParameters(ss);
            fail("parseParameters() accepted bad value for numeric option");
        } catch (IllegalArgumentException e) {
            // Yup, we expect this exception.
        }
    }
    
    public void testParseParametersAllValidOptions() {
        String[] ss = {"rbeconfig", "-p", "path", "-np", "1234", "-lp", "2345",
                "-ha", "123.45.67.89", "-hp", "3456"};
        // Parsing into an existing instance overwrites its SAME_PORT and SAME_ADDRESS defaults.
        data.parseParameters(ss);
        assertEquals("path", data.getPath());
        assertEquals(1234, data.getNotifyPort());
        assertEquals(2345, data.getListenPort());
        assertEquals("123.45.67.89", data.getHostAddress());
        assertEquals(3456, data.getHostPort());
    }
    
    public void testSetPath() {
        data.setPath("some_path_value");
        assertEquals("some_path_value", data.getPath());
    }
    
    public void testSetListenPort() {
        // The port setters do no range check; the getter returns exactly what was set.
        data.setListenPort(12345);
        assertEquals(12345, data.getListenPort());
    }
    
    public void testSetNotifyPort() {
        data.setNotifyPort(54321);
        assertEquals(54321, data.getNotifyPort());
    }
    
    public void testSetHostAddress() {
        data.setHostAddress("host_address");
        assertEquals("host_address", data.getHostAddress());
    }
    
    public void testSetHostPort() {
        data.setHostPort(13579);
        assertEquals(13579, data.getHostPort());
    }
}
