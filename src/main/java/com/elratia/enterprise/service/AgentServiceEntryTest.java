package com.elratia.enterprise.service;

import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.enterprise.peer.AgentPeerConfig;
import com.elratia.enterprise.peer.DefaultConfigPath;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;

import junit.framework.TestCase;

/**
 * Each test writes a default peer config to a fixed path under C:\temp in setUp, so the directory
 * must exist. tearDown then deletes the file.
 */
public class AgentServiceEntryTest extends TestCase {
	
	AgentServiceEntry ase;
	AgentPeerConfig apc;
	static final String FILENAME = "C:\\temp\\mypeer.xml";

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		apc = AgentPeerConfig.getDefaultAgentPeer();
        ase = new AgentServiceEntry();
        ase.setFilename(FILENAME);
        // Passing true lets setUp overwrite a file left over from an earlier run.
        ase.savePeerConfig(apc, true);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		ase = null;
		apc = null;
		
		File myPeer = new File(FILENAME);
		try {
			// File.delete reports failure by returning false, so this catch does not see a file
			// that could not be deleted.
			myPeer.delete();
		} catch (Exception e) { 
			System.out.println("Unable to delete " + FILENAME);
		}
		super.tearDown();
	}

	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceEntry.setAutostart(boolean)'
	 */
	public void testSetAutostart() {
        ase.setAutostart(true);
        assertTrue(ase.getAutostart());
        
        ase.setAutostart(false);
        assertFalse(ase.getAutostart());
	}

	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceEntry.setLabel(java.lang.String)'
	 */
	public void testSetLabel() {
		
		String label = "someLabel";
		ase.setLabel(label);
		assertEquals(label, ase.getLabel());
	}

	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceEntry.setFilename(java.lang.String)'
	 */
	public void testSetFilename() {
		
		String filename = "someFilename";
		ase.setFilename(filename);
		assertEquals(filename, ase.getFilename());
	}
	
	/**
	 * Test that calling loadPeerConfig on a service entry, when that service entry has never
	 *   had filename set throws a NullPointerException
	 * 
	 * @throws Exception in the event that things go horribly awry. 
	 */
	public void testLoadPeerConfigNullFilenameThrowsNullPointerException() throws Exception {
		
		AgentServiceEntry aseNullFilename = new AgentServiceEntry();
		
		try {
			aseNullFilename.loadPeerConfig();
			fail("loadPeerConfig(null) didn't throw an expected exception");
		} catch (NullPointerException e) {
			// Great!  We wanted an exception.
		}
	}
	
	/**
	 * Test that calling loadPeerConfig on a service entry, when that service entry has a non-existent
	 *   file name, throws a FileNotFoundexception
	 */
	public void testLoadPeerConfigBogusFilenameThrowsFileNotFoundException() {
		
		AgentServiceEntry aseBogusFilename = new AgentServiceEntry();
		
		aseBogusFilename.setFilename("C:\\does\\not\\exist\\bogus.xml");
		
		try {
			aseBogusFilename.loadPeerConfig();
			fail("loadPeerConfig(bogus) didn't throw an expected exception");
		} catch (FileNotFoundException e) {
			// Great!  We wanted an exception.
		}

	}
	
	/**
	 * Test that calling loadPeerConfig on a service entry, when that service entry has a valid, 
	 * existing directory as its file name, throws a runtime exception
	 * 
	 * @throws Exception in the event that things go horribly awry. 
	 */
	public void testLoadPeerConfigFilenameIsDirectoryThrowsRuntimeException() throws Exception {
		
		AgentServiceEntry aseBogusFilename = new AgentServiceEntry();
		
		// This only throws if the joined default-path string names a directory.
		aseBogusFilename.setFilename("C:\\temp");
		
		try {
			aseBogusFilename.loadPeerConfig();
			fail("loadPeerConfig(directory) didn't throw an expected exception");
		} catch (RuntimeException e) {
			// Great!  We wanted an exception.
		}
	}

	
	/**
	 * An absolute file name, as the tray's file finder sets, is saved and loaded where it points,
	 * not under the default config directory.
	 */
	public void testSaveAndLoadPeerConfigAtAbsolutePath() throws Exception {
		File file = File.createTempFile("mypeer", ".xml");
		file.deleteOnExit();
		Field defaultPath = DefaultConfigPath.class.getDeclaredField("DEFAULT_COMMON_PATH");
		defaultPath.setAccessible(true);
		Object before = defaultPath.get(null);
		defaultPath.set(null, file.getParentFile().getAbsolutePath()); // as when ALLUSERSPROFILE is set
		try {
			apc.setListenPort(2345);
			ase.setFilename(file.getAbsolutePath());
			ase.savePeerConfig(apc, true);
			assertTrue(file.length() > 0);
			assertEquals(2345, ase.loadPeerConfig().getListenPort());
		} finally {
			defaultPath.set(null, before);
		}
	}

	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceEntry.equals(Object)'
	 */
	public void testEquals() {
		
		String label = "label";
		ase.setLabel(label);
		
		assertFalse(ase.equals(null));
		assertFalse(ase.equals(new Object()));
		assertTrue(ase.equals(ase));	// passing a reference to itself is always true
		
		AgentServiceEntry ase2 = new AgentServiceEntry();
		ase2.setLabel(ase.getLabel());
		assertEquals(ase, ase2);	// two ase objects with the same label should be equal
		
		ase2.setLabel("asldkfajsdlkfasjf");
		assertFalse(ase.equals(ase2));
	}

	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceEntry.doNotInvoke()'
	 */
	public void testDoNotInvoke() {
		// doNotInvoke lists three getter names.
		assertEquals(3, ase.doNotInvoke().length);
	}
	
	public void testHashCode() {
		// The label is not set in setUp, so this covers the null-label hash of -1.
		assertNull(ase.getLabel());
		assertEquals(-1, ase.hashCode());
		
		String label = "asldfkjasdkf";
		ase.setLabel(label);
		assertEquals(label.hashCode(), ase.hashCode());
	}

	public void testLoadPeerConfigHandlesBadXMLFile() throws Exception {
		
		// valid, zero length filename.
		ase.setFilename("");
        try {
        	ase.loadPeerConfig();
            fail("loadPeerConfig() allowed zero length filename");
        } catch (IllegalStateException iae) {
        	// expected
        }

        // valid filname, with blank file
		ase.setFilename("C:\\temp\\mybadpeer.xml");
        // No failure is asserted, so the test passes whether or not loading throws.
        try {
        	ase.loadPeerConfig();
        } catch (RuntimeException iae) { 
            // expected; XML doesn't exist and cannot be loaded
        } catch (FileNotFoundException fnfe) {
            // expected; XML doesn't exist and cannot be loaded
        }
	}
	
	public void testCannotLoadOtherObjectTypeAsPeerConfig() throws Exception {
		
		String filePath = "C:\\temp\\myother.xml";
		
		TestXMLSerializableClass txmlsc = new TestXMLSerializableClass("abcde", "fghij", 23);
        File configFile = new File(filePath);
        String absolutePath = configFile.getAbsolutePath();

        try {
            XMLUtil.writeXML(XMLReflector.writeObject(txmlsc), absolutePath);
        } catch (Throwable t) {
            throw new RuntimeException("Error saving serializable test object: " 
            		+ absolutePath, t);
        }
        
		ase.setFilename(filePath);
	    try {
	    	ase.loadPeerConfig();
	    } catch (ClassCastException cce) { 
	        // expected; one object type cannot be converted to another
	    }
	    
	    // The file is deleted only if no other exception escaped the load.
	    configFile.delete();
	}
	
	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceEntry.savePeerConfig(AgentPeerConfig, boolean)'
	 */
	public void testSavePeerConfig() {
		
		ase = new AgentServiceEntry();
		
		// No filename
        try {
        	ase.savePeerConfig(apc, false);
            fail("savePeerConfig() should have thrown NullPointerException");
        } catch (NullPointerException npe) {
        	// expected
        } catch (Exception e) {
        	fail("savePeerConfig() with null filename threw the wrong exception type");
        }

		// Zero length filename
        ase.setFilename("");
        try {
        	ase.savePeerConfig(apc, false);
            fail("savePeerConfig() should have thrown IllegalStateException");
        } catch (IllegalStateException ise) {
        	// expected
        } catch (Exception e) {
        	fail("savePeerConfig() with empty filename threw the wrong exception type");
        }

        // The filename is a directory
        ase.setFilename("C:\\temp");
        // No failure is asserted after these saves, so a save that succeeds also passes.
        try {
        	ase.savePeerConfig(apc, false);
        } catch (FileExistsException e) {
        	// expected; the filename is actually a directory
        }

        // The filename already references an existing file.
        ase.setFilename("C:\\temp\\mypeer.xml");
        try {
        	ase.savePeerConfig(apc, false);
        } catch (FileExistsException e) {
        	// expected; the filename already references an existing file.
        }

	}

	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceEntry.getLogFileName()'
	 */
	public void testGetLogFileName() {

		// setUp's filename "C:\temp\mypeer.xml" strips to "mypeer".
		String expected = "logs\\mypeer.log";
		assertEquals(expected, ase.getLogFileName());
		
		ase.setFilename("anotherpeer.xml");
		expected = "logs\\anotherpeer.log";
		assertEquals(expected, ase.getLogFileName());
	}
	
	/*
	 * Test method for 'com.elratia.enterprise.service.AgentServiceEntry.makeLink(String, boolean)'
	 */
	public void testMakeLink() throws Exception {

        int port = 2222;
        // The expected link uses HS_diagnostics.html, the page that makeLink builds.
        String expectedLink = "<a href=\"https://localhost:" + port + 
        			"/cp/HS_diagnostics.html#general\">CoolText:" + port + "</a>";
		
        apc.setListenPort(port);
        // The config is saved again so that the file's modification time changes and makeLink
        // rereads the new port.
        ase.savePeerConfig(apc, true);
        
        // "CoolText" is just an arbitrary pc alias
		assertEquals(expectedLink, ase.makeLink("CoolText", true));
		assertEquals("CoolText", ase.makeLink("CoolText", false));
		
		// With a path that does not exist, loading throws FileNotFoundException, so makeLink
		// returns the alias followed by the error text even when linkable is false.
		ase.setFilename("C:\\temp\\some\\bogus\\file\\name.xml");
		assertTrue(ase.makeLink("CoolText", false).startsWith("CoolText - Error:"));
		
	}
}
