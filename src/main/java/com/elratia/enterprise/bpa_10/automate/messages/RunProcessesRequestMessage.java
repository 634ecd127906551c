/*
 * Holds the input for a run-processes call as five optional string arrays, and tells Apache Axis
 * how to map each array to and from XML in the WCF data contract namespace. Callers fill the bean
 * through its setters. Axis then uses the shared static typeDesc, built once when the class loads,
 * through the serializer and deserializer that getSerializer and getDeserializer return. Each
 * array goes on the wire as one element whose children are the entries.
 */
package com.elratia.enterprise.bpa_10.automate.messages;

/**
 * Request message of the RunProcessesRequest operation.
 */
public class RunProcessesRequestMessage extends com.elratia.enterprise.bpa_10.automate.messages.RequestMessageBase implements java.io.Serializable {
    private java.lang.String[] agentGroupIDs;

    private java.lang.String[] agentIDs;

    private java.lang.String[] processIDs;

    private java.lang.String[] processNames;

    private java.lang.String[] processPaths;

    /**
     * The public no-argument constructor lets the bean deserializer create an empty instance
     * before it calls the setters, so every array starts out null.
     */
    public RunProcessesRequestMessage() {
    }

    public java.lang.String[] getAgentGroupIDs() {
        return agentGroupIDs;
    }

    /**
     * Stores the caller's array without copying it, so changing its entries after this call
     * changes what is later serialized; the other four setters behave the same way.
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

    public java.lang.String[] getProcessIDs() {
        return processIDs;
    }

    public void setProcessIDs(java.lang.String[] processIDs) {
        this.processIDs = processIDs;
    }

    public java.lang.String[] getProcessNames() {
        return processNames;
    }

    public void setProcessNames(java.lang.String[] processNames) {
        this.processNames = processNames;
    }

    public java.lang.String[] getProcessPaths() {
        return processPaths;
    }

    public void setProcessPaths(java.lang.String[] processPaths) {
        this.processPaths = processPaths;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RunProcessesRequestMessage.class, true);

    static {
        // Static initializers run in source order, so typeDesc is already built when this block
        // starts filling it; moving the declaration below the block would break class loading.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunProcessesRequestMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The field name must match the bean property behind getAgentGroupIDs and
        // setAgentGroupIDs, while the XML name gives the capitalised wire name, so agentGroupIDs
        // maps to AgentGroupIDs.
        elemField.setFieldName("agentGroupIDs");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AgentGroupIDs"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // A minimum of zero occurrences and nillable true describe an element that may be absent
        // or explicitly nil, which fits a field that is null until set.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        // The item name wraps each entry, so an array {"a", "b"} is written as an AgentGroupIDs
        // element holding two string children in the Arrays namespace.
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
        elemField.setFieldName("processIDs");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ProcessIDs"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("processNames");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ProcessNames"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("processPaths");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ProcessPaths"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string"));
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Returns the one shared instance and not a copy, so any change made through it affects every
     * later serialization of this class.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Builds a new bean serializer on each call and binds it to the shared field mapping; mechType
     * is not used.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * The deserializer uses the same typeDesc as the serializer, so reading and writing always
     * agree on element names and on which property each element fills.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
