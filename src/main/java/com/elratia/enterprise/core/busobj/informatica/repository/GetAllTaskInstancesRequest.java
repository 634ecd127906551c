/*
 * Describes the GetAllTaskInstancesRequest XML type as an Axis bean with no fields. It is used as
 * the request body of the stub's getAllTaskInstances call.
 */
package com.elratia.enterprise.core.busobj.informatica.repository;

/**
 * Selects task instances; this client sets none of its content.
 */
public class GetAllTaskInstancesRequest implements java.io.Serializable {
    public GetAllTaskInstancesRequest() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAllTaskInstancesRequest.class, true);

    static {
        // No field descriptions are added, so the serializer built from typeDesc has nothing to
        // write inside the element. Any field added to the class would need its own ElementDesc
        // here before it is described.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "GetAllTaskInstancesRequest"));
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
