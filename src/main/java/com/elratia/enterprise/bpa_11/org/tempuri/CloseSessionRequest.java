/*
 * Carries the single CloseSessionRequestMessage of a close-session call as the Request child
 * element; the descriptor built at class load maps the request property to that element, and the
 * serializer and deserializer handed out below both read it.
 */
package com.elratia.enterprise.bpa_11.org.tempuri;

/**
 * Request wrapper of the CloseSessionRequest operation.
 */
public class CloseSessionRequest implements java.io.Serializable {
    private com.elratia.enterprise.bpa_11.automate.messages.CloseSessionRequestMessage request;

    public CloseSessionRequest() {
    }

    public CloseSessionRequest(
           com.elratia.enterprise.bpa_11.automate.messages.CloseSessionRequestMessage request) {
        this.request = request;
    }

    public com.elratia.enterprise.bpa_11.automate.messages.CloseSessionRequestMessage getRequest() {
        return request;
    }

    public void setRequest(com.elratia.enterprise.bpa_11.automate.messages.CloseSessionRequestMessage request) {
        this.request = request;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CloseSessionRequest.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">CloseSessionRequest"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Must match the bean property behind getRequest and setRequest; renaming one without the
        // other breaks the mapping.
        elemField.setFieldName("request");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "Request"));
        // The element name stays in the tempuri.org namespace while its content type comes from
        // the data-contract namespace of the message classes.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "CloseSessionRequestMessage"));
        // With minOccurs 0 and nillable set, an absent or nil Request element is allowed, so
        // request may be null on either side of the call.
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
