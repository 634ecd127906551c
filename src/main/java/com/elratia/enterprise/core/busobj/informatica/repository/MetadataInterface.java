package com.elratia.enterprise.core.busobj.informatica.repository;

/**
 * Remote interface of the Informatica metadata (repository) web service; service faults arrive as
 * FaultDetails, other failures as java.rmi.RemoteException.
 */
public interface MetadataInterface extends java.rmi.Remote {
    /**
     * Logs in to the repository and returns the session ID.
     */
    public java.lang.String login(com.elratia.enterprise.core.busobj.informatica.repository.LoginRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails;

    /**
     * Ends the session.
     */
    public void logout(com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails;

    /**
     * The data integration services of the repository's domain.
     */
    public com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo[] getAllDIServers(com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails;

    /**
     * All repository folders.
     */
    public com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo[] getAllFolders(com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails;

    /**
     * The workflows of a folder.
     */
    public com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo[] getAllWorkflows(com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails;

    /**
     * The task instances selected by the request.
     */
    public com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo[] getAllTaskInstances(com.elratia.enterprise.core.busobj.informatica.repository.GetAllTaskInstancesRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails;
}
