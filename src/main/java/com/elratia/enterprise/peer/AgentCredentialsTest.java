/*
 * JUnit 3 tests for AgentCredentials, using a fresh instance per test. They check that getenv and
 * getProperty return null for a name unlikely to exist, and that the CPU count equals the
 * runtime's available processors.
 */
package com.elratia.enterprise.peer;

import junit.framework.TestCase;

public class AgentCredentialsTest extends TestCase
{
    AgentCredentials cred;
    
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        cred = new AgentCredentials();
    }

    @Override
    protected void tearDown() throws Exception
    {
        cred = null;
        super.tearDown();
    }

    public void testGetenv()
    {
        assertNull(cred.getenv("aonth<>UHoarecuhuanoteuhA<U>htaoe"));
    }
    
    public void testGetProperty()
    {
        assertNull(cred.getProperty("aonth<>UHoarecuhuanoteuhA<U>htaoe"));
    }
    
    public void testGetCpuCount()
    {
        assertEquals(Runtime.getRuntime().availableProcessors(), cred.getCpuCount());
    }
}
