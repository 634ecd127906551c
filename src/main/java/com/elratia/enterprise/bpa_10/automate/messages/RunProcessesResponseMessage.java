/*
 * Carries the reply to a run-processes call: two string arrays, a single result string, and any
 * extra reply elements collected in _any. Axis fills the bean on receipt through the deserializer
 * from getDeserializer, which reads the field mapping that the static block registers once when
 * the class loads. Only the three named properties are described there; _any is not.
 */
package com.elratia.enterprise.bpa_10.automate.messages;

/**
 * Response message of the RunProcessesRequest operation.
 */
public class RunProcessesResponseMessage extends com.elratia.enterprise.bpa_10.automate.messages.ResponseMessageBase implements java.io.Serializable {
    private java.lang.String[] instanceIDs;

    private java.lang.String[] pathsOfNonuniqueProcesses;

    private java.lang.String result;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    /**
     * The bean deserializer needs this no-argument constructor to create the instance before it
     * sets properties; fields left unset in the reply stay null.
     */
    public RunProcessesResponseMessage() {
    }

    public java.lang.String[] getInstanceIDs() {
        return instanceIDs;
    }

    /**
     * The array is kept by reference, so a caller holding the same array sees any change made to
     * it later.
     */
    public void setInstanceIDs(java.lang.String[] instanceIDs) {
        this.instanceIDs = instanceIDs;
    }

    public java.lang.String[] getPathsOfNonuniqueProcesses() {
        return pathsOfNonuniqueProcesses;
    }

    public void setPathsOfNonuniqueProcesses(java.lang.String[] pathsOfNonuniqueProcesses) {
        this.pathsOfNonuniqueProcesses = pathsOfNonuniqueProcesses;
    }

    public java.lang.String getResult() {
        return result;
    }

    public void setResult(java.lang.String result) {
        this.result = result;
    }

    /**
     * Returns whatever was stored through set_any, which may be null.
     */
    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RunProcessesResponseMessage.class, true);

    static {
        // The declaration of typeDesc has to stay above this block, because static initializers
        // run in the order they appear.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunProcessesResponseMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("instanceIDs");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "InstanceIDs"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        // Array entries are read as string elements in the Arrays namespace, one per child of
        // InstanceIDs.
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("pathsOfNonuniqueProcesses");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "PathsOfNonuniqueProcesses"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.microsoft.com/2003/10/Serialization/Arrays", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Result is a single string and not an array, so unlike the two fields above it gets no
        // item name.
        elemField.setFieldName("result");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "Result"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // With zero minimum occurrences and nillable set, an absent or nil Result leaves result
        // null, so callers must check for null before reading it.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Hands out the shared descriptor itself, so changes to it reach every instance of this class.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // A fresh serializer is built on each call, bound to the shared typeDesc; mechType is
        // ignored.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Uses the same mapping as the serializer, so a reply element fills the property whose
        // field name it is paired with in the static block.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
