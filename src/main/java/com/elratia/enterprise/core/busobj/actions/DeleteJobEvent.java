/*
 * Asks for one or more jobs to be deleted, keeping their object ids in an array whether the event
 * was built from a single id or from many. The action code is 1002, and equality uses the GUID and
 * action request.
 */
package com.elratia.enterprise.core.busobj.actions;

public class DeleteJobEvent extends ActionEvent {

    private static final long serialVersionUID = 2835438954232692390L;

    private long[] jobOID;

    public DeleteJobEvent() {

        super();
    }

    public DeleteJobEvent(String user, String guid, long jobOid) {

        super(user, guid);
        this.setJobOID(jobOid);
    }
    
    public DeleteJobEvent(String user, String guid, long[] jobOids) {
        
        super(user, guid);
        this.setJobOID(jobOids);
    }

    public long[] getJobOID() {
        // An array that was never set reads as empty, so callers can loop over it without a null
        // check.
        if (jobOID == null) {
            // If not set then return a zero length array
            return new long[0];
        }
        return jobOID;
    }

    public void setJobOID(long jobOid) {
        // A single id is wrapped in a new one-element array, which replaces any earlier ids.
        jobOID = new long[1];
        jobOID[0] = jobOid;
    }
    
    public void setJobOID(long[] jobOID) {
        // The caller's array itself is stored, and passing null makes the getter return an empty
        // array again.
        this.jobOID = jobOID;
    }

    public boolean equals(Object obj) {
        if (obj instanceof DeleteJobEvent) {
            DeleteJobEvent ce = (DeleteJobEvent) obj;
            return (ce.getGUID().equals(this.getGUID()) && ce.getActionRequest() == this.getActionRequest());
        } else {
            return false;
        }
    }

    public void setActionCode() {

        this.setActionCode(1002);
    }

    @Override
    public String getActionString() {
        return "DeleteJobEvent";
    }

}
