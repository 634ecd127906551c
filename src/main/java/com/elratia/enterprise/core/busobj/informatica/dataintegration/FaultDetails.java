/*
 * Carries a service fault as an exception whose two optional string fields, an error code and
 * extended details, travel inside the SOAP fault detail. Because it extends AxisFault, the stub
 * methods can throw it directly. The static type descriptor maps the two fields to unqualified
 * ErrorCode and ExtendedDetails elements, and the bean serializer pair and writeDetails use that
 * mapping to read and write them.
 */
package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * Fault raised by the data integration service; the error code tells
 * e.g. that a workflow is no longer active.
 */
public class FaultDetails extends org.apache.axis.AxisFault implements java.io.Serializable {
    private java.lang.String errorCode;

    private java.lang.String extendedDetails;

    /**
     * The bean deserializer creates the fault through this no-argument constructor and then fills
     * the fields through the setters.
     */
    public FaultDetails() {
    }

    public java.lang.String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(java.lang.String errorCode) {
        this.errorCode = errorCode;
    }

    public java.lang.String getExtendedDetails() {
        return extendedDetails;
    }

    public void setExtendedDetails(java.lang.String extendedDetails) {
        this.extendedDetails = extendedDetails;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(FaultDetails.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.informatica.com/wsh", "FaultDetails"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("errorCode");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ErrorCode"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Both elements may be absent or nil, so getErrorCode and getExtendedDetails can return
        // null even for a fault the service did send; check for null before comparing codes.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("extendedDetails");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ExtendedDetails"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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

    /**
     * Writes this fault's detail element when Axis serializes the fault.
     */
    public void writeDetails(javax.xml.namespace.QName qname, org.apache.axis.encoding.SerializationContext context) throws java.io.IOException {
        // Passing this object with no attributes lets the serialization context pick this class's
        // bean serializer and write it under qname, so the detail holds ErrorCode and
        // ExtendedDetails children as described above.
        context.serialize(qname, null, this);
    }
}
