package com.elratia.enterprise.bpa_11.org.tempuri;

/**
 * Axis binding stub of the management server: each operation is sent as a document/literal SOAP
 * 1.1 request through org.apache.axis.client.Call to the endpoint address.
 */
public class BasicHttpBinding_IBPAManagementServerHTTPServiceContractStub extends org.apache.axis.client.Stub implements com.elratia.enterprise.bpa_11.org.tempuri.IBPAManagementServerHTTPServiceContract {
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    static org.apache.axis.description.OperationDesc[] _operations;

    static {
        _operations = new org.apache.axis.description.OperationDesc[82];
        _operations[0] = _op("OpenSessionRequest", new javax.xml.namespace.QName("http://tempuri.org/", "OpenSessionRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">OpenSessionRequest"), com.elratia.enterprise.bpa_11.org.tempuri.OpenSessionRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">OpenSessionRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.OpenSessionRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "OpenSessionRequestResponse"));
        _operations[1] = _op("CloseSessionRequest", new javax.xml.namespace.QName("http://tempuri.org/", "CloseSessionRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">CloseSessionRequest"), com.elratia.enterprise.bpa_11.org.tempuri.CloseSessionRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">CloseSessionRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.CloseSessionRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "CloseSessionRequestResponse"));
        _operations[2] = _op("ModifyFolderRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyFolderRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyFolderRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyFolderRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyFolderRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyFolderRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyFolderRequestResponse"));
        _operations[3] = _op("ModifyTaskRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyTaskRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyTaskRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyTaskRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyTaskRequestResponse"));
        _operations[4] = _op("ModifyTriggerRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyTriggerRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyTriggerRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyTriggerRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyTriggerRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyTriggerRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyTriggerRequestResponse"));
        _operations[5] = _op("ModifyWorkflowRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyWorkflowRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyWorkflowRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyWorkflowRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyWorkflowRequestResponse"));
        _operations[6] = _op("ModifyProcessRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyProcessRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyProcessRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyProcessRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyProcessRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyProcessRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyProcessRequestResponse"));
        _operations[7] = _op("ModifyAgentRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyAgentRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyAgentRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyAgentRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyAgentRequestResponse"));
        _operations[8] = _op("ModifyAgentGroupRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyAgentGroupRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyAgentGroupRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentGroupRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyAgentGroupRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentGroupRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyAgentGroupRequestResponse"));
        _operations[9] = _op("ModifyUserRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyUserRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyUserRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyUserRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyUserRequestResponse"));
        _operations[10] = _op("ModifyUserGroupRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyUserGroupRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyUserGroupRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserGroupRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyUserGroupRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserGroupRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyUserGroupRequestResponse"));
        _operations[11] = _op("ModifyServerPropertiesRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyServerPropertiesRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyServerPropertiesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyServerPropertiesRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyServerPropertiesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyServerPropertiesRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyServerPropertiesRequestResponse"));
        _operations[12] = _op("ModifyWorkflowPropertiesRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyWorkflowPropertiesRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyWorkflowPropertiesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowPropertiesRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyWorkflowPropertiesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowPropertiesRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyWorkflowPropertiesRequestResponse"));
        _operations[13] = _op("ModifyTaskPropertiesRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyTaskPropertiesRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyTaskPropertiesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskPropertiesRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyTaskPropertiesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskPropertiesRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyTaskPropertiesRequestResponse"));
        _operations[14] = _op("ModifyAgentPropertiesRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyAgentPropertiesRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyAgentPropertiesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentPropertiesRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyAgentPropertiesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentPropertiesRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyAgentPropertiesRequestResponse"));
        _operations[15] = _op("ModifyWorkflowItemPropertiesRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyWorkflowItemPropertiesRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyWorkflowItemPropertiesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowItemPropertiesRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyWorkflowItemPropertiesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowItemPropertiesRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyWorkflowItemPropertiesRequestResponse"));
        _operations[16] = _op("ModifyItemPermissionsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyItemPermissionsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyItemPermissionsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemPermissionsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyItemPermissionsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemPermissionsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyItemPermissionsRequestResponse"));
        _operations[17] = _op("ModifySystemPermissionsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifySystemPermissionsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifySystemPermissionsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifySystemPermissionsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifySystemPermissionsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifySystemPermissionsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifySystemPermissionsRequestResponse"));
        _operations[18] = _op("ModifyApiPermissionsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyApiPermissionsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyApiPermissionsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyApiPermissionsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyApiPermissionsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyApiPermissionsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyApiPermissionsRequestResponse"));
        _operations[19] = _op("ModifyItemExclusionsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyItemExclusionsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyItemExclusionsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemExclusionsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyItemExclusionsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemExclusionsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyItemExclusionsRequestResponse"));
        _operations[20] = _op("GetAllFoldersRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllFoldersRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllFoldersRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllFoldersRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllFoldersRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllFoldersRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllFoldersRequestResponse"));
        _operations[21] = _op("GetFolderContentsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetFolderContentsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetFolderContentsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetFolderContentsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetFolderContentsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetFolderContentsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetFolderContentsRequestResponse"));
        _operations[22] = _op("GetAllRepositoryContentsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllRepositoryContentsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRepositoryContentsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRepositoryContentsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRepositoryContentsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRepositoryContentsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllRepositoryContentsRequestResponse"));
        _operations[23] = _op("GetAllConnectedAgentsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllConnectedAgentsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllConnectedAgentsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllConnectedAgentsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllConnectedAgentsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllConnectedAgentsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllConnectedAgentsRequestResponse"));
        _operations[24] = _op("GetAllAgentsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllAgentsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllAgentsRequestResponse"));
        _operations[25] = _op("GetAllAgentGroupsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllAgentGroupsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentGroupsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentGroupsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentGroupsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentGroupsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllAgentGroupsRequestResponse"));
        _operations[26] = _op("GetAllUsersRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllUsersRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllUsersRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllUsersRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllUsersRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllUsersRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllUsersRequestResponse"));
        _operations[27] = _op("GetAllUserGroupsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllUserGroupsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllUserGroupsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllUserGroupsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllUserGroupsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllUserGroupsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllUserGroupsRequestResponse"));
        _operations[28] = _op("GetLogEventsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetLogEventsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetLogEventsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetLogEventsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetLogEventsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetLogEventsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetLogEventsRequestResponse"));
        _operations[29] = _op("GetExecutedConstructsEventsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetExecutedConstructsEventsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetExecutedConstructsEventsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetExecutedConstructsEventsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetExecutedConstructsEventsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetExecutedConstructsEventsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetExecutedConstructsEventsRequestResponse"));
        _operations[30] = _op("MoveConstructsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "MoveConstructsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">MoveConstructsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.MoveConstructsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">MoveConstructsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.MoveConstructsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "MoveConstructsRequestResponse"));
        _operations[31] = _op("CopyConstructsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "CopyConstructsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">CopyConstructsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.CopyConstructsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">CopyConstructsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.CopyConstructsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "CopyConstructsRequestResponse"));
        _operations[32] = _op("RenameConstructRequest", new javax.xml.namespace.QName("http://tempuri.org/", "RenameConstructRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">RenameConstructRequest"), com.elratia.enterprise.bpa_11.org.tempuri.RenameConstructRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">RenameConstructRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.RenameConstructRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "RenameConstructRequestResponse"));
        _operations[33] = _op("ModifyConstructInfosRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyConstructInfosRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyConstructInfosRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructInfosRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyConstructInfosRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructInfosRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyConstructInfosRequestResponse"));
        _operations[34] = _op("ModifyConstructsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyConstructsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyConstructsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyConstructsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyConstructsRequestResponse"));
        _operations[35] = _op("DeleteConstructsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "DeleteConstructsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">DeleteConstructsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.DeleteConstructsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">DeleteConstructsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.DeleteConstructsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "DeleteConstructsRequestResponse"));
        _operations[36] = _op("ExportConstructsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ExportConstructsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ExportConstructsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ExportConstructsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ExportConstructsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ExportConstructsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ExportConstructsRequestResponse"));
        _operations[37] = _op("ImportPackagesRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ImportPackagesRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ImportPackagesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ImportPackagesRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ImportPackagesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ImportPackagesRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ImportPackagesRequestResponse"));
        _operations[38] = _op("RunTasksRequest", new javax.xml.namespace.QName("http://tempuri.org/", "RunTasksRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">RunTasksRequest"), com.elratia.enterprise.bpa_11.org.tempuri.RunTasksRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">RunTasksRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.RunTasksRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "RunTasksRequestResponse"));
        _operations[39] = _op("RunProcessesRequest", new javax.xml.namespace.QName("http://tempuri.org/", "RunProcessesRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">RunProcessesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.RunProcessesRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">RunProcessesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.RunProcessesRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "RunProcessesRequestResponse"));
        _operations[40] = _op("RunWorkflowRequest", new javax.xml.namespace.QName("http://tempuri.org/", "RunWorkflowRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">RunWorkflowRequest"), com.elratia.enterprise.bpa_11.org.tempuri.RunWorkflowRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">RunWorkflowRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.RunWorkflowRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "RunWorkflowRequestResponse"));
        _operations[41] = _op("StopWorkflowsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "StopWorkflowsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">StopWorkflowsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">StopWorkflowsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "StopWorkflowsRequestResponse"));
        _operations[42] = _op("StopAllWorkflowsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "StopAllWorkflowsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">StopAllWorkflowsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.StopAllWorkflowsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">StopAllWorkflowsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.StopAllWorkflowsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "StopAllWorkflowsRequestResponse"));
        _operations[43] = _op("StopWorkflowItemsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "StopWorkflowItemsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">StopWorkflowItemsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowItemsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">StopWorkflowItemsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowItemsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "StopWorkflowItemsRequestResponse"));
        _operations[44] = _op("PauseWorkflowRequest", new javax.xml.namespace.QName("http://tempuri.org/", "PauseWorkflowRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">PauseWorkflowRequest"), com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">PauseWorkflowRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "PauseWorkflowRequestResponse"));
        _operations[45] = _op("PauseWorkflowItemsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "PauseWorkflowItemsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">PauseWorkflowItemsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowItemsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">PauseWorkflowItemsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowItemsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "PauseWorkflowItemsRequestResponse"));
        _operations[46] = _op("ResumeWorkflowRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ResumeWorkflowRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ResumeWorkflowRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ResumeWorkflowRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ResumeWorkflowRequestResponse"));
        _operations[47] = _op("ResumeWorkflowItemsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ResumeWorkflowItemsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ResumeWorkflowItemsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowItemsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ResumeWorkflowItemsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowItemsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ResumeWorkflowItemsRequestResponse"));
        _operations[48] = _op("StepWorkflowItemRequest", new javax.xml.namespace.QName("http://tempuri.org/", "StepWorkflowItemRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">StepWorkflowItemRequest"), com.elratia.enterprise.bpa_11.org.tempuri.StepWorkflowItemRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">StepWorkflowItemRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.StepWorkflowItemRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "StepWorkflowItemRequestResponse"));
        _operations[49] = _op("AddWorkflowBreakpointRequest", new javax.xml.namespace.QName("http://tempuri.org/", "AddWorkflowBreakpointRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">AddWorkflowBreakpointRequest"), com.elratia.enterprise.bpa_11.org.tempuri.AddWorkflowBreakpointRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">AddWorkflowBreakpointRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.AddWorkflowBreakpointRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "AddWorkflowBreakpointRequestResponse"));
        _operations[50] = _op("RemoveWorkflowBreakpointRequest", new javax.xml.namespace.QName("http://tempuri.org/", "RemoveWorkflowBreakpointRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">RemoveWorkflowBreakpointRequest"), com.elratia.enterprise.bpa_11.org.tempuri.RemoveWorkflowBreakpointRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">RemoveWorkflowBreakpointRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.RemoveWorkflowBreakpointRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "RemoveWorkflowBreakpointRequestResponse"));
        _operations[51] = _op("ResumeFailedWorkflowRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ResumeFailedWorkflowRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ResumeFailedWorkflowRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ResumeFailedWorkflowRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ResumeFailedWorkflowRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ResumeFailedWorkflowRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ResumeFailedWorkflowRequestResponse"));
        _operations[52] = _op("GetAllRunningWorkflowsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllRunningWorkflowsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningWorkflowsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningWorkflowsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningWorkflowsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningWorkflowsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllRunningWorkflowsRequestResponse"));
        _operations[53] = _op("GetAllRunningTasksRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllRunningTasksRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningTasksRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningTasksRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningTasksRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningTasksRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllRunningTasksRequestResponse"));
        _operations[54] = _op("GetAllRunningProcessesRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllRunningProcessesRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningProcessesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningProcessesRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningProcessesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningProcessesRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllRunningProcessesRequestResponse"));
        _operations[55] = _op("ModifyEventSubscriptionRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ModifyEventSubscriptionRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyEventSubscriptionRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyEventSubscriptionRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyEventSubscriptionRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyEventSubscriptionRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ModifyEventSubscriptionRequestResponse"));
        _operations[56] = _op("GetReportForTaskRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForTaskRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForTaskRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTaskRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForTaskRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTaskRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForTaskRequestResponse"));
        _operations[57] = _op("GetReportForProcessRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForProcessRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForProcessRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForProcessRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForProcessRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForProcessRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForProcessRequestResponse"));
        _operations[58] = _op("GetReportForWorkflowRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForWorkflowRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForWorkflowRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForWorkflowRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForWorkflowRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForWorkflowRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForWorkflowRequestResponse"));
        _operations[59] = _op("GetReportForTriggerRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForTriggerRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForTriggerRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTriggerRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForTriggerRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTriggerRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForTriggerRequestResponse"));
        _operations[60] = _op("GetReportForAgentRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForAgentRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForAgentRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForAgentRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForAgentRequestResponse"));
        _operations[61] = _op("GetReportForAgentGroupRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForAgentGroupRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForAgentGroupRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentGroupRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForAgentGroupRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentGroupRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForAgentGroupRequestResponse"));
        _operations[62] = _op("GetReportForUserRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForUserRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForUserRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForUserRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForUserRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForUserRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetReportForUserRequestResponse"));
        _operations[63] = _op("QueryDoesObjectExistRequest", new javax.xml.namespace.QName("http://tempuri.org/", "QueryDoesObjectExistRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">QueryDoesObjectExistRequest"), com.elratia.enterprise.bpa_11.org.tempuri.QueryDoesObjectExistRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">QueryDoesObjectExistRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.QueryDoesObjectExistRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "QueryDoesObjectExistRequestResponse"));
        _operations[64] = _op("ClearExecutionEventsTableRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ClearExecutionEventsTableRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ClearExecutionEventsTableRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ClearExecutionEventsTableRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ClearExecutionEventsTableRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ClearExecutionEventsTableRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ClearExecutionEventsTableRequestResponse"));
        _operations[65] = _op("QueryDoTablesExistRequest", new javax.xml.namespace.QName("http://tempuri.org/", "QueryDoTablesExistRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">QueryDoTablesExistRequest"), com.elratia.enterprise.bpa_11.org.tempuri.QueryDoTablesExistRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">QueryDoTablesExistRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.QueryDoTablesExistRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "QueryDoTablesExistRequestResponse"));
        _operations[66] = _op("CreateDatabaseTablesRequest", new javax.xml.namespace.QName("http://tempuri.org/", "CreateDatabaseTablesRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">CreateDatabaseTablesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.CreateDatabaseTablesRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">CreateDatabaseTablesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.CreateDatabaseTablesRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "CreateDatabaseTablesRequestResponse"));
        _operations[67] = _op("MigrateFromPreviousToCurrentDataStoreRequest", new javax.xml.namespace.QName("http://tempuri.org/", "MigrateFromPreviousToCurrentDataStoreRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">MigrateFromPreviousToCurrentDataStoreRequest"), com.elratia.enterprise.bpa_11.org.tempuri.MigrateFromPreviousToCurrentDataStoreRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">MigrateFromPreviousToCurrentDataStoreRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.MigrateFromPreviousToCurrentDataStoreRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "MigrateFromPreviousToCurrentDataStoreRequestResponse"));
        _operations[68] = _op("TestConnectionToDataStoreRequest", new javax.xml.namespace.QName("http://tempuri.org/", "TestConnectionToDataStoreRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">TestConnectionToDataStoreRequest"), com.elratia.enterprise.bpa_11.org.tempuri.TestConnectionToDataStoreRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">TestConnectionToDataStoreRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.TestConnectionToDataStoreRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "TestConnectionToDataStoreRequestResponse"));
        _operations[69] = _op("ValidateItemPermissionRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ValidateItemPermissionRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ValidateItemPermissionRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ValidateItemPermissionRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ValidateItemPermissionRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ValidateItemPermissionRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ValidateItemPermissionRequestResponse"));
        _operations[70] = _op("ValidateSystemPermissionRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ValidateSystemPermissionRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ValidateSystemPermissionRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ValidateSystemPermissionRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ValidateSystemPermissionRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ValidateSystemPermissionRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ValidateSystemPermissionRequestResponse"));
        _operations[71] = _op("QueryScheduleForecastRequest", new javax.xml.namespace.QName("http://tempuri.org/", "QueryScheduleForecastRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">QueryScheduleForecastRequest"), com.elratia.enterprise.bpa_11.org.tempuri.QueryScheduleForecastRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">QueryScheduleForecastRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.QueryScheduleForecastRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "QueryScheduleForecastRequestResponse"));
        _operations[72] = _op("QueryMessageQueueRequest", new javax.xml.namespace.QName("http://tempuri.org/", "QueryMessageQueueRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">QueryMessageQueueRequest"), com.elratia.enterprise.bpa_11.org.tempuri.QueryMessageQueueRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">QueryMessageQueueRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.QueryMessageQueueRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "QueryMessageQueueRequestResponse"));
        _operations[73] = _op("SearchRequest", new javax.xml.namespace.QName("http://tempuri.org/", "SearchRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">SearchRequest"), com.elratia.enterprise.bpa_11.org.tempuri.SearchRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">SearchRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.SearchRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "SearchRequestResponse"));
        _operations[74] = _op("GetSnapshotInfosRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetSnapshotInfosRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetSnapshotInfosRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotInfosRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetSnapshotInfosRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotInfosRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetSnapshotInfosRequestResponse"));
        _operations[75] = _op("GetSnapshotRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetSnapshotRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetSnapshotRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetSnapshotRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetSnapshotRequestResponse"));
        _operations[76] = _op("DeleteSnapshotRequest", new javax.xml.namespace.QName("http://tempuri.org/", "DeleteSnapshotRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">DeleteSnapshotRequest"), com.elratia.enterprise.bpa_11.org.tempuri.DeleteSnapshotRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">DeleteSnapshotRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.DeleteSnapshotRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "DeleteSnapshotRequestResponse"));
        _operations[77] = _op("GetDifferenceReportRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetDifferenceReportRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetDifferenceReportRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetDifferenceReportRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetDifferenceReportRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetDifferenceReportRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetDifferenceReportRequestResponse"));
        _operations[78] = _op("UpgradeAgentRequest", new javax.xml.namespace.QName("http://tempuri.org/", "UpgradeAgentRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">UpgradeAgentRequest"), com.elratia.enterprise.bpa_11.org.tempuri.UpgradeAgentRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">UpgradeAgentRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.UpgradeAgentRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "UpgradeAgentRequestResponse"));
        _operations[79] = _op("ApplyLicenseKeyRequest", new javax.xml.namespace.QName("http://tempuri.org/", "ApplyLicenseKeyRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">ApplyLicenseKeyRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ApplyLicenseKeyRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">ApplyLicenseKeyRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ApplyLicenseKeyRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "ApplyLicenseKeyRequestResponse"));
        _operations[80] = _op("GetLicenseKeyInfoRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetLicenseKeyInfoRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetLicenseKeyInfoRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetLicenseKeyInfoRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetLicenseKeyInfoRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetLicenseKeyInfoRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetLicenseKeyInfoRequestResponse"));
        _operations[81] = _op("GetTrialLicenseKeyRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetTrialLicenseKeyRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetTrialLicenseKeyRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetTrialLicenseKeyRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetTrialLicenseKeyRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetTrialLicenseKeyRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetTrialLicenseKeyRequestResponse"));
    }

    /**
     * Describes one document/literal operation: a single parameter element in, a single return
     * element out (or nothing).
     */
    private static org.apache.axis.description.OperationDesc _op(java.lang.String name,
            javax.xml.namespace.QName paramQName, javax.xml.namespace.QName paramType, java.lang.Class paramClass,
            javax.xml.namespace.QName returnType, java.lang.Class returnClass, javax.xml.namespace.QName returnQName) {
        org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
        oper.setName(name);
        oper.addParameter(new org.apache.axis.description.ParameterDesc(paramQName,
                org.apache.axis.description.ParameterDesc.IN, paramType, paramClass, false, false));
        if (returnClass == null) {
            oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
        } else {
            oper.setReturnType(returnType);
            oper.setReturnClass(returnClass);
            oper.setReturnQName(returnQName);
        }
        oper.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        return oper;
    }

    public BasicHttpBinding_IBPAManagementServerHTTPServiceContractStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
        super.cachedEndpoint = endpointURL;
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentConstruct"), com.elratia.enterprise.bpa_11.automate.constructs.AgentConstruct.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentDistributionTypes"), com.elratia.enterprise.bpa_11.automate.constructs.AgentDistributionTypes.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentGroupConstruct"), com.elratia.enterprise.bpa_11.automate.constructs.AgentGroupConstruct.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentType"), com.elratia.enterprise.bpa_11.automate.constructs.AgentType.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AutomationConstruct"), com.elratia.enterprise.bpa_11.automate.constructs.AutomationConstruct.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AutomationObjectInfoConstruct"), com.elratia.enterprise.bpa_11.automate.constructs.AutomationObjectInfoConstruct.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ClientType"), com.elratia.enterprise.bpa_11.automate.constructs.ClientType.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "CompletionState"), com.elratia.enterprise.bpa_11.automate.constructs.CompletionState.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ConstructType"), com.elratia.enterprise.bpa_11.automate.constructs.ConstructType.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "CountLimitationType"), com.elratia.enterprise.bpa_11.automate.constructs.CountLimitationType.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "DataStoreType"), com.elratia.enterprise.bpa_11.automate.constructs.DataStoreType.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ExecutionEventConstruct"), com.elratia.enterprise.bpa_11.automate.constructs.ExecutionEventConstruct.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "GeneralEventCode"), com.elratia.enterprise.bpa_11.automate.constructs.GeneralEventCode.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "GeneralEventConstruct"), com.elratia.enterprise.bpa_11.automate.constructs.GeneralEventConstruct.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "OnErrorActions"), com.elratia.enterprise.bpa_11.automate.constructs.OnErrorActions.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "RunningWorkflowItemInstanceInfo"), com.elratia.enterprise.bpa_11.automate.constructs.RunningWorkflowItemInstanceInfo.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "SubsetErrorCauses"), com.elratia.enterprise.bpa_11.automate.constructs.SubsetErrorCauses.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TimeMeasure"), com.elratia.enterprise.bpa_11.automate.constructs.TimeMeasure.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "WorkFlowItemExecutionStatus"), com.elratia.enterprise.bpa_11.automate.constructs.WorkFlowItemExecutionStatus.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "WorkflowItemPropertiesConstruct"), com.elratia.enterprise.bpa_11.automate.constructs.WorkflowItemPropertiesConstruct.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "CloseSessionRequestMessage"), com.elratia.enterprise.bpa_11.automate.messages.CloseSessionRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "CloseSessionResponseMessage"), com.elratia.enterprise.bpa_11.automate.messages.CloseSessionResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllAgentGroupsRequestMessage"), com.elratia.enterprise.bpa_11.automate.messages.GetAllAgentGroupsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllAgentGroupsResponseMessage"), com.elratia.enterprise.bpa_11.automate.messages.GetAllAgentGroupsResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllAgentsRequestMessage"), com.elratia.enterprise.bpa_11.automate.messages.GetAllAgentsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllAgentsResponseMessage"), com.elratia.enterprise.bpa_11.automate.messages.GetAllAgentsResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllFoldersRequestMessage"), com.elratia.enterprise.bpa_11.automate.messages.GetAllFoldersRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllFoldersResponseMessage"), com.elratia.enterprise.bpa_11.automate.messages.GetAllFoldersResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllRepositoryContentsRequestMessage"), com.elratia.enterprise.bpa_11.automate.messages.GetAllRepositoryContentsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllRepositoryContentsResponseMessage"), com.elratia.enterprise.bpa_11.automate.messages.GetAllRepositoryContentsResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllRunningWorkflowsRequestMessage"), com.elratia.enterprise.bpa_11.automate.messages.GetAllRunningWorkflowsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllRunningWorkflowsResponseMessage"), com.elratia.enterprise.bpa_11.automate.messages.GetAllRunningWorkflowsResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetExecutedConstructsEventsRequestMessage"), com.elratia.enterprise.bpa_11.automate.messages.GetExecutedConstructsEventsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetExecutedConstructsEventsResponseMessage"), com.elratia.enterprise.bpa_11.automate.messages.GetExecutedConstructsEventsResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ImportPackagesRequestMessage"), com.elratia.enterprise.bpa_11.automate.messages.ImportPackagesRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ImportPackagesResponseMessage"), com.elratia.enterprise.bpa_11.automate.messages.ImportPackagesResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "MigrateFromPreviousToCurrentDataStoreRequestMessage"), com.elratia.enterprise.bpa_11.automate.messages.MigrateFromPreviousToCurrentDataStoreRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "OpenSessionRequestMessage"), com.elratia.enterprise.bpa_11.automate.messages.OpenSessionRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "OpenSessionResponseMessage"), com.elratia.enterprise.bpa_11.automate.messages.OpenSessionResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RequestMessageBase"), com.elratia.enterprise.bpa_11.automate.messages.RequestMessageBase.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ResponseMessageBase"), com.elratia.enterprise.bpa_11.automate.messages.ResponseMessageBase.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunProcessesRequestMessage"), com.elratia.enterprise.bpa_11.automate.messages.RunProcessesRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunProcessesResponseMessage"), com.elratia.enterprise.bpa_11.automate.messages.RunProcessesResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunTasksRequestMessage"), com.elratia.enterprise.bpa_11.automate.messages.RunTasksRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunTasksResponseMessage"), com.elratia.enterprise.bpa_11.automate.messages.RunTasksResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunWorkflowRequestMessage"), com.elratia.enterprise.bpa_11.automate.messages.RunWorkflowRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunWorkflowResponseMessage"), com.elratia.enterprise.bpa_11.automate.messages.RunWorkflowResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">AddWorkflowBreakpointRequest"), com.elratia.enterprise.bpa_11.org.tempuri.AddWorkflowBreakpointRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">AddWorkflowBreakpointRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.AddWorkflowBreakpointRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ApplyLicenseKeyRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ApplyLicenseKeyRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ApplyLicenseKeyRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ApplyLicenseKeyRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ClearExecutionEventsTableRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ClearExecutionEventsTableRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ClearExecutionEventsTableRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ClearExecutionEventsTableRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">CloseSessionRequest"), com.elratia.enterprise.bpa_11.org.tempuri.CloseSessionRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">CloseSessionRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.CloseSessionRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">CopyConstructsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.CopyConstructsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">CopyConstructsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.CopyConstructsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">CreateDatabaseTablesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.CreateDatabaseTablesRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">CreateDatabaseTablesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.CreateDatabaseTablesRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">DeleteConstructsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.DeleteConstructsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">DeleteConstructsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.DeleteConstructsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">DeleteSnapshotRequest"), com.elratia.enterprise.bpa_11.org.tempuri.DeleteSnapshotRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">DeleteSnapshotRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.DeleteSnapshotRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ExportConstructsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ExportConstructsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ExportConstructsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ExportConstructsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentGroupsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentGroupsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentGroupsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentGroupsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllConnectedAgentsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllConnectedAgentsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllConnectedAgentsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllConnectedAgentsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllFoldersRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllFoldersRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllFoldersRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllFoldersRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRepositoryContentsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRepositoryContentsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRepositoryContentsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRepositoryContentsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningProcessesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningProcessesRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningProcessesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningProcessesRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningTasksRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningTasksRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningTasksRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningTasksRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningWorkflowsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningWorkflowsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningWorkflowsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningWorkflowsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllUserGroupsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllUserGroupsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllUserGroupsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllUserGroupsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllUsersRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllUsersRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllUsersRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetAllUsersRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetDifferenceReportRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetDifferenceReportRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetDifferenceReportRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetDifferenceReportRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetExecutedConstructsEventsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetExecutedConstructsEventsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetExecutedConstructsEventsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetExecutedConstructsEventsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetFolderContentsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetFolderContentsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetFolderContentsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetFolderContentsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetLicenseKeyInfoRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetLicenseKeyInfoRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetLicenseKeyInfoRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetLicenseKeyInfoRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetLogEventsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetLogEventsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetLogEventsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetLogEventsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForAgentGroupRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentGroupRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForAgentGroupRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentGroupRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForAgentRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForAgentRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForProcessRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForProcessRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForProcessRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForProcessRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForTaskRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTaskRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForTaskRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTaskRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForTriggerRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTriggerRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForTriggerRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTriggerRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForUserRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForUserRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForUserRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForUserRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForWorkflowRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForWorkflowRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetReportForWorkflowRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetReportForWorkflowRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetSnapshotInfosRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotInfosRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetSnapshotInfosRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotInfosRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetSnapshotRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetSnapshotRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTrialLicenseKeyRequest"), com.elratia.enterprise.bpa_11.org.tempuri.GetTrialLicenseKeyRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTrialLicenseKeyRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.GetTrialLicenseKeyRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ImportPackagesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ImportPackagesRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ImportPackagesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ImportPackagesRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">MigrateFromPreviousToCurrentDataStoreRequest"), com.elratia.enterprise.bpa_11.org.tempuri.MigrateFromPreviousToCurrentDataStoreRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">MigrateFromPreviousToCurrentDataStoreRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.MigrateFromPreviousToCurrentDataStoreRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyAgentGroupRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentGroupRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyAgentGroupRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentGroupRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyAgentPropertiesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentPropertiesRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyAgentPropertiesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentPropertiesRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyAgentRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyAgentRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyApiPermissionsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyApiPermissionsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyApiPermissionsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyApiPermissionsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyConstructInfosRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructInfosRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyConstructInfosRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructInfosRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyConstructsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyConstructsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyEventSubscriptionRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyEventSubscriptionRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyEventSubscriptionRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyEventSubscriptionRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyFolderRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyFolderRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyFolderRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyFolderRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyItemExclusionsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemExclusionsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyItemExclusionsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemExclusionsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyItemPermissionsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemPermissionsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyItemPermissionsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemPermissionsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyProcessRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyProcessRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyProcessRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyProcessRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyServerPropertiesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyServerPropertiesRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyServerPropertiesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyServerPropertiesRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifySystemPermissionsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifySystemPermissionsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifySystemPermissionsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifySystemPermissionsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyTaskPropertiesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskPropertiesRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyTaskPropertiesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskPropertiesRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyTaskRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyTaskRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyTriggerRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyTriggerRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyTriggerRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyTriggerRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyUserGroupRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserGroupRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyUserGroupRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserGroupRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyUserRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyUserRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyWorkflowItemPropertiesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowItemPropertiesRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyWorkflowItemPropertiesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowItemPropertiesRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyWorkflowPropertiesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowPropertiesRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyWorkflowPropertiesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowPropertiesRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyWorkflowRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ModifyWorkflowRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">MoveConstructsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.MoveConstructsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">MoveConstructsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.MoveConstructsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">OpenSessionRequest"), com.elratia.enterprise.bpa_11.org.tempuri.OpenSessionRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">OpenSessionRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.OpenSessionRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">PauseWorkflowItemsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowItemsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">PauseWorkflowItemsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowItemsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">PauseWorkflowRequest"), com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">PauseWorkflowRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">QueryDoTablesExistRequest"), com.elratia.enterprise.bpa_11.org.tempuri.QueryDoTablesExistRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">QueryDoTablesExistRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.QueryDoTablesExistRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">QueryDoesObjectExistRequest"), com.elratia.enterprise.bpa_11.org.tempuri.QueryDoesObjectExistRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">QueryDoesObjectExistRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.QueryDoesObjectExistRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">QueryMessageQueueRequest"), com.elratia.enterprise.bpa_11.org.tempuri.QueryMessageQueueRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">QueryMessageQueueRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.QueryMessageQueueRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">QueryScheduleForecastRequest"), com.elratia.enterprise.bpa_11.org.tempuri.QueryScheduleForecastRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">QueryScheduleForecastRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.QueryScheduleForecastRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RemoveWorkflowBreakpointRequest"), com.elratia.enterprise.bpa_11.org.tempuri.RemoveWorkflowBreakpointRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RemoveWorkflowBreakpointRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.RemoveWorkflowBreakpointRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RenameConstructRequest"), com.elratia.enterprise.bpa_11.org.tempuri.RenameConstructRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RenameConstructRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.RenameConstructRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ResumeFailedWorkflowRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ResumeFailedWorkflowRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ResumeFailedWorkflowRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ResumeFailedWorkflowRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ResumeWorkflowItemsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowItemsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ResumeWorkflowItemsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowItemsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ResumeWorkflowRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ResumeWorkflowRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunProcessesRequest"), com.elratia.enterprise.bpa_11.org.tempuri.RunProcessesRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunProcessesRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.RunProcessesRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunTasksRequest"), com.elratia.enterprise.bpa_11.org.tempuri.RunTasksRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunTasksRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.RunTasksRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunWorkflowRequest"), com.elratia.enterprise.bpa_11.org.tempuri.RunWorkflowRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunWorkflowRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.RunWorkflowRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">SearchRequest"), com.elratia.enterprise.bpa_11.org.tempuri.SearchRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">SearchRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.SearchRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">StepWorkflowItemRequest"), com.elratia.enterprise.bpa_11.org.tempuri.StepWorkflowItemRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">StepWorkflowItemRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.StepWorkflowItemRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">StopAllWorkflowsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.StopAllWorkflowsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">StopAllWorkflowsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.StopAllWorkflowsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">StopWorkflowItemsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowItemsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">StopWorkflowItemsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowItemsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">StopWorkflowsRequest"), com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">StopWorkflowsRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">TestConnectionToDataStoreRequest"), com.elratia.enterprise.bpa_11.org.tempuri.TestConnectionToDataStoreRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">TestConnectionToDataStoreRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.TestConnectionToDataStoreRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">UpgradeAgentRequest"), com.elratia.enterprise.bpa_11.org.tempuri.UpgradeAgentRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">UpgradeAgentRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.UpgradeAgentRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ValidateItemPermissionRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ValidateItemPermissionRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ValidateItemPermissionRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ValidateItemPermissionRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ValidateSystemPermissionRequest"), com.elratia.enterprise.bpa_11.org.tempuri.ValidateSystemPermissionRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">ValidateSystemPermissionRequestResponse"), com.elratia.enterprise.bpa_11.org.tempuri.ValidateSystemPermissionRequestResponse.class);
        _array(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ArrayOfAgentConstruct"), com.elratia.enterprise.bpa_11.automate.constructs.AgentConstruct[].class, new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentConstruct"), new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentConstruct"));
        _array(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ArrayOfAgentGroupConstruct"), com.elratia.enterprise.bpa_11.automate.constructs.AgentGroupConstruct[].class, new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentGroupConstruct"), new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentGroupConstruct"));
        _array(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ArrayOfAutomationObjectInfoConstruct"), com.elratia.enterprise.bpa_11.automate.constructs.AutomationObjectInfoConstruct[].class, new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AutomationObjectInfoConstruct"), new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AutomationObjectInfoConstruct"));
        _array(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ArrayOfExecutionEventConstruct"), com.elratia.enterprise.bpa_11.automate.constructs.ExecutionEventConstruct[].class, new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ExecutionEventConstruct"), new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ExecutionEventConstruct"));
        _array(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ArrayOfRunningWorkflowItemInstanceInfo"), com.elratia.enterprise.bpa_11.automate.constructs.RunningWorkflowItemInstanceInfo[].class, new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "RunningWorkflowItemInstanceInfo"), new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "RunningWorkflowItemInstanceInfo"));
        _array(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "ArrayOfanyType"), java.lang.Object[].class, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyType"), new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "anyType"));
        _array(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "ArrayOfstring"), java.lang.String[].class, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string"));
    }

    private void _bean(javax.xml.namespace.QName qName, java.lang.Class cls) {
        _register(qName, cls, new org.apache.axis.encoding.ser.BeanSerializerFactory(cls, qName),
                new org.apache.axis.encoding.ser.BeanDeserializerFactory(cls, qName));
    }

    private void _enum(javax.xml.namespace.QName qName, java.lang.Class cls) {
        _register(qName, cls, new org.apache.axis.encoding.ser.EnumSerializerFactory(cls, qName),
                new org.apache.axis.encoding.ser.EnumDeserializerFactory(cls, qName));
    }

    private void _array(javax.xml.namespace.QName qName, java.lang.Class cls,
            javax.xml.namespace.QName componentType, javax.xml.namespace.QName itemQName) {
        _register(qName, cls, new org.apache.axis.encoding.ser.ArraySerializerFactory(componentType, itemQName),
                new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
    }

    private void _register(javax.xml.namespace.QName qName, java.lang.Class cls,
            org.apache.axis.encoding.SerializerFactory sf, org.apache.axis.encoding.DeserializerFactory df) {
        cachedSerQNames.add(qName);
        cachedSerClasses.add(cls);
        cachedSerFactories.add(sf);
        cachedDeserFactories.add(df);
    }

    /**
     * Creates a Call carrying the stub's endpoint, credentials, timeout and properties; the type
     * mappings are registered on the first call only.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            synchronized (this) {
                if (firstCall()) {
                    _call.setEncodingStyle(null);
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        _call.registerTypeMapping((java.lang.Class) cachedSerClasses.get(i),
                                (javax.xml.namespace.QName) cachedSerQNames.get(i),
                                (org.apache.axis.encoding.SerializerFactory) cachedSerFactories.get(i),
                                (org.apache.axis.encoding.DeserializerFactory) cachedDeserFactories.get(i), false);
                    }
                }
            }
            return _call;
        } catch (java.lang.Throwable _t) {
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Sends operation number index with one parameter to the endpoint and returns the reply
     * converted to returnClass (null for a void operation). A fault whose detail is a declared
     * fault type is rethrown as that type.
     */
    private java.lang.Object _invoke(int index, java.lang.String soapAction, java.lang.Object parameters,
            java.lang.Class returnClass) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[index]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(soapAction);
        _call.setEncodingStyle(null);
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, java.lang.Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, java.lang.Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", _operations[index].getName()));
        setRequestHeaders(_call);
        setAttachments(_call);
        try {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {parameters});
            if (_resp instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            if (returnClass == null || _resp == null || returnClass.isInstance(_resp)) {
                return _resp;
            }
            return org.apache.axis.utils.JavaUtils.convert(_resp, returnClass);
        } catch (org.apache.axis.AxisFault axisFaultException) {
            if (axisFaultException.detail instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) axisFaultException.detail;
            }
            throw axisFaultException;
        }
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.OpenSessionRequestResponse openSessionRequest(com.elratia.enterprise.bpa_11.org.tempuri.OpenSessionRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.OpenSessionRequestResponse) _invoke(0, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/OpenSessionRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.OpenSessionRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.CloseSessionRequestResponse closeSessionRequest(com.elratia.enterprise.bpa_11.org.tempuri.CloseSessionRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.CloseSessionRequestResponse) _invoke(1, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/CloseSessionRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.CloseSessionRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyFolderRequestResponse modifyFolderRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyFolderRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyFolderRequestResponse) _invoke(2, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyFolderRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyFolderRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskRequestResponse modifyTaskRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskRequestResponse) _invoke(3, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyTaskRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyTriggerRequestResponse modifyTriggerRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyTriggerRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyTriggerRequestResponse) _invoke(4, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyTriggerRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyTriggerRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowRequestResponse modifyWorkflowRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowRequestResponse) _invoke(5, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyWorkflowRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyProcessRequestResponse modifyProcessRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyProcessRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyProcessRequestResponse) _invoke(6, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyProcessRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyProcessRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentRequestResponse modifyAgentRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentRequestResponse) _invoke(7, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyAgentRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentGroupRequestResponse modifyAgentGroupRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentGroupRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentGroupRequestResponse) _invoke(8, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyAgentGroupRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentGroupRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserRequestResponse modifyUserRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserRequestResponse) _invoke(9, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyUserRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserGroupRequestResponse modifyUserGroupRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserGroupRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserGroupRequestResponse) _invoke(10, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyUserGroupRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyUserGroupRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyServerPropertiesRequestResponse modifyServerPropertiesRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyServerPropertiesRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyServerPropertiesRequestResponse) _invoke(11, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyServerPropertiesRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyServerPropertiesRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowPropertiesRequestResponse modifyWorkflowPropertiesRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowPropertiesRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowPropertiesRequestResponse) _invoke(12, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyWorkflowPropertiesRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowPropertiesRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskPropertiesRequestResponse modifyTaskPropertiesRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskPropertiesRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskPropertiesRequestResponse) _invoke(13, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyTaskPropertiesRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyTaskPropertiesRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentPropertiesRequestResponse modifyAgentPropertiesRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentPropertiesRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentPropertiesRequestResponse) _invoke(14, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyAgentPropertiesRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyAgentPropertiesRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowItemPropertiesRequestResponse modifyWorkflowItemPropertiesRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowItemPropertiesRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowItemPropertiesRequestResponse) _invoke(15, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyWorkflowItemPropertiesRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyWorkflowItemPropertiesRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemPermissionsRequestResponse modifyItemPermissionsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemPermissionsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemPermissionsRequestResponse) _invoke(16, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyItemPermissionsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemPermissionsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifySystemPermissionsRequestResponse modifySystemPermissionsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifySystemPermissionsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifySystemPermissionsRequestResponse) _invoke(17, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifySystemPermissionsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifySystemPermissionsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyApiPermissionsRequestResponse modifyApiPermissionsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyApiPermissionsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyApiPermissionsRequestResponse) _invoke(18, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyApiPermissionsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyApiPermissionsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemExclusionsRequestResponse modifyItemExclusionsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemExclusionsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemExclusionsRequestResponse) _invoke(19, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyItemExclusionsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyItemExclusionsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllFoldersRequestResponse getAllFoldersRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllFoldersRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetAllFoldersRequestResponse) _invoke(20, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllFoldersRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetAllFoldersRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetFolderContentsRequestResponse getFolderContentsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetFolderContentsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetFolderContentsRequestResponse) _invoke(21, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetFolderContentsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetFolderContentsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllRepositoryContentsRequestResponse getAllRepositoryContentsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllRepositoryContentsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetAllRepositoryContentsRequestResponse) _invoke(22, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllRepositoryContentsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetAllRepositoryContentsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllConnectedAgentsRequestResponse getAllConnectedAgentsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllConnectedAgentsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetAllConnectedAgentsRequestResponse) _invoke(23, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllConnectedAgentsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetAllConnectedAgentsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentsRequestResponse getAllAgentsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentsRequestResponse) _invoke(24, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllAgentsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentGroupsRequestResponse getAllAgentGroupsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentGroupsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentGroupsRequestResponse) _invoke(25, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllAgentGroupsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentGroupsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllUsersRequestResponse getAllUsersRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllUsersRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetAllUsersRequestResponse) _invoke(26, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllUsersRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetAllUsersRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllUserGroupsRequestResponse getAllUserGroupsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllUserGroupsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetAllUserGroupsRequestResponse) _invoke(27, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllUserGroupsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetAllUserGroupsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetLogEventsRequestResponse getLogEventsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetLogEventsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetLogEventsRequestResponse) _invoke(28, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetLogEventsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetLogEventsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetExecutedConstructsEventsRequestResponse getExecutedConstructsEventsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetExecutedConstructsEventsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetExecutedConstructsEventsRequestResponse) _invoke(29, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetExecutedConstructsEventsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetExecutedConstructsEventsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.MoveConstructsRequestResponse moveConstructsRequest(com.elratia.enterprise.bpa_11.org.tempuri.MoveConstructsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.MoveConstructsRequestResponse) _invoke(30, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/MoveConstructsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.MoveConstructsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.CopyConstructsRequestResponse copyConstructsRequest(com.elratia.enterprise.bpa_11.org.tempuri.CopyConstructsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.CopyConstructsRequestResponse) _invoke(31, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/CopyConstructsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.CopyConstructsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.RenameConstructRequestResponse renameConstructRequest(com.elratia.enterprise.bpa_11.org.tempuri.RenameConstructRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.RenameConstructRequestResponse) _invoke(32, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/RenameConstructRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.RenameConstructRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructInfosRequestResponse modifyConstructInfosRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructInfosRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructInfosRequestResponse) _invoke(33, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyConstructInfosRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructInfosRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructsRequestResponse modifyConstructsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructsRequestResponse) _invoke(34, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyConstructsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyConstructsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.DeleteConstructsRequestResponse deleteConstructsRequest(com.elratia.enterprise.bpa_11.org.tempuri.DeleteConstructsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.DeleteConstructsRequestResponse) _invoke(35, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/DeleteConstructsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.DeleteConstructsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ExportConstructsRequestResponse exportConstructsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ExportConstructsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ExportConstructsRequestResponse) _invoke(36, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ExportConstructsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ExportConstructsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ImportPackagesRequestResponse importPackagesRequest(com.elratia.enterprise.bpa_11.org.tempuri.ImportPackagesRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ImportPackagesRequestResponse) _invoke(37, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ImportPackagesRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ImportPackagesRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.RunTasksRequestResponse runTasksRequest(com.elratia.enterprise.bpa_11.org.tempuri.RunTasksRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.RunTasksRequestResponse) _invoke(38, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/RunTasksRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.RunTasksRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.RunProcessesRequestResponse runProcessesRequest(com.elratia.enterprise.bpa_11.org.tempuri.RunProcessesRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.RunProcessesRequestResponse) _invoke(39, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/RunProcessesRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.RunProcessesRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.RunWorkflowRequestResponse runWorkflowRequest(com.elratia.enterprise.bpa_11.org.tempuri.RunWorkflowRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.RunWorkflowRequestResponse) _invoke(40, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/RunWorkflowRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.RunWorkflowRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowsRequestResponse stopWorkflowsRequest(com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowsRequestResponse) _invoke(41, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/StopWorkflowsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.StopAllWorkflowsRequestResponse stopAllWorkflowsRequest(com.elratia.enterprise.bpa_11.org.tempuri.StopAllWorkflowsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.StopAllWorkflowsRequestResponse) _invoke(42, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/StopAllWorkflowsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.StopAllWorkflowsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowItemsRequestResponse stopWorkflowItemsRequest(com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowItemsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowItemsRequestResponse) _invoke(43, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/StopWorkflowItemsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.StopWorkflowItemsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowRequestResponse pauseWorkflowRequest(com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowRequestResponse) _invoke(44, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/PauseWorkflowRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowItemsRequestResponse pauseWorkflowItemsRequest(com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowItemsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowItemsRequestResponse) _invoke(45, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/PauseWorkflowItemsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.PauseWorkflowItemsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowRequestResponse resumeWorkflowRequest(com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowRequestResponse) _invoke(46, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ResumeWorkflowRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowItemsRequestResponse resumeWorkflowItemsRequest(com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowItemsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowItemsRequestResponse) _invoke(47, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ResumeWorkflowItemsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ResumeWorkflowItemsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.StepWorkflowItemRequestResponse stepWorkflowItemRequest(com.elratia.enterprise.bpa_11.org.tempuri.StepWorkflowItemRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.StepWorkflowItemRequestResponse) _invoke(48, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/StepWorkflowItemRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.StepWorkflowItemRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.AddWorkflowBreakpointRequestResponse addWorkflowBreakpointRequest(com.elratia.enterprise.bpa_11.org.tempuri.AddWorkflowBreakpointRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.AddWorkflowBreakpointRequestResponse) _invoke(49, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/AddWorkflowBreakpointRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.AddWorkflowBreakpointRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.RemoveWorkflowBreakpointRequestResponse removeWorkflowBreakpointRequest(com.elratia.enterprise.bpa_11.org.tempuri.RemoveWorkflowBreakpointRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.RemoveWorkflowBreakpointRequestResponse) _invoke(50, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/RemoveWorkflowBreakpointRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.RemoveWorkflowBreakpointRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ResumeFailedWorkflowRequestResponse resumeFailedWorkflowRequest(com.elratia.enterprise.bpa_11.org.tempuri.ResumeFailedWorkflowRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ResumeFailedWorkflowRequestResponse) _invoke(51, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ResumeFailedWorkflowRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ResumeFailedWorkflowRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningWorkflowsRequestResponse getAllRunningWorkflowsRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningWorkflowsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningWorkflowsRequestResponse) _invoke(52, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllRunningWorkflowsRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningWorkflowsRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningTasksRequestResponse getAllRunningTasksRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningTasksRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningTasksRequestResponse) _invoke(53, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllRunningTasksRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningTasksRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningProcessesRequestResponse getAllRunningProcessesRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningProcessesRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningProcessesRequestResponse) _invoke(54, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllRunningProcessesRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetAllRunningProcessesRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ModifyEventSubscriptionRequestResponse modifyEventSubscriptionRequest(com.elratia.enterprise.bpa_11.org.tempuri.ModifyEventSubscriptionRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ModifyEventSubscriptionRequestResponse) _invoke(55, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ModifyEventSubscriptionRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ModifyEventSubscriptionRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTaskRequestResponse getReportForTaskRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTaskRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTaskRequestResponse) _invoke(56, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetReportForTaskRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTaskRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForProcessRequestResponse getReportForProcessRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForProcessRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetReportForProcessRequestResponse) _invoke(57, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetReportForProcessRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetReportForProcessRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForWorkflowRequestResponse getReportForWorkflowRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForWorkflowRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetReportForWorkflowRequestResponse) _invoke(58, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetReportForWorkflowRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetReportForWorkflowRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTriggerRequestResponse getReportForTriggerRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTriggerRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTriggerRequestResponse) _invoke(59, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetReportForTriggerRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetReportForTriggerRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentRequestResponse getReportForAgentRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentRequestResponse) _invoke(60, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetReportForAgentRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentGroupRequestResponse getReportForAgentGroupRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentGroupRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentGroupRequestResponse) _invoke(61, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetReportForAgentGroupRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetReportForAgentGroupRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetReportForUserRequestResponse getReportForUserRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetReportForUserRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetReportForUserRequestResponse) _invoke(62, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetReportForUserRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetReportForUserRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.QueryDoesObjectExistRequestResponse queryDoesObjectExistRequest(com.elratia.enterprise.bpa_11.org.tempuri.QueryDoesObjectExistRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.QueryDoesObjectExistRequestResponse) _invoke(63, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/QueryDoesObjectExistRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.QueryDoesObjectExistRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ClearExecutionEventsTableRequestResponse clearExecutionEventsTableRequest(com.elratia.enterprise.bpa_11.org.tempuri.ClearExecutionEventsTableRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ClearExecutionEventsTableRequestResponse) _invoke(64, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ClearExecutionEventsTableRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ClearExecutionEventsTableRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.QueryDoTablesExistRequestResponse queryDoTablesExistRequest(com.elratia.enterprise.bpa_11.org.tempuri.QueryDoTablesExistRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.QueryDoTablesExistRequestResponse) _invoke(65, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/QueryDoTablesExistRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.QueryDoTablesExistRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.CreateDatabaseTablesRequestResponse createDatabaseTablesRequest(com.elratia.enterprise.bpa_11.org.tempuri.CreateDatabaseTablesRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.CreateDatabaseTablesRequestResponse) _invoke(66, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/CreateDatabaseTablesRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.CreateDatabaseTablesRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.MigrateFromPreviousToCurrentDataStoreRequestResponse migrateFromPreviousToCurrentDataStoreRequest(com.elratia.enterprise.bpa_11.org.tempuri.MigrateFromPreviousToCurrentDataStoreRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.MigrateFromPreviousToCurrentDataStoreRequestResponse) _invoke(67, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/MigrateFromPreviousToCurrentDataStoreRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.MigrateFromPreviousToCurrentDataStoreRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.TestConnectionToDataStoreRequestResponse testConnectionToDataStoreRequest(com.elratia.enterprise.bpa_11.org.tempuri.TestConnectionToDataStoreRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.TestConnectionToDataStoreRequestResponse) _invoke(68, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/TestConnectionToDataStoreRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.TestConnectionToDataStoreRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ValidateItemPermissionRequestResponse validateItemPermissionRequest(com.elratia.enterprise.bpa_11.org.tempuri.ValidateItemPermissionRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ValidateItemPermissionRequestResponse) _invoke(69, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ValidateItemPermissionRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ValidateItemPermissionRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ValidateSystemPermissionRequestResponse validateSystemPermissionRequest(com.elratia.enterprise.bpa_11.org.tempuri.ValidateSystemPermissionRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ValidateSystemPermissionRequestResponse) _invoke(70, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ValidateSystemPermissionRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ValidateSystemPermissionRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.QueryScheduleForecastRequestResponse queryScheduleForecastRequest(com.elratia.enterprise.bpa_11.org.tempuri.QueryScheduleForecastRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.QueryScheduleForecastRequestResponse) _invoke(71, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/QueryScheduleForecastRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.QueryScheduleForecastRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.QueryMessageQueueRequestResponse queryMessageQueueRequest(com.elratia.enterprise.bpa_11.org.tempuri.QueryMessageQueueRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.QueryMessageQueueRequestResponse) _invoke(72, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/QueryMessageQueueRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.QueryMessageQueueRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.SearchRequestResponse searchRequest(com.elratia.enterprise.bpa_11.org.tempuri.SearchRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.SearchRequestResponse) _invoke(73, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/SearchRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.SearchRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotInfosRequestResponse getSnapshotInfosRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotInfosRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotInfosRequestResponse) _invoke(74, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetSnapshotInfosRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotInfosRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotRequestResponse getSnapshotRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotRequestResponse) _invoke(75, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetSnapshotRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetSnapshotRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.DeleteSnapshotRequestResponse deleteSnapshotRequest(com.elratia.enterprise.bpa_11.org.tempuri.DeleteSnapshotRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.DeleteSnapshotRequestResponse) _invoke(76, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/DeleteSnapshotRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.DeleteSnapshotRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetDifferenceReportRequestResponse getDifferenceReportRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetDifferenceReportRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetDifferenceReportRequestResponse) _invoke(77, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetDifferenceReportRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetDifferenceReportRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.UpgradeAgentRequestResponse upgradeAgentRequest(com.elratia.enterprise.bpa_11.org.tempuri.UpgradeAgentRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.UpgradeAgentRequestResponse) _invoke(78, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/UpgradeAgentRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.UpgradeAgentRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.ApplyLicenseKeyRequestResponse applyLicenseKeyRequest(com.elratia.enterprise.bpa_11.org.tempuri.ApplyLicenseKeyRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.ApplyLicenseKeyRequestResponse) _invoke(79, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/ApplyLicenseKeyRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.ApplyLicenseKeyRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetLicenseKeyInfoRequestResponse getLicenseKeyInfoRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetLicenseKeyInfoRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetLicenseKeyInfoRequestResponse) _invoke(80, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetLicenseKeyInfoRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetLicenseKeyInfoRequestResponse.class);
    }

    public com.elratia.enterprise.bpa_11.org.tempuri.GetTrialLicenseKeyRequestResponse getTrialLicenseKeyRequest(com.elratia.enterprise.bpa_11.org.tempuri.GetTrialLicenseKeyRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_11.org.tempuri.GetTrialLicenseKeyRequestResponse) _invoke(81, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetTrialLicenseKeyRequest", parameters, com.elratia.enterprise.bpa_11.org.tempuri.GetTrialLicenseKeyRequestResponse.class);
    }
}
