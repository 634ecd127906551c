/*
 * Holds one entry of the task service's list of running or queued tasks as a plain bean that
 * Apache Axis builds from, and writes to, SOAP XML. The getters and setters do no checking, so
 * every field can be null, whether its element was missing from the reply or sent as nil. The
 * static block builds a single TypeDesc that maps each Java field to its XML element name and
 * schema type. The serializer and deserializer factories both hand that same TypeDesc to Axis's
 * bean codecs. A new field therefore needs its own entry there to get the element name and type
 * the service uses.
 */
package com.elratia.enterprise.amts_10.automate.constructs;

/**
 * A task that the task service is currently running or has queued.
 */
public class RunningTaskConstruct implements java.io.Serializable {
    private java.lang.String instanceID;

    /**
     * Boolean rather than boolean, so an IsQueued element missing from the reply leaves null
     * instead of reading as false; unboxing it without a check can throw NullPointerException.
     */
    private java.lang.Boolean isQueued;

    /**
     * Integer wrapper for the same reason: an absent ProcessID leaves null, so check it before
     * unboxing.
     */
    private java.lang.Integer processID;

    /**
     * Filled from the xsd:dateTime StartTime element; null when that element is absent.
     */
    private java.util.Calendar startTime;

    /**
     * Null when StepNumber is absent, as with ProcessID.
     */
    private java.lang.Integer stepNumber;

    private java.lang.String taskID;

    private java.lang.String taskName;

    /** Elements of the reply that this client does not read. */
    private org.apache.axis.message.MessageElement[] _any;

    public RunningTaskConstruct() {
    }

    public java.lang.String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(java.lang.String instanceID) {
        this.instanceID = instanceID;
    }

    public java.lang.Boolean getIsQueued() {
        return isQueued;
    }

    public void setIsQueued(java.lang.Boolean isQueued) {
        this.isQueued = isQueued;
    }

    public java.lang.Integer getProcessID() {
        return processID;
    }

    public void setProcessID(java.lang.Integer processID) {
        this.processID = processID;
    }

    public java.util.Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(java.util.Calendar startTime) {
        this.startTime = startTime;
    }

    public java.lang.Integer getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(java.lang.Integer stepNumber) {
        this.stepNumber = stepNumber;
    }

    public java.lang.String getTaskID() {
        return taskID;
    }

    public void setTaskID(java.lang.String taskID) {
        this.taskID = taskID;
    }

    public java.lang.String getTaskName() {
        return taskName;
    }

    public void setTaskName(java.lang.String taskName) {
        this.taskName = taskName;
    }

    /**
     * Axis reaches the unread-element array through this getter and setter pair, so both must keep
     * these exact names.
     */
    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RunningTaskConstruct.class, true);

    static {
        // This namespace and local name are the key Axis matches against the type named in the
        // SOAP message; changing either breaks the mapping for this class.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "RunningTaskConstruct"));
        // One ElementDesc per field, added in the alphabetical order of their XML names
        // (InstanceID, IsQueued, ProcessID, StartTime, StepNumber, TaskID, TaskName); the order of
        // the addFieldDesc calls sets the order in which BeanSerializer writes the elements.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("instanceID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "InstanceID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets the element be missing; nillable true also accepts an explicit xsi:nil;
        // either way the field stays null.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isQueued");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "IsQueued"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        // Not nillable: when writing, a null Boolean under minOccurs 0 is left out rather than
        // sent as nil. The same holds below for ProcessID, StartTime and StepNumber.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("processID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "ProcessID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("startTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "StartTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("stepNumber");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "StepNumber"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("taskID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "TaskID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("taskName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10", "TaskName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Axis finds these static factories by name on the class when it registers the type; both pass
     * the one static typeDesc, so renaming an element above changes reading and writing together.
     */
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
