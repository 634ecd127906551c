/*
 * JUnit 3 tests for CommandSet, where setUp gives each test a fresh empty instance and the private
 * helpers build CommandSetCommand objects with a given command string, optionally marked
 * persistent. The tests cover appending, insertion at a position, the hasCommands check, an oid
 * that can be set once, and validation of the type code.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.enums.CommandSetType;

import junit.framework.TestCase;

public class CommandSetTest extends TestCase
{
	private CommandSet commandSet;

	public CommandSetTest(String name)
	{
		super(name);
	}

	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		this.commandSet = new CommandSet();
	}

	@Override
	protected void tearDown() throws Exception
	{
		this.commandSet = null;
		super.tearDown();
	}

	public void testAdd()
	{
		assertEquals(0, this.commandSet.getCommands().length);
		this.commandSet.addCommand(new CommandSetCommand());
		assertEquals(1, this.commandSet.getCommands().length);
	}

	public void testAddAfter()
	{
		assertEquals(0, this.commandSet.getCommands().length);

		this.commandSet.addCommand(createCommand("Cmd 1"));
		this.commandSet.addCommand(createCommand("Cmd 2"));
		this.commandSet.addCommand(createCommand("Cmd 3"));
		this.commandSet.addCommand(createCommand("Cmd 4"));
		assertEquals(4, this.commandSet.getCommands().length);

		// The test expects the command passed with position 1 to land at array index 2, right
		// after the element already at index 1, so "Cmd 9" follows "Cmd 2".
		this.commandSet.addCommand(createCommand("Cmd 9"), 1);
		assertEquals("Cmd 9", this.commandSet.getCommands()[2].getCommandString());
	}

	public void testHasCommands()
	{
		assertFalse(this.commandSet.hasCommands());

		this.commandSet.addCommand(createPersistentCommand("Cmd 1"));
		assertTrue(this.commandSet.hasCommands());
	}

	public void testSetOID()
	{
		this.commandSet.setOid(1234L);
		assertEquals(1234L, this.commandSet.getOid());
		// The oid may be set only once, so a second call must throw IllegalStateException;
		// reaching fail means the value was allowed to change.
		try
		{
			this.commandSet.setOid(5678L);
			fail("setOid() allowed change to oid value");
		}
		catch (IllegalStateException e)
		{
		}
	}

	public void testSetType()
	{
		this.commandSet.setType(CommandSetType.PRIVATE.persistanceCode());
		assertEquals(CommandSetType.PRIVATE.persistanceCode().intValue(), this.commandSet.getType());

		this.commandSet.setType(CommandSetType.SHARED.persistanceCode());
		assertEquals(CommandSetType.SHARED.persistanceCode().intValue(), this.commandSet.getType());

		try
		{
			// Only persistence codes of CommandSetType constants are accepted, so an arbitrary int
			// must raise IllegalArgumentException.
			this.commandSet.setType(23489);
			fail("setType() allowed invalid type value");
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	private CommandSetCommand createPersistentCommand(String commandString)
	{
		CommandSetCommand cmd = this.createCommand(commandString);
		cmd.setPersistent(true);
		return cmd;
	}

	private CommandSetCommand createCommand(String commandString)
	{
		CommandSetCommand cmd = new CommandSetCommand();
		cmd.setCommandString(commandString);
		return cmd;
	}
}
