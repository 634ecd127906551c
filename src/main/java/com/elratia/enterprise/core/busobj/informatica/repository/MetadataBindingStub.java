/*
 * Client side of the repository metadata service. The static block builds a table of six
 * OperationDesc entries, and the constructor hands that table to the shared base stub, then pairs
 * each XML type with its Java bean or array class. Each public method sends its request object by
 * table index through _invoke and casts the reply. Every operation declares the same
 * WSHFaultDetails fault, mapped to FaultDetails, which each method lists in its throws clause.
 * login returns a string, logout returns nothing, and the four list calls return arrays of info
 * beans.
 */
package com.elratia.enterprise.core.busobj.informatica.repository;

/**
 * Axis binding stub of the metadata web service: each operation is sent as a document/literal SOAP
 * request through org.apache.axis.client.Call; session headers set on the stub go with every call.
 */
public class MetadataBindingStub extends com.elratia.enterprise.core.webservices.AbstractBindingStub implements com.elratia.enterprise.core.busobj.informatica.repository.MetadataInterface {
    /**
     * This table is package-private and static. The block below fills it once, before any stub is
     * constructed, and every instance then shares it. Its positions 0 to 5 are the indices that
     * the operation methods pass to _invoke.
     */
    static org.apache.axis.description.OperationDesc[] _operations;

    static {
        // The table has six entries, one per operation. Adding an operation means raising this
        // size and placing the new entry at the index its method will pass.
        _operations = new org.apache.axis.description.OperationDesc[6];
        // The arguments given to _op here are the name Login, its element QName, the LoginRequest
        // element and class, xsd:string with String for the reply, and the LoginReturn element.
        _operations[0] = _op("Login", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Login"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "LoginRequest"), com.elratia.enterprise.core.busobj.informatica.repository.LoginRequest.class, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "LoginReturn"));
        // This fault description maps the WSHFaultDetails element of type FaultDetails to the
        // class named in the string. Because the class is given as text, moving or renaming
        // FaultDetails is not caught at compile time, so all six addFault calls must change with
        // it.
        _operations[0].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        // Logout passes null for the return type, class and element because the operation has no
        // reply value. This matches logout's void signature and the null class it gives to
        // _invoke.
        _operations[1] = _op("Logout", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Logout"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidRequest"), com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest.class, null, null, null);
        _operations[1].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        _operations[2] = _op("GetAllDIServers", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllDIServers"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidRequest"), com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfDIServerInfo"), com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllDIServersReturn"));
        // List replies are wrapped arrays. For example, a reply with two servers is a
        // GetAllDIServersReturn element holding two unqualified DIServerInfo children. This item
        // name must match the one registered for ArrayOfDIServerInfo in the constructor.
        _operations[2].getReturnParamDesc().setItemQName(new javax.xml.namespace.QName("", "DIServerInfo"));
        _operations[2].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        _operations[3] = _op("GetAllFolders", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllFolders"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidRequest"), com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfFolderInfo"), com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllFoldersReturn"));
        _operations[3].getReturnParamDesc().setItemQName(new javax.xml.namespace.QName("", "FolderInfo"));
        _operations[3].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        // Unlike the other list calls, GetAllWorkflows sends a FolderInfo as its request body
        // rather than a VoidRequest.
        _operations[4] = _op("GetAllWorkflows", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllWorkflows"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FolderInfo"), com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfWorkflowInfo"), com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllWorkflowsReturn"));
        _operations[4].getReturnParamDesc().setItemQName(new javax.xml.namespace.QName("", "WorkflowInfo"));
        _operations[4].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        // This is the last entry, at index 5. It takes a GetAllTaskInstancesRequest and returns
        // TaskInstanceInfo items inside TaskInstanceInfo elements.
        _operations[5] = _op("GetAllTaskInstances", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllTaskInstances"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllTaskInstancesRequest"), com.elratia.enterprise.core.busobj.informatica.repository.GetAllTaskInstancesRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfTaskInstanceInfo"), com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllTaskInstancesReturn"));
        _operations[5].getReturnParamDesc().setItemQName(new javax.xml.namespace.QName("", "TaskInstanceInfo"));
        _operations[5].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
    }

    public MetadataBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // The super call must come first, so the base class takes the operation table before any
        // type pairs are added below.
        super(endpointURL, service, _operations);
        // Each _bean call pairs an XML type in the wsh namespace with the Java class of the same
        // name. Each request body, reply item and fault type used by the six operations appears
        // here once.
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "DIServerInfo"), com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FolderInfo"), com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllTaskInstancesRequest"), com.elratia.enterprise.core.busobj.informatica.repository.GetAllTaskInstancesRequest.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "LoginRequest"), com.elratia.enterprise.core.busobj.informatica.repository.LoginRequest.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TaskInstanceInfo"), com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidRequest"), com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WorkflowInfo"), com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo.class);
        // Each _array call pairs an ArrayOf type with its Java array class, the item XML type and
        // the unqualified item element name. Keep these item names equal to the ones set with
        // setItemQName in the static block.
        _array(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfDIServerInfo"), com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "DIServerInfo"), new javax.xml.namespace.QName("", "DIServerInfo"));
        _array(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfFolderInfo"), com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FolderInfo"), new javax.xml.namespace.QName("", "FolderInfo"));
        _array(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfWorkflowInfo"), com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WorkflowInfo"), new javax.xml.namespace.QName("", "WorkflowInfo"));
        _array(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfTaskInstanceInfo"), com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TaskInstanceInfo"), new javax.xml.namespace.QName("", "TaskInstanceInfo"));
    }

    public java.lang.String login(com.elratia.enterprise.core.busobj.informatica.repository.LoginRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails {
        // Index 0 is the Login entry in _operations. The result of _invoke is cast to String, the
        // same class passed as its last argument.
        return (java.lang.String) _invoke(0, "", parameters, java.lang.String.class);
    }

    public void logout(com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails {
        // Index 1 with a null reply class, so no value comes back. A WSHFaultDetails fault matches
        // the FaultDesc on this entry, which names FaultDetails.
        _invoke(1, "", parameters, null);
    }

    public com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo[] getAllDIServers(com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails {
        // Index 2. The cast to DIServerInfo[] matches the ArrayOfDIServerInfo pair registered in
        // the constructor.
        return (com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo[]) _invoke(2, "", parameters, com.elratia.enterprise.core.busobj.informatica.repository.DIServerInfo[].class);
    }

    public com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo[] getAllFolders(com.elratia.enterprise.core.busobj.informatica.repository.VoidRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails {
        // Index 3. The request is the same empty VoidRequest type that logout and getAllDIServers
        // use.
        return (com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo[]) _invoke(3, "", parameters, com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo[].class);
    }

    public com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo[] getAllWorkflows(com.elratia.enterprise.core.busobj.informatica.repository.FolderInfo parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails {
        // Index 4. The folder passed in is the whole request body, so its described Name element
        // is what this call sends.
        return (com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo[]) _invoke(4, "", parameters, com.elratia.enterprise.core.busobj.informatica.repository.WorkflowInfo[].class);
    }

    public com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo[] getAllTaskInstances(com.elratia.enterprise.core.busobj.informatica.repository.GetAllTaskInstancesRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.repository.FaultDetails {
        // Index 5, the last table entry. If this index were changed, the request would go out
        // under another operation's description.
        return (com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo[]) _invoke(5, "", parameters, com.elratia.enterprise.core.busobj.informatica.repository.TaskInstanceInfo[].class);
    }
}
