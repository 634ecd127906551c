/*
 * JUnit 3 tests for AgentEnvironment, covering setter validation and trimming, equality and
 * hashing, the rules tying type to refSharedOID, and the variable list. setUp builds a fresh
 * environment and three variables with oids 1 to 3, each tied to its own SkybotVariable and
 * resolved up front. It also builds two arrays: list holds all three variables and shortList holds
 * the first two. Because setUp runs before every test, each test starts from a new private, empty
 * environment, and tearDown drops the references afterwards.
 */
package com.elratia.enterprise.core.busobj;

import java.util.Map;

import junit.framework.TestCase;

public class AgentEnvironmentTest extends TestCase {

	private AgentEnvironment		env;
	private AgentEnvironmentVariable		var1;
	private AgentEnvironmentVariable		var2;
	private AgentEnvironmentVariable		var3;

	private AgentEnvironmentVariable[]	list;
	private AgentEnvironmentVariable[]	shortList;

	private SkybotVariable				rv1;
	private SkybotVariable				rv2;
	private SkybotVariable				rv3;

	/**
	 * Fixed once when the class loads and used as the reference time for every resolution in
	 * setUp.
	 */
	final static long now = System.currentTimeMillis();

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();

		env = new AgentEnvironment();

		rv1 = new SkybotVariable(12345, "RV1", "Value1", true);
		rv2 = new SkybotVariable(12356, "RV2", "Value2", true);
		rv3 = new SkybotVariable(12367, "RV3", "Value3", true);

		var1 = new AgentEnvironmentVariable();
		var1.setName("@@var1");
		var1.setSkybotVariable(rv1);
		var1.setVariable("SomeValue1");
		var1.setOid(1);
		// Resolving here, with a null job and time zone, is what lets getMap work later, since
		// getResolvedValue throws IllegalStateException for a variable that was never resolved.
		// setResolvedValue uses the "SomeValue1" text only when no SkybotVariable is set, and
		// testGetMap expects the value from rv1 instead.
		var1.setResolvedValue(null, now, null);

		var2 = new AgentEnvironmentVariable();
		var2.setName("@@var2");
		var2.setSkybotVariable(rv2);
		var2.setVariable("SomeValue2");
		var2.setOid(2);
		var2.setResolvedValue(null, now, null);

		var3 = new AgentEnvironmentVariable();
		var3.setName("@@var3");
		var3.setSkybotVariable(rv3);
		var3.setVariable("SomeValue3");
		var3.setOid(3);
		var3.setResolvedValue(null, now, null);

		list = new AgentEnvironmentVariable[3];
		list[0] = var1;
		list[1] = var2;
		list[2] = var3;

		shortList = new AgentEnvironmentVariable[2];
		shortList[0] = var1;
		shortList[1] = var2;
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {

		var1 = null;
		var2 = null;
		var3 = null;

		rv1 = null;
		rv2 = null;
		rv3 = null;

		env = null;

		super.tearDown();
	}

	//End Setup

	public void testHashCode()
	{
		String name = "Some Name";
		env.setName(name);

		// AgentEnvironment.hashCode is the name's hashCode alone, so no oid is needed here.
		assertEquals(name.hashCode(), env.hashCode());
	}

	public void testEqualsObject()
	{
		// The cases run in order: not an AgentEnvironment, a different name, the same name with
		// oid 1235 against 1234, and finally the same name and the same oid. Only the last is
		// expected to be equal, because equals needs both the superclass check and matching oids.
		env.setOid(1234);
		env.setName("Some Name");

		assertFalse(env.equals(new Object()));

		AgentEnvironment compareAgent = new AgentEnvironment();
		compareAgent.setName("Some Other Name");
		assertFalse(env.equals(compareAgent));

		compareAgent = new AgentEnvironment();
		compareAgent.setName(env.getName());
		compareAgent.setOid(1235);
		assertFalse(env.equals(compareAgent));

		compareAgent = new AgentEnvironment();
		compareAgent.setName(env.getName());
		compareAgent.setOid(env.getOid());
		assertTrue(env.equals(compareAgent));
	}

	public void testGetUserProfile()
	{
		env.setUserProfile("PROFILE");
		assertEquals("PROFILE", env.getUserProfile());
	}

	public void testGetMap()
	{
		// getMap keys each entry by variable name and takes getResolvedValue, so the three names
		// map to their resolved values and "@@var4" is absent.
		env.setVariableList(list);

		Map map = env.getMap();

		assertTrue(map.containsKey("@@var1"));
		assertTrue(map.containsKey("@@var2"));
		assertTrue(map.containsKey("@@var3"));

		assertFalse(map.containsKey("@@var4"));

		// The variables were resolved in setUp(); in real use the
		// environment variables must be resolved first.
		assertEquals("Value1", (String)map.get("@@var1"));
		assertEquals("Value2", (String)map.get("@@var2"));
		assertEquals("Value3", (String)map.get("@@var3"));
	}

	public void testContainsVariable()
	{
		env.setVariableList(list);

		assertTrue(env.containsVariable(var1));
		assertTrue(env.containsVariable(var2));
		assertTrue(env.containsVariable(var3));

		// setVariableList clears the list before copying, so after loading shortList var3 is gone.
		// containsVariable goes through ArrayList.contains, which uses the oid-based equals of
		// AgentEnvironmentVariable.
		env.setVariableList(shortList);

		assertTrue(env.containsVariable(var1));
		assertTrue(env.containsVariable(var2));
		assertFalse(env.containsVariable(var3));
	}

	public void testGetWorkingPath()
	{
		String path = "C:\\some\\working\\path\\value";
		env.setWorkingPath(path);

		assertEquals(path, env.getWorkingPath());
	}

	public void testSetType()
	{
		env.setType(AgentEnvironment.TYPE_PRIVATE);
		assertEquals(AgentEnvironment.TYPE_PRIVATE, env.getType());

		env.setType(AgentEnvironment.TYPE_SHARED);
		assertEquals(AgentEnvironment.TYPE_SHARED, env.getType());

		try
		{
			// Only TYPE_PRIVATE (1) and TYPE_SHARED (2) pass, and any other value throws before
			// type changes.
			env.setType(-2938423);
			fail("setType() accepted an invalid value");
		}
		catch(IllegalArgumentException iae)
		{
			// If it throws the exception, then it's okay.
		}
	}

	public void testSetRefSharedOIDFailsWhenTypeIsShared()
	{
		env.setType(AgentEnvironment.TYPE_SHARED);

		try
		{
			// While the type is shared, any positive oid is rejected, while 0 or a negative value
			// would still be accepted.
			env.setRefSharedOID(1234);
			fail("setRefSharedOID() allowed when type is AGENT_TYPE_SHARED");
		}
		catch(IllegalArgumentException iae)
		{
			// We got here because of the exception so that's okay.
		}
	}

	public void testSetSharedAgentEnvName()
	{
		// A null name is stored as the empty string, and non-null values are trimmed.
		env.setSharedAgentEnvName(null);
		assertEquals("", env.getSharedAgentEnvName());

		env.setSharedAgentEnvName("SomeName");
		assertEquals("SomeName", env.getSharedAgentEnvName());
	}

	public void testSetVariableList()
	{
		env.setVariableList(shortList);

		// getVariables copies the list into a new array in insertion order, so the positions match
		// shortList.
		AgentEnvironmentVariable[] returnList = env.getVariables();

		assertEquals(2, returnList.length);

		assertEquals(var1, returnList[0]);
		assertEquals(var2, returnList[1]);
	}

	public void testHasVariables()
	{
		// A new environment starts with an empty variable list.
		assertFalse(env.hasVariables());

		env.setVariableList(list);

		assertTrue(env.hasVariables());
	}

	public void testIsEmpty() {
		assertTrue(env.isEmpty());

		env.setVariableList(shortList);

		assertFalse(env.isEmpty());
	}

	public void testGetName()
	{
		env.setName("SomeEnvironmentName");
		assertEquals("SomeEnvironmentName", env.getName());
	}

	public void testGetOid() {
		env.setOid(1234);
		assertEquals(1234, env.getOid());
	}

	public void testTooSimpleToFail() {

		env.setType(AgentEnvironment.TYPE_PRIVATE);

		// Both methods only compare type, so for the two valid types exactly one of them is true.
		assertTrue(env.isPrivate());
		assertFalse(env.isShared());

		env.setType(AgentEnvironment.TYPE_SHARED);

		assertFalse(env.isPrivate());
		assertTrue(env.isShared());
	}

	public void testSetPassword() {
		env.setPassword("SomePassword");
		assertEquals("SomePassword", env.getPassword());
	}

	public void testSetPasswordAllowsNull() {
		// A null password is stored as the empty string, so getPassword does not return null after
		// this setter.
		env.setPassword(null);
		assertEquals("", env.getPassword());
	}

	public void testSetPasswordTrimsInput() {
		env.setPassword("  Password   ");
		assertEquals("Password", env.getPassword());
	}

	public void testSetEncryptedPassword() {
		String pw = "drgQ$#aF$WEASDfAs$R%TSArDFahteger5GDrgd";
		env.setEncryptedPassword(pw);
		assertEquals(pw, env.getEncryptedPassword());
	}

	public void testSetEncryptedPasswordAllowsNull() {
		env.setEncryptedPassword(null);
		assertEquals("", env.getEncryptedPassword());
	}

	public void testSetEncryptedPasswordTrimsInput() {
		String pw = "   drgQ$#aF$WEASDfAs$R%TSArDFahteger5GDrgd   ";
		env.setEncryptedPassword(pw);
		assertEquals(pw.trim(), env.getEncryptedPassword());
	}

	public void testGetType()
	{
		env.setType(AgentEnvironment.TYPE_PRIVATE);
		assertEquals(AgentEnvironment.TYPE_PRIVATE, env.getType());

		env.setType(AgentEnvironment.TYPE_SHARED);
		assertEquals(AgentEnvironment.TYPE_SHARED, env.getType());

		try
		{
			env.setType(-123);
			fail("Allowed invalid Type");
		}
		catch(IllegalArgumentException iae)
		{
			// If we get here, then everything is okay.
		}
	}

	public void testGetRefSharedOID() {

		// This value exceeds the int range, so the check confirms the full long is kept; the set
		// succeeds because a new environment is TYPE_PRIVATE.
		env.setRefSharedOID(123456789012345L);
		assertEquals(123456789012345L, env.getRefSharedOID());

		env.setType(AgentEnvironment.TYPE_SHARED);

		try {
			env.setRefSharedOID(123456789012345L);
			fail("Allowed setting RefSharedOID when type is AGENT_TYPE_SHARED.");
		}
		catch(IllegalArgumentException iae) {
			//If we get here, then everything is okay.
		}
	}

	public void testGetSharedAgentEnvName() {

		env.setSharedAgentEnvName("somename");

		assertEquals("somename", env.getSharedAgentEnvName());
	}

	public void testIsSharedWithOverrides() {

		env.setType(AgentEnvironment.TYPE_PRIVATE);
		env.setRefSharedOID(0);

		assertFalse(env.isSharedWithOverrides());

		// We have to muck around with this a bit since
		// refSharedOID can't be set when type is shared.
		env.setRefSharedOID(1234567);
		// setType(TYPE_SHARED) calls setRefSharedOID(0) before switching, which wipes the 1234567
		// set just above.
		env.setType(AgentEnvironment.TYPE_SHARED);

		assertFalse(env.isSharedWithOverrides());

		env.setType(AgentEnvironment.TYPE_PRIVATE);
		// The oid has to be set again because the switch to shared cleared it; private with a
		// positive oid is the one case counted as shared with overrides.
		env.setRefSharedOID(1234567);

		assertTrue(env.isSharedWithOverrides());
	}
}
