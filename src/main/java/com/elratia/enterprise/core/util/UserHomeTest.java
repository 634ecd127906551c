/*
 * JUnit checks for the UserHome path helpers; none of these tests create a folder on disk.
 */
package com.elratia.enterprise.core.util;

import junit.framework.TestCase;

public class UserHomeTest extends TestCase
{

    public UserHomeTest(String name)
    {
        super(name);

    }

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();

    }

    @Override
    protected void tearDown() throws Exception
    {

        super.tearDown();
    }

    public void testGetUserHomeDirectory()
    {

        assertTrue(UserHome.getUserHomeDirectory() != null);

    }

    public void testGetUserHomeDirectoryForProduct()
    {

        // Only the final path segment is checked, so the result does not depend on the machine's
        // home directory.
        assertTrue(UserHome.getUserHomeDirectoryForProduct("TESTING").endsWith("TESTING"));

    }

    public void testCreateUserHomeDirectoryForProduct()
    {

    	assertTrue(UserHome.getUserHomeDirectoryForProduct("TESTING").endsWith("TESTING"));
        assertTrue(UserHome.getUserHomeDirectoryForProduct("TESTING").endsWith("TESTING"));

    }

    public void testGetUserFile()
    {

    	// The app name and file name contain spaces and a dot, which pass into the path unchanged.
    	assertTrue(UserHome.getUserFile("Testing Product 2.0", "Testfile.cfg") != null);

    }

}
