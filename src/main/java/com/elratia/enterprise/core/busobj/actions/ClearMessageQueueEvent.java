/*
 * Asks for the message queue to be cleared and carries only user and GUID. It uses action code 99
 * and compares events by GUID and action request.
 */
package com.elratia.enterprise.core.busobj.actions;

public class ClearMessageQueueEvent extends ActionEvent {
    
    private static final long serialVersionUID = 7058207919478292399L;

    public ClearMessageQueueEvent() {
        
    }
    
    /**
     * This constructor is package-private, so only code in this package, such as its test, can
     * build the event with user and GUID.
     */
    ClearMessageQueueEvent(String user, String guid) {
        super(user, guid);
    }
    
    public boolean equals(Object obj) {
        if (obj instanceof ClearMessageQueueEvent) {
            ClearMessageQueueEvent ce = (ClearMessageQueueEvent) obj;
            return (ce.getGUID().equals(this.getGUID()) && ce.getActionRequest() == this.getActionRequest());
        } else {
            return false;
        }
    }

    public void setActionCode() {

        this.setActionCode(99);
    }

    @Override
    public String getActionString() {
        return "ClearMessageQueueEvent";
    }

}
