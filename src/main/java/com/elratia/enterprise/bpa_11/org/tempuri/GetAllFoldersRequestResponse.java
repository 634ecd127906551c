/*
 * Receives the result message of a get-all-folders call as one bean property. It also lets Axis
 * read and write the GetAllFoldersRequestResult element through a descriptor that is built once
 * and shared by every bean handler the factories create.
 */
package com.elratia.enterprise.bpa_11.org.tempuri;

/**
 * Response wrapper of the GetAllFoldersRequest operation.
 */
public class GetAllFoldersRequestResponse implements java.io.Serializable {
    /**
     * Null when the reply leaves out the result element or marks it nil.
     */
    private com.elratia.enterprise.bpa_11.automate.messages.GetAllFoldersResponseMessage getAllFoldersRequestResult;

    public GetAllFoldersRequestResponse() {
    }

    public com.elratia.enterprise.bpa_11.automate.messages.GetAllFoldersResponseMessage getGetAllFoldersRequestResult() {
        return getAllFoldersRequestResult;
    }

    public void setGetAllFoldersRequestResult(com.elratia.enterprise.bpa_11.automate.messages.GetAllFoldersResponseMessage getAllFoldersRequestResult) {
        this.getAllFoldersRequestResult = getAllFoldersRequestResult;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAllFoldersRequestResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">GetAllFoldersRequestResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Must match the property name behind getGetAllFoldersRequestResult and its setter, or the
        // element cannot be paired with the field.
        elemField.setFieldName("getAllFoldersRequestResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "GetAllFoldersRequestResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetAllFoldersResponseMessage"));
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
        // mechType is not used; a new serializer is built on each call, and all of them share
        // typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
