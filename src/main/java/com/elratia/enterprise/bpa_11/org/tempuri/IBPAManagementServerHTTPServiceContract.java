package com.elratia.enterprise.bpa_11.org.tempuri;

/**
 * Remote contract for the management server. Every operation takes one request wrapper and returns
 * one response wrapper, and any transport or server fault surfaces as java.rmi.RemoteException.
 * Callers must handle that checked exception on every call.
 */
public interface IBPAManagementServerHTTPServiceContract extends java.rmi.Remote {
    /**
     * Opens a session. Other request wrappers, such as ImportPackagesRequest, carry a sessionID
     * string next to their message. This is how a call is tied to a session.
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.OpenSessionRequestResponse openSessionRequest(com.elratia.enterprise.bpa_11.org.tempuri.OpenSessionRequest parameters) throws java.rmi.RemoteException;

    /**
     * Close a session.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.CloseSessionRequestResponse closeSessionRequest(com.elratia.enterprise.bpa_11.org.tempuri.CloseSessionRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies a folder represented by this object in the repository.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyFolderRequestResponse modifyFolderRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyFolderRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies this task as it exists in the repository.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskRequestResponse modifyTaskRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies a trigger, following the same request and response wrapper pattern as the other
     * modify operations.
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyTriggerRequestResponse modifyTriggerRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyTriggerRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies this workflow as it exists in the repository.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowRequestResponse modifyWorkflowRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies this process as it exists in the repository.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyProcessRequestResponse modifyProcessRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyProcessRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies this agent as it exists in the repository.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentRequestResponse modifyAgentRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies this agent group as it exists in the repository.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentGroupRequestResponse modifyAgentGroupRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentGroupRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies this user as it exists in the repository.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserRequestResponse modifyUserRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies this object in the repository.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserGroupRequestResponse modifyUserGroupRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserGroupRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies the server properties
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyServerPropertiesRequestResponse modifyServerPropertiesRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyServerPropertiesRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies the workflow properties
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowPropertiesRequestResponse modifyWorkflowPropertiesRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowPropertiesRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies the task properties
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskPropertiesRequestResponse modifyTaskPropertiesRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskPropertiesRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies agent properties. It is the agent counterpart of the server, workflow, task and
     * workflow item property operations.
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentPropertiesRequestResponse modifyAgentPropertiesRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentPropertiesRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies the workflow item properties
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowItemPropertiesRequestResponse modifyWorkflowItemPropertiesRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowItemPropertiesRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies the permissions on the specified items
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemPermissionsRequestResponse modifyItemPermissionsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemPermissionsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies the system permissions applied to the specified user
     * group or user profile.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifySystemPermissionsRequestResponse modifySystemPermissionsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifySystemPermissionsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies the api permissions applied to users or user groups
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyApiPermissionsRequestResponse modifyApiPermissionsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyApiPermissionsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies the item-based permission exclusions applied to an item
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemExclusionsRequestResponse modifyItemExclusionsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemExclusionsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Returns all of the folders in the repository.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllFoldersRequestResponse getAllFoldersRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllFoldersRequest parameters) throws java.rmi.RemoteException;

    /**
     * Returns all of the contents of the repository folder represented by this
     * object.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetFolderContentsRequestResponse getFolderContentsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetFolderContentsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Returns repository contents in one call. Use it instead of walking folders with
     * getFolderContentsRequest.
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllRepositoryContentsRequestResponse getAllRepositoryContentsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllRepositoryContentsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Returns all of the agents which are currently connected to the server. 
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllConnectedAgentsRequestResponse getAllConnectedAgentsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllConnectedAgentsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Returns all agents. Unlike getAllConnectedAgentsRequest, the result is not limited to agents
     * currently connected.
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentsRequestResponse getAllAgentsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Returns all of the agent groups in the repository
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentGroupsRequestResponse getAllAgentGroupsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentGroupsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Returns all of the users in the repository
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllUsersRequestResponse getAllUsersRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllUsersRequest parameters) throws java.rmi.RemoteException;

    /**
     * Returns all of the user groups in the repository
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllUserGroupsRequestResponse getAllUserGroupsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllUserGroupsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Queries log information based on the specified criteria in the GetLogEventsRequestMessage
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetLogEventsRequestResponse getLogEventsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetLogEventsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Queries executed construct events. It sits beside getLogEventsRequest as a separate event
     * query with its own request type.
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetExecutedConstructsEventsRequestResponse getExecutedConstructsEventsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetExecutedConstructsEventsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Moves one or more constructs.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.MoveConstructsRequestResponse moveConstructsRequest(com.elratia.enterprise.bpa_11.org.tempuri.MoveConstructsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Copies one or more constructs.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.CopyConstructsRequestResponse copyConstructsRequest(com.elratia.enterprise.bpa_11.org.tempuri.CopyConstructsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Renames one of more constructs.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.RenameConstructRequestResponse renameConstructRequest(com.elratia.enterprise.bpa_11.org.tempuri.RenameConstructRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies the comments and purges the completed runs of the specified constructs. 
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructInfosRequestResponse modifyConstructInfosRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructInfosRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies constructs. It is distinct from modifyConstructInfosRequest, which has its own
     * request and response types.
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructsRequestResponse modifyConstructsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Deletes the specified constructs.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.DeleteConstructsRequestResponse deleteConstructsRequest(com.elratia.enterprise.bpa_11.org.tempuri.DeleteConstructsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Exports the specified constructs.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ExportConstructsRequestResponse exportConstructsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ExportConstructsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Imports constructs from the specified location.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ImportPackagesRequestResponse importPackagesRequest(com.elratia.enterprise.bpa_11.org.tempuri.ImportPackagesRequest parameters) throws java.rmi.RemoteException;

    /**
     * Starts one or more tasks.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.RunTasksRequestResponse runTasksRequest(com.elratia.enterprise.bpa_11.org.tempuri.RunTasksRequest parameters) throws java.rmi.RemoteException;

    /**
     * Starts one or more processes.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.RunProcessesRequestResponse runProcessesRequest(com.elratia.enterprise.bpa_11.org.tempuri.RunProcessesRequest parameters) throws java.rmi.RemoteException;

    /**
     * Starts one workflow.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.RunWorkflowRequestResponse runWorkflowRequest(com.elratia.enterprise.bpa_11.org.tempuri.RunWorkflowRequest parameters) throws java.rmi.RemoteException;

    /**
     * Stops one or more running workflows.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowsRequestResponse stopWorkflowsRequest(com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Stops all running workflows.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.StopAllWorkflowsRequestResponse stopAllWorkflowsRequest(com.elratia.enterprise.bpa_11.org.tempuri.StopAllWorkflowsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Stops one or more running workflow items.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowItemsRequestResponse stopWorkflowItemsRequest(com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowItemsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Pauses a running workflow.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowRequestResponse pauseWorkflowRequest(com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowRequest parameters) throws java.rmi.RemoteException;

    /**
     * Pauses one or more running workflow items.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowItemsRequestResponse pauseWorkflowItemsRequest(com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowItemsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Resumes a paused workflow.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowRequestResponse resumeWorkflowRequest(com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowRequest parameters) throws java.rmi.RemoteException;

    /**
     * Resumes one or more paused workflow items.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowItemsRequestResponse resumeWorkflowItemsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowItemsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Steps a paused workflow item.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.StepWorkflowItemRequestResponse stepWorkflowItemRequest(com.elratia.enterprise.bpa_11.org.tempuri.StepWorkflowItemRequest parameters) throws java.rmi.RemoteException;

    /**
     * Sets a breakpoint on the selected workflow item.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.AddWorkflowBreakpointRequestResponse addWorkflowBreakpointRequest(com.elratia.enterprise.bpa_11.org.tempuri.AddWorkflowBreakpointRequest parameters) throws java.rmi.RemoteException;

    /**
     * Removes a breakpoint on the selected workflow item.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.RemoveWorkflowBreakpointRequestResponse removeWorkflowBreakpointRequest(com.elratia.enterprise.bpa_11.org.tempuri.RemoveWorkflowBreakpointRequest parameters) throws java.rmi.RemoteException;

    /**
     * Resumes a workflow at the point the workflow failed.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ResumeFailedWorkflowRequestResponse resumeFailedWorkflowRequest(com.elratia.enterprise.bpa_11.org.tempuri.ResumeFailedWorkflowRequest parameters) throws java.rmi.RemoteException;

    /**
     * Gets all the currently running workflows.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningWorkflowsRequestResponse getAllRunningWorkflowsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningWorkflowsRequest parameters) throws java.rmi.RemoteException;

    /**
     * Gets all the currently running tasks.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningTasksRequestResponse getAllRunningTasksRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningTasksRequest parameters) throws java.rmi.RemoteException;

    /**
     * Gets all the currently running processes.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningProcessesRequestResponse getAllRunningProcessesRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningProcessesRequest parameters) throws java.rmi.RemoteException;

    /**
     * Modifies the message bus event subscriptions for a user.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyEventSubscriptionRequestResponse modifyEventSubscriptionRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyEventSubscriptionRequest parameters) throws java.rmi.RemoteException;

    /**
     * Query for reporting information given the parameters
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTaskRequestResponse getReportForTaskRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTaskRequest parameters) throws java.rmi.RemoteException;

    /**
     * Query for reporting information given the parameters
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForProcessRequestResponse getReportForProcessRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForProcessRequest parameters) throws java.rmi.RemoteException;

    /**
     * Query for reporting information given the parameters
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForWorkflowRequestResponse getReportForWorkflowRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForWorkflowRequest parameters) throws java.rmi.RemoteException;

    /**
     * Query for reporting information given the parameters
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTriggerRequestResponse getReportForTriggerRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTriggerRequest parameters) throws java.rmi.RemoteException;

    /**
     * Query for agent alerts report information given the parameters
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentRequestResponse getReportForAgentRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentRequest parameters) throws java.rmi.RemoteException;

    /**
     * Query report information for agent group request given parameters
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentGroupRequestResponse getReportForAgentGroupRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentGroupRequest parameters) throws java.rmi.RemoteException;

    /**
     * Query for user alerts report information given the parameters
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForUserRequestResponse getReportForUserRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForUserRequest parameters) throws java.rmi.RemoteException;

    /**
     * Check to determine if the specific item exists in the repository
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.QueryDoesObjectExistRequestResponse queryDoesObjectExistRequest(com.elratia.enterprise.bpa_11.org.tempuri.QueryDoesObjectExistRequest parameters) throws java.rmi.RemoteException;

    /**
     * Message to clear out the ExecutionEvent table
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ClearExecutionEventsTableRequestResponse clearExecutionEventsTableRequest(com.elratia.enterprise.bpa_11.org.tempuri.ClearExecutionEventsTableRequest parameters) throws java.rmi.RemoteException;

    /**
     * Query to determine if the tables have been created if they are using database
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.QueryDoTablesExistRequestResponse queryDoTablesExistRequest(com.elratia.enterprise.bpa_11.org.tempuri.QueryDoTablesExistRequest parameters) throws java.rmi.RemoteException;

    /**
     * Message to create the database tables for AutoMate
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.CreateDatabaseTablesRequestResponse createDatabaseTablesRequest(com.elratia.enterprise.bpa_11.org.tempuri.CreateDatabaseTablesRequest parameters) throws java.rmi.RemoteException;

    /**
     * Message to migrate information from the previous XMLDataStore to the current DatabaseDataStore
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.MigrateFromPreviousToCurrentDataStoreRequestResponse migrateFromPreviousToCurrentDataStoreRequest(com.elratia.enterprise.bpa_11.org.tempuri.MigrateFromPreviousToCurrentDataStoreRequest parameters) throws java.rmi.RemoteException;

    /**
     * Message to try connecting to the database with the provided parameters
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.TestConnectionToDataStoreRequestResponse testConnectionToDataStoreRequest(com.elratia.enterprise.bpa_11.org.tempuri.TestConnectionToDataStoreRequest parameters) throws java.rmi.RemoteException;

    /**
     * Determines if the specified user or the user group has the
     * specified permission to the provided item
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ValidateItemPermissionRequestResponse validateItemPermissionRequest(com.elratia.enterprise.bpa_11.org.tempuri.ValidateItemPermissionRequest parameters) throws java.rmi.RemoteException;

    /**
     * Determines if the specified user or the user group has the
     * specified system permission
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ValidateSystemPermissionRequestResponse validateSystemPermissionRequest(com.elratia.enterprise.bpa_11.org.tempuri.ValidateSystemPermissionRequest parameters) throws java.rmi.RemoteException;

    /**
     * Determines the next run time for an item without a history of past runs.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.QueryScheduleForecastRequestResponse queryScheduleForecastRequest(com.elratia.enterprise.bpa_11.org.tempuri.QueryScheduleForecastRequest parameters) throws java.rmi.RemoteException;

    /**
     * Accepts a frequency and range of dates and returns all messages in the MessageQueue with that frequency and in that date range
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.QueryMessageQueueRequestResponse queryMessageQueueRequest(com.elratia.enterprise.bpa_11.org.tempuri.QueryMessageQueueRequest parameters) throws java.rmi.RemoteException;

    /**
     * Runs a search, following the same one-wrapper-in, one-wrapper-out pattern as the other
     * operations.
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.SearchRequestResponse searchRequest(com.elratia.enterprise.bpa_11.org.tempuri.SearchRequest parameters) throws java.rmi.RemoteException;

    /**
     * Gets a list of all snapshots taken for automate within the time period between
     * the provided start and end dates.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotInfosRequestResponse getSnapshotInfosRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotInfosRequest parameters) throws java.rmi.RemoteException;

    /**
     * Gets the snapshot information detailed in the request including the snapshot items.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotRequestResponse getSnapshotRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotRequest parameters) throws java.rmi.RemoteException;

    /**
     * Delete a snapshot in the data store
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.DeleteSnapshotRequestResponse deleteSnapshotRequest(com.elratia.enterprise.bpa_11.org.tempuri.DeleteSnapshotRequest parameters) throws java.rmi.RemoteException;

    /**
     * Gets a set of MergeValues detailing the differences between this repository as it was at the time of the snapshot and as it is currently.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetDifferenceReportRequestResponse getDifferenceReportRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetDifferenceReportRequest parameters) throws java.rmi.RemoteException;

    /**
     * Upgrades an agent, following the same request and response wrapper pattern as the other
     * operations.
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.UpgradeAgentRequestResponse upgradeAgentRequest(com.elratia.enterprise.bpa_11.org.tempuri.UpgradeAgentRequest parameters) throws java.rmi.RemoteException;

    /**
     * Applies a new license key to the Server.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.ApplyLicenseKeyRequestResponse applyLicenseKeyRequest(com.elratia.enterprise.bpa_11.org.tempuri.ApplyLicenseKeyRequest parameters) throws java.rmi.RemoteException;

    /**
     * Gets the License Key Information for the Server.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetLicenseKeyInfoRequestResponse getLicenseKeyInfoRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetLicenseKeyInfoRequest parameters) throws java.rmi.RemoteException;

    /**
     * Gets a trial key (if eligible) for the server.
     * 
     */
    public com.elratia.enterprise.bpa_11.org.tempuri.GetTrialLicenseKeyRequestResponse getTrialLicenseKeyRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetTrialLicenseKeyRequest parameters) throws java.rmi.RemoteException;
}
