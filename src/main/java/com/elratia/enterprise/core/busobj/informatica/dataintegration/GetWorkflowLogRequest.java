/*
 * Holds the parameters of a workflow log request as a JavaBean that Axis turns into the
 * GetWorkflowLogRequest XML type. Callers fill the six fields through the setters before passing
 * the object to getWorkflowLog. The static block records, for each field, its unqualified element
 * name, its schema type, whether it may be left out and whether it may be nil. The bean serializer
 * and deserializer below read that descriptor to map properties to elements.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * Asks for the log of a workflow run.
 */
public class GetWorkflowLogRequest implements java.io.Serializable {
    /**
     * Field and type share the name DIServiceInfo; the JavaBeans rules keep a property name
     * capitalized when its first two letters are uppercase, so getDIServiceInfo yields the
     * property DIServiceInfo, matching the field name given in the descriptor.
     */
    private com.elratia.enterprise.core.busobj.informatica.dataintegration.DIServiceInfo DIServiceInfo;

    private java.lang.String folderName;

    private java.lang.String workflowName;

    /**
     * Integer rather than int, so the run ID and the timeout below can stay null, which the
     * descriptor allows by marking both elements optional.
     */
    private java.lang.Integer workflowRunId;

    private java.lang.String workflowRunInstanceName;

    private java.lang.Integer timeout;

    public GetWorkflowLogRequest() {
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

    public java.lang.Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(java.lang.Integer timeout) {
        this.timeout = timeout;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetWorkflowLogRequest.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetWorkflowLogRequest"));
        // Each ElementDesc links a bean property, whose name must match a getter and setter pair,
        // to an unqualified child element; the properties are written in the order the descriptors
        // are added here.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("DIServiceInfo");
        elemField.setXmlName(new javax.xml.namespace.QName("", "DIServiceInfo"));
        // This element uses a type from the service's own namespace rather than an XML Schema
        // built-in, so serializing it depends on a mapping for that type, which this class does
        // not supply.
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
        // Unlike the string fields, the two int elements are optional but not nillable: a null
        // Integer may be left out of the message, but the element can never carry a nil marker.
        elemField.setFieldName("workflowRunId");
        elemField.setXmlName(new javax.xml.namespace.QName("", "WorkflowRunId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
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
        elemField.setFieldName("timeout");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Timeout"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Built on each call from the shared typeDesc, so changes to the descriptor in the static
     * block affect both writing and reading; mechType is ignored.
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
