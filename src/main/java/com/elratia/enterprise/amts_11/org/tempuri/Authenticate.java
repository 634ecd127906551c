/*
 * Wraps one AuthenticationRequestMessage as the body element of the Authenticate operation and
 * describes its mapping for Axis. The '>' at the start of the XML type name marks the anonymous
 * type of the Authenticate element. The stub registers this class under that same QName and uses
 * it as the request of operation 0.
 */
package com.elratia.enterprise.amts_11.org.tempuri;

/**
 * Request wrapper of the Authenticate operation.
 */
public class Authenticate implements java.io.Serializable {
    private com.elratia.enterprise.amts_11.automate.messages.AuthenticationRequestMessage request;

    public Authenticate() {
    }

    /**
     * The request is stored by reference, without a copy, so later changes to that message object
     * show up when the wrapper is sent.
     */
    public Authenticate(
           com.elratia.enterprise.amts_11.automate.messages.AuthenticationRequestMessage request) {
        this.request = request;
    }

    public com.elratia.enterprise.amts_11.automate.messages.AuthenticationRequestMessage getRequest() {
        return request;
    }

    public void setRequest(com.elratia.enterprise.amts_11.automate.messages.AuthenticationRequestMessage request) {
        this.request = request;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Authenticate.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">Authenticate"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("request");
        // The child element Request sits in the service namespace, while its type lives in the
        // message namespace. A null request is allowed, since the element has minOccurs 0 and is
        // nillable.
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "Request"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AuthenticationRequestMessage"));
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
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
