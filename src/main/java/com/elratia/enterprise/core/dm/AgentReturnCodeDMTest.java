/*
 * Abstract JUnit base for AgentReturnCodeDM tests; subclasses supply the manager and the database
 * fixture methods.
 */
package com.elratia.enterprise.core.dm;

public abstract class AgentReturnCodeDMTest extends DMTestCase
{
	protected AgentReturnCodeDM agentReturnCodeDM;
	
    public AgentReturnCodeDMTest(String s)
    {
        super(s);
    }

	public abstract AgentReturnCodeDM createAgentReturnCodeDM();

}
