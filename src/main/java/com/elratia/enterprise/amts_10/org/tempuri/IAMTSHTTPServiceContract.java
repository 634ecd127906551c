package com.elratia.enterprise.amts_10.org.tempuri;

/**
 * Remote contract of the task service; every operation takes one request wrapper and returns one
 * response wrapper, and transport or server faults surface as java.rmi.RemoteException.
 */
public interface IAMTSHTTPServiceContract extends java.rmi.Remote {
    /**
     * Authenticates and returns a session token for the other operations.
     */
    public com.elratia.enterprise.amts_10.org.tempuri.AuthenticateResponse authenticate(com.elratia.enterprise.amts_10.org.tempuri.Authenticate parameters) throws java.rmi.RemoteException;

    /**
     * Lists task and folder names.
     */
    public com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNamesResponse getTaskAndFolderNames(com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNames parameters) throws java.rmi.RemoteException;

    /**
     * Reads task history events.
     */
    public com.elratia.enterprise.amts_10.org.tempuri.GetTaskHistoryEventsResponse getTaskHistoryEvents(com.elratia.enterprise.amts_10.org.tempuri.GetTaskHistoryEvents parameters) throws java.rmi.RemoteException;

    /**
     * Lists the running and queued tasks.
     */
    public com.elratia.enterprise.amts_10.org.tempuri.GetTaskProcessingStatisticsResponse getTaskProcessingStatistics(com.elratia.enterprise.amts_10.org.tempuri.GetTaskProcessingStatistics parameters) throws java.rmi.RemoteException;

    /**
     * Starts a task.
     */
    public com.elratia.enterprise.amts_10.org.tempuri.RunTaskResponse runTask(com.elratia.enterprise.amts_10.org.tempuri.RunTask parameters) throws java.rmi.RemoteException;
}
