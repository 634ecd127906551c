/*
 * Carries the parameters of a run-workflow request and describes to Apache Axis how each one is
 * written as XML. The workflow can be identified by ID, name or path, or supplied in localWorkflow
 * together with the useLocalWorkflow flag. Nothing here enforces that exactly one of these is set.
 * The caller fills the fields through the setters, and a BeanSerializer from getSerializer then
 * writes the properties named in the static typeDesc.
 */
package com.elratia.enterprise.bpa_11.automate.messages;

/**
 * Request message of the RunWorkflowRequest operation.
 */
public class RunWorkflowRequestMessage extends com.elratia.enterprise.bpa_11.automate.messages.RequestMessageBase implements java.io.Serializable {
    /**
     * Declared as Object and mapped to xsd:anyType, so Axis chooses a serializer from the runtime
     * class of whatever value is assigned. That class needs a type mapping Axis knows, or the
     * request cannot be serialized.
     */
    private java.lang.Object localWorkflow;

    /**
     * A boxed Boolean, so the flag can stay unset; null here is distinct from an explicit false.
     */
    private java.lang.Boolean resumeFromFailure;

    /**
     * Optional list of item IDs, sent as string items like the other string arrays in this
     * package.
     */
    private java.lang.String[] startingItemIDs;

    private java.lang.Boolean useLocalWorkflow;

    private java.lang.String workFlowID;

    private java.lang.String workFlowName;

    private java.lang.String workFlowPath;

    public RunWorkflowRequestMessage() {
    }

    /**
     * Returns the stored object itself; the declared type gives no hint of which class is
     * expected.
     */
    public java.lang.Object getLocalWorkflow() {
        return localWorkflow;
    }

    public void setLocalWorkflow(java.lang.Object localWorkflow) {
        this.localWorkflow = localWorkflow;
    }

    public java.lang.Boolean getResumeFromFailure() {
        return resumeFromFailure;
    }

    public void setResumeFromFailure(java.lang.Boolean resumeFromFailure) {
        this.resumeFromFailure = resumeFromFailure;
    }

    public java.lang.String[] getStartingItemIDs() {
        return startingItemIDs;
    }

    public void setStartingItemIDs(java.lang.String[] startingItemIDs) {
        this.startingItemIDs = startingItemIDs;
    }

    public java.lang.Boolean getUseLocalWorkflow() {
        return useLocalWorkflow;
    }

    public void setUseLocalWorkflow(java.lang.Boolean useLocalWorkflow) {
        this.useLocalWorkflow = useLocalWorkflow;
    }

    public java.lang.String getWorkFlowID() {
        return workFlowID;
    }

    public void setWorkFlowID(java.lang.String workFlowID) {
        this.workFlowID = workFlowID;
    }

    public java.lang.String getWorkFlowName() {
        return workFlowName;
    }

    public void setWorkFlowName(java.lang.String workFlowName) {
        this.workFlowName = workFlowName;
    }

    public java.lang.String getWorkFlowPath() {
        return workFlowPath;
    }

    public void setWorkFlowPath(java.lang.String workFlowPath) {
        this.workFlowPath = workFlowPath;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RunWorkflowRequestMessage.class, true);

    static {
        // Must follow the typeDesc initializer above, since static initializers execute in textual
        // order.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunWorkflowRequestMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("localWorkflow");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "LocalWorkflow"));
        // anyType leaves the content type of LocalWorkflow to be decided per value at send time,
        // rather than fixed by the schema.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("resumeFromFailure");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ResumeFromFailure"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        // Not nillable, unlike the string fields. With minOccurs 0, an unset ResumeFromFailure can
        // only be expressed by leaving the element out, never by a nil marker.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("startingItemIDs");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "StartingItemIDs"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        // StartingItemIDs is the only list in this request; its items use the string element name
        // from the serialization-arrays namespace.
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("useLocalWorkflow");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "UseLocalWorkflow"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        // UseLocalWorkflow follows the same rule as ResumeFromFailure: it is optional but never
        // nil.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workFlowID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "WorkFlowID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workFlowName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "WorkFlowName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workFlowPath");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "WorkFlowPath"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored; every call returns a new serializer over the shared typeDesc.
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
