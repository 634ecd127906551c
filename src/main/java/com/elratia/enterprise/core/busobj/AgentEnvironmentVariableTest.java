/*
 * JUnit 3 tests for AgentEnvironmentVariable's setters, modified flag, clone, and oid-based equals
 * and hashCode, each run on a fresh variable built in setUp.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class AgentEnvironmentVariableTest extends TestCase {

	AgentEnvironmentVariable var;

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();

		var = new AgentEnvironmentVariable();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		var = null;

		super.tearDown();
	}

	public void testNameCanBeBlank()
	{
		var.setName("");
		assertEquals("", var.getName());
	}

	public void testNameNullNotAllowed()
	{
		try
		{
			// The NullPointerException comes from name.equals(getName()) inside setName, not from
			// an explicit check.
			var.setName(null);
			fail("setName() accepted a null value");
		}
		catch(NullPointerException npe)
		{
			// If we got here, it's okay.
		}
	}

	public void testGetName()
	{
		var.setName("TestName");
		assertEquals("TestName", var.getName());
	}

	public void testVariableCanBeBlank()
	{
		var.setVariable("");
		assertEquals("", var.getVariable());
	}

	public void testVariableNullNotAllowed()
	{
		try
		{
			// setVariable also calls variable.equals before assigning, which is where the
			// NullPointerException comes from.
			var.setVariable(null);
			fail("setVariable() accepted a null value");
		}
		catch(NullPointerException npe)
		{
			// If we got here, it's okay.
		}
	}

	public void testGetVariable()
	{
		String s = "copy /Y *.jar C:\\HELPSYS\\SCHENT\\v1\\trunk\\gui-install\\install_lib_v6";
		var.setVariable(s);
		assertEquals(s, var.getVariable());
	}

	public void testGetParentOid()
	{
		var.setParentOid(1234);
		assertEquals(1234, var.getParentOid());
	}

	public void testModifiedFlag()
	{
		// The flag is reset first so the starting value doesn't matter, then a name that differs
		// from the current one must raise it.
		var.resetModifiedFlag();
		assertFalse(var.wasModified());

		var.setName("Some new name value");
		assertTrue(var.wasModified());
	}

	public void testClone()
	{
		var.setName("Something");
		var.setVariable("copy /Y *.jar C:\\HELPSYS\\SCHENT\\v1\\trunk\\gui-install\\install_lib_v6");

		AgentEnvironmentVariable clone = var.clone();

		// Both objects still have oid 0, and equals compares only oid, so the clone is equal yet a
		// separate instance.
		assertTrue(clone.equals(var));

		assertFalse(clone == var);
	}

	public void testEqualsFalseForNull()
	{
		// instanceof is false for null, so equals returns false without reading oid.
		assertFalse(var.equals(null));
	}

	public void testEqualsFalseForSomeArbitraryObject()
	{
		var.setName("Something");
		assertFalse(var.equals(new Object()));
	}

	public void testEqualsIsReflective()
	{
		assertTrue(var.equals(var));
		var.setOid(1234893);
		assertTrue(var.equals(var));
	}

	public void testEqualsDependsOnOid()
	{
		var.setOid(1234);
		AgentEnvironmentVariable clone = var.clone();
		assertTrue(clone.equals(var));

		// Changing only the clone's oid, from 1234 to 9823, is enough to break equality.
		clone.setOid(9823);
		assertFalse(clone.equals(var));
	}

	public void testHashCode()
	{
		var.setName("OriginalName");
		var.setVariable("some value");

		int hashCode = var.hashCode();
		var.setName("ChangedName");
		var.setVariable("changed value");
		// hashCode depends only on oid, so changing the name and text leaves it unchanged, first
		// with oid 0 and then with oid 1234.
		assertTrue(hashCode == var.hashCode());

		var.setOid(1234);
		var.setName("OriginalName");
		var.setVariable("some value");

		hashCode = var.hashCode();
		var.setName("ChangedName");
		var.setVariable("changed value");
		assertTrue(hashCode == var.hashCode());
	}
}
