/*
 * Carries a request to start one task: the password, the task ID and whether the task must already
 * be enabled, on top of the message ID, timestamp and token kept by RequestMessageBase. Callers
 * fill it through the six-argument constructor or the setters. Axis writes it using the TypeDesc
 * built in the static block, which lists only the three fields declared here; the inherited ones
 * are described by the base class.
 */
package com.elratia.enterprise.amts_11.automate.messages;

/**
 * Starts a task by ID.
 */
public class RunTaskRequestMessage extends com.elratia.enterprise.amts_11.automate.messages.RequestMessageBase implements java.io.Serializable {
    private java.lang.String password;

    private java.lang.String taskID;

    /**
     * A Boolean so it can be left null. The element is not nillable, so null is expressed only by
     * omitting TaskMustBeEnabled.
     */
    private java.lang.Boolean taskMustBeEnabled;

    public RunTaskRequestMessage() {
    }

    /**
     * Base fields come first (messageID, timestamp, token), then this class's fields. Four of the
     * arguments are Strings (messageID, token, password, taskID), so a swapped pair still compiles
     * and the order must be checked at each call site.
     */
    public RunTaskRequestMessage(
           java.lang.String messageID,
           java.util.Calendar timestamp,
           java.lang.String token,
           java.lang.String password,
           java.lang.String taskID,
           java.lang.Boolean taskMustBeEnabled) {
        // The first three values are handed to RequestMessageBase, which holds them; only the last
        // three are stored in this class.
        super(
            messageID,
            timestamp,
            token);
        this.password = password;
        this.taskID = taskID;
        this.taskMustBeEnabled = taskMustBeEnabled;
    }

    public java.lang.String getPassword() {
        return password;
    }

    public void setPassword(java.lang.String password) {
        this.password = password;
    }

    public java.lang.String getTaskID() {
        return taskID;
    }

    public void setTaskID(java.lang.String taskID) {
        this.taskID = taskID;
    }

    public java.lang.Boolean getTaskMustBeEnabled() {
        return taskMustBeEnabled;
    }

    public void setTaskMustBeEnabled(java.lang.Boolean taskMustBeEnabled) {
        this.taskMustBeEnabled = taskMustBeEnabled;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RunTaskRequestMessage.class, true);

    static {
        // This QName is the same one the binding stub registers for RunTaskRequestMessage, which
        // ties the class to its XML type in both places.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "RunTaskRequestMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("password");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "Password"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        // Password and TaskID may each be absent or sent as xsi:nil, so a null value is accepted
        // for both.
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("taskID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "TaskID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("taskMustBeEnabled");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "TaskMustBeEnabled"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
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
}
