package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * Remote interface of the Informatica data integration web service; service faults arrive as
 * FaultDetails, other failures as java.rmi.RemoteException.
 */
public interface DataIntegrationInterface extends java.rmi.Remote {
    /**
     * Logs in to the repository and returns the session ID.
     */
    public java.lang.String login(com.elratia.enterprise.core.busobj.informatica.dataintegration.LoginRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails;

    /**
     * Ends the session.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse logout(com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails;

    /**
     * Starts a workflow and returns its run ID.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeStartWorkflowExResponse startWorkflowEx(com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeStartWorkflowExRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails;

    /**
     * Starts a workflow from the task named in the request.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse startWorkflowFromTask(com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails;

    /**
     * Returns when the workflow run has ended.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse waitTillWorkflowComplete(com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails;

    /**
     * Details of the matching workflow runs.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeGetWorkflowDetailsExResponse getWorkflowDetailsEx(com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeGetWorkflowDetailsExRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails;

    /**
     * Log of a workflow run.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowLog getWorkflowLog(com.elratia.enterprise.core.busobj.informatica.dataintegration.GetWorkflowLogRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails;

    /**
     * Starts a task.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse startTask(com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails;

    /**
     * Returns when the task has ended.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse waitTillTaskComplete(com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails;

    /**
     * Details of a task run.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskDetails getTaskDetails(com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails;
}
