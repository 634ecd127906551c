/*
 * Holds the result of the executed-constructs-events operation as Axis reads it from a SOAP reply.
 * It has a single property. The XML element name and type of that property come from the static
 * typeDesc built when the class loads. BeanDeserializer creates the bean with the no-argument
 * constructor and fills the property through its setter.
 */
package com.elratia.enterprise.bpa_10.org.tempuri;

/**
 * Response wrapper of the GetExecutedConstructsEventsRequest operation.
 */
public class GetExecutedConstructsEventsRequestResponse implements java.io.Serializable {
    /**
     * This may stay null after deserialization, because the metadata marks the result element
     * optional and nillable.
     */
    private com.elratia.enterprise.bpa_10.automate.messages.GetExecutedConstructsEventsResponseMessage getExecutedConstructsEventsRequestResult;

    public GetExecutedConstructsEventsRequestResponse() {
    }

    /**
     * The getter name doubles the get prefix because the property itself is named
     * getExecutedConstructsEventsRequestResult. The field name string in the static block must
     * keep that exact spelling.
     */
    public com.elratia.enterprise.bpa_10.automate.messages.GetExecutedConstructsEventsResponseMessage getGetExecutedConstructsEventsRequestResult() {
        return getExecutedConstructsEventsRequestResult;
    }

    public void setGetExecutedConstructsEventsRequestResult(com.elratia.enterprise.bpa_10.automate.messages.GetExecutedConstructsEventsResponseMessage getExecutedConstructsEventsRequestResult) {
        this.getExecutedConstructsEventsRequestResult = getExecutedConstructsEventsRequestResult;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetExecutedConstructsEventsRequestResponse.class, true);

    static {
        // This block has to stay below the typeDesc declaration, since Java rejects reading a
        // static field in an initializer placed before it.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">GetExecutedConstructsEventsRequestResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("getExecutedConstructsEventsRequestResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "GetExecutedConstructsEventsRequestResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetExecutedConstructsEventsResponseMessage"));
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
        // A new BeanSerializer is built on each call. Only typeDesc is shared, and nothing in this
        // class changes it after class loading.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
