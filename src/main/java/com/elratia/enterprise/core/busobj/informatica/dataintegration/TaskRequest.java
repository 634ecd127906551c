/*
 * Names one task inside a workflow run, and how it is to be run, and describes those fields to
 * Apache Axis for sending as XML. The target is given by DIServiceInfo, folder, workflow name, run
 * ID and run instance name, plus a task instance path. Parameters can travel inline as Parameter
 * objects or be named through a parameter file. requestMode and isAbort carry an ETaskRunMode and
 * a Boolean flag. The static TypeDesc fixes the element names, types and order, and the two
 * factory methods hand it to a new bean serializer or deserializer on each call.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * Identifies a task of a workflow run and how to start it.
 */
public class TaskRequest implements java.io.Serializable {
    /**
     * Field and property are both named DIServiceInfo because bean introspection keeps a name
     * whose first two letters are capitals, so getDIServiceInfo yields the property DIServiceInfo,
     * which matches setFieldName below.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServiceInfo DIServiceInfo;

    private java.lang.String folderName;

    private java.lang.String workflowName;

    /**
     * Integer so that an unset run ID leaves the WorkflowRunId element out rather than sending 0.
     */
    private java.lang.Integer workflowRunId;

    private java.lang.String workflowRunInstanceName;

    private java.lang.String taskInstancePath;

    /**
     * Serialized as one Parameters element that wraps one Parameter element per entry, unlike the
     * unwrapped Attribute list of TaskDetails.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter[] parameters;

    /**
     * Sent as ParameterFileName next to any inline Parameters element; nothing in this class stops
     * both from being set.
     */
    private java.lang.String parameterFileName;

    /**
     * An ETaskRunMode value bound to a non-nillable element, so null omits RequestMode rather than
     * sending nil.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.ETaskRunMode requestMode;

    /**
     * A Boolean wrapper, so leaving it null lets the IsAbort element be left out instead of always
     * sending false; getIsAbort gives the bean property name isAbort.
     */
    private java.lang.Boolean isAbort;

    public TaskRequest() {
    }

    public com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServiceInfo getDIServiceInfo() {
        return DIServiceInfo;
    }

    public void setDIServiceInfo(com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServiceInfo DIServiceInfo) {
        this.DIServiceInfo = DIServiceInfo;
    }

    public java.lang.String getFolderName() {
        return folderName;
    }

    public void setFolderName(java.lang.String folderName) {
        this.folderName = folderName;
    }

    public java.lang.String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(java.lang.String workflowName) {
        this.workflowName = workflowName;
    }

    public java.lang.Integer getWorkflowRunId() {
        return workflowRunId;
    }

    public void setWorkflowRunId(java.lang.Integer workflowRunId) {
        this.workflowRunId = workflowRunId;
    }

    public java.lang.String getWorkflowRunInstanceName() {
        return workflowRunInstanceName;
    }

    public void setWorkflowRunInstanceName(java.lang.String workflowRunInstanceName) {
        this.workflowRunInstanceName = workflowRunInstanceName;
    }

    public java.lang.String getTaskInstancePath() {
        return taskInstancePath;
    }

    public void setTaskInstancePath(java.lang.String taskInstancePath) {
        this.taskInstancePath = taskInstancePath;
    }

    /**
     * Returns the array itself, not a copy, so edits to its entries before serialization change
     * what is sent.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter[] getParameters() {
        return parameters;
    }

    public void setParameters(com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter[] parameters) {
        this.parameters = parameters;
    }

    public java.lang.String getParameterFileName() {
        return parameterFileName;
    }

    public void setParameterFileName(java.lang.String parameterFileName) {
        this.parameterFileName = parameterFileName;
    }

    public com.elratia.enterprise.core.busobj.informatica.dataintegration.ETaskRunMode getRequestMode() {
        return requestMode;
    }

    public void setRequestMode(com.elratia.enterprise.core.busobj.informatica.dataintegration.ETaskRunMode requestMode) {
        this.requestMode = requestMode;
    }

    public java.lang.Boolean getIsAbort() {
        return isAbort;
    }

    public void setIsAbort(java.lang.Boolean isAbort) {
        this.isAbort = isAbort;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TaskRequest.class, true);

    static {
        // Binds the type in the service namespace; each child element name below is unqualified.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TaskRequest"));
        // Ten field descriptions follow in the bean's declaration order, and that order becomes
        // the element order of a serialized TaskRequest.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("DIServiceInfo");
        elemField.setXmlName(new javax.xml.namespace.QName("", "DIServiceInfo"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "DIServiceInfo"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("folderName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "FolderName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflowName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "WorkflowName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflowRunId");
        elemField.setXmlName(new javax.xml.namespace.QName("", "WorkflowRunId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        // An optional, non-nillable xsd:int: workflowRunId 42 is written as a WorkflowRunId
        // element holding 42, and null is meant to leave the element out.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflowRunInstanceName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "WorkflowRunInstanceName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("taskInstancePath");
        elemField.setXmlName(new javax.xml.namespace.QName("", "TaskInstancePath"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameters");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Parameters"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Parameter"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        // setItemQName makes Parameters a wrapper, so two Parameter objects serialize as one
        // Parameters element with two Parameter children, each carrying Scope, Name and Value.
        elemField.setItemQName(new javax.xml.namespace.QName("", "Parameter"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameterFileName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ParameterFileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("requestMode");
        elemField.setXmlName(new javax.xml.namespace.QName("", "RequestMode"));
        // ETaskRunMode belongs to the service namespace, and its value is written by the
        // serializer registered for that type.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ETaskRunMode"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isAbort");
        elemField.setXmlName(new javax.xml.namespace.QName("", "IsAbort"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        // IsAbort is an optional, non-nillable xsd:boolean, so the Boolean field sends true, false
        // or nothing.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // mechType is ignored; the serializer reads the properties through the shared typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Reads a TaskRequest by creating an empty bean and calling the setter for each recognized
        // element, so absent elements leave their fields null.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
