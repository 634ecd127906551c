/*
 * Receives the result message of the task-and-folder-names call once the bean deserializer has
 * read the response body. The static typeDesc binds the property getTaskAndFolderNamesResult to
 * its XML element once, at class load. Both factory methods then pass that same description to new
 * Axis bean serializers or deserializers.
 */
package com.elratia.enterprise.amts_11.org.tempuri;

/**
 * Response wrapper of the GetTaskAndFolderNames operation.
 */
public class GetTaskAndFolderNamesResponse implements java.io.Serializable {
    /**
     * Null when the response element is absent or nil, which minOccurs 0 and nillable both allow.
     */
    private com.elratia.enterprise.amts_11.automate.messages.GetTaskAndFolderNamesResponseMessage getTaskAndFolderNamesResult;

    /**
     * This is the only constructor: deserialization creates the object empty and then sets the
     * result through the setter.
     */
    public GetTaskAndFolderNamesResponse() {
    }

    public com.elratia.enterprise.amts_11.automate.messages.GetTaskAndFolderNamesResponseMessage getGetTaskAndFolderNamesResult() {
        return getTaskAndFolderNamesResult;
    }

    public void setGetTaskAndFolderNamesResult(com.elratia.enterprise.amts_11.automate.messages.GetTaskAndFolderNamesResponseMessage getTaskAndFolderNamesResult) {
        this.getTaskAndFolderNamesResult = getTaskAndFolderNamesResult;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetTaskAndFolderNamesResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">GetTaskAndFolderNamesResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // This name follows the getGetTaskAndFolderNamesResult/setGetTaskAndFolderNamesResult
        // pair, so renaming the field or either accessor breaks the mapping.
        elemField.setFieldName("getTaskAndFolderNamesResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "GetTaskAndFolderNamesResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskAndFolderNamesResponseMessage"));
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

    /**
     * mechType is unused. A fresh deserializer is built per call and reuses the shared metadata.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
