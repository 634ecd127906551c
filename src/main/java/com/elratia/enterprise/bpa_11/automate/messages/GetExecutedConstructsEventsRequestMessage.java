/*
 * Builds the request for one page of executed construct events as an Apache Axis bean. A caller
 * sets a starting index, a page size and an optional filter string. The static type descriptor
 * maps those three fields to XML elements, and Axis writes them along with the connection, message
 * and timestamp fields that RequestMessageBase describes. getSerializer and getDeserializer hand
 * that descriptor to Axis's bean serializers.
 */
package com.elratia.enterprise.bpa_11.automate.messages;

/**
 * Request message of the GetExecutedConstructsEventsRequest operation.
 */
public class GetExecutedConstructsEventsRequestMessage extends com.elratia.enterprise.bpa_11.automate.messages.RequestMessageBase implements java.io.Serializable {
    /**
     * A primitive long is never null, so an unset value is 0 rather than absent; the descriptor
     * marks it not nillable to match.
     */
    private long minimumIndex;

    /**
     * Also a primitive that defaults to 0, so a request built without setPageSize still carries
     * PageSize 0.
     */
    private long pageSize;

    /**
     * Sent exactly as given, since this class does not check its content; null is allowed because
     * the element is nillable.
     */
    private java.lang.String whereClause;

    public GetExecutedConstructsEventsRequestMessage() {
    }

    public long getMinimumIndex() {
        return minimumIndex;
    }

    public void setMinimumIndex(long minimumIndex) {
        this.minimumIndex = minimumIndex;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public java.lang.String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(java.lang.String whereClause) {
        this.whereClause = whereClause;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetExecutedConstructsEventsRequestMessage.class, true);

    static {
        // Fields are added in alphabetical order of XML name: MinimumIndex, PageSize, WhereClause.
        // Axis takes element order from this descriptor, so keep that order when adding a field.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetExecutedConstructsEventsRequestMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("minimumIndex");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "MinimumIndex"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("pageSize");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "PageSize"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("whereClause");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "WhereClause"));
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
        // mechType is ignored, and each call makes a new serializer that shares the static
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
