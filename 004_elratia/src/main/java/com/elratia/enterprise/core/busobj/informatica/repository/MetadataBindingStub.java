package com.elratia.enterprise.core.busobj.informatica.repository;

/**
 * Axis binding stub of the metadata web service: each operation is sent as a document/literal SOAP
 * request through org.apache.axis.client.Call; session headers set on the stub go with every call.
 */
public class MetadataBindingStub extends org.apache.axis.client.Stub implements com.elratia.enterprise.core.busobj.informatica.repository.MetadataInterface {
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    static org.apache.axis.description.OperationDesc[] _operations;

    static {
        _operations = new org.apache.axis.description.OperationDesc[6];
        _operations[0] = _op("Login", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Login"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "LoginRequest"), com.elratia.enterprise.core.busobj.informatica.repository.LoginRequest.class, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "LoginReturn"));
        _operations[0].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        _operations[1] = _op("Logout", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Logout"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidRequest"), com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest.class, null, null, null);
        _operations[1].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        _operations[2] = _op("GetAllDIServers", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllDIServers"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidRequest"), com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfDIServerInfo"), com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllDIServersReturn"));
        _operations[2].getReturnParamDesc().setItemQName(new javax.xml.namespace.QName("", "DIServerInfo"));
        _operations[2].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        _operations[3] = _op("GetAllFolders", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllFolders"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidRequest"), com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfFolderInfo"), com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllFoldersReturn"));
        _operations[3].getReturnParamDesc().setItemQName(new javax.xml.namespace.QName("", "FolderInfo"));
        _operations[3].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        _operations[4] = _op("GetAllWorkflows", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllWorkflows"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FolderInfo"), com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfWorkflowInfo"), com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllWorkflowsReturn"));
        _operations[4].getReturnParamDesc().setItemQName(new javax.xml.namespace.QName("", "WorkflowInfo"));
        _operations[4].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        _operations[5] = _op("GetAllTaskInstances", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllTaskInstances"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllTaskInstancesRequest"), com.elratia.enterprise.core.busobj.informatica.repository.GetAllTaskInstancesRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfTaskInstanceInfo"), com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllTaskInstancesReturn"));
        _operations[5].getReturnParamDesc().setItemQName(new javax.xml.namespace.QName("", "TaskInstanceInfo"));
        _operations[5].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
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

    public MetadataBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
        super.cachedEndpoint = endpointURL;
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "DIServerInfo"), com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FolderInfo"), com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllTaskInstancesRequest"), com.elratia.enterprise.core.busobj.informatica.repository.GetAllTaskInstancesRequest.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "LoginRequest"), com.elratia.enterprise.core.busobj.informatica.repository.LoginRequest.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TaskInstanceInfo"), com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidRequest"), com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WorkflowInfo"), com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo.class);
        _array(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfDIServerInfo"), com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "DIServerInfo"), new javax.xml.namespace.QName("", "DIServerInfo"));
        _array(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfFolderInfo"), com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FolderInfo"), new javax.xml.namespace.QName("", "FolderInfo"));
        _array(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfWorkflowInfo"), com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WorkflowInfo"), new javax.xml.namespace.QName("", "WorkflowInfo"));
        _array(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfTaskInstanceInfo"), com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TaskInstanceInfo"), new javax.xml.namespace.QName("", "TaskInstanceInfo"));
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

    public java.lang.String login(com.elratia.enterprise.core.busobj.informatica.repository.LoginRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails {
        return (java.lang.String) _invoke(0, "", parameters, java.lang.String.class);
    }

    public void logout(com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails {
        _invoke(1, "", parameters, null);
    }

    public com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo[] getAllDIServers(com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails {
        return (com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo[]) _invoke(2, "", parameters, com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo[].class);
    }

    public com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo[] getAllFolders(com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails {
        return (com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo[]) _invoke(3, "", parameters, com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo[].class);
    }

    public com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo[] getAllWorkflows(com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails {
        return (com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo[]) _invoke(4, "", parameters, com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo[].class);
    }

    public com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo[] getAllTaskInstances(com.elratia.enterprise.core.busobj.informatica.repository.GetAllTaskInstancesRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails {
        return (com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo[]) _invoke(5, "", parameters, com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo[].class);
    }
}
