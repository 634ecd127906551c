/*
 * Holds the OpenSessionResponseMessage that Apache Axis reads from the OpenSessionRequestResult
 * child of the OpenSessionRequest call's reply. A static type description maps the Java property
 * openSessionRequestResult to that XML element and type, and both factory methods hand that
 * description to the bean serializers and deserializers they create, which move the value through
 * the getter and setter.
 */
package com.elratia.enterprise.bpa_11.org.tempuri;

/**
 * Response wrapper of the OpenSessionRequest operation.
 */
public class OpenSessionRequestResponse implements java.io.Serializable {
    private com.elratia.enterprise.bpa_11.automate.messages.OpenSessionResponseMessage openSessionRequestResult;

    public OpenSessionRequestResponse() {
    }

    /**
     * Returns null if the reply left out OpenSessionRequestResult or sent it as nil, since the
     * element is optional and nillable.
     */
    public com.elratia.enterprise.bpa_11.automate.messages.OpenSessionResponseMessage getOpenSessionRequestResult() {
        return openSessionRequestResult;
    }

    public void setOpenSessionRequestResult(com.elratia.enterprise.bpa_11.automate.messages.OpenSessionResponseMessage openSessionRequestResult) {
        this.openSessionRequestResult = openSessionRequestResult;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OpenSessionRequestResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">OpenSessionRequestResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Must equal the bean property name behind the getter and setter, or the element cannot be
        // bound to the field.
        elemField.setFieldName("openSessionRequestResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "OpenSessionRequestResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "OpenSessionResponseMessage"));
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
        // Each call builds a new deserializer over the shared typeDesc.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
