/*
 * Serializable bean that carries an import-packages request message and a session ID, and is the
 * parameter type of importPackagesRequest on IBPAManagementServerHTTPServiceContract. Apache Axis
 * maps it to and from the XML element ImportPackagesRequest in the tempuri namespace. The static
 * TypeDesc is filled once when the class loads and names the two child elements and their schema
 * types. getSerializer and getDeserializer pass that same metadata to Axis bean serializers.
 * equals and hashCode cover both fields, and per-instance flags stop re-entrant calls.
 */
package com.elratia.enterprise.bpa_11.org.tempuri;

public class ImportPackagesRequest implements java.io.Serializable {
    /**
     * Import payload, written as the XML element Request; it may be null.
     */
    private com.elratia.enterprise.bpa_11.automate.messages.ImportPackagesRequestMessage request;

    private java.lang.String sessionID;

    /**
     * Leaves both fields null; the Axis bean deserializer needs a no-argument constructor so it
     * can create the object before filling it through the setters.
     */
    public ImportPackagesRequest() {
    }

    public ImportPackagesRequest(
           com.elratia.enterprise.bpa_11.automate.messages.ImportPackagesRequestMessage request,
           java.lang.String sessionID) {
           this.request = request;
           this.sessionID = sessionID;
    }


    /**
     * Gets the request value for this ImportPackagesRequest.
     * 
     * @return request
     */
    public com.elratia.enterprise.bpa_11.automate.messages.ImportPackagesRequestMessage getRequest() {
        return request;
    }


    /**
     * Sets the request value for this ImportPackagesRequest.
     * 
     * @param request
     */
    public void setRequest(com.elratia.enterprise.bpa_11.automate.messages.ImportPackagesRequestMessage request) {
        this.request = request;
    }


    /**
     * Gets the sessionID value for this ImportPackagesRequest.
     * 
     * @return sessionID
     */
    public java.lang.String getSessionID() {
        return sessionID;
    }


    /**
     * Sets the sessionID value for this ImportPackagesRequest.
     * 
     * @param sessionID
     */
    public void setSessionID(java.lang.String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Holds the object currently being compared while equals runs on this instance, and is null
     * otherwise, so a nested call back into equals can be detected.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ImportPackagesRequest)) return false;
        ImportPackagesRequest other = (ImportPackagesRequest) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // On re-entry the result is only whether obj is the very object already under comparison,
        // which keeps a comparison that leads back here from recursing without end.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.request==null && other.getRequest()==null) || 
             (this.request!=null &&
              this.request.equals(other.getRequest()))) &&
            ((this.sessionID==null && other.getSessionID()==null) || 
             (this.sessionID!=null &&
              this.sessionID.equals(other.getSessionID())));
        // Cleared so the next top-level call compares the fields again; if a value were left here,
        // every later call would reduce to an identity check.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance, so a nested call returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null field, so two null fields give 1; with
        // request null and sessionID "a" the result is 1 + 97 = 98.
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
        new org.apache.axis.description.TypeDesc(ImportPackagesRequest.class, true);

    static {
        // Runs at class load after the typeDesc initializer above it, because static initializers
        // execute in source order; placing this block before that field would leave typeDesc null
        // here.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">ImportPackagesRequest"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("request");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "Request"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "ImportPackagesRequestMessage"));
        // minOccurs 0 with nillable true lets the Request element be absent or nil on the wire,
        // and either case maps to a null field.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sessionID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "SessionID"));
        // SessionID is typed as an XML Schema string, which matches the Java String field.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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
        // Builds a new BeanSerializer on each call over the shared static metadata, so every
        // instance is written with the element names and types set in the static block.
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
        // Reading XML uses the same static metadata as writing, so the element names stay the same
        // in both directions.
        return 
          new org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
