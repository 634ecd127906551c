/*
 * Calls the five task service operations from Java. The static block builds one OperationDesc per
 * operation in the shared _operations array. The constructor hands that array to
 * AbstractBindingStub and registers a Java class for every XML type the operations exchange. Each
 * public method passes its operation's index, SOAPAction, wrapper object and expected reply class
 * to _invoke, then casts the result. Instances come from AMTSWCFServerLocator, which supplies the
 * endpoint URL, and each method's index must match the position of its operation in _operations.
 */
package com.elratia.enterprise.amts_11.org.tempuri;

/**
 * Axis binding stub of the task service: each operation is sent as a document/literal SOAP 1.1
 * request through org.apache.axis.client.Call to the endpoint address.
 */
public class BasicHttpBinding_IAMTSHTTPServiceContractStub extends com.elratia.enterprise.core.webservices.AbstractBindingStub implements com.elratia.enterprise.amts_11.org.tempuri.IAMTSHTTPServiceContract {
    /**
     * Static and shared by every stub instance; it is filled once when the class is initialized.
     * Indexes 0 to 4 follow the order authenticate, getTaskAndFolderNames, getTaskHistoryEvents,
     * getTaskProcessingStatistics, runTask.
     */
    static org.apache.axis.description.OperationDesc[] _operations;

    static {
        // The size must equal the number of _op assignments below. A sixth operation needs a
        // larger array and a new index, otherwise its assignment throws
        // ArrayIndexOutOfBoundsException during class initialization.
        _operations = new org.apache.axis.description.OperationDesc[5];
        // Each entry gives the operation name, the request element with its '>'-named anonymous
        // type and wrapper class, then the reply type, its class and the reply element. For
        // Authenticate these are Authenticate, >Authenticate and Authenticate.class, then
        // >AuthenticateResponse, AuthenticateResponse.class and AuthenticateResponse.
        _operations[0] = _op("Authenticate", new javax.xml.namespace.QName("http://tempuri.org/", "Authenticate"), new javax.xml.namespace.QName("http://tempuri.org/", ">Authenticate"), com.elratia.enterprise.amts_11.org.tempuri.Authenticate.class, new javax.xml.namespace.QName("http://tempuri.org/", ">AuthenticateResponse"), com.elratia.enterprise.amts_11.org.tempuri.AuthenticateResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "AuthenticateResponse"));
        _operations[1] = _op("GetTaskAndFolderNames", new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskAndFolderNames"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskAndFolderNames"), com.elratia.enterprise.amts_11.org.tempuri.GetTaskAndFolderNames.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskAndFolderNamesResponse"), com.elratia.enterprise.amts_11.org.tempuri.GetTaskAndFolderNamesResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskAndFolderNamesResponse"));
        // The middle three operations follow the same layout, and their wrapper classes are
        // registered in the constructor under the same '>'-prefixed QNames.
        _operations[2] = _op("GetTaskHistoryEvents", new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskHistoryEvents"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskHistoryEvents"), com.elratia.enterprise.amts_11.org.tempuri.GetTaskHistoryEvents.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskHistoryEventsResponse"), com.elratia.enterprise.amts_11.org.tempuri.GetTaskHistoryEventsResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskHistoryEventsResponse"));
        _operations[3] = _op("GetTaskProcessingStatistics", new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskProcessingStatistics"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskProcessingStatistics"), com.elratia.enterprise.amts_11.org.tempuri.GetTaskProcessingStatistics.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskProcessingStatisticsResponse"), com.elratia.enterprise.amts_11.org.tempuri.GetTaskProcessingStatisticsResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskProcessingStatisticsResponse"));
        // runTask passes index 4 to _invoke, so this entry supplies the RunTask request and
        // RunTaskResponse reply description for that call.
        _operations[4] = _op("RunTask", new javax.xml.namespace.QName("http://tempuri.org/", "RunTask"), new javax.xml.namespace.QName("http://tempuri.org/", ">RunTask"), com.elratia.enterprise.amts_11.org.tempuri.RunTask.class, new javax.xml.namespace.QName("http://tempuri.org/", ">RunTaskResponse"), com.elratia.enterprise.amts_11.org.tempuri.RunTaskResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "RunTaskResponse"));
    }

    /**
     * The OperationDescs go to the base class before any type registration. Every mapping below is
     * added inside the constructor, so each new stub repeats this work.
     */
    public BasicHttpBinding_IAMTSHTTPServiceContractStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, _operations);
        // _enum registers enumeration classes and _bean registers bean classes that carry their
        // own TypeDesc. Each QName here equals the XML type set in that class's static block, for
        // example RunTaskResponseMessage and TaskRunRequestResult_t.
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "RunResult"), com.elratia.enterprise.amts_11.automate.constructs.RunResult.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "RunningTaskConstruct"), com.elratia.enterprise.amts_11.automate.constructs.RunningTaskConstruct.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TaskServiceObjectInformationBriefConstruct"), com.elratia.enterprise.amts_11.automate.constructs.TaskServiceObjectInformationBriefConstruct.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TaskServiceTaskHistoryEventConstruct"), com.elratia.enterprise.amts_11.automate.constructs.TaskServiceTaskHistoryEventConstruct.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AuthenticationRequestMessage"), com.elratia.enterprise.amts_11.automate.messages.AuthenticationRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AuthenticationResponseMessage"), com.elratia.enterprise.amts_11.automate.messages.AuthenticationResponseMessage.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AuthenticationResultCodes_t"), com.elratia.enterprise.amts_11.automate.messages.AuthenticationResultCodes_t.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskAndFolderNamesRequestMessage"), com.elratia.enterprise.amts_11.automate.messages.GetTaskAndFolderNamesRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskAndFolderNamesResponseMessage"), com.elratia.enterprise.amts_11.automate.messages.GetTaskAndFolderNamesResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskHistoryEventsRequestMessage"), com.elratia.enterprise.amts_11.automate.messages.GetTaskHistoryEventsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskHistoryEventsResponseMessage"), com.elratia.enterprise.amts_11.automate.messages.GetTaskHistoryEventsResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskProcessingStatisticsRequestMessage"), com.elratia.enterprise.amts_11.automate.messages.GetTaskProcessingStatisticsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskProcessingStatisticsResponseMessage"), com.elratia.enterprise.amts_11.automate.messages.GetTaskProcessingStatisticsResponseMessage.class);
        // The base classes RequestMessageBase and ResponseMessageBase get their own entries as
        // well, apart from the request and response messages that extend them.
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RequestMessageBase"), com.elratia.enterprise.amts_11.automate.messages.RequestMessageBase.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ResponseMessageBase"), com.elratia.enterprise.amts_11.automate.messages.ResponseMessageBase.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunTaskRequestMessage"), com.elratia.enterprise.amts_11.automate.messages.RunTaskRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunTaskResponseMessage"), com.elratia.enterprise.amts_11.automate.messages.RunTaskResponseMessage.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "TaskRunRequestResult_t"), com.elratia.enterprise.amts_11.automate.messages.TaskRunRequestResult_t.class);
        // These '>'-prefixed types are the wrapper beans used directly as operation parameters and
        // return values; their names match the types given to _op in the static block.
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">Authenticate"), com.elratia.enterprise.amts_11.org.tempuri.Authenticate.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">AuthenticateResponse"), com.elratia.enterprise.amts_11.org.tempuri.AuthenticateResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskAndFolderNames"), com.elratia.enterprise.amts_11.org.tempuri.GetTaskAndFolderNames.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskAndFolderNamesResponse"), com.elratia.enterprise.amts_11.org.tempuri.GetTaskAndFolderNamesResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskHistoryEvents"), com.elratia.enterprise.amts_11.org.tempuri.GetTaskHistoryEvents.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskHistoryEventsResponse"), com.elratia.enterprise.amts_11.org.tempuri.GetTaskHistoryEventsResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskProcessingStatistics"), com.elratia.enterprise.amts_11.org.tempuri.GetTaskProcessingStatistics.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskProcessingStatisticsResponse"), com.elratia.enterprise.amts_11.org.tempuri.GetTaskProcessingStatisticsResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunTask"), com.elratia.enterprise.amts_11.org.tempuri.RunTask.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunTaskResponse"), com.elratia.enterprise.amts_11.org.tempuri.RunTaskResponse.class);
        // Maps the ArrayOfanyType array type to Object[], with items of type xsd:anyType written
        // in elements named anyType in the same arrays namespace.
        _array(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "ArrayOfanyType"), java.lang.Object[].class, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyType"), new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "anyType"));
    }

    /**
     * Sends operation 0 with a SOAPAction made of the contract name and the operation name. The
     * cast assumes the reply decoded to AuthenticateResponse, and the method declares
     * RemoteException, the type that AxisFault extends.
     */
    public com.elratia.enterprise.amts_11.org.tempuri.AuthenticateResponse authenticate(com.elratia.enterprise.amts_11.org.tempuri.Authenticate parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.amts_11.org.tempuri.AuthenticateResponse) _invoke(0, "http://tempuri.org/IAMTSHTTPServiceContract/Authenticate", parameters, com.elratia.enterprise.amts_11.org.tempuri.AuthenticateResponse.class);
    }

    /**
     * Same pattern as authenticate, with index 1 and a SOAPAction that ends in the operation name
     * GetTaskAndFolderNames.
     */
    public com.elratia.enterprise.amts_11.org.tempuri.GetTaskAndFolderNamesResponse getTaskAndFolderNames(com.elratia.enterprise.amts_11.org.tempuri.GetTaskAndFolderNames parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.amts_11.org.tempuri.GetTaskAndFolderNamesResponse) _invoke(1, "http://tempuri.org/IAMTSHTTPServiceContract/GetTaskAndFolderNames", parameters, com.elratia.enterprise.amts_11.org.tempuri.GetTaskAndFolderNamesResponse.class);
    }

    /**
     * Index 2 selects the GetTaskHistoryEvents description. If the index and the SOAPAction named
     * different operations, the request would be described by one and announced as the other.
     */
    public com.elratia.enterprise.amts_11.org.tempuri.GetTaskHistoryEventsResponse getTaskHistoryEvents(com.elratia.enterprise.amts_11.org.tempuri.GetTaskHistoryEvents parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.amts_11.org.tempuri.GetTaskHistoryEventsResponse) _invoke(2, "http://tempuri.org/IAMTSHTTPServiceContract/GetTaskHistoryEvents", parameters, com.elratia.enterprise.amts_11.org.tempuri.GetTaskHistoryEventsResponse.class);
    }

    /**
     * Index 3 goes with the GetTaskProcessingStatistics SOAPAction, and the cast target
     * GetTaskProcessingStatisticsResponse matches the reply class of _operations[3].
     */
    public com.elratia.enterprise.amts_11.org.tempuri.GetTaskProcessingStatisticsResponse getTaskProcessingStatistics(com.elratia.enterprise.amts_11.org.tempuri.GetTaskProcessingStatistics parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.amts_11.org.tempuri.GetTaskProcessingStatisticsResponse) _invoke(3, "http://tempuri.org/IAMTSHTTPServiceContract/GetTaskProcessingStatistics", parameters, com.elratia.enterprise.amts_11.org.tempuri.GetTaskProcessingStatisticsResponse.class);
    }

    /**
     * Index 4 pairs with _operations[4], and the cast to RunTaskResponse matches the reply class
     * registered for that entry.
     */
    public com.elratia.enterprise.amts_11.org.tempuri.RunTaskResponse runTask(com.elratia.enterprise.amts_11.org.tempuri.RunTask parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.amts_11.org.tempuri.RunTaskResponse) _invoke(4, "http://tempuri.org/IAMTSHTTPServiceContract/RunTask", parameters, com.elratia.enterprise.amts_11.org.tempuri.RunTaskResponse.class);
    }
}
