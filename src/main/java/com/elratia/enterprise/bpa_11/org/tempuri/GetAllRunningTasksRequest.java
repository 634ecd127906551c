/*
 * Supplies Axis with an empty bean and type descriptor for the get-all-running-tasks wrapper
 * element, which therefore goes out with no content.
 */
package com.elratia.enterprise.bpa_11.org.tempuri;

/**
 * Request wrapper of the GetAllRunningTasksRequest operation; this client sends none of its
 * content, so it carries no fields.
 */
public class GetAllRunningTasksRequest implements java.io.Serializable {
    public GetAllRunningTasksRequest() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAllRunningTasksRequest.class, true);

    static {
        // No field descriptors follow, so the bean handlers map no child elements for this type.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllRunningTasksRequest"));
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
        // The deserializer shares the static typeDesc and ignores mechType.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
