/*
 * A reply bean for listing agents, holding the AgentConstruct array returned by the service next
 * to the base class's common reply fields. The descriptor maps that array to the Agents element
 * with entries named AgentConstruct. Axis fills and writes the bean through the bean serializer
 * and deserializer returned by the static factories.
 */
package com.elratia.enterprise.bpa_10.automate.messages;

/**
 * Response message of the GetAllAgentsRequest operation.
 */
public class GetAllAgentsResponseMessage extends com.elratia.enterprise.bpa_10.automate.messages.ResponseMessageBase implements java.io.Serializable {
    /**
     * This is null when the Agents element is absent or nil, so callers should check for null
     * before looping over it.
     */
    private com.elratia.enterprise.bpa_10.automate.constructs.AgentConstruct[] agents;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public GetAllAgentsResponseMessage() {
    }

    /**
     * This hands back the stored array itself, so edits to its entries affect this message.
     */
    public com.elratia.enterprise.bpa_10.automate.constructs.AgentConstruct[] getAgents() {
        return agents;
    }

    public void setAgents(com.elratia.enterprise.bpa_10.automate.constructs.AgentConstruct[] agents) {
        this.agents = agents;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAllAgentsResponseMessage.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllAgentsResponseMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("agents");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "Agents"));
        // The XML type here is the item type AgentConstruct. The wrapper element Agents holds one
        // child per agent.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AgentConstruct"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        // This item name tells Axis that each child of Agents is an AgentConstruct element, so
        // every such child becomes one entry of the agents array, and written entries get that
        // name.
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "AgentConstruct"));
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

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
