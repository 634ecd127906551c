/*
 * Declares the XML type of the package import request so that Apache Axis can send it. The class
 * adds no fields, so only the connection, message and timestamp fields described by
 * RequestMessageBase are written, reached through typeDesc's parent search.
 */
package com.elratia.enterprise.bpa_11.automate.messages;

/**
 * Message of the ImportPackages operation; this client reads or sets none of its own
 * fields.
 */
public class ImportPackagesRequestMessage extends com.elratia.enterprise.bpa_11.automate.messages.RequestMessageBase implements java.io.Serializable {
    /**
     * Axis needs this no-argument constructor to build instances when reading the type.
     */
    public ImportPackagesRequestMessage() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ImportPackagesRequestMessage.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ImportPackagesRequestMessage"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // mechType is ignored, and a new serializer bound to the static typeDesc is made on every
        // call.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
