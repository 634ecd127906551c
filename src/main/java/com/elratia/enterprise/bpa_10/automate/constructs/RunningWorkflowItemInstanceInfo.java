/*
 * Holds one workflow item instance record as an Apache Axis bean, so it can move between Java and
 * the SOAP service. It is made of plain fields with getters and setters, plus a static type
 * descriptor that maps each field to its XML element. Axis reads that descriptor through
 * getTypeDesc, and the two static factories build the bean serializer and deserializer around the
 * same descriptor object. Because the class implements AnyContentType, elements of a received
 * record that match no described field are handed to set_any.
 */
package com.elratia.enterprise.bpa_10.automate.constructs;

/**
 * A running workflow item instance.
 */
public class RunningWorkflowItemInstanceInfo implements java.io.Serializable, org.apache.axis.encoding.AnyContentType {
    /**
     * The Axis bean serializer reads and writes each field below through its getter and setter.
     * Renaming a property therefore also means renaming it in the matching setFieldName call in
     * the static block, or that element stops mapping.
     */
    private java.lang.String agentName;

    private java.lang.String constructID;

    private java.lang.String constructName;

    /**
     * This field is typed as the ConstructType enumeration rather than a string, so its value has
     * to be one the enumeration knows.
     */
    private com.elratia.enterprise.bpa_10.automate.constructs.ConstructType constructType;

    /**
     * Axis carries xsd:dateTime as a Calendar. The value is null when the EndedAt element was
     * absent from the XML.
     */
    private java.util.Calendar endedAt;

    private java.util.Calendar startedAt;

    /**
     * Status is kept as a free string rather than an enumeration, so the deserializer accepts
     * whatever value arrives, with no lookup that could throw.
     */
    private java.lang.String status;

    private java.lang.String workflowInstanceID;

    private java.lang.String workflowInstanceName;

    private java.lang.String workflowItemID;

    private java.lang.String workflowItemInstanceID;

    private java.lang.String workflowName;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    /**
     * The Axis bean deserializer creates the object through this constructor and then fills it by
     * calling the setters, so the constructor must stay public and take no arguments.
     */
    public RunningWorkflowItemInstanceInfo() {
    }

    public java.lang.String getAgentName() {
        return agentName;
    }

    public void setAgentName(java.lang.String agentName) {
        this.agentName = agentName;
    }

    public java.lang.String getConstructID() {
        return constructID;
    }

    public void setConstructID(java.lang.String constructID) {
        this.constructID = constructID;
    }

    public java.lang.String getConstructName() {
        return constructName;
    }

    public void setConstructName(java.lang.String constructName) {
        this.constructName = constructName;
    }

    public com.elratia.enterprise.bpa_10.automate.constructs.ConstructType getConstructType() {
        return constructType;
    }

    public void setConstructType(com.elratia.enterprise.bpa_10.automate.constructs.ConstructType constructType) {
        this.constructType = constructType;
    }

    public java.util.Calendar getEndedAt() {
        return endedAt;
    }

    public void setEndedAt(java.util.Calendar endedAt) {
        this.endedAt = endedAt;
    }

    public java.util.Calendar getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(java.util.Calendar startedAt) {
        this.startedAt = startedAt;
    }

    public java.lang.String getStatus() {
        return status;
    }

    public void setStatus(java.lang.String status) {
        this.status = status;
    }

    public java.lang.String getWorkflowInstanceID() {
        return workflowInstanceID;
    }

    public void setWorkflowInstanceID(java.lang.String workflowInstanceID) {
        this.workflowInstanceID = workflowInstanceID;
    }

    public java.lang.String getWorkflowInstanceName() {
        return workflowInstanceName;
    }

    public void setWorkflowInstanceName(java.lang.String workflowInstanceName) {
        this.workflowInstanceName = workflowInstanceName;
    }

    public java.lang.String getWorkflowItemID() {
        return workflowItemID;
    }

    public void setWorkflowItemID(java.lang.String workflowItemID) {
        this.workflowItemID = workflowItemID;
    }

    public java.lang.String getWorkflowItemInstanceID() {
        return workflowItemInstanceID;
    }

    public void setWorkflowItemInstanceID(java.lang.String workflowItemInstanceID) {
        this.workflowItemInstanceID = workflowItemInstanceID;
    }

    public java.lang.String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(java.lang.String workflowName) {
        this.workflowName = workflowName;
    }

    /**
     * This returns the stored array itself, not a copy, so changes made through the caller's
     * reference also change this object. It stays null until set_any is called.
     */
    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RunningWorkflowItemInstanceInfo.class, true);

    static {
        // This is the qualified schema name of the record. Axis uses it to tie this class to
        // incoming elements of that type and to label outgoing ones.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "RunningWorkflowItemInstanceInfo"));
        // Each group of calls describes one field: its Java property name, its XML element name,
        // its schema type, minOccurs 0 so the element may be missing, and whether a nil element is
        // allowed. addFieldDesc then registers the field in the descriptor.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("agentName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AgentName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc has to be created before each field. The previous one is already
        // registered, and changing it would alter that field's mapping instead of describing a new
        // one.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("constructID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ConstructID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("constructName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ConstructName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("constructType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ConstructType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ConstructType"));
        elemField.setMinOccurs(0);
        // Unlike the string fields, this one is not nillable. A null constructType can be left out
        // of the XML, but it cannot be written as a nil element.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("endedAt");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "EndedAt"));
        // Both timestamps use xsd:dateTime and are not nillable, so an unset time is expressed by
        // leaving the element out.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("startedAt");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "StartedAt"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("status");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "Status"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflowInstanceID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "WorkflowInstanceID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflowInstanceName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "WorkflowInstanceName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflowItemID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "WorkflowItemID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflowItemInstanceID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "WorkflowItemInstanceID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflowName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "WorkflowName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Axis calls this static hook by reflection to learn the field mapping. The same descriptor
     * object is returned on every call.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Axis calls this factory by reflection when it needs to write this type. Each call builds a
     * new BeanSerializer bound to the shared descriptor.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * This is the counterpart used when reading. The BeanDeserializer creates the bean through the
     * public constructor and then sets each element into the field that the descriptor names.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
