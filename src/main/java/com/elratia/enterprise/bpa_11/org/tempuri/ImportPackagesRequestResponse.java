/*
 * Serializable bean that wraps the result message returned by importPackagesRequest on
 * IBPAManagementServerHTTPServiceContract, so Apache Axis can map that reply to and from XML. Its
 * single field corresponds to the element ImportPackagesRequestResult. The static metadata built
 * at class load supplies that element name and schema type to the bean serializer and deserializer
 * that the static factory methods return. equals and hashCode use only that field, with
 * per-instance flags that cut off re-entrant calls.
 */
package com.elratia.enterprise.bpa_11.org.tempuri;

public class ImportPackagesRequestResponse implements java.io.Serializable {
    /**
     * Result payload, written as the element ImportPackagesRequestResult; null is allowed and is
     * then omitted or sent as nil.
     */
    private com.elratia.enterprise.bpa_11.automate.messages.ImportPackagesResponseMessage importPackagesRequestResult;

    /**
     * Leaves the result null; this constructor gives the Axis bean deserializer an instance to
     * fill through setImportPackagesRequestResult.
     */
    public ImportPackagesRequestResponse() {
    }

    public ImportPackagesRequestResponse(
           com.elratia.enterprise.bpa_11.automate.messages.ImportPackagesResponseMessage importPackagesRequestResult) {
           this.importPackagesRequestResult = importPackagesRequestResult;
    }


    /**
     * Gets the importPackagesRequestResult value for this ImportPackagesRequestResponse.
     * 
     * @return importPackagesRequestResult
     */
    public com.elratia.enterprise.bpa_11.automate.messages.ImportPackagesResponseMessage getImportPackagesRequestResult() {
        return importPackagesRequestResult;
    }


    /**
     * Sets the importPackagesRequestResult value for this ImportPackagesRequestResponse.
     * 
     * @param importPackagesRequestResult
     */
    public void setImportPackagesRequestResult(com.elratia.enterprise.bpa_11.automate.messages.ImportPackagesResponseMessage importPackagesRequestResult) {
        this.importPackagesRequestResult = importPackagesRequestResult;
    }

    /**
     * Non-null only during a running equals call on this instance, where it marks the object being
     * compared.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ImportPackagesRequestResponse)) return false;
        ImportPackagesRequestResponse other = (ImportPackagesRequestResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A nested call during an ongoing comparison answers by identity with the stored object
        // and does not compare the field again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Recorded before the field comparison so that any call that leads back into this method
        // takes the identity path above.
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.importPackagesRequestResult==null && other.getImportPackagesRequestResult()==null) || 
             (this.importPackagesRequestResult!=null &&
              this.importPackagesRequestResult.equals(other.getImportPackagesRequestResult())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Guard flag: a hashCode call that re-enters while this one is running gets 0.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // A null result gives 1; a non-null result gives 1 plus its hash, and int addition wraps
        // silently on overflow.
        int _hashCode = 1;
        if (getImportPackagesRequestResult() != null) {
            _hashCode += getImportPackagesRequestResult().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ImportPackagesRequestResponse.class, true);

    static {
        // Executes after typeDesc is created, because the field initializer comes first in source
        // order.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">ImportPackagesRequestResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("importPackagesRequestResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "ImportPackagesRequestResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ImportPackagesResponseMessage"));
        // Marks the result element as optional and nillable, so a reply without it deserializes to
        // a null field.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Pairs the shared static metadata with the Java and XML types given by the caller in a
        // fresh BeanSerializer.
        return 
          new org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
