/*
 * Serializable bean that carries a data-store migration request message together with a session
 * ID, and is the parameter type of migrateFromPreviousToCurrentDataStoreRequest on
 * IBPAManagementServerHTTPServiceContract. Apache Axis converts it to and from the XML element
 * MigrateFromPreviousToCurrentDataStoreRequest using a static TypeDesc, filled once at class load,
 * that maps each field to its XML element and schema type. The static getSerializer and
 * getDeserializer hand that metadata to bean (de)serializers. equals and hashCode cover both
 * fields and rely on per-instance flags to stop re-entrant calls.
 */
package com.elratia.enterprise.bpa_11.org.tempuri;

public class MigrateFromPreviousToCurrentDataStoreRequest implements java.io.Serializable {
    /**
     * Migration payload, serialized as the element Request; it may be null.
     */
    private com.elratia.enterprise.bpa_11.automate.messages.MigrateFromPreviousToCurrentDataStoreRequestMessage request;

    /**
     * Session identifier, serialized as the string element SessionID; it may be null.
     */
    private java.lang.String sessionID;

    /**
     * The Axis bean deserializer needs this constructor so it can create the object before it
     * calls the setters.
     */
    public MigrateFromPreviousToCurrentDataStoreRequest() {
    }

    public MigrateFromPreviousToCurrentDataStoreRequest(
           com.elratia.enterprise.bpa_11.automate.messages.MigrateFromPreviousToCurrentDataStoreRequestMessage request,
           java.lang.String sessionID) {
           this.request = request;
           this.sessionID = sessionID;
    }


    /**
     * Gets the request value for this MigrateFromPreviousToCurrentDataStoreRequest.
     * 
     * @return request
     */
    public com.elratia.enterprise.bpa_11.automate.messages.MigrateFromPreviousToCurrentDataStoreRequestMessage getRequest() {
        return request;
    }


    /**
     * Sets the request value for this MigrateFromPreviousToCurrentDataStoreRequest.
     * 
     * @param request
     */
    public void setRequest(com.elratia.enterprise.bpa_11.automate.messages.MigrateFromPreviousToCurrentDataStoreRequestMessage request) {
        this.request = request;
    }


    /**
     * Gets the sessionID value for this MigrateFromPreviousToCurrentDataStoreRequest.
     * 
     * @return sessionID
     */
    public java.lang.String getSessionID() {
        return sessionID;
    }


    /**
     * Sets the sessionID value for this MigrateFromPreviousToCurrentDataStoreRequest.
     * 
     * @param sessionID
     */
    public void setSessionID(java.lang.String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Set to the compared object for the duration of an equals call on this instance, and null
     * between calls.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // instanceof is false for null, so a null argument returns false here before the cast.
        if (!(obj instanceof MigrateFromPreviousToCurrentDataStoreRequest)) return false;
        MigrateFromPreviousToCurrentDataStoreRequest other = (MigrateFromPreviousToCurrentDataStoreRequest) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // If a comparison on this instance leads back into equals, the nested call only checks
        // identity with the stored object, which ends the recursion.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Stored before the fields are compared, so any nested call made during those comparisons
        // takes the identity path.
        __equalsCalc = obj;
        boolean _equals;
        // Each field matches when both sides are null or when this side's value equals the
        // other's; the other object's fields are read through its getters.
        _equals = true && 
            ((this.request==null && other.getRequest()==null) || 
             (this.request!=null &&
              this.request.equals(other.getRequest()))) &&
            ((this.sessionID==null && other.getSessionID()==null) || 
             (this.sessionID!=null &&
              this.sessionID.equals(other.getSessionID())));
        // Reset so the next independent call compares the fields in full.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode runs on this instance, so a nested call returns 0 instead of
     * looping.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sum of 1 and each non-null field's hash; with both fields null the hash is 1, and with
        // only sessionID "a" it is 1 + 97 = 98.
        int _hashCode = 1;
        if (getRequest() != null) {
            _hashCode += getRequest().hashCode();
        }
        if (getSessionID() != null) {
            _hashCode += getSessionID().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(MigrateFromPreviousToCurrentDataStoreRequest.class, true);

    static {
        // Runs at class load once typeDesc exists, since the field initializer precedes this block
        // in source order.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">MigrateFromPreviousToCurrentDataStoreRequest"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("request");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "Request"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "MigrateFromPreviousToCurrentDataStoreRequestMessage"));
        // With minOccurs 0 and nillable true, an absent or nil Request element both map to a null
        // request field.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sessionID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "SessionID"));
        // The XML Schema string type matches the Java String field.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Axis reads this metadata when it maps the bean's fields to XML elements.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Returns a new BeanSerializer for each call, all of them sharing the one static typeDesc.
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
        // Deserialization uses the same metadata, so the element names match in both directions.
        return 
          new org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
