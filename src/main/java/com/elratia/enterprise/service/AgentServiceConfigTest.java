/*
 * Exercises AgentServiceConfig through JUnit 3. Before each test, setUp builds a fresh config and
 * one entry labelled my_entry, and tearDown drops both. The tests expect that an entry can be
 * added only once, found by its label, listed, fetched by index in insertion order and removed.
 * They also check the default and set listen port, an empty doNotInvoke list, and the argument and
 * overwrite checks of saveAgentServiceConfig. The private contains helper compares with equals, so
 * for entries a match means the same label.
 */
package com.elratia.enterprise.service;

import junit.framework.TestCase;

public class AgentServiceConfigTest extends TestCase {

	AgentServiceConfig asc;
	AgentServiceEntry ase;
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		// setUp runs before every test method, so no test sees entries added by another.
		asc = new AgentServiceConfig();
		ase = new AgentServiceEntry();
		ase.setLabel("my_entry");
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		ase = null;
		asc = null;
		super.tearDown();
	}

	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceConfig.okToAddEntry(AgentServiceEntry)'
	 */
	public void testOkToAddEntry() {
		
		// okToAddEntry returns true for a label not yet present. Once the label is there it is
		// expected to throw IllegalArgumentException rather than return false, and removing the
		// entry makes it acceptable again.
		assertTrue(asc.okToAddEntry(ase));
		asc.addEntry(ase);
		try {
			asc.okToAddEntry(ase);
			fail("okToAddEntry() failed to throw IllegalArgumentException");
		} catch (IllegalArgumentException e) { }
		
		asc.removeEntry(ase);
		
		assertTrue(asc.okToAddEntry(ase));
	}

	public void testCannotAddEntryThatIsAlreadyThere() {
	    
	    asc.addEntry(ase);
	    try {
	        // A second add of the same entry must throw instead of storing a duplicate.
	        asc.addEntry(ase);
	        fail("addEntry() should have thrown IllegalArgumentException");
	    } catch (IllegalArgumentException e) { }
	}
	
	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceConfig.addEntry(AgentServiceEntry)'
	 * Test method for 'com.elratia.enterprise.service.AgentServiceConfig.findEntry(String)'
	 */
	public void testAddAndFindEntry() {
		
		// findEntry looks up by label string and gives null until an entry with that label is
		// added.
		assertNull(asc.findEntry("my_entry"));
		asc.addEntry(ase);
		assertEquals(ase, asc.findEntry("my_entry"));
	}

	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceConfig.getEntries()'
	 */
	public void testGetEntries() {
		
		AgentServiceEntry ase1 = new AgentServiceEntry();
        ase1.setLabel("entry_1");
        AgentServiceEntry ase2 = new AgentServiceEntry();
        ase2.setLabel("entry_2");
        AgentServiceEntry ase3 = new AgentServiceEntry();
        ase3.setLabel("entry_3");
        AgentServiceEntry ase4 = new AgentServiceEntry();
        ase4.setLabel("entry_4");

        asc.addEntry(ase1);
        asc.addEntry(ase2);
        asc.addEntry(ase3);
        
        AgentServiceEntry[] entries = asc.getEntries();

        // Only three of the four entries are added, so ase4 checks that a label never added is
        // absent from the array.
        assertEquals(3, entries.length);
        assertTrue(contains(entries, ase1));
        assertTrue(contains(entries, ase2));
        assertTrue(contains(entries, ase3));
        assertFalse(contains(entries, ase4));
	}

	/*
     * Test method for 'com.elratia.enterprise.service.AgentServiceConfig.getEntry(int)'
     */
    public void testGetEntry() {

        AgentServiceEntry ase1 = new AgentServiceEntry();
        ase1.setLabel("entry_1");
        AgentServiceEntry ase2 = new AgentServiceEntry();
        ase2.setLabel("entry_2");

        asc.addEntry(ase1);
        asc.addEntry(ase2);

        // Index order is expected to follow the order of the addEntry calls: the first added is at
        // 0, the second at 1.
        assertEquals(ase1, asc.getEntry(0));
        assertEquals(ase2, asc.getEntry(1));
    }
    
    /*
     * Test method for 'com.elratia.enterprise.service.AgentServiceConfig.removeEntry(AgentServiceEntry)'
     */
    public void testRemoveEntry() {

        AgentServiceEntry ase1 = new AgentServiceEntry();
        ase1.setLabel("entry_1");
        AgentServiceEntry ase2 = new AgentServiceEntry();
        ase2.setLabel("entry_2");

        asc.addEntry(ase1);
        asc.addEntry(ase2);
        AgentServiceEntry[] entries = asc.getEntries();
        
        assertEquals(2, entries.length);
        assertTrue(contains(entries, ase1));
        assertTrue(contains(entries, ase2));
        
        asc.removeEntry(ase1);
        // getEntries is called again after the removal, so the test does not rely on the earlier
        // array changing.
        entries = asc.getEntries();
        
        assertEquals(1, entries.length);
        assertFalse(contains(entries, ase1));
        assertTrue(contains(entries, ase2));
    }

	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceConfig.getLocalListenPort()'
	 */
	public void testGetLocalListenPort() {

		// A fresh config is expected to report 57471 without any setter call.
		assertEquals(57471, asc.getLocalListenPort());
	}

	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceConfig.setLocalListenPort(int)'
	 */
	public void testSetLocalListenPort() {

		int port = 22222;
		asc.setLocalListenPort(port);
		assertEquals(port, asc.getLocalListenPort());
		
		// A second value checks that the setter replaces an already set port, not just the
		// default.
		port = 33333;
		asc.setLocalListenPort(port);
		assertEquals(port, asc.getLocalListenPort());
	}

	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceConfig.doNotInvoke()'
	 */
	public void testDoNotInvoke() {
		// The test expects AgentServiceConfig to exclude no getters from XML persistence.
		assertEquals(0, asc.doNotInvoke().length);
	}
	
	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceConfig.saveAgentServiceConfig(AgentServiceConfig, String, boolean)'
	 */
	public void testSaveAgentServiceConfig() {
	    
	    // A null path must give NullPointerException before any file access is attempted.
	    String filePath = null;
	    try {
	        AgentServiceConfig.saveAgentServiceConfig(asc, filePath, false);
	        fail("saveAgentServiceConfig(null) did not throw NullPointerException");
	    } catch (NullPointerException e) { }
	    
	    // An empty path is expected to give IllegalStateException, not NullPointerException.
	    filePath = "";
        try {
            AgentServiceConfig.saveAgentServiceConfig(asc, filePath, false);
            fail("saveAgentServiceConfig(\"\") did not throw IllegalStateException");
        } catch (IllegalStateException e) { }

        // This assumes C:\temp exists as a directory, and saving onto a directory must fail with
        // some RuntimeException.
        filePath = "C:\\temp";
        try {
            AgentServiceConfig.saveAgentServiceConfig(asc, filePath, false);
            fail("saveAgentServiceConfig([directory]) did not throw RuntimeException");
        } catch (RuntimeException e) { }
        
        filePath = "C:\\temp\\agentServiceConfig.xml";
        
        // The first time we are writing this, we can write it.
        AgentServiceConfig.saveAgentServiceConfig(asc, filePath, true);
        
        // The second time we write to the same spot, we cannot.
        try {
            AgentServiceConfig.saveAgentServiceConfig(asc, filePath, false);
            fail("saveAgentServiceConfig([existing file]) did not throw RuntimeException");
        } catch (RuntimeException e) { }
	}

	/**
     * Utility method for determining if an array of objects contains a particular object.  
     * 
     * @param objArray an array of Objects.
	 * @param myObj an object to seek within the array
     * @return true if the array contains the object; false otherwise.
     */
    private static boolean contains(Object[] objArray, Object myObj) {

        // equals is called on myObj, not on the elements, so null elements in objArray are passed
        // to myObj.equals while a null myObj throws.
        for (Object obj : objArray)
            if (myObj.equals(obj))
                return true;
        return false;
    }
}
