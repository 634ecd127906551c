/*
 * Bean that receives the Authenticate result as the AuthenticateResult child of the
 * AuthenticateResponse element. The stub casts the outcome of operation 0 to this class, and Axis
 * fills it from the field list in the static block.
 */
package com.elratia.enterprise.amts_10.org.tempuri;

/**
 * Response wrapper of the Authenticate operation.
 */
public class AuthenticateResponse implements java.io.Serializable {
    /**
     * Stays null when the reply has no AuthenticateResult element or a nil one, so callers must
     * check before reading it.
     */
    private com.elratia.enterprise.amts_10.automate.messages.AuthenticationResponseMessage authenticateResult;

    /**
     * The only constructor; the bean deserializer creates the instance with it and then calls
     * setAuthenticateResult.
     */
    public AuthenticateResponse() {
    }

    public com.elratia.enterprise.amts_10.automate.messages.AuthenticationResponseMessage getAuthenticateResult() {
        return authenticateResult;
    }

    public void setAuthenticateResult(com.elratia.enterprise.amts_10.automate.messages.AuthenticationResponseMessage authenticateResult) {
        this.authenticateResult = authenticateResult;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AuthenticateResponse.class, true);

    static {
        // The '>' prefix marks the anonymous type of the response element. It must match the QName
        // the stub registers for this class.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", ">AuthenticateResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Ties the XML element "AuthenticateResult" to the property behind getAuthenticateResult
        // and setAuthenticateResult; renaming either side breaks decoding.
        elemField.setFieldName("authenticateResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "AuthenticateResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "AuthenticationResponseMessage"));
        // minOccurs 0 plus nillable is what allows the field to come back null without a decoding
        // error.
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
        // Uses the same static typeDesc as the serializer, so changes in the static block affect
        // both directions.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
