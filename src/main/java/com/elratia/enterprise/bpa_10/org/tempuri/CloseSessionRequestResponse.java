/*
 * Carries the result of closing a session, as returned in the response, and tells Apache Axis how
 * to map it to XML. The static descriptor registers one optional, nillable result element. On each
 * call the factory methods wrap that descriptor in a new bean serializer or deserializer.
 */
package com.elratia.enterprise.bpa_10.org.tempuri;

/**
 * Response wrapper of the CloseSessionRequest operation.
 */
public class CloseSessionRequestResponse implements java.io.Serializable {
    private com.elratia.enterprise.bpa_10.automate.messages.CloseSessionResponseMessage closeSessionRequestResult;

    /**
     * Needed so bean deserialization can create the response before it sets the result.
     */
    public CloseSessionRequestResponse() {
    }

    public com.elratia.enterprise.bpa_10.automate.messages.CloseSessionResponseMessage getCloseSessionRequestResult() {
        return closeSessionRequestResult;
    }

    public void setCloseSessionRequestResult(com.elratia.enterprise.bpa_10.automate.messages.CloseSessionResponseMessage closeSessionRequestResult) {
        this.closeSessionRequestResult = closeSessionRequestResult;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CloseSessionRequestResponse.class, true);

    static {
        // This block must stay below the typeDesc declaration, because static initializers execute
        // in textual order and the block writes into that object.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">CloseSessionRequestResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("closeSessionRequestResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "CloseSessionRequestResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "CloseSessionResponseMessage"));
        // With minOccurs 0 and nillable set, a response that lacks the result element or carries
        // it as nil leaves the field null.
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
