package com.elratia.enterprise.bpa_11.org.tempuri;

/**
 * Response wrapper of the GetDifferenceReportRequest operation; this client reads none of its
 * content, which is kept as unparsed elements.
 */
public class GetDifferenceReportRequestResponse implements java.io.Serializable {
    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public GetDifferenceReportRequestResponse() {
    }

    /**
     * This returns the stored array itself, not a copy. It is null until set_any is called.
     */
    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDifferenceReportRequestResponse.class, true);

    static {
        // The leading ">" names the anonymous type of the GetDifferenceReportRequestResponse
        // element. This line depends on typeDesc being initialized by the field declaration above
        // it.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">GetDifferenceReportRequestResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is ignored, and each call returns a new serializer bound to the shared typeDesc.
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
