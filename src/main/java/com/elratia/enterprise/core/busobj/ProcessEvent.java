package com.elratia.enterprise.core.busobj;

/*******************************************************************************
 * Process event information used within the scheduler. It holds an AgentEventProcess rather than
 * an AgentEvent.
 ******************************************************************************/
public class ProcessEvent extends AgentEventMonitor {

    private static final long serialVersionUID = 9082501870626531569L;
    AgentEventProcess eventEventProcess = null;

    /***************************************************************************
     * Instantiates a new process event
     **************************************************************************/
    public ProcessEvent() {
        super();
        // 301 is the object type for a process event.
        setType(TYPE_PROCESS_STARTED); // process event object type

        // The AgentEventProcess that belongs to this process event.
        eventEventProcess = new AgentEventProcess();

    }

    /***************************************************************************
     * Sets the AgentEventProcess
     **************************************************************************/
    public void setAgentEventProcess(AgentEventProcess eventEventProcess) {
        // A null argument is replaced with an empty AgentEventProcess, so eventEventProcess is
        // never null and later calls need no null check.
        if (eventEventProcess == null) {
            this.eventEventProcess = new AgentEventProcess();
            // The child keeps the OID of this event so the two always match; setOID below keeps
            // them in step as well.
            this.eventEventProcess.setOID(this.getOID());
            return;
        }

        this.eventEventProcess = eventEventProcess;
        this.eventEventProcess.setOID(this.getOID());
    }

    /***************************************************************************
     * Sets the OID of this event and of its AgentEventProcess
     **************************************************************************/
    @Override
    public void setOID(long oid) {
        super.setOID(oid);
        // The constructor runs before this can be called and always creates the child, so it is
        // present here.
        eventEventProcess.setOID(oid);
    }

    /***************************************************************************
     * Get the AgentEventProcess
     **************************************************************************/
    public AgentEventProcess getAgentEventProcess() {
        return eventEventProcess;
    }

    /***************************************************************************
     * Clones this agentEvent with given agentEvent. This basically copies all data into this
     * instance
     **************************************************************************/
    @Override
    public void clone(AgentEventMonitor agentEvent) {
        super.clone(agentEvent);

        if (agentEvent instanceof ProcessEvent) {
            // Copies the other event's AgentEventProcess, so later edits to either event's process
            // criteria stay with that event; the copy takes this event's OID.
            AgentEventProcess other = ((ProcessEvent) agentEvent).getAgentEventProcess();
            AgentEventProcess copy = new AgentEventProcess();
            copy.setProcessName(other.getProcessName());
            copy.setProcessCompareValue(other.getProcessCompareValue());
            copy.setUserName(other.getUserName());
            copy.setUserCompareValue(other.getUserCompareValue());
            copy.setProcessTime(other.getProcessTime());
            setAgentEventProcess(copy);
        }
    }

    /***************************************************************************
     * Determines if the object should fire based on the passed in variables.
     * 
     * @param processName The process name
     * @param userName The user name
     * @param processTime The process Time
     **************************************************************************/
    public boolean meetsFireCriteria(String processName, String userName, int processTime) {
        return eventEventProcess.meetsFireCriteria(processName, userName, processTime);
    }


    /***************************************************************************
     * Returns true if the two events are different. All properties of the base AgentEventMonitor
     * class are compared plus the AgentEventProcess and its properties are compared.
     **************************************************************************/
    @Override
    public boolean isDifferentThan(AgentEventMonitor oldEvent) {

        ProcessEvent other = null;
        // An event of any other class is always treated as different.
        if (oldEvent instanceof ProcessEvent) {
            other = (ProcessEvent) oldEvent;
        } else {
            return true;
        }

        // compare base class properties
        if (super.isDifferentThan(oldEvent)) {
            return true;
        }

        // compare AgentEventProcess oid
        if (eventEventProcess.getOID() != other.getAgentEventProcess().getOID()) {
            return true;
        }

        // compare AgentEventProcess ProcessCompareValue
        if (eventEventProcess.getProcessCompareValue() != other.getAgentEventProcess().getProcessCompareValue()) {
            return true;
        }

        // compare AgentEventProcess ProcessName
        if (!eventEventProcess.getProcessName().equals(other.getAgentEventProcess().getProcessName())) {
            return true;
        }

        // compare AgentEventProcess UserCompareValue
        if (eventEventProcess.getUserCompareValue() != other.getAgentEventProcess().getUserCompareValue()) {
            return true;
        }

        // compare AgentEventProcess UserName
        if (!eventEventProcess.getUserName().equals(other.getAgentEventProcess().getUserName())) {
            return true;
        }

        // compare AgentEventProcess ProcessTime
        if (eventEventProcess.getProcessTime() != other.getAgentEventProcess().getProcessTime()) {
            return true;
        }

        return false;
    }
}
