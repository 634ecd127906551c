/*
 * Defines the response bean for the agent-group listing. It holds an array of AgentGroupConstruct
 * items and an array of raw XML elements. The static metadata maps agentGroups to the XML element
 * AgentGroups, which contains repeated AgentGroupConstruct items. Axis's bean serializer and
 * deserializer read and write the message through that metadata and the public getters and
 * setters.
 */
package com.elratia.enterprise.bpa_11.automate.messages;

/**
 * Response message of the GetAllAgentGroupsRequest operation.
 */
public class GetAllAgentGroupsResponseMessage extends com.elratia.enterprise.bpa_11.automate.messages.ResponseMessageBase implements java.io.Serializable {
    /**
     * Stays null if the reply omits AgentGroups or sends it as nil, since the metadata below
     * allows both.
     */
    private com.elratia.enterprise.bpa_11.automate.constructs.AgentGroupConstruct[] agentGroups;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public GetAllAgentGroupsResponseMessage() {
    }

    /**
     * Returns the stored array reference, not a copy, so edits to it change this message.
     */
    public com.elratia.enterprise.bpa_11.automate.constructs.AgentGroupConstruct[] getAgentGroups() {
        return agentGroups;
    }

    public void setAgentGroups(com.elratia.enterprise.bpa_11.automate.constructs.AgentGroupConstruct[] agentGroups) {
        this.agentGroups = agentGroups;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAllAgentGroupsResponseMessage.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllAgentGroupsResponseMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Must equal the bean property name agentGroups for Axis's reflection lookup to find the
        // getter and setter.
        elemField.setFieldName("agentGroups");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AgentGroups"));
        // Both the element type and the item QName are AgentGroupConstruct, so each array entry is
        // written as an AgentGroupConstruct child of the AgentGroups element.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentGroupConstruct"));
        // With nillable below, an absent or nil list is accepted instead of failing
        // deserialization.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentGroupConstruct"));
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
        // The deserializer uses typeDesc to turn each AgentGroupConstruct child into an array
        // element.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
