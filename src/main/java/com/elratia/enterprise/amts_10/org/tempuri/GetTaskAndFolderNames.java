/*
 * Bean that carries one request message as the Request child of the GetTaskAndFolderNames element.
 * The stub sends it as operation 1, and Axis's bean serializer follows the single field described
 * in the static block.
 */
package com.elratia.enterprise.amts_10.org.tempuri;

/**
 * Request wrapper of the GetTaskAndFolderNames operation.
 */
public class GetTaskAndFolderNames implements java.io.Serializable {
    /**
     * May be null; the description below makes Request optional and nillable.
     */
    private com.elratia.enterprise.amts_10.automate.messages.GetTaskAndFolderNamesRequestMessage request;

    /**
     * Needed by the bean deserializer, which creates an empty instance and fills it through
     * setRequest.
     */
    public GetTaskAndFolderNames() {
    }

    public GetTaskAndFolderNames(
           com.elratia.enterprise.amts_10.automate.messages.GetTaskAndFolderNamesRequestMessage request) {
        this.request = request;
    }

    public com.elratia.enterprise.amts_10.automate.messages.GetTaskAndFolderNamesRequestMessage getRequest() {
        return request;
    }

    public void setRequest(com.elratia.enterprise.amts_10.automate.messages.GetTaskAndFolderNamesRequestMessage request) {
        this.request = request;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetTaskAndFolderNames.class, true);

    static {
        // The '>' prefix marks the anonymous type of the GetTaskAndFolderNames element. The stub
        // registers this class under the same QName.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskAndFolderNames"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Must equal the property name behind getRequest and setRequest, while the XML element is
        // the capitalized "Request".
        elemField.setFieldName("request");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "Request"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskAndFolderNamesRequestMessage"));
        // With minOccurs 0 and nillable set, an absent or nil Request element leaves the field
        // null instead of failing.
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
        // mechType is ignored; each call builds a new serializer over the one shared typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
