/*
 * Pairs a request message for listing all agent groups with a session ID string and describes both
 * to Apache Axis. The static descriptor lists the Request element first and the SessionID element
 * second, each optional and nillable. The serializer factories bind that descriptor to bean
 * serializers, which move the two fields through their getters and setters. Callers either use the
 * two-argument constructor or set both fields after using the empty one.
 */
package com.elratia.enterprise.bpa_10.org.tempuri;

/**
 * Request wrapper of the GetAllAgentGroupsRequest operation.
 */
public class GetAllAgentGroupsRequest implements java.io.Serializable {
    private com.elratia.enterprise.bpa_10.automate.messages.GetAllAgentGroupsRequestMessage request;

    private java.lang.String sessionID;

    public GetAllAgentGroupsRequest() {
    }

    public GetAllAgentGroupsRequest(
           com.elratia.enterprise.bpa_10.automate.messages.GetAllAgentGroupsRequestMessage request,
           java.lang.String sessionID) {
        this.request = request;
        this.sessionID = sessionID;
    }

    public com.elratia.enterprise.bpa_10.automate.messages.GetAllAgentGroupsRequestMessage getRequest() {
        return request;
    }

    public void setRequest(com.elratia.enterprise.bpa_10.automate.messages.GetAllAgentGroupsRequestMessage request) {
        this.request = request;
    }

    public java.lang.String getSessionID() {
        return sessionID;
    }

    public void setSessionID(java.lang.String sessionID) {
        this.sessionID = sessionID;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAllAgentGroupsRequest.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllAgentGroupsRequest"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("request");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "Request"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllAgentGroupsRequestMessage"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        // A new descriptor is created for the second element instead of altering the one already
        // added.
        elemField = new org.apache.axis.description.ElementDesc();
        // The bean property name derived from getSessionID is 'sessionID'. Only the first letter
        // of 'SessionID' is lowered, since its second letter is not also upper case, so this
        // string must stay exactly as written.
        elemField.setFieldName("sessionID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "SessionID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // mechType is not used; every call returns a new serializer that shares the one static
        // descriptor.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
