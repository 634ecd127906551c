package com.elratia.enterprise.amts_10.org.tempuri;

/**
 * Axis binding stub of the task service: each operation is sent as a document/literal SOAP 1.1
 * request through org.apache.axis.client.Call to the endpoint address.
 */
public class BasicHttpBinding_IAMTSHTTPServiceContractStub extends org.apache.axis.client.Stub implements com.elratia.enterprise.amts_10.org.tempuri.IAMTSHTTPServiceContract {
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    static org.apache.axis.description.OperationDesc[] _operations;

    static {
        _operations = new org.apache.axis.description.OperationDesc[5];
        _operations[0] = _op("Authenticate", new javax.xml.namespace.QName("http://tempuri.org/", "Authenticate"), new javax.xml.namespace.QName("http://tempuri.org/", ">Authenticate"), com.elratia.enterprise.amts_10.org.tempuri.Authenticate.class, new javax.xml.namespace.QName("http://tempuri.org/", ">AuthenticateResponse"), com.elratia.enterprise.amts_10.org.tempuri.AuthenticateResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "AuthenticateResponse"));
        _operations[1] = _op("GetTaskAndFolderNames", new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskAndFolderNames"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskAndFolderNames"), com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNames.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskAndFolderNamesResponse"), com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNamesResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskAndFolderNamesResponse"));
        _operations[2] = _op("GetTaskHistoryEvents", new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskHistoryEvents"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskHistoryEvents"), com.elratia.enterprise.amts_10.org.tempuri.GetTaskHistoryEvents.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskHistoryEventsResponse"), com.elratia.enterprise.amts_10.org.tempuri.GetTaskHistoryEventsResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskHistoryEventsResponse"));
        _operations[3] = _op("GetTaskProcessingStatistics", new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskProcessingStatistics"), new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskProcessingStatistics"), com.elratia.enterprise.amts_10.org.tempuri.GetTaskProcessingStatistics.class, new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskProcessingStatisticsResponse"), com.elratia.enterprise.amts_10.org.tempuri.GetTaskProcessingStatisticsResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskProcessingStatisticsResponse"));
        _operations[4] = _op("RunTask", new javax.xml.namespace.QName("http://tempuri.org/", "RunTask"), new javax.xml.namespace.QName("http://tempuri.org/", ">RunTask"), com.elratia.enterprise.amts_10.org.tempuri.RunTask.class, new javax.xml.namespace.QName("http://tempuri.org/", ">RunTaskResponse"), com.elratia.enterprise.amts_10.org.tempuri.RunTaskResponse.class, new javax.xml.namespace.QName("http://tempuri.org/", "RunTaskResponse"));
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

    public BasicHttpBinding_IAMTSHTTPServiceContractStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
        super.cachedEndpoint = endpointURL;
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "RunResult"), com.elratia.enterprise.amts_10.automate.constructs.RunResult.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "RunningTaskConstruct"), com.elratia.enterprise.amts_10.automate.constructs.RunningTaskConstruct.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "TaskServiceObjectInformationBriefConstruct"), com.elratia.enterprise.amts_10.automate.constructs.TaskServiceObjectInformationBriefConstruct.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "TaskServiceTaskHistoryEventConstruct"), com.elratia.enterprise.amts_10.automate.constructs.TaskServiceTaskHistoryEventConstruct.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AuthenticationRequestMessage"), com.elratia.enterprise.amts_10.automate.messages.AuthenticationRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AuthenticationResponseMessage"), com.elratia.enterprise.amts_10.automate.messages.AuthenticationResponseMessage.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AuthenticationResultCodes_t"), com.elratia.enterprise.amts_10.automate.messages.AuthenticationResultCodes_t.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskAndFolderNamesRequestMessage"), com.elratia.enterprise.amts_10.automate.messages.GetTaskAndFolderNamesRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskAndFolderNamesResponseMessage"), com.elratia.enterprise.amts_10.automate.messages.GetTaskAndFolderNamesResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskHistoryEventsRequestMessage"), com.elratia.enterprise.amts_10.automate.messages.GetTaskHistoryEventsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskHistoryEventsResponseMessage"), com.elratia.enterprise.amts_10.automate.messages.GetTaskHistoryEventsResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskProcessingStatisticsRequestMessage"), com.elratia.enterprise.amts_10.automate.messages.GetTaskProcessingStatisticsRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskProcessingStatisticsResponseMessage"), com.elratia.enterprise.amts_10.automate.messages.GetTaskProcessingStatisticsResponseMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RequestMessageBase"), com.elratia.enterprise.amts_10.automate.messages.RequestMessageBase.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ResponseMessageBase"), com.elratia.enterprise.amts_10.automate.messages.ResponseMessageBase.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunTaskRequestMessage"), com.elratia.enterprise.amts_10.automate.messages.RunTaskRequestMessage.class);
        _bean(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunTaskResponseMessage"), com.elratia.enterprise.amts_10.automate.messages.RunTaskResponseMessage.class);
        _enum(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "TaskRunRequestResult_t"), com.elratia.enterprise.amts_10.automate.messages.TaskRunRequestResult_t.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">Authenticate"), com.elratia.enterprise.amts_10.org.tempuri.Authenticate.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">AuthenticateResponse"), com.elratia.enterprise.amts_10.org.tempuri.AuthenticateResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskAndFolderNames"), com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNames.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskAndFolderNamesResponse"), com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNamesResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskHistoryEvents"), com.elratia.enterprise.amts_10.org.tempuri.GetTaskHistoryEvents.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskHistoryEventsResponse"), com.elratia.enterprise.amts_10.org.tempuri.GetTaskHistoryEventsResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskProcessingStatistics"), com.elratia.enterprise.amts_10.org.tempuri.GetTaskProcessingStatistics.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskProcessingStatisticsResponse"), com.elratia.enterprise.amts_10.org.tempuri.GetTaskProcessingStatisticsResponse.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunTask"), com.elratia.enterprise.amts_10.org.tempuri.RunTask.class);
        _bean(new javax.xml.namespace.QName("http://tempuri.org/", ">RunTaskResponse"), com.elratia.enterprise.amts_10.org.tempuri.RunTaskResponse.class);
        _array(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "ArrayOfanyType"), java.lang.Object[].class, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyType"), new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "anyType"));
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

    public com.elratia.enterprise.amts_10.org.tempuri.AuthenticateResponse authenticate(com.elratia.enterprise.amts_10.org.tempuri.Authenticate parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.amts_10.org.tempuri.AuthenticateResponse) _invoke(0, "http://tempuri.org/IAMTSHTTPServiceContract/Authenticate", parameters, com.elratia.enterprise.amts_10.org.tempuri.AuthenticateResponse.class);
    }

    public com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNamesResponse getTaskAndFolderNames(com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNames parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNamesResponse) _invoke(1, "http://tempuri.org/IAMTSHTTPServiceContract/GetTaskAndFolderNames", parameters, com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNamesResponse.class);
    }

    public com.elratia.enterprise.amts_10.org.tempuri.GetTaskHistoryEventsResponse getTaskHistoryEvents(com.elratia.enterprise.amts_10.org.tempuri.GetTaskHistoryEvents parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.amts_10.org.tempuri.GetTaskHistoryEventsResponse) _invoke(2, "http://tempuri.org/IAMTSHTTPServiceContract/GetTaskHistoryEvents", parameters, com.elratia.enterprise.amts_10.org.tempuri.GetTaskHistoryEventsResponse.class);
    }

    public com.elratia.enterprise.amts_10.org.tempuri.GetTaskProcessingStatisticsResponse getTaskProcessingStatistics(com.elratia.enterprise.amts_10.org.tempuri.GetTaskProcessingStatistics parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.amts_10.org.tempuri.GetTaskProcessingStatisticsResponse) _invoke(3, "http://tempuri.org/IAMTSHTTPServiceContract/GetTaskProcessingStatistics", parameters, com.elratia.enterprise.amts_10.org.tempuri.GetTaskProcessingStatisticsResponse.class);
    }

    public com.elratia.enterprise.amts_10.org.tempuri.RunTaskResponse runTask(com.elratia.enterprise.amts_10.org.tempuri.RunTask parameters) throws java.rmi.RemoteException {
        return (com.elratia.enterprise.amts_10.org.tempuri.RunTaskResponse) _invoke(4, "http://tempuri.org/IAMTSHTTPServiceContract/RunTask", parameters, com.elratia.enterprise.amts_10.org.tempuri.RunTaskResponse.class);
    }
}
