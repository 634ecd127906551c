/*
 * Carries the arguments of a request that starts a workflow run, as a mutable bean with a getter
 * and setter per field. Callers set the fields they need and leave the rest null. Axis then writes
 * the object out with the BeanSerializer from getSerializer. That serializer reads the static
 * typeDesc, built once in the static block, for each property's XML element name, schema type and
 * occurrence rules.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * Starts a workflow from its beginning.
 */
public class TypeStartWorkflowExRequest implements java.io.Serializable {
    /**
     * The field starts with two capitals on purpose. Under the JavaBeans rules, the getter
     * getDIServiceInfo yields the property name DIServiceInfo unchanged, because a name whose
     * first two letters are upper case is not decapitalised. That name matches the fieldName set
     * in the static block, so renaming the field or accessor alone would break the mapping.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServiceInfo DIServiceInfo;

    private java.lang.String folderName;

    private java.lang.String workflowName;

    private java.lang.String workflowRunInstanceName;

    private java.lang.String reason;

    /**
     * Written as one Attribute element per array entry, directly inside the request element with
     * no wrapper. Null or an empty array leaves the element out.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.Attribute[] attribute;

    /**
     * Serialised like attribute: one Key element per entry, with no wrapper element.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.Key[] key;

    private java.lang.String parameterFileName;

    /**
     * Unlike attribute and key, these entries are written inside a single Parameters element, and
     * each entry is named Parameter. This follows from the item QName set in the static block.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter[] parameters;

    /**
     * The only property here described as not nillable, so a null value cannot be sent as an
     * explicit nil element.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.ETaskRunMode requestMode;

    private java.lang.String taskInstancePath;

    /**
     * Like DIServiceInfo, the leading capitals keep the bean property name OSUser identical to the
     * fieldName in the static block.
     */
    private java.lang.String OSUser;

    public TypeStartWorkflowExRequest() {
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

    public java.lang.String getWorkflowRunInstanceName() {
        return workflowRunInstanceName;
    }

    public void setWorkflowRunInstanceName(java.lang.String workflowRunInstanceName) {
        this.workflowRunInstanceName = workflowRunInstanceName;
    }

    public java.lang.String getReason() {
        return reason;
    }

    public void setReason(java.lang.String reason) {
        this.reason = reason;
    }

    public com.elratia.enterprise.core.busobj.informatica.dataintegration.Attribute[] getAttribute() {
        return attribute;
    }

    public void setAttribute(com.elratia.enterprise.core.busobj.informatica.dataintegration.Attribute[] attribute) {
        this.attribute = attribute;
    }

    public com.elratia.enterprise.core.busobj.informatica.dataintegration.Key[] getKey() {
        return key;
    }

    public void setKey(com.elratia.enterprise.core.busobj.informatica.dataintegration.Key[] key) {
        this.key = key;
    }

    public java.lang.String getParameterFileName() {
        return parameterFileName;
    }

    public void setParameterFileName(java.lang.String parameterFileName) {
        this.parameterFileName = parameterFileName;
    }

    public com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter[] getParameters() {
        return parameters;
    }

    public void setParameters(com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter[] parameters) {
        this.parameters = parameters;
    }

    public com.elratia.enterprise.core.busobj.informatica.dataintegration.ETaskRunMode getRequestMode() {
        return requestMode;
    }

    public void setRequestMode(com.elratia.enterprise.core.busobj.informatica.dataintegration.ETaskRunMode requestMode) {
        this.requestMode = requestMode;
    }

    public java.lang.String getTaskInstancePath() {
        return taskInstancePath;
    }

    public void setTaskInstancePath(java.lang.String taskInstancePath) {
        this.taskInstancePath = taskInstancePath;
    }

    public java.lang.String getOSUser() {
        return OSUser;
    }

    public void setOSUser(java.lang.String OSUser) {
        this.OSUser = OSUser;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TypeStartWorkflowExRequest.class, true);

    static {
        // The type QName carries the service namespace. Every element QName below has an empty
        // namespace, so the child elements are written unqualified.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "TypeStartWorkflowExRequest"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Each group below creates a new ElementDesc, links one bean property name to its XML
        // element name and type, sets its occurrence rules and adds it to typeDesc. The fieldName
        // must match the property name from the accessors exactly, including case.
        elemField.setFieldName("DIServiceInfo");
        elemField.setXmlName(new javax.xml.namespace.QName("", "DIServiceInfo"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "DIServiceInfo"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("folderName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "FolderName"));
        // Plain string fields use xsd:string with minOccurs 0 and nillable true. A null value may
        // therefore be left out or sent as nil, and the server must accept both.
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
        elemField.setFieldName("workflowRunInstanceName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "WorkflowRunInstanceName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("reason");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Reason"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("attribute");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Attribute"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Attribute"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        // Unbounded maxOccurs is what lets the array map to repeated sibling elements rather than
        // a single element.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("key");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Key"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "Key"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameterFileName");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ParameterFileName"));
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
        // The item QName makes the array a wrapped list. For example, two parameters produce one
        // Parameters element that contains two Parameter children.
        elemField.setItemQName(new javax.xml.namespace.QName("", "Parameter"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("requestMode");
        elemField.setXmlName(new javax.xml.namespace.QName("", "RequestMode"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "ETaskRunMode"));
        elemField.setMinOccurs(0);
        // minOccurs 0 with nillable false means RequestMode may be absent but is never valid as
        // nil.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("taskInstancePath");
        elemField.setXmlName(new javax.xml.namespace.QName("", "TaskInstancePath"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("OSUser");
        elemField.setXmlName(new javax.xml.namespace.QName("", "OSUser"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored. Every call returns a new BeanSerializer bound to the shared static
     * typeDesc.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
