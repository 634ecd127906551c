/*
 * Holds the settings of one SAP event monitor: a disabled flag, a from/to time pair, email and
 * SNMP-trap notification flags, a notification list ID, the SAP system definition ID and a
 * DataFilter. These sit on top of the ID and history-retention settings inherited from
 * SAPEventMonitorProxy. Every method is a plain accessor; nothing is validated or derived.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.filter.DataFilter;

public class SAPEventMonitor extends SAPEventMonitorProxy implements BasicIdentifier {
    private static final long serialVersionUID = 703304254839114260L;
    private boolean disabled ;
    /**
     * fromTime and toTime are stored as given, with no range check and no check that fromTime
     * comes before toTime.
     */
    private int fromTime ;
    private int toTime ;
    private boolean sendEmail = false ;
    private boolean sendSNMP ;
    private long notificationListID ;
    private long sapSystemDefinitionID ;
    private DataFilter filter ;

    public void setDataFilter(DataFilter filter) {
        this.filter = filter ;
    }
    
    public void setDisabled(boolean disabled) {
        this.disabled = disabled ;
    }
    
    public void setFromTime(int fromTime) {
        this.fromTime = fromTime ;
    }
    
    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail ;
    }
    
    public void setNotificationListID(long notificationListID) {
        this.notificationListID = notificationListID ;
    }
    
    public void setSAPSystemDefinitionID(long sapSystemDefinitionID) {
        this.sapSystemDefinitionID = sapSystemDefinitionID ;
    }
    
    public void setToTime(int toTime) {
        this.toTime = toTime ;
    }
    
    public boolean isSendEmail() {
        return sendEmail ;
    }
    
    public DataFilter getDataFilter() {
        return filter ;
    }
    
    /**
     * getDisabled and isDisabled return the same field, as do getSendSNMPTrap and isSendSNMPTrap,
     * so either name form reads the value.
     */
    public boolean getDisabled() {
        return disabled ;
    }
    
    public boolean isDisabled() {
        return disabled ;
    }
    
    public int getFromTime() {
        return fromTime ;
    }
    
    public long getNotificationListID() {
        return notificationListID ;
    }
    
    public long getSAPSystemDefinitionID() {
        return sapSystemDefinitionID ;
    }
    
    public int getToTime() {
        return toTime ;
    }

    public boolean isSendSNMPTrap() {
        return sendSNMP;
    }

    public boolean getSendSNMPTrap() {
        return sendSNMP;
    }    
    
    public void setSendSNMPTrap(boolean sendSNMP) {
        this.sendSNMP = sendSNMP;
    }
}
