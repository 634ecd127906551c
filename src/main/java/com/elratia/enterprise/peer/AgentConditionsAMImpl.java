/*
 * Registers under the name ENTERPRISE.AgentConditionsAM and, once bound to an agent peer, handles
 * a job's conditions by fetching its ScheduleJob through that agent's condition helper manager.
 * setConnectedAgentPeerID must run before processJobConditions; until it does, processing prints a
 * message and returns false. Messages go both to standard output and to the debug log.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.dm.AgentConditionHelperAM;
import com.elratia.enterprise.core.dm.AgentConditionsAM;
import com.elratia.enterprise.core.scheduler.ScheduleJob;

import org.apache.log4j.Logger;

public class AgentConditionsAMImpl extends AbstractManager implements AgentConditionsAM
{
    private static final Logger logger = Logger.getLogger(AgentConditionsAMImpl.class);
    private int fail_counter = 0;
    private PeerID connectedAgent = null;
    private int state = 0;
    private AgentConditionHelperAM ach = null;
    
    public AgentConditionsAMImpl()
    {
        super();
        setName("ENTERPRISE.AgentConditionsAM");
        state = 0; 
    }

    @Override
    public void setConnectedAgentPeerID(PeerID thisAgent) 
    {
        connectedAgent = thisAgent;
        ach = (AgentConditionHelperAM)ManagerRegistry.getManagerStartsWith(connectedAgent, "ENTERPRISE.AgentConditionHelperAM");
    }

    @Override
    public int getCurrentState() 
    {
        // A nonzero state is reported as it is. Only when state is 0 is the failure counter added,
        // so state 0 with 3 failures reports 3.
        int tempState = state;
        
        if (tempState == 0)
        {
            tempState += fail_counter;
        }
        
        return tempState;
    }

    @Override
    public boolean processJobConditions(long jobNumber, long userNumber) {
        // Returns false without any lookup when no agent is bound. A lookup exception also returns
        // false after its stack trace is printed; otherwise the result is true.
        if (connectedAgent == null)
        {
            writeln("Unable to process job conditions; we aren't connected to an Agent.");
            return false;
        }
        
        if (logger.isTraceEnabled())
        {
            writeln("Starting Process Job Conditions...");
        }

        ScheduleJob sj = null;
        
        try
        {
            sj = ach.getScheduleJob(jobNumber);
        }
        catch(Exception e)
        {
            writeln("Unable to find the ScheduleJob with the job number " + jobNumber + ".", e);
            return false;
        }
    
        if (logger.isTraceEnabled())
        {
            writeln("Processing Job Conditions for Job Name " + sj.getName() + ".");
        }
        
        
        return true;
    }
    
    private void writeln(String msg, Throwable e)
    {
        System.out.println(msg);
        e.printStackTrace(System.out);
        logger.debug(msg, e);
    }
    
    private void writeln(String msg)
    {
        System.out.println(msg);
        logger.debug(msg);
    }
}
