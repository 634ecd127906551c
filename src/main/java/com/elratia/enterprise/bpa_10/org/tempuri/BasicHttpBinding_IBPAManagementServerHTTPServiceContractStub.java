/*
 * Exposes the eleven management-server operations as typed Java methods, each a thin wrapper that
 * hands its request bean to the inherited _invoke helper along with an operation index, a SOAP
 * action and the class it expects back. A static block builds one table of operation descriptors
 * when the class loads, pairing each operation's request and response elements with their Java
 * classes. The constructor passes that table to the superclass and then registers a type mapping
 * for every bean, enum and array the messages carry. A call goes from the caller's request object,
 * through the descriptor chosen by index, to a result cast back to the method's declared response
 * type. Each method's index must match its descriptor's slot, so the table and the methods have to
 * change together.
 */
package com.elratia.enterprise.bpa_10.org.tempuri;

/**
 * Axis binding stub of the management server: each operation is sent as a document/literal SOAP
 * 1.1 request through org.apache.axis.client.Call to the endpoint address.
 */
public class BasicHttpBinding_IBPAManagementServerHTTPServiceContractStub extends com.elratia.enterprise.core.webservices.AbstractBindingStub implements com.elratia.enterprise.bpa_10.org.tempuri.IBPAManagementServerHTTPServiceContract {
    /**
     * Static, so every stub instance shares this one table, filled once by the block below. The
     * integer passed first to each _invoke call is a slot number in this array. Moving an entry
     * without changing the matching method would send that method's request with another
     * operation's element names and classes.
     */
    static org.apache.axis.description.OperationDesc[] _operations;

    static {
        // The length must equal the number of slots filled below, 11 for indexes 0 to 10. Adding a
        // twelfth assignment without raising it throws ArrayIndexOutOfBoundsException inside the
        // static initializer, so class initialization fails and the stub cannot be constructed at
        // all.
        _operations = new org.apache.axis.description.OperationDesc[11];
        // Arguments in order: the operation name, the request element name, the request element's
        // type name, the request Java class, the response type name, the response Java class and
        // the response element name. The type names start with '>', the Axis style for an
        // element's anonymous type, so the element OpenSessionRequest has the type
        // >OpenSessionRequest. The constructor registers those same '>' names as beans.
        _operations[0] = _op("OpenSessionRequest", new javax.xml.namespace.QName("http://tempuri.org/", "OpenSessionRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">OpenSessionRequest"), com.elratia.enterprise.bpa_10.org.tempuri.OpenSessionRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">OpenSessionRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.OpenSessionRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "OpenSessionRequestResponse"));
        // Slot 1 goes with closeSessionRequest, which passes index 1. Every slot follows this
        // seven-argument pattern; only the operation name and the classes built from it change.
        _operations[1] = _op("CloseSessionRequest", new javax.xml.namespace.QName("http://tempuri.org/", "CloseSessionRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">CloseSessionRequest"), com.elratia.enterprise.bpa_10.org.tempuri.CloseSessionRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">CloseSessionRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.CloseSessionRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "CloseSessionRequestResponse"));
        // Slot 2 belongs to getAllFoldersRequest. The response element name,
        // GetAllFoldersRequestResponse, is the operation name with Response appended, and every
        // slot uses that form.
        _operations[2] = _op("GetAllFoldersRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllFoldersRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllFoldersRequest"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllFoldersRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllFoldersRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllFoldersRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllFoldersRequestResponse"));
        _operations[3] = _op("GetAllRepositoryContentsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllRepositoryContentsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRepositoryContentsRequest"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllRepositoryContentsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRepositoryContentsRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllRepositoryContentsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllRepositoryContentsRequestResponse"));
        _operations[4] = _op("GetAllAgentsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllAgentsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentsRequest"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentsRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllAgentsRequestResponse"));
        _operations[5] = _op("GetAllAgentGroupsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllAgentGroupsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentGroupsRequest"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentGroupsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentGroupsRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentGroupsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllAgentGroupsRequestResponse"));
        // Slot 6 holds the longest operation name. Its element, type and class names must all
        // agree with one another, since a typo in any one of them separates this descriptor from
        // the mapping registered for it in the constructor.
        _operations[6] = _op("GetExecutedConstructsEventsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetExecutedConstructsEventsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetExecutedConstructsEventsRequest"), com.elratia.enterprise.bpa_10.org.tempuri.GetExecutedConstructsEventsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetExecutedConstructsEventsRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.GetExecutedConstructsEventsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetExecutedConstructsEventsRequestResponse"));
        // Slots 7 to 9 are the run operations, reached by indexes 7, 8 and 9 in runTasksRequest,
        // runProcessesRequest and runWorkflowRequest.
        _operations[7] = _op("RunTasksRequest", new javax.xml.namespace.QName("http://tempuri.org/", "RunTasksRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">RunTasksRequest"), com.elratia.enterprise.bpa_10.org.tempuri.RunTasksRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">RunTasksRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.RunTasksRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "RunTasksRequestResponse"));
        _operations[8] = _op("RunProcessesRequest", new javax.xml.namespace.QName("http://tempuri.org/", "RunProcessesRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">RunProcessesRequest"), com.elratia.enterprise.bpa_10.org.tempuri.RunProcessesRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">RunProcessesRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.RunProcessesRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "RunProcessesRequestResponse"));
        _operations[9] = _op("RunWorkflowRequest", new javax.xml.namespace.QName("http://tempuri.org/", "RunWorkflowRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">RunWorkflowRequest"), com.elratia.enterprise.bpa_10.org.tempuri.RunWorkflowRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">RunWorkflowRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.RunWorkflowRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "RunWorkflowRequestResponse"));
        // Index 10 is the last slot the length-11 array holds. Another operation would need slot
        // 11 and a larger array on the line that creates it.
        _operations[10] = _op("GetAllRunningWorkflowsRequest", new javax.xml.namespace.QName("http://tempuri.org/", "GetAllRunningWorkflowsRequest"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningWorkflowsRequest"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllRunningWorkflowsRequest.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningWorkflowsRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllRunningWorkflowsRequestResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetAllRunningWorkflowsRequestResponse"));
    }

    /**
     * Each instance shares the static descriptor table but makes its own type registrations,
     * because those run here rather than in the static block. The locator calls this with the URL
     * it parsed and with itself as the service, and wraps any AxisFault thrown here in a
     * ServiceException.
     */
    public BasicHttpBinding_IBPAManagementServerHTTPServiceContractStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // Java requires this call to come first. It hands the endpoint, the owning service and the
        // operation table to the superclass, and the _invoke calls below depend on that state.
        super(endpointURL, service, _operations);
        // Registers the constructs-namespace data-contract types, each XML type name tied to one
        // Java class: _bean for complex types and _enum for enumerations. A type is identified by
        // namespace plus local name, so both must match the schema exactly, case included.
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AMADesktopUserPrefsConstruct"), com.elratia.enterprise.bpa_10.automate.constructs.AMADesktopUserPrefsConstruct.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AgentConstruct"), com.elratia.enterprise.bpa_10.automate.constructs.AgentConstruct.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AgentGroupConstruct"), com.elratia.enterprise.bpa_10.automate.constructs.AgentGroupConstruct.class);
        // AgentType is registered through _enum, not _bean, giving it a different kind of mapping
        // from the constructs around it. ClientType, ConstructType, DoubleClickAction,
        // EventSubscriptionTypes, GeneralEventCode, GroupMode, ScheduleType, ViewMode and
        // WorkFlowItemExecutionStatus are registered the same way.
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AgentType"), com.elratia.enterprise.bpa_10.automate.constructs.AgentType.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AutomationConstruct"), com.elratia.enterprise.bpa_10.automate.constructs.AutomationConstruct.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AutomationObjectInfoConstruct"), com.elratia.enterprise.bpa_10.automate.constructs.AutomationObjectInfoConstruct.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ClientType"), com.elratia.enterprise.bpa_10.automate.constructs.ClientType.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ConstructType"), com.elratia.enterprise.bpa_10.automate.constructs.ConstructType.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "DoubleClickAction"), com.elratia.enterprise.bpa_10.automate.constructs.DoubleClickAction.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "EventSubscriptionTypes"), com.elratia.enterprise.bpa_10.automate.constructs.EventSubscriptionTypes.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ExecutionEventConstruct"), com.elratia.enterprise.bpa_10.automate.constructs.ExecutionEventConstruct.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "GeneralEventCode"), com.elratia.enterprise.bpa_10.automate.constructs.GeneralEventCode.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "GeneralEventConstruct"), com.elratia.enterprise.bpa_10.automate.constructs.GeneralEventConstruct.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "GroupMode"), com.elratia.enterprise.bpa_10.automate.constructs.GroupMode.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ObjectConstruct"), com.elratia.enterprise.bpa_10.automate.constructs.ObjectConstruct.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "RunningWorkflowItemInstanceInfo"), com.elratia.enterprise.bpa_10.automate.constructs.RunningWorkflowItemInstanceInfo.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ScheduleType"), com.elratia.enterprise.bpa_10.automate.constructs.ScheduleType.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ViewMode"), com.elratia.enterprise.bpa_10.automate.constructs.ViewMode.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "WorkFlowItemExecutionStatus"), com.elratia.enterprise.bpa_10.automate.constructs.WorkFlowItemExecutionStatus.class);
        // Message types of the messages namespace follow. There is one request message and one
        // response message for each of the eleven operations, 22 in all, plus the two base message
        // types. They are listed alphabetically, not in operation order.
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "CloseSessionRequestMessage"), com.elratia.enterprise.bpa_10.automate.messages.CloseSessionRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "CloseSessionResponseMessage"), com.elratia.enterprise.bpa_10.automate.messages.CloseSessionResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllAgentGroupsRequestMessage"), com.elratia.enterprise.bpa_10.automate.messages.GetAllAgentGroupsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllAgentGroupsResponseMessage"), com.elratia.enterprise.bpa_10.automate.messages.GetAllAgentGroupsResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllAgentsRequestMessage"), com.elratia.enterprise.bpa_10.automate.messages.GetAllAgentsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllAgentsResponseMessage"), com.elratia.enterprise.bpa_10.automate.messages.GetAllAgentsResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllFoldersRequestMessage"), com.elratia.enterprise.bpa_10.automate.messages.GetAllFoldersRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllFoldersResponseMessage"), com.elratia.enterprise.bpa_10.automate.messages.GetAllFoldersResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllRepositoryContentsRequestMessage"), com.elratia.enterprise.bpa_10.automate.messages.GetAllRepositoryContentsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllRepositoryContentsResponseMessage"), com.elratia.enterprise.bpa_10.automate.messages.GetAllRepositoryContentsResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllRunningWorkflowsRequestMessage"), com.elratia.enterprise.bpa_10.automate.messages.GetAllRunningWorkflowsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllRunningWorkflowsResponseMessage"), com.elratia.enterprise.bpa_10.automate.messages.GetAllRunningWorkflowsResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetExecutedConstructsEventsRequestMessage"), com.elratia.enterprise.bpa_10.automate.messages.GetExecutedConstructsEventsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetExecutedConstructsEventsResponseMessage"), com.elratia.enterprise.bpa_10.automate.messages.GetExecutedConstructsEventsResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "OpenSessionRequestMessage"), com.elratia.enterprise.bpa_10.automate.messages.OpenSessionRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "OpenSessionResponseMessage"), com.elratia.enterprise.bpa_10.automate.messages.OpenSessionResponseMessage.class);
        // The two base message types receive their own mappings alongside the concrete request and
        // response messages.
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RequestMessageBase"), com.elratia.enterprise.bpa_10.automate.messages.RequestMessageBase.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ResponseMessageBase"), com.elratia.enterprise.bpa_10.automate.messages.ResponseMessageBase.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunProcessesRequestMessage"), com.elratia.enterprise.bpa_10.automate.messages.RunProcessesRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunProcessesResponseMessage"), com.elratia.enterprise.bpa_10.automate.messages.RunProcessesResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunTasksRequestMessage"), com.elratia.enterprise.bpa_10.automate.messages.RunTasksRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunTasksResponseMessage"), com.elratia.enterprise.bpa_10.automate.messages.RunTasksResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunWorkflowRequestMessage"), com.elratia.enterprise.bpa_10.automate.messages.RunWorkflowRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunWorkflowResponseMessage"), com.elratia.enterprise.bpa_10.automate.messages.RunWorkflowResponseMessage.class);
        // Wrapper types of the tempuri namespace, under the same '>'-prefixed type names passed to
        // _op in the static block. Every request and response class given to _op is registered
        // here, 22 entries for 11 operations, so the descriptor and the mapping name the same
        // type.
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">CloseSessionRequest"), com.elratia.enterprise.bpa_10.org.tempuri.CloseSessionRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">CloseSessionRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.CloseSessionRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentGroupsRequest"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentGroupsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentGroupsRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentGroupsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentsRequest"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentsRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllFoldersRequest"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllFoldersRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllFoldersRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllFoldersRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRepositoryContentsRequest"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllRepositoryContentsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRepositoryContentsRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllRepositoryContentsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningWorkflowsRequest"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllRunningWorkflowsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningWorkflowsRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.GetAllRunningWorkflowsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetExecutedConstructsEventsRequest"), com.elratia.enterprise.bpa_10.org.tempuri.GetExecutedConstructsEventsRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetExecutedConstructsEventsRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.GetExecutedConstructsEventsRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">OpenSessionRequest"), com.elratia.enterprise.bpa_10.org.tempuri.OpenSessionRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">OpenSessionRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.OpenSessionRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunProcessesRequest"), com.elratia.enterprise.bpa_10.org.tempuri.RunProcessesRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunProcessesRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.RunProcessesRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunTasksRequest"), com.elratia.enterprise.bpa_10.org.tempuri.RunTasksRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunTasksRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.RunTasksRequestResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunWorkflowRequest"), com.elratia.enterprise.bpa_10.org.tempuri.RunWorkflowRequest.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunWorkflowRequestResponse"), com.elratia.enterprise.bpa_10.org.tempuri.RunWorkflowRequestResponse.class);
        // Array mappings take four arguments: the array's XML type, the Java array class, the
        // item's XML type and the item element name. For the constructs arrays the last two are
        // the same QName. An ArrayOfAgentConstruct is therefore read as an AgentConstruct[] whose
        // items are AgentConstruct elements of type AgentConstruct.
        _array(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ArrayOfAgentConstruct"), com.elratia.enterprise.bpa_10.automate.constructs.AgentConstruct[].class, new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AgentConstruct"), new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AgentConstruct"));
        _array(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ArrayOfAgentGroupConstruct"), com.elratia.enterprise.bpa_10.automate.constructs.AgentGroupConstruct[].class, new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AgentGroupConstruct"), new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AgentGroupConstruct"));
        _array(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ArrayOfAutomationObjectInfoConstruct"), com.elratia.enterprise.bpa_10.automate.constructs.AutomationObjectInfoConstruct[].class, new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AutomationObjectInfoConstruct"), new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AutomationObjectInfoConstruct"));
        _array(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ArrayOfExecutionEventConstruct"), com.elratia.enterprise.bpa_10.automate.constructs.ExecutionEventConstruct[].class, new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ExecutionEventConstruct"), new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ExecutionEventConstruct"));
        _array(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ArrayOfRunningWorkflowItemInstanceInfo"), com.elratia.enterprise.bpa_10.automate.constructs.RunningWorkflowItemInstanceInfo[].class, new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "RunningWorkflowItemInstanceInfo"), new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "RunningWorkflowItemInstanceInfo"));
        // Unlike the arrays above, the string array's items use the XML Schema string type but sit
        // in elements named string in the serialization arrays namespace. Its item type and item
        // element names therefore differ, and a new array mapping can't simply copy them from the
        // construct arrays.
        _array(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "ArrayOfstring"), java.lang.String[].class, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string"));
    }

    /**
     * Sends the request through descriptor 0. The Object that _invoke returns is cast to
     * OpenSessionRequestResponse, the class slot 0 names as its response. If the two ever
     * disagreed, the cast would throw ClassCastException here instead of returning.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.OpenSessionRequestResponse openSessionRequest(com.elratia.enterprise.bpa_10.org.tempuri.OpenSessionRequest parameters) throws java.rmi.RemoteException {
        // Arguments: the descriptor index, the SOAP action, the request bean and the class
        // expected back. The action is the contract's namespace and name, a slash, and the
        // operation name; every method builds it the same way. Any RemoteException from _invoke
        // reaches the caller unchanged.
        return (com.elratia.enterprise.bpa_10.org.tempuri.OpenSessionRequestResponse) _invoke(0, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/OpenSessionRequest", parameters, com.elratia.enterprise.bpa_10.org.tempuri.OpenSessionRequestResponse.class);
    }

    /**
     * Index 1 and the CloseSessionRequest action. Like every method here, it adds nothing to the
     * request and does no checks of its own, so a null parameters value is passed to _invoke as it
     * is.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.CloseSessionRequestResponse closeSessionRequest(com.elratia.enterprise.bpa_10.org.tempuri.CloseSessionRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_10.org.tempuri.CloseSessionRequestResponse) _invoke(1, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/CloseSessionRequest", parameters, com.elratia.enterprise.bpa_10.org.tempuri.CloseSessionRequestResponse.class);
    }

    /**
     * Index 2 selects the descriptor built with GetAllFoldersRequest and
     * GetAllFoldersRequestResponse. Passing 3 instead would pair a folder request with the
     * repository-contents descriptor, and the cast to GetAllFoldersRequestResponse would then meet
     * a different result class.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.GetAllFoldersRequestResponse getAllFoldersRequest(com.elratia.enterprise.bpa_10.org.tempuri.GetAllFoldersRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_10.org.tempuri.GetAllFoldersRequestResponse) _invoke(2, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllFoldersRequest", parameters, com.elratia.enterprise.bpa_10.org.tempuri.GetAllFoldersRequestResponse.class);
    }

    /**
     * Index 3 with the GetAllRepositoryContentsRequest action. The response class given to _invoke
     * and the one in the cast are the same, which keeps the cast in line with what slot 3
     * declares.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.GetAllRepositoryContentsRequestResponse getAllRepositoryContentsRequest(com.elratia.enterprise.bpa_10.org.tempuri.GetAllRepositoryContentsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_10.org.tempuri.GetAllRepositoryContentsRequestResponse) _invoke(3, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllRepositoryContentsRequest", parameters, com.elratia.enterprise.bpa_10.org.tempuri.GetAllRepositoryContentsRequestResponse.class);
    }

    /**
     * Index 4. The response wrapper maps through the '>GetAllAgentsRequestResponse' type
     * registered in the constructor, and its agent data through the ArrayOfAgentConstruct mapping,
     * if the response carries agents as that array type.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentsRequestResponse getAllAgentsRequest(com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentsRequestResponse) _invoke(4, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllAgentsRequest", parameters, com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentsRequestResponse.class);
    }

    /**
     * Index 5 with the GetAllAgentGroupsRequest action. The index, the action and both class names
     * must all refer to the same operation.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentGroupsRequestResponse getAllAgentGroupsRequest(com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentGroupsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentGroupsRequestResponse) _invoke(5, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllAgentGroupsRequest", parameters, com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentGroupsRequestResponse.class);
    }

    /**
     * Index 6, the executed-constructs events operation. Its descriptor is slot 6, and the wrapper
     * classes it names are registered in the constructor under the '>'-prefixed type names.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.GetExecutedConstructsEventsRequestResponse getExecutedConstructsEventsRequest(com.elratia.enterprise.bpa_10.org.tempuri.GetExecutedConstructsEventsRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_10.org.tempuri.GetExecutedConstructsEventsRequestResponse) _invoke(6, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetExecutedConstructsEventsRequest", parameters, com.elratia.enterprise.bpa_10.org.tempuri.GetExecutedConstructsEventsRequestResponse.class);
    }

    /**
     * Index 7 with the RunTasksRequest action. The method returns whatever response object the
     * superclass produced, cast to RunTasksRequestResponse, and keeps no result or state of its
     * own.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.RunTasksRequestResponse runTasksRequest(com.elratia.enterprise.bpa_10.org.tempuri.RunTasksRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_10.org.tempuri.RunTasksRequestResponse) _invoke(7, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/RunTasksRequest", parameters, com.elratia.enterprise.bpa_10.org.tempuri.RunTasksRequestResponse.class);
    }

    /**
     * Index 8 with the RunProcessesRequest action. Slot 8 in the static block names
     * RunProcessesRequest and RunProcessesRequestResponse, the same two classes this method takes
     * and returns.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.RunProcessesRequestResponse runProcessesRequest(com.elratia.enterprise.bpa_10.org.tempuri.RunProcessesRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_10.org.tempuri.RunProcessesRequestResponse) _invoke(8, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/RunProcessesRequest", parameters, com.elratia.enterprise.bpa_10.org.tempuri.RunProcessesRequestResponse.class);
    }

    /**
     * Index 9 with the RunWorkflowRequest action. It follows the same pattern as the other
     * methods: the only things that differ are the index, the action and the two class names.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.RunWorkflowRequestResponse runWorkflowRequest(com.elratia.enterprise.bpa_10.org.tempuri.RunWorkflowRequest parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.bpa_10.org.tempuri.RunWorkflowRequestResponse) _invoke(9, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/RunWorkflowRequest", parameters, com.elratia.enterprise.bpa_10.org.tempuri.RunWorkflowRequestResponse.class);
    }

    /**
     * Index 10, the final slot of the operation table. It pairs with the
     * GetAllRunningWorkflowsRequest entry that closes the static block.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.GetAllRunningWorkflowsRequestResponse getAllRunningWorkflowsRequest(com.elratia.enterprise.bpa_10.org.tempuri.GetAllRunningWorkflowsRequest parameters) throws java.rmi.RemoteException {
        // The action ends with GetAllRunningWorkflowsRequest, the operation name given to _op for
        // slot 10. An action naming any other operation would no longer match the descriptor
        // chosen by the index.
        return (com.elratia.enterprise.bpa_10.org.tempuri.GetAllRunningWorkflowsRequestResponse) _invoke(10, "http://tempuri.org/IBPAManagementServerHTTPServiceContract/GetAllRunningWorkflowsRequest", parameters, com.elratia.enterprise.bpa_10.org.tempuri.GetAllRunningWorkflowsRequestResponse.class);
    }
}
