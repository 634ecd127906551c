/*
 * Exposes the ten data integration operations as typed Java methods on top of AbstractBindingStub.
 * A static table of operation descriptions, built once when the class loads, pairs each operation
 * name with its request and reply XML types and Java classes and with the FaultDetails fault. The
 * constructor hands that table to the superclass and then maps every wsh type in use to its Java
 * class. Each public method forwards its request bean to _invoke with the index of its entry in
 * the table and casts the result, so table positions and the indexes in the methods must stay in
 * step.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * Axis binding stub of the data integration web service: each operation is sent as a
 * document/literal SOAP request through org.apache.axis.client.Call; session headers set on the stub
 * go with every call.
 */
public class DataIntegrationBindingStub extends com.elratia.enterprise.core.webservices.AbstractBindingStub implements com.elratia.enterprise.core.busobj.informatica.dataintegration.DataIntegrationInterface {
    /**
     * Shared by all instances and filled by the static block before any constructor can run, so
     * the superclass always receives the complete table. Entries are addressed by position: the
     * number each method passes to _invoke is its index here.
     */
    static org.apache.axis.description.OperationDesc[] _operations;

    static {
        // Sized for exactly the ten operations stored at indexes 0 to 9; adding an entry without
        // growing this size throws ArrayIndexOutOfBoundsException during class initialisation,
        // which surfaces as ExceptionInInitializerError and leaves the stub class unusable.
        _operations = new org.apache.axis.description.OperationDesc[10];
        // Each _op call is given the operation name, its element QName in the wsh namespace, the
        // request type QName with its Java class, the reply type QName with its Java class, and an
        // element name ending in Return. Login is the only operation whose reply is a plain
        // xsd:string mapped to java.lang.String rather than a wsh bean.
        _operations[0] = _op("Login", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Login"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "LoginRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.LoginRequest.class, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "LoginReturn"));
        // Every entry gets this same fault description, tying the WSHFaultDetails fault element to
        // the FaultDetails class and the wsh FaultDetails type, which matches each method
        // declaring FaultDetails beside RemoteException.
        _operations[0].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        // Logout pairs VoidRequest with VoidResponse; the reply class here must be the one the
        // logout method casts to.
        _operations[1] = _op("Logout", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Logout"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidResponse"), com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "LogoutReturn"));
        _operations[1].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        _operations[2] = _op("StartWorkflowEx", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "StartWorkflowEx"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TypeStartWorkflowExRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeStartWorkflowExRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TypeStartWorkflowExResponse"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeStartWorkflowExResponse.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "StartWorkflowExReturn"));
        _operations[2].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        // Entries 3 and 4 share WorkflowRequest and VoidResponse, and entries 7 and 8 share
        // TaskRequest and VoidResponse, so for these pairs the index alone decides which operation
        // is sent.
        _operations[3] = _op("StartWorkflowFromTask", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "StartWorkflowFromTask"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WorkflowRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidResponse"), com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "StartWorkflowFromTaskReturn"));
        _operations[3].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        _operations[4] = _op("WaitTillWorkflowComplete", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WaitTillWorkflowComplete"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WorkflowRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidResponse"), com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WaitTillWorkflowCompleteReturn"));
        _operations[4].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        // Like StartWorkflowEx, this operation has request and reply beans used by no other entry.
        _operations[5] = _op("GetWorkflowDetailsEx", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetWorkflowDetailsEx"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TypeGetWorkflowDetailsExRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeGetWorkflowDetailsExRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TypeGetWorkflowDetailsExResponse"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeGetWorkflowDetailsExResponse.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetWorkflowDetailsExReturn"));
        _operations[5].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        // GetWorkflowLogRequest appears in no other entry; the reply is a WorkflowLog bean.
        _operations[6] = _op("GetWorkflowLog", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetWorkflowLog"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetWorkflowLogRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.GetWorkflowLogRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WorkflowLog"), com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowLog.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetWorkflowLogReturn"));
        _operations[6].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        _operations[7] = _op("StartTask", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "StartTask"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TaskRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidResponse"), com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "StartTaskReturn"));
        _operations[7].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        _operations[8] = _op("WaitTillTaskComplete", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WaitTillTaskComplete"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TaskRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidResponse"), com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WaitTillTaskCompleteReturn"));
        _operations[8].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
        // The third operation taking TaskRequest, after StartTask and WaitTillTaskComplete, but
        // the only one of them replying with a TaskDetails bean.
        _operations[9] = _op("GetTaskDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetTaskDetails"), new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TaskRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskRequest.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TaskDetails"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskDetails.class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetTaskDetailsReturn"));
        _operations[9].addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WSHFaultDetails"), "com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails", new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), true));
    }

    /**
     * The endpoint URL and Service go to the superclass together with the shared operation table,
     * and any AxisFault from it reaches the caller before any type is mapped.
     */
    public DataIntegrationBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, _operations);
        // Maps nineteen beans, the three E-prefixed enumerations through _enum and one array
        // through _array. Besides the request, reply and fault types named in the operation table,
        // this also maps Attribute, DIServerDate, DIServiceInfo, Key, Parameter and
        // WorkflowDetails, which no operation names directly.
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Attribute"), com.elratia.enterprise.core.busobj.informatica.dataintegration.Attribute.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "DIServerDate"), com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServerDate.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "DIServiceInfo"), com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServiceInfo.class);
        _enum(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ETaskRunMode"), com.elratia.enterprise.core.busobj.informatica.dataintegration.ETaskRunMode.class);
        _enum(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ETaskRunStatus"), com.elratia.enterprise.core.busobj.informatica.dataintegration.ETaskRunStatus.class);
        _enum(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "EWorkflowRunStatus"), com.elratia.enterprise.core.busobj.informatica.dataintegration.EWorkflowRunStatus.class);
        // The fault descriptions in the operation table refer to this same wsh FaultDetails type
        // by QName.
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"), com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetWorkflowLogRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.GetWorkflowLogRequest.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Key"), com.elratia.enterprise.core.busobj.informatica.dataintegration.Key.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "LoginRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.LoginRequest.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Parameter"), com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TaskDetails"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskDetails.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TaskRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskRequest.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TypeGetWorkflowDetailsExRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeGetWorkflowDetailsExRequest.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TypeGetWorkflowDetailsExResponse"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeGetWorkflowDetailsExResponse.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TypeStartWorkflowExRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeStartWorkflowExRequest.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TypeStartWorkflowExResponse"), com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeStartWorkflowExResponse.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidRequest.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "VoidResponse"), com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WorkflowDetails"), com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowDetails.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WorkflowLog"), com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowLog.class);
        _bean(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "WorkflowRequest"), com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowRequest.class);
        // Maps wsh ArrayOfParameter to Parameter[]; the two further QNames name the wsh Parameter
        // type and an unqualified Parameter element for the items.
        _array(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ArrayOfParameter"), com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter[].class, new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Parameter"), new javax.xml.namespace.QName("", "Parameter"));
    }

    /**
     * Sends the LoginRequest as entry 0 and returns the reply string as it comes; a wsh fault is
     * declared as FaultDetails and other failures as RemoteException.
     */
    public java.lang.String login(com.elratia.enterprise.core.busobj.informatica.dataintegration.LoginRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails {
        // The cast must agree with the class passed last and with the reply class of entry 0; if
        // _invoke returned anything else, the cast would throw ClassCastException.
        return (java.lang.String) _invoke(0, "", parameters, java.lang.String.class);
    }

    /**
     * Entry 1, Logout; like every method here it passes its own index, the request unchanged and
     * the reply class, then casts the result.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse logout(com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails {
        return (com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse) _invoke(1, "", parameters, com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse.class);
    }

    /**
     * Entry 2; the only start operation here whose reply is not a VoidResponse.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeStartWorkflowExResponse startWorkflowEx(com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeStartWorkflowExRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails {
        return (com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeStartWorkflowExResponse) _invoke(2, "", parameters, com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeStartWorkflowExResponse.class);
    }

    /**
     * Entry 3. Changing 3 to 4 here would still compile and would pass the same WorkflowRequest
     * and expect the same VoidResponse, yet would send WaitTillWorkflowComplete instead.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse startWorkflowFromTask(com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails {
        return (com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse) _invoke(3, "", parameters, com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse.class);
    }

    /**
     * Entry 4; shares request and reply classes with entry 3, so only the index separates them.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse waitTillWorkflowComplete(com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails {
        return (com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse) _invoke(4, "", parameters, com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse.class);
    }

    /**
     * Entry 5; its request and reply beans belong to this operation alone.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeGetWorkflowDetailsExResponse getWorkflowDetailsEx(com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeGetWorkflowDetailsExRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails {
        return (com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeGetWorkflowDetailsExResponse) _invoke(5, "", parameters, com.elratia.enterprise.core.busobj.informatica.dataintegration.TypeGetWorkflowDetailsExResponse.class);
    }

    /**
     * Entry 6: GetWorkflowLogRequest in, WorkflowLog out.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowLog getWorkflowLog(com.elratia.enterprise.core.busobj.informatica.dataintegration.GetWorkflowLogRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails {
        return (com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowLog) _invoke(6, "", parameters, com.elratia.enterprise.core.busobj.informatica.dataintegration.WorkflowLog.class);
    }

    /**
     * Entry 7, StartTask; this and the next two methods all accept a TaskRequest, so by type one
     * request bean can be passed to each.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse startTask(com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails {
        return (com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse) _invoke(7, "", parameters, com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse.class);
    }

    /**
     * Entry 8; same request and reply classes as startTask, so a wrong index here would pass the
     * compiler unnoticed.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse waitTillTaskComplete(com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails {
        return (com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse) _invoke(8, "", parameters, com.elratia.enterprise.core.busobj.informatica.dataintegration.VoidResponse.class);
    }

    /**
     * Entry 9, the last index of the ten-entry table; the only task call that returns a
     * TaskDetails bean rather than a VoidResponse.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskDetails getTaskDetails(com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskRequest parameters) throws java.rmi.RemoteException, com.elratia.enterprise.core.busobj.informatica.dataintegration.FaultDetails {
        return (com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskDetails) _invoke(9, "", parameters, com.elratia.enterprise.core.busobj.informatica.dataintegration.TaskDetails.class);
    }
}
