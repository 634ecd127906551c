/*
 * JUnit 3 test that builds an AgentCommandAMImpl around an AgentPeer described as localhost port
 * 12345, then runs a Skybot variable GET through executeRvCmd. It asserts nothing, so it fails
 * only if setup or the call throws.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.enterprise.core.cmdlineobj.SkybotVariableCommand;
import com.elratia.enterprise.core.cmdlineobj.SkybotVariableValue;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.AgentPeerConfig;

import junit.framework.TestCase;

public class AgentCommandAMImplTest extends TestCase {
	private AgentCommandAMImpl am = null;

	@Override
	protected void setUp() throws Exception {
		// Touches the variable manager before the command manager is built; the returned value is
		// not kept.
		MRHelper.getSkybotVariableDM();

		AgentPeerConfig cfg = new AgentPeerConfig();
		PeerDescriptor pd = new PeerDescriptor("localhost", 12345, 1, "OS");

		am = new AgentCommandAMImpl(new AgentPeer(pd, cfg));

		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Test method for {@link com.elratia.enterprise.module.AgentCommandAMImpl#executeRvCmd(SkybotVariableCommand)}.
	 * 
	 * @throws ActionFailedException
	 */
	public void testRovarGet() throws ActionFailedException {
		SkybotVariableCommand command = new SkybotVariableCommand();
		SkybotVariableValue value = new SkybotVariableValue();
		value.setName("vara");
		command.setMode("GET");
		command.setSkybotVariableValue(value);

		// The reply is discarded, and no status is set on value here, so the path taken follows
		// SkybotVariableValue's default status.
		am.executeRvCmd(command);
	}
}
