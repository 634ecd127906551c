/*
 * The three-argument constructor stores user and GUID, then derives the held flag from a
 * colon-separated parameter string. The action code is 106, and equality uses only the GUID and
 * action request.
 */
package com.elratia.enterprise.core.busobj.actions;

/**
 * Event to hold/free the system.
 */
public class ControlSystemHoldEvent extends ActionEvent {

    private static final long serialVersionUID = 8282766983259475869L;

    public static final String CMD_NAME="SYSTEM_HOLD_CONTROL";

    /**
     * This stays false for the no-argument constructor until setHeld is called.
     */
    private boolean hold_it = false;
    
    public ControlSystemHoldEvent() {
        
        super();
    }
    
    public ControlSystemHoldEvent(String user, String guid, String parms) {
        super(user, guid);
        
        parseParms(parms);
    }

    public boolean equals(Object obj) {
        boolean rv = false;
        if( obj instanceof ControlSystemHoldEvent) {
            ControlSystemHoldEvent test = (ControlSystemHoldEvent) obj;

            rv = test.getGUID().equals(this.getGUID()) &&
                    test.getActionRequest() == this.getActionRequest();
        }
        
        return rv;
    }
    
    @Override
    public void setActionCode() {
        this.setActionCode(106);

    }

    public void setHeld(boolean hold_it) {
        this.hold_it = hold_it;
    }
    public boolean isHeld() {
        return hold_it;
    }
    
    
    private void parseParms(String parms) {
        
        String[] parts = null;
        
        // split drops trailing empty strings, so a value like "A:B:" yields two parts and takes
        // the false branch.
        parts = parms.split(":");
        
        if(parts.length == 3) {
            // this is a valid set of parameters
            this.setHeld(parts[2].startsWith("TRUE"));
        } else {
            // any other number of parameters defaults to a hold_it value of false.
            this.setHeld(false); 
        }
    }

    @Override
    public String getActionString() {
        return "ControlSystemHoldEvent";
    }

}
