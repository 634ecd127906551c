/*
 * Carries the agent and task selectors of a run-tasks request and tells Apache Axis how to write
 * each one as XML. The caller fills the five string arrays through the setters. At send time, a
 * BeanSerializer from getSerializer walks the properties named in the static typeDesc and writes
 * each list as a series of string items. No field is required, and nothing here checks that any
 * selector is set or that the arrays have matching lengths.
 */
package com.elratia.enterprise.bpa_11.automate.messages;

/**
 * Request message of the RunTasksRequest operation.
 */
public class RunTasksRequestMessage extends com.elratia.enterprise.bpa_11.automate.messages.RequestMessageBase implements java.io.Serializable {
    private java.lang.String[] agentGroupIDs;

    private java.lang.String[] agentIDs;

    private java.lang.String[] taskIDs;

    private java.lang.String[] taskNames;

    private java.lang.String[] taskPaths;

    public RunTasksRequestMessage() {
    }

    public java.lang.String[] getAgentGroupIDs() {
        return agentGroupIDs;
    }

    /**
     * Stores the caller's array by reference, so changing that array before the message is
     * serialized changes what gets sent.
     */
    public void setAgentGroupIDs(java.lang.String[] agentGroupIDs) {
        this.agentGroupIDs = agentGroupIDs;
    }

    public java.lang.String[] getAgentIDs() {
        return agentIDs;
    }

    public void setAgentIDs(java.lang.String[] agentIDs) {
        this.agentIDs = agentIDs;
    }

    public java.lang.String[] getTaskIDs() {
        return taskIDs;
    }

    /**
     * Like the other setters, this accepts null or an empty array without any check.
     */
    public void setTaskIDs(java.lang.String[] taskIDs) {
        this.taskIDs = taskIDs;
    }

    public java.lang.String[] getTaskNames() {
        return taskNames;
    }

    public void setTaskNames(java.lang.String[] taskNames) {
        this.taskNames = taskNames;
    }

    public java.lang.String[] getTaskPaths() {
        return taskPaths;
    }

    public void setTaskPaths(java.lang.String[] taskPaths) {
        this.taskPaths = taskPaths;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RunTasksRequestMessage.class, true);

    static {
        // Needs the typeDesc already created by the initializer above, so this block has to stay
        // after that declaration.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunTasksRequestMessage"));
        // Each entry links a Java property name to an XML element name. If the property name does
        // not match a getter and setter pair, Axis cannot find the value to write.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("agentGroupIDs");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AgentGroupIDs"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 makes this selector optional in the schema, so a request may carry any
        // subset of the five lists.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        // List items are written as elements named string in the serialization-arrays namespace,
        // which is the item form this schema uses for string arrays.
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("agentIDs");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AgentIDs"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("taskIDs");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "TaskIDs"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("taskNames");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "TaskNames"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("taskPaths");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "TaskPaths"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string"));
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not used; each call returns a fresh BeanSerializer driven by the shared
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
