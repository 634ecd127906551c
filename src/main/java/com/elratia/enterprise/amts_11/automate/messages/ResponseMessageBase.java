/*
 * Holds the result fields shared by task service replies and tells Axis how to map them to and
 * from XML. The static block builds one TypeDesc that gives each field's element name and XML type
 * in the message namespace. getSerializer and getDeserializer pass that same TypeDesc to Axis bean
 * serializers, so writing and reading use one field list. Reply classes such as
 * RunTaskResponseMessage extend it and describe only their own fields in their own TypeDesc.
 */
package com.elratia.enterprise.amts_11.automate.messages;

/**
 * Fields common to every task service response: the positive/negative result and its error text.
 */
public class ResponseMessageBase implements java.io.Serializable {
    private java.lang.String responseErrorText;

    /**
     * A Boolean rather than a boolean because the ResponseResult element may be absent. In that
     * case this stays null, and unboxing it straight into a boolean throws NullPointerException.
     */
    private java.lang.Boolean responseResult;

    /**
     * Maps the xsd:dateTime Timestamp element; it is null when the reply leaves the element out.
     */
    private java.util.Calendar timestamp;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    /**
     * Axis's BeanDeserializer uses this no-argument constructor to create the bean before filling
     * it through the setters.
     */
    public ResponseMessageBase() {
    }

    public java.lang.String getResponseErrorText() {
        return responseErrorText;
    }

    public void setResponseErrorText(java.lang.String responseErrorText) {
        this.responseErrorText = responseErrorText;
    }

    public java.lang.Boolean getResponseResult() {
        return responseResult;
    }

    public void setResponseResult(java.lang.Boolean responseResult) {
        this.responseResult = responseResult;
    }

    public java.util.Calendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(java.util.Calendar timestamp) {
        this.timestamp = timestamp;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ResponseMessageBase.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ResponseMessageBase"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("responseErrorText");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ResponseErrorText"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets the element be absent and nillable lets it be sent as xsi:nil, so a
        // null error text is valid either way.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("responseResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ResponseResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        // Not nillable, so with minOccurs 0 a missing result can only be expressed by leaving the
        // element out.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("timestamp");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "Timestamp"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not used. The serializer is built from the caller's Java type and XML type plus
     * the shared typeDesc, so a field added to the static block is written with no change here.
     */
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
