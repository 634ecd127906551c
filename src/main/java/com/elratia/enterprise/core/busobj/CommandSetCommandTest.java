/*
 * Exercises CommandSetCommand's accessors, the write-once oid, the scan for the NUL character and
 * the replace rules of setReturnCode. setUp gives each test a fresh object from the no-arg
 * constructor.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class CommandSetCommandTest extends TestCase {

	private CommandSetCommand com;
	
	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		com = new CommandSetCommand();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		com = null;
		super.tearDown();
	}
	
	public void testGetCommand(){
		com.setCommandString("some command");
		assertEquals("some command", com.getCommandString());
	}
	
	public void testGetLineNumber(){
		com.setLineNumber(1);
		assertEquals(1, com.getLineNumber());
	}

	public void testGetOid(){
		com.setOid(1234L);
		assertEquals(1234L, com.getOid());
	}
	
	public void testChangesToTheOidAreNotAllowed(){
		com.setOid(1234L);
		try{
			// The oid is already positive, so this second call has to throw for the test to pass.
			com.setOid(54321L);
			fail("setOid() allowed when OID was already set");
		}catch(IllegalStateException ise){
			// ignore.
		}
	}
	
	public void testGetBytes(){			
		// Fills 200 bytes with a to z repeating; after 'z' the increment gives a higher value, so
		// b is reset to 'a'.
		byte[] bytes = new byte[200];	
		byte b = 'a';
		for(int i=0; i<bytes.length; i++){
			bytes[i] = b++;
			if(b > 'z')
				b = 'a';
		}		
		com.setBytes(bytes);
		// For arrays, assertEquals compares references, so this passes because getBytes hands back
		// the same array that setBytes received.
		assertEquals(bytes, com.getBytes());
	}
	
	public void testContainsProtectedCharacters(){
		// The ten bytes a to j contain no NUL; index 5 is later overwritten with NUL so that the
		// result flips.
		byte[] bytes = new byte[10];	
		byte b = 'a';
		for(int i=0; i<bytes.length; i++){
			bytes[i] = b++;
		}		
		
		String s = new String(bytes);
		com.setCommandString(s);
		assertFalse(com.containsProtectedCharacters());
		
		bytes[5] = CommandSetCommand.PROTECTED_CHARACTER;
		com.setCommandString(new String(bytes));
		assertTrue(com.containsProtectedCharacters());
	}
	
	public void testConstructorWithCommand(){
		String ct = "some command value";
		assertEquals(ct,(new CommandSetCommand(ct)).getCommandString());
	}

	public void testSetCancelOnError(){
		com.setCancelOnError(true);
		assertTrue(com.getCancelOnError());
		assertTrue(com.isCancelOnError());
		
		com.setCancelOnError(false);
		assertFalse(com.getCancelOnError());
		assertFalse(com.isCancelOnError());
		
	}
	
	public void testSetReturnCode(){
		assertNull(com.getReturnCode());
		assertEquals(0, com.getReturnCodeOid());
		
		com.setReturnCode(null);
		assertNull(com.getReturnCode());
		assertEquals(0, com.getReturnCodeOid());
		
		AgentReturnCode rc = new AgentReturnCode();
		rc.setType(1);		
		rc.setOid(123456L);
		// Type 1 makes the code private, which the next call relies on to always replace the
		// stored value.
		assertTrue(rc.isPrivateType());
		
		com.setReturnCode(rc);
		assertEquals(rc, com.getReturnCode());
		assertEquals(123456L, com.getReturnCodeOid());
		
		// Setting the return code again with another private one
		// always results in it being set.
		AgentReturnCode rc2 = new AgentReturnCode();
		rc2.setType(1);		
		rc2.setOid(333444L);
		assertTrue(rc2.isPrivateType());
		com.setReturnCode(rc2);
		assertEquals(rc2, com.getReturnCode());
		assertEquals(333444L, com.getReturnCodeOid());
		
		// Now, test the case where the return code we
		// set is not of Private type. Only change
		// if not equal.
		AgentReturnCode rc3 = new AgentReturnCode();
		// type is left at its default, which is not private
		rc3.setDescription("Some shared return code");
		rc3.setOid(654321L);
		assertFalse(rc3.isPrivateType());
		// The test expects rc3 to replace rc2 through the non-private branch, which needs rc3 and
		// rc2 to be unequal.
		com.setReturnCode(rc3);
		assertEquals(rc3, com.getReturnCode());
		assertEquals(654321L, com.getReturnCodeOid());
	
	}
}
