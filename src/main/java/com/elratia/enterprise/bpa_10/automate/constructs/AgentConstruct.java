/*
 * Represents an agent as a bean that Apache Axis maps to and from XML, with the ID, name, parent
 * ID and construct type inherited from AutomationConstruct and an optional agent type added here.
 * The static type descriptor lists only agentType, and the two factory methods give that
 * descriptor to the Axis bean serializer and deserializer.
 */
package com.elratia.enterprise.bpa_10.automate.constructs;

/**
 * An agent.
 */
public class AgentConstruct extends com.elratia.enterprise.bpa_10.automate.constructs.AutomationConstruct implements java.io.Serializable {
    /**
     * Stays null when the reply has no AgentType element, since the descriptor gives it minOccurs
     * 0; it is not declared nillable.
     */
    private com.elratia.enterprise.bpa_10.automate.constructs.AgentType agentType;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public AgentConstruct() {
    }

    public com.elratia.enterprise.bpa_10.automate.constructs.AgentType getAgentType() {
        return agentType;
    }

    public void setAgentType(com.elratia.enterprise.bpa_10.automate.constructs.AgentType agentType) {
        this.agentType = agentType;
    }

    /**
     * This pair overrides the parent's get_any and set_any, so calls on an AgentConstruct read and
     * write the _any declared here, not the parent's field.
     */
    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AgentConstruct.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AgentConstruct"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The Java field name is lower camel case while the XML element is capitalized, and this
        // ElementDesc is what ties agentType to AgentType.
        elemField.setFieldName("agentType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AgentType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AgentType"));
        elemField.setMinOccurs(0);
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
        // mechType is not used; each call builds a new serializer around the one shared typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
