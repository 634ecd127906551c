package com.elratia.enterprise.bpa_10.org.tempuri;

/**
 * Remote contract for the management server. Every operation takes one request wrapper and returns
 * one response wrapper, and any transport or server fault surfaces as java.rmi.RemoteException.
 * Callers must handle that checked exception on every call.
 */
public interface IBPAManagementServerHTTPServiceContract extends java.rmi.Remote {
    /**
     * Opens a session. Other request wrappers, such as GetAllFoldersRequest, carry a sessionID
     * string next to their message. This is how a call is tied to a session.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.OpenSessionRequestResponse openSessionRequest(com.elratia.enterprise.bpa_10.org.tempuri.OpenSessionRequest parameters) throws java.rmi.RemoteException;

    /**
     * Close a session.
     * 
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.CloseSessionRequestResponse closeSessionRequest(com.elratia.enterprise.bpa_10.org.tempuri.CloseSessionRequest parameters) throws java.rmi.RemoteException;

    /**
     * Returns all of the folders in the repository.
     * 
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.GetAllFoldersRequestResponse getAllFoldersRequest(com.elratia.enterprise.bpa_10.org.tempuri.GetAllFoldersRequest parameters) throws java.rmi.RemoteException;

    /**
     * Returns repository contents in one call.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.GetAllRepositoryContentsRequestResponse getAllRepositoryContentsRequest(com.elratia.enterprise.bpa_10.org.tempuri.GetAllRepositoryContentsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Returns all agents. Unlike getAllConnectedAgentsRequest, the result is not limited to agents
     * currently connected.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentsRequestResponse getAllAgentsRequest(com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Returns all of the agent groups in the repository
     * 
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentGroupsRequestResponse getAllAgentGroupsRequest(com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentGroupsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Queries executed construct events. It sits beside getLogEventsRequest as a separate event
     * query with its own request type.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.GetExecutedConstructsEventsRequestResponse getExecutedConstructsEventsRequest(com.elratia.enterprise.bpa_10.org.tempuri.GetExecutedConstructsEventsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Starts one or more tasks.
     * 
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.RunTasksRequestResponse runTasksRequest(com.elratia.enterprise.bpa_10.org.tempuri.RunTasksRequest parameters) throws java.rmi.RemoteException;

    /**
     * Starts one or more processes.
     * 
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.RunProcessesRequestResponse runProcessesRequest(com.elratia.enterprise.bpa_10.org.tempuri.RunProcessesRequest parameters) throws java.rmi.RemoteException;

    /**
     * Starts one workflow.
     * 
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.RunWorkflowRequestResponse runWorkflowRequest(com.elratia.enterprise.bpa_10.org.tempuri.RunWorkflowRequest parameters) throws java.rmi.RemoteException;

    /**
     * Gets all the currently running workflows.
     * 
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.GetAllRunningWorkflowsRequestResponse getAllRunningWorkflowsRequest(com.elratia.enterprise.bpa_10.org.tempuri.GetAllRunningWorkflowsRequest parameters) throws java.rmi.RemoteException;
}
