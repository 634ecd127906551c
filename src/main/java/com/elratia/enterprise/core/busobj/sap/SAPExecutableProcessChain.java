package com.elratia.enterprise.core.busobj.sap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SAPExecutableProcessChain extends SAPProcessChain {
    private static final long serialVersionUID = -1L;

    // used for keeping track of the status of steps in a running process chain
    private String logID;

    // the current status of this process chain
    private SAPProcessStatus status;

    // should Skybot wait for job to complete (defaults to true)
    private boolean waitOnCompletion = true;

    // force termination of this process chain if execution overlimit
    // defaults to false
    private boolean terminated;

    // keep track of the active steps from a running process chain
    private HashMap<String, SAPProcess> sapProcessHM = new HashMap<String, SAPProcess>();

    public SAPExecutableProcessChain() {
    }

    /**
     * OID and system definition ID keep their defaults until set by the caller.
     */
    public SAPExecutableProcessChain(long sapSystemEnvironmentID, String processChainName) {
        super();
        super.setSAPSystemEnvironmentID(sapSystemEnvironmentID);
        super.setName(processChainName);
    }

    @Override
    public String toString() {
        StringBuilder buff = new StringBuilder();
        buff.append("commandID = ").append(super.getOID());
        buff.append(" sapSystemDefinitionID = ").append(super.getSAPSystemDefinitionID());
        buff.append(" sapSystemEnvironmentID = ").append(super.getSAPSystemEnvironmentID());
        buff.append(" sapProcessChainName = ").append(super.getName());
        return buff.toString();
    }

    public String getLogID() {
        return logID;
    }

    public void setLogID(String logID) {
        this.logID = logID;
    }

    public SAPProcessStatus getStatus() {
        return status;
    }

    public void setStatus(SAPProcessStatus status) {
        this.status = status;
    }

    public void setWaitOnCompletion(boolean waitOnCompletion) {
        this.waitOnCompletion = waitOnCompletion;
    }

    public boolean isWaitOnCompletion() {
        return waitOnCompletion;
    }

    public boolean isTerminated() {
        return terminated;
    }

    public void setTerminated(boolean terminated) {
        this.terminated = terminated;
    }

    /**
     * A null log ID prints as "null", for example "CHAIN(null)" before setLogID is called.
     */
    public String getNameAndLogID() {
        return this.getName() + "(" + this.getLogID() + ")";
    }

    /**
     * Get the list of currently active processes associated with a running PC
     * @return the active processes
     */
    public ArrayList<SAPProcess> getActiveProcesses() {
        ArrayList<SAPProcess> procs = new ArrayList<SAPProcess>();

        // Entries whose isActive() is false are left out, so an empty list can mean no steps were
        // added or none is active yet.
        for (Iterator<String> it = sapProcessHM.keySet().iterator(); it.hasNext();) {

            SAPProcess child = sapProcessHM.get(it.next());

            if (child.isActive()) {

                procs.add(child);
            }
        }

        return procs;
    }

    /**
     * Add a process to list of processes associated with a running process chain
     * @param pRunningProcess the process to add
     */
    public void addProcess(SAPProcess pRunningProcess) {

        // Keyed by getHashMapID(), so adding a process with the same ID replaces the earlier entry
        // rather than adding a second one.
        sapProcessHM.put(pRunningProcess.getHashMapID(), pRunningProcess);
    }

    /**
     * Are there any processes in our list of processes that correspond to a running process chain?
     * @return true if at least one process is known
     */
    public boolean hasSAPProcesses() {

        // True once any process has been added, whether or not that process is still active.
        return !sapProcessHM.isEmpty();
    }

    /**
     * Returns the live map, so changes made by the caller show up in getActiveProcesses() and
     * hasSAPProcesses().
     */
    public HashMap<String, SAPProcess> getSapProcessHM() {
        return sapProcessHM;
    }

}
