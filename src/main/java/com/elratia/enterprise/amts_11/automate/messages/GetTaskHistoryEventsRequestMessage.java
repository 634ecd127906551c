/*
 * Carries a query for the history events of a task, bounded by begin and end dates, capped by a
 * record count and ordered by date, on top of the inherited message ID, time stamp and token. The
 * six own fields are plain bean properties. Their element names, schema types and optionality are
 * listed once in a static Axis descriptor, and the static factories wrap that descriptor in a bean
 * serializer for sending and a bean deserializer for reading.
 */
package com.elratia.enterprise.amts_11.automate.messages;

/**
 * Asks for the history events of a task run within a date window.
 */
public class GetTaskHistoryEventsRequestMessage extends com.elratia.enterprise.amts_11.automate.messages.RequestMessageBase implements java.io.Serializable {
    /**
     * The Calendar passed in is kept by reference, not copied, so changing it after the call and
     * before sending changes the date that goes out.
     */
    private java.util.Calendar beginDate;

    private java.util.Calendar endDate;

    /**
     * Nillable string, as is taskID; the date, count and sort fields are optional but not
     * nillable.
     */
    private java.lang.String instanceID;

    /**
     * Boxed Long, matching xsd:long, so null, meaning not set, stays distinct from 0; no range
     * check is done here, so a negative value is sent as given.
     */
    private java.lang.Long maxRecords;

    /**
     * Boxed Boolean, so null stays distinct from false.
     */
    private java.lang.Boolean sortDateAscending;

    private java.lang.String taskID;

    public GetTaskHistoryEventsRequestMessage() {
    }

    /**
     * Takes the three base fields first, then the own fields alphabetically as in the descriptor.
     * beginDate and endDate are adjacent Calendars, and instanceID and taskID are both Strings, so
     * a positional mix-up still compiles. Nothing checks that beginDate falls before endDate.
     */
    public GetTaskHistoryEventsRequestMessage(
           java.lang.String messageID,
           java.util.Calendar timestamp,
           java.lang.String token,
           java.util.Calendar beginDate,
           java.util.Calendar endDate,
           java.lang.String instanceID,
           java.lang.Long maxRecords,
           java.lang.Boolean sortDateAscending,
           java.lang.String taskID) {
        super(
            messageID,
            timestamp,
            token);
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.instanceID = instanceID;
        this.maxRecords = maxRecords;
        this.sortDateAscending = sortDateAscending;
        this.taskID = taskID;
    }

    public java.util.Calendar getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(java.util.Calendar beginDate) {
        this.beginDate = beginDate;
    }

    public java.util.Calendar getEndDate() {
        return endDate;
    }

    public void setEndDate(java.util.Calendar endDate) {
        this.endDate = endDate;
    }

    public java.lang.String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(java.lang.String instanceID) {
        this.instanceID = instanceID;
    }

    public java.lang.Long getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(java.lang.Long maxRecords) {
        this.maxRecords = maxRecords;
    }

    public java.lang.Boolean getSortDateAscending() {
        return sortDateAscending;
    }

    public void setSortDateAscending(java.lang.Boolean sortDateAscending) {
        this.sortDateAscending = sortDateAscending;
    }

    public java.lang.String getTaskID() {
        return taskID;
    }

    public void setTaskID(java.lang.String taskID) {
        this.taskID = taskID;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetTaskHistoryEventsRequestMessage.class, true);

    static {
        // Runs after typeDesc is assigned, which the textual order of static initializers
        // guarantees. The descriptor lists BeginDate, EndDate, InstanceID, MaxRecords,
        // SortDateAscending and TaskID in alphabetical order, and Axis orders the written elements
        // by this list. Because typeDesc searches parent classes, the three base elements come
        // from the descriptor of RequestMessageBase.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "GetTaskHistoryEventsRequestMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("beginDate");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "BeginDate"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("endDate");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "EndDate"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("instanceID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "InstanceID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("maxRecords");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "MaxRecords"));
        // xsd:long has the same 64-bit range as the Java Long field, so any value that fits in the
        // field can be written.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sortDateAscending");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "SortDateAscending"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("taskID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF", "TaskID"));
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
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Builds a new BeanDeserializer on each call; mechType is unused.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }
}
